/*
 * Removes one community from the user's favourites by posting its cmuId with flag 0 and the
 * session id. On retcode "0" it drops the row from the adapter and moves the current mark to the
 * first remaining row if the removed one was current. It also deletes the same index from the
 * cached CMU_LIST file. Every path, including parse and network errors, ends with closeAllItems.
 */
package com.icbc.sd.estate.request;

import com.android.volley.VolleyError;
import com.icbc.sd.estate.adapter.FavCmuAdapter;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.beans.FavCmuBean;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.LogUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmuDeleteRequest extends BaseRequest {
    private int position;
    private FavCmuBean bean;
    private FavCmuAdapter adapter;

    public CmuDeleteRequest(FavCmuAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
        // The bean is captured here, so position must be valid at construction. The same index is
        // later removed from the cache, which only lines up when cache and adapter rows share the
        // same order.
        this.bean = (FavCmuBean) adapter.getItem(position);
    }

    @Override
    public void execute() {
        HashMap<String, String> params = new HashMap<>();
        params.put("flag", "0");
        params.put("respType", "json");
        params.put("cmuId", bean.getCmuId());
        params.put("flowActionName", "focus");
        params.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
        LogUtils.log(params);
        request(39321, "https://www.bank.example/bank/ehomeApp/app_ncmu.flowc", params);
    }

    @Override
    protected void onSuccess(String content, int page) {
        LogUtils.log(content);
        try {
            JSONObject jsonObject = new JSONObject(content);
            String retcode = jsonObject.optString("retcode");
            if ("0".equals(retcode)) {
                adapter.removeItem(position);
                // Uses the bean captured earlier because the adapter no longer holds it; with no
                // rows left, nothing becomes current.
                if (bean.isCurrent() && adapter.getCount() > 0) {
                    adapter.setCurrent(0);
                }

                adapter.closeAllItems();
                syncCmuList();
            } else {
                adapter.closeAllItems();
                LogUtils.log("删除失败");
            }

        } catch (JSONException ex) {
            LogUtils.log(ex);
            LogUtils.log("删除失败");
            adapter.closeAllItems();
        }
    }

    private void syncCmuList() {
        try {
            String content = AppUtils.readInternalFile("CMU_LIST");
            JSONArray jsonArray = new JSONArray(content);
            jsonArray=removeEntry(jsonArray, position);
            AppUtils.writeInternalFile("CMU_LIST", jsonArray.toString());
        } catch (Exception ex) {
            LogUtils.log(ex);
        }
    }

    /**
     * Copies every element except index entry into a new array: [a,b,c] with entry 1 gives [a,c].
     * A negative entry, or one above length, returns the input array itself. Elements that are not
     * JSON objects are logged and dropped.
     */
    public JSONArray removeEntry(JSONArray array, int entry) {
        JSONArray jsonArray=new JSONArray();
        if(entry<0||entry>array.length())
            return array;
        for (int i = 0; i < entry; i++) {
            try {
                jsonArray.put(array.getJSONObject(i));
            } catch (JSONException e) {
                LogUtils.log(e);
            }
        }
        for (int k = entry+1; k < array.length(); k++) {
            try {
                jsonArray.put(array.getJSONObject(k));
            } catch (JSONException e) {
                LogUtils.log(e);
            }
        }
        return jsonArray;
    }

    @Override
    protected void onError(VolleyError volleyError, int page) {
        adapter.closeAllItems();
        LogUtils.log("删除失败");
    }
}
