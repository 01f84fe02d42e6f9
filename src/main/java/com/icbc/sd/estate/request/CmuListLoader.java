/*
 * Loads the user's community list, reading the cached CMU_LIST file first and calling the server
 * only when the file is missing or blank. onSuccess handles both sources: it caches the content if
 * no file exists yet and turns each JSON entry into a FavCmuBean. It then binds the list to the
 * held view, with a click listener that shares the same beans. Content that fails to parse deletes
 * the cache, so the next execute fetches again.
 */
package com.icbc.sd.estate.request;

import android.view.View;
import android.widget.ListView;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.adapter.FavCmuAdapter;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.beans.FavCmuBean;
import com.icbc.sd.estate.constants.Constants;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.StringUtils;

import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmuListLoader extends BaseRequest {
    /**
     * Weak, so a queued request does not keep the view alive; CmuItemClickListener reads it too,
     * and both skip UI work once it has been cleared.
     */
    WeakReference<View> viewRef;

    public CmuListLoader(View view) {
        this.viewRef = new WeakReference<>(view);
    }

    private void requestCmuList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("flowActionName", "cmu_ind_list");
        params.put("dse_sessionId", UserSession.getInstance().getDseSessionId());
        LogUtils.log(params);
        request(39321, "https://www.bank.example/bank/ehomeApp/app_ncmu.flowc", params);
    }

    @Override
    public void execute() {
        try {
            String content = AppUtils.readInternalFile("CMU_LIST");
            if (StringUtils.isBlank(content)) {
                requestCmuList();
            } else {
                // Cached content takes the same path as a network reply; the page tag is only
                // passed along.
                onSuccess(content, 39321);
            }
        } catch (Exception ex) {
            // readInternalFile 未声明但会抛出 FileNotFoundException
            if (ex instanceof FileNotFoundException) {
                requestCmuList();
            } else {
                LogUtils.log(ex);
            }
        }
    }

    @Override
    protected void onSuccess(String content, int page) {
        try {
            // Writes only when no file exists, so a replayed cache is not rewritten and a network
            // reply does not replace a file already present.
            if (!AppUtils.fileExists("CMU_LIST"))
                AppUtils.writeInternalFile("CMU_LIST", content);
        } catch (Exception ex) {
            LogUtils.log(ex);
        }

        List<FavCmuBean> cmuBeans = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(content);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                String cmuId = json.optString("cmuId");
                String cmuName = json.optString("cmuName");
                String cmuAddr = json.optString("cmuAddr");

                FavCmuBean cmuBean = new FavCmuBean();
                cmuBean.setCmuId(cmuId);
                cmuBean.setCmuName(cmuName);
                cmuBean.setAddress(cmuAddr);
                // A bean is current only when its cmuId equals Constants.estateId; with no match,
                // none is current.
                if (cmuId.equals(Constants.estateId))
                    cmuBean.setIsCurrent(true);
                else
                    cmuBean.setIsCurrent(false);
                cmuBeans.add(cmuBean);
            }

            if (viewRef.get() != null) {
                View root = viewRef.get();
                root.findViewById(R.id.de).setVisibility(View.GONE);
                ListView listView = (ListView) root.findViewById(R.id.w_);
                listView.setAdapter(new FavCmuAdapter(listView.getContext(), root, cmuBeans));
                listView.setOnItemClickListener(new CmuItemClickListener(this, cmuBeans));
                listView.setVisibility(View.VISIBLE);
            }
        } catch (JSONException ex) {
            LogUtils.log(ex);
            AppUtils.deleteInternalFile("CMU_LIST");
        }
    }
}
