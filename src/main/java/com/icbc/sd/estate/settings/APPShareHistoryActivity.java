/*
 * Fetches the current user's invite history with an asynchronous POST and then shows one of two
 * layouts. With a positive total it shows a list with headers. With a zero total it shows an
 * empty-state panel. The request is sent from onCreate, and the base class's response callbacks
 * take over from there: both callbacks hide the de progress view first. The back view's click
 * handler is only attached once the server's answer has chosen a layout.
 */
package com.icbc.sd.estate.settings;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.adapter.InviteHistoryAdapter;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.beans.InviteHistory;
import com.icbc.sd.estate.listeners.FadeTouchListener;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class APPShareHistoryActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a7);
        loadInviteHistory();
    }

    /**
     * The session id is read from UserSession at the moment of sending. Request code 0 is passed
     * back to the response callbacks, which do not check it.
     */
    private void loadInviteHistory() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("flowActionName", "myInviteUser");
        params.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
        this.doAsyncPostRequest(0, "https://www.estate-portal.example/portal/ehomeApp/app_user.flowc", params);
    }

    @Override
    protected void onAsyncRequestResponse(String response, int requestCode) {
        // Hidden before parsing, so the progress view also goes away when the JSON cannot be
        // parsed or the retcode is not "0".
        aQuery.id(R.id.de).gone();
        LogUtils.log(response);
        try {
            JSONObject oJsonObject = new JSONObject(response);
            String retCode = oJsonObject.optString("retcode");
            if ("0".equals(retCode)) {
                // optInt falls back to 0 when total is missing or not a number, and that leads to
                // the empty-state branch.
                int historyCount = oJsonObject.optInt("total", 0);
                if (historyCount > 0) {
                    JSONArray usersAry = oJsonObject.optJSONArray("users");
                    if (usersAry != null) {
                        List<InviteHistory> inviteList = new ArrayList<InviteHistory>();
                        int len = usersAry.length();
                        JSONObject userNode = null;
                        // Each array element becomes one InviteHistory holding the nick, the icon
                        // and the creteDt date. A missing key becomes an empty string through
                        // optString. getJSONObject throws if an element is not an object, and the
                        // outer catch then only logs the error.
                        for (int i = 0; i < len; i++) {
                            userNode = usersAry.getJSONObject(i);
                            InviteHistory history = new InviteHistory();
                            history.setNick(userNode.optString("userNick"));
                            history.setIcon(userNode.optString("userHeadIco"));
                            history.setDate(userNode.optString("creteDt"));
                            inviteList.add(history);
                        }
                        // The header count comes from total, not from the list size. A total of 5
                        // with three users shows 5 above three rows.
                        showHistoryList(historyCount, inviteList);
                    }
                } else {
                    showEmptyState();
                }
            }
        } catch (Exception e) {
            LogUtils.log(e);
        }
    }

    @Override
    protected void onAsyncRequestErrorResponse(VolleyError error, int requestCode) {
        aQuery.id(R.id.de).gone();
    }

    /**
     * Turns on the eo container and wires up the back view, because onCreate binds no click
     * listeners.
     */
    private void showHistoryList(int inviteCount, List<InviteHistory> inviteList) {
        findViewById(R.id.eo).setVisibility(View.VISIBLE);

        findViewById(R.id.f).setOnClickListener(this);

        ListView inviteListView = (ListView) findViewById(R.id.y0);
        View inviteAtHeadView = getLayoutInflater().inflate(R.layout.dj, null);
        TextView inviteAtHeadTextView = (TextView) inviteAtHeadView.findViewById(R.id.rk);
        // The count header is added before the fixed dk header, so it appears at the top of the
        // list.
        inviteAtHeadTextView.setText(String.valueOf(inviteCount));
        // Both headers are added before setAdapter is called.
        inviteListView.addHeaderView(inviteAtHeadView);
        inviteListView.addHeaderView(getLayoutInflater().inflate(R.layout.dk, null));
        InviteHistoryAdapter adapter = new InviteHistoryAdapter(this, inviteList);
        inviteListView.setAdapter(adapter);
        // 列表底部留出 10dp 的空白
        LinearLayout footView = new LinearLayout(thisActivity);
        View v = new View(this);
        // A 10dp spacer: AppUtils.dipToPxInt converts 10 density-independent pixels into a pixel
        // height for the footer's child view.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPxInt(10.0F));
        footView.addView(v, lp);
        inviteListView.addFooterView(footView);
    }

    /**
     * Shows the en panel. Both the back view and the y1 action close the screen, and only y1 gets
     * the fade effect.
     */
    private void showEmptyState() {
        findViewById(R.id.en).setVisibility(View.VISIBLE);
        FadeTouchListener fadeTouchListener = new FadeTouchListener();
        findViewById(R.id.f).setOnClickListener(this);
        findViewById(R.id.y1).setOnClickListener(this);
        findViewById(R.id.y1).setOnTouchListener(fadeTouchListener);
    }

    @Override
    public void onClick(View v) {
        // The f and y1 cases share one finish() call.
        switch (v.getId()) {
        case R.id.f: // 返回
        case R.id.y1:
            finish();
            break;
        }
    }
}
