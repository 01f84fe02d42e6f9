/*
 * Collects a comment of at most 100 characters and returns it with RESULT_OK under the "content"
 * extra. The u and ew buttons both submit, while blank input shows a toast and keeps the screen
 * open. A ShareTextWatcher watches the input and receives the handler, so onCreate creates the
 * handler before calling setupViews.
 */
package com.icbc.sd.estate.menu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.adapter.ShareTextWatcher;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.utils.MessageUtils;
import com.icbc.sd.estate.utils.SoftInputAdjuster;
import com.icbc.sd.estate.utils.StringUtils;

/**
 * 评论编辑页面
 *
 */
public class ArticeCommentEditActivity extends BaseActivity implements View.OnClickListener {

	private Handler handler;
	
	private void setupViews () {
		aQuery
				.id(R.id.f).clicked(this);
		
		aQuery
				.id(R.id.u).clicked(this);
		
		aQuery
				.id(R.id.ew).clicked(this);
		
		// The length filter cuts input beyond 100 characters, pasted text included.
		aQuery.id(R.id.eu).getEditText().setFilters(new InputFilter[] {new InputFilter.LengthFilter(100)});
		
		aQuery.id(R.id.eu).getEditText().addTextChangedListener(new ShareTextWatcher(thisActivity, handler));
	}
	
	//===========================重写父类方法===================

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.a_);
		SoftInputAdjuster.attach(this);
		handler = new CommentHandler(this);
		setupViews();
	}

	//============================重写监听器方法=================
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.f:
			finish();
			break;
		case R.id.u:
		case R.id.ew:
			String text = aQuery.id(R.id.eu)
					.getText().toString();
			// Returning here leaves the activity open with no result set, so the user can keep
			// typing.
			if (StringUtils.isBlank(text)) {
				MessageUtils.showToast(thisActivity, "请输入评论内容");
				return ;
			}
			Intent intent = new Intent();
			intent.putExtra("content", text);
			this.setResult(RESULT_OK, intent);
			this.finish();
			break;
		default:
			break;
		}
	}
}
