/*
 * Lets the user pick a topic tag for a shared story and submit it, or skip straight back to a
 * fresh article list. onCreate builds the tag grid and binds the buttons. Submitting reads the
 * story's cover, title, summary and article id from the launching intent and posts them with the
 * chosen tag, the estate constants and the session id. A retCode of "0" replaces any running
 * SquareMainActivity with a new one.
 */
package com.icbc.sd.estate.menu;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.android.volley.VolleyError;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.adapter.TagGridAdapter;
import com.icbc.sd.estate.application.AppManager;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.beans.TagBean;
import com.icbc.sd.estate.constants.Constants;
import com.icbc.sd.estate.utils.DialogUtils;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.MessageUtils;
import com.icbc.sd.estate.utils.PageNavigator;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StoryPostSuccessActivity extends BaseActivity implements View.OnClickListener {
    private ArrayList<TagBean> tags;

    /**
     * The prefixes 01- to 08- are joined with each tag's name in submitStory to form shareTag.
     */
    private void initTags() {
        tags = new ArrayList<TagBean>();
        tags.add(new TagBean("邻里", "01-", true, false));
        tags.add(new TagBean("户外", "02-", false, false));
        tags.add(new TagBean("健康", "03-", false, false));
        tags.add(new TagBean("亲子", "04-", false, false));
        tags.add(new TagBean("美食", "05-", false, false));
        tags.add(new TagBean("摄影", "06-", false, false));
        tags.add(new TagBean("金融", "07-", false, false));
        tags.add(new TagBean("其他", "08-", false, false));
        GridView gridView = (GridView) findViewById(R.id.l0);
        gridView.setAdapter(new TagGridAdapter(thisActivity, tags));
    }

    private void bindButtons() {
        aQuery.id(R.id.f).clicked(this);
        aQuery.id(R.id.l1).clicked(this);
        aQuery.id(R.id.l2).clicked(this);
    }

    private void submitStory() {
        // This progress dialog is dismissed in both the response callback and the error callback.
        DialogUtils.showMessageDialog(thisActivity, "正在提交").show();
        String imgList = getIntent().getStringExtra("cover");
        String refferTitle = getIntent().getStringExtra("title");
        String shareContent = getIntent().getStringExtra("summary");
        String refferUrl = getIntent().getStringExtra("articleId");
        // the last selected tag wins
        String shareTag = "";
        // Example: if 户外 and 美食 are both selected, the loop ends with "05-美食". With none selected,
        // shareTag stays empty.
        for (int i = 0; i < tags.size(); i++) {
            shareTag = tags.get(i).isSelected() ? tags.get(i).getPrefix() + tags.get(i).getName() : shareTag;
        }
        if ("000".equals(shareTag)) shareTag = "08-";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("refferFrom", "1");
        params.put("refferTitle", refferTitle);
        params.put("refferUrl", refferUrl);
        params.put("shareTag", shareTag);
        params.put("imgList", imgList);
        params.put("shareContent", shareContent);
        params.put("flowActionName", "submitShare");
        params.put("cmuId", Constants.estateId);
        params.put("cmuName", Constants.estateName);
        params.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
        // The log gets a copy without dse_sessionId, while the request itself still carries it.
        HashMap<String, String> loggedParams = new HashMap<String, String>(params);
        loggedParams.remove("dse_sessionId");
        LogUtils.debug(loggedParams);
        // 39172 is the request code returned to the callbacks as what; neither callback here
        // checks it.
        doAsyncPostRequest(39172, "https://portal.example/app/ehomeApp/cmu_share.flowc", params);
    }

    @Override
    protected void onAsyncRequestErrorResponse(VolleyError error, int what) {
        DialogUtils.dismissDialog();
        MessageUtils.showIndefiniteSnackbar(this, "失败");
    }

    @Override
    protected void onAsyncRequestResponse(String response, int what) {
        LogUtils.debug(response);
        DialogUtils.dismissDialog();
        // A response that is not JSON is only logged. The dialog is already gone and no message is
        // shown.
        try {
            JSONObject jsonObject = new JSONObject(response);
            if ("0".equals(jsonObject.optString("retCode"))) {
                // Any open SquareMainActivity is finished before a new one is started, so the list
                // screen is rebuilt from scratch.
                AppManager.getInstance().finishActivity(SquareMainActivity.class);
                MessageUtils.showToast(thisActivity, "发布成功");
                PageNavigator.startPageFromActivity(this, SquareMainActivity.class);
                finish();
            } else {
                MessageUtils.showIndefiniteSnackbar(thisActivity, "好像出了点小问题，请稍后再试");
            }
        } catch (JSONException e) {
            LogUtils.error(e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.f:
                finish();
                break;
            case R.id.l1:
                // Takes the same return path as a successful submit, but posts nothing.
                AppManager.getInstance().finishActivity(SquareMainActivity.class);
                PageNavigator.startPageFromActivity(this, SquareMainActivity.class);
                finish();
                break;
            case R.id.l2:
                submitStory();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bh);
        initTags();
        bindButtons();
    }
}
