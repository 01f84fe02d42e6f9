/*
 * Shows the editor's content rows read-only and, on publish, returns them to the editor as
 * Base64-encoded JSON under the "json" extra, the same key the editor's loadContent reads. The
 * rows arrive as a Parcelable array in the "articals" extra, are copied into articles and rendered
 * by RichTextPreviewAdapter. buildContentJson walks the same list in order to build the result.
 */
package com.icbc.sd.estate.menu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.adapter.RichTextPreviewAdapter;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.beans.RichTextBean;
import com.icbc.sd.estate.crypto.Base64Util;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 攻略预览发布
 *
 */
public class ActRichTextPresentActivity extends BaseActivity implements View.OnClickListener  {

	private List<RichTextBean> articles = new ArrayList<RichTextBean>();
	private RichTextPreviewAdapter adapter;
	
	/**
	 * 加载列表
	 */
	private void loadArticles() {
		// The extra must be present; each element is cast back to RichTextBean.
		Parcelable[] temp = this.getIntent().getParcelableArrayExtra("articals");
		for (int i = 0; i < temp.length; i++){
			articles.add((RichTextBean)temp[i]);
		}
	}	
	
	/**
	 * 绑定事件
	 */
	private void bindClicks() {
		aQuery
				.id(R.id.f).clicked(this);
		
		aQuery
				.id(R.id.u).clicked(this);
	}
	
	/**
	 * 设置列表
	 */
	private void setupList() {
		ListView listView = (ListView) this.findViewById(R.id.e4);
		adapter = new RichTextPreviewAdapter(thisActivity, articles);
		listView.setAdapter(adapter);
		
		LinearLayout footer = new LinearLayout(thisActivity);
		footer.addView(new View(this), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPxInt(10.0F)));
		listView.addFooterView(footer);
	}
	
	/**
	 * 生成json串
	 * JSONArray
	 * JSONObject
	 * 
	 * @return
	 */
	private String buildContentJson() {
		// Each row becomes an object with its index as showOrder and its text as contents. Text
		// rows get contentType "1"; image rows get "3", the upload path as imageMd5, and width and
		// height as strings. Other types get no contentType. Any failure is logged and the empty
		// string is returned.
		String content = "";
		String json = "";
		try {
			JSONArray jsArr = new JSONArray();
			for(int i = 0; i < articles.size(); i ++) {
				JSONObject jo = new JSONObject();
				jo.put("showOrder", i);
				switch (articles.get(i).getType()) {
				case RichTextBean.TYPE_TEXT:
					jo.put("contentType", "1");
					break;
				case RichTextBean.TYPE_IMAGE_LOCAL:
				case RichTextBean.TYPE_IMAGE_NET:
					jo.put("contentType", "3");
					jo.put("imageMd5", articles.get(i).getUploadPath());
					jo.put("width", String.valueOf(articles.get(i).getWidth()));
					jo.put("height", String.valueOf(articles.get(i).getHeight()));
					break;
					default:
						break;
				}
				jo.put("contents", articles.get(i).getText());
				jsArr.put(jo);
			}
			json = jsArr.toString();
			content = Base64Util.encode(json.getBytes());
		} catch (Exception e) {
			LogUtils.log(e);
		}
		return content;
	}
	
	//==================以下重写父类方法=================

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.f://返回
			finish();
			break;
		case R.id.u://发布
			// The editor's onPreviewResult receives this intent and passes it on to its own
			// caller.
			String content = buildContentJson();
			Intent intent = new Intent();
			intent.putExtra("json", content);
			this.setResult(RESULT_OK, intent);
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a3);
		// Articles are loaded before setupList so the adapter is built over the filled list.
		loadArticles();
		bindClicks();
		setupList();
	}

}
