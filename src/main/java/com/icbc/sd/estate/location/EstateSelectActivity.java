/*
 * Lets the user pick a residential estate within the city passed in the "city" and "city_id"
 * intent extras. onCreate builds the county grid, search box, list and pull-to-refresh layout,
 * then shows estates from a per-city cache file or, when that is empty, triggers a delayed
 * refresh. A server reply to requestEstateList is parsed and written back to that cache.
 * allEstates holds every parsed estate in sorted order, and filteredEstates is the subset the
 * adapter shows, rebuilt by county choice or search text. Tapping an estate opens
 * EstateConfirmDialog, and saveEstate stores the choice in preferences and Constants, posts a
 * ResetEvent and returns to MainActivity.
 */
package com.icbc.sd.estate.location;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.base.BaseLetterViewActivity;
import com.icbc.sd.estate.beans.CityFactory;
import com.icbc.sd.estate.beans.CityFactory.CityEntry;
import com.icbc.sd.estate.beans.EstateBean;
import com.icbc.sd.estate.constants.Constants;
import com.icbc.sd.estate.event.ResetEvent;
import com.icbc.sd.estate.main.MainActivity;
import com.icbc.sd.estate.utils.SharedPreferencesUtil;
import com.icbc.sd.estate.utils.StringUtils;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.view.EstateConfirmDialog;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EstateSelectActivity extends BaseLetterViewActivity implements TextWatcher, View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener {

    /**
     * Rows the adapter displays: a subset of allEstates rebuilt on every county tap, search edit
     * or parse, and indexed by list position minus the header.
     */
    List<EstateBean> filteredEstates = new ArrayList();
    private List<EstateBean> allEstates = new ArrayList();

    private Drawable clearIcon;
    PtrClassicFrameLayout refreshLayout;
    /**
     * County labels for the header grid, parallel to cityEntries by index, so a grid position also
     * indexes cityEntries.
     */
    private String[] countyChoices;

    private String cityId;
    String cityName;
    private List<CityEntry> cityEntries = new ArrayList();
    /**
     * Maps county code to county name; saveEstate uses it as an address fallback.
     */
    HashMap<String, String> countyNames = new HashMap();

    /**
     * Index into cityEntries of the county chosen in the grid; 0 until the user taps one, and
     * reapplied whenever a new list is parsed.
     */
    private int selectedCountyIndex = 0;

    private EstateListAdapter estateAdapter;

    /**
     * Must run before setupListView, since the grid adapter is built from countyChoices. Only the
     * first label is replaced by "全部"; its countyCode is unchanged and is still what the filters
     * use as the prefix.
     */
    private void loadCityData() {

        cityName = getIntent().getStringExtra("city");
        cityId = getIntent().getStringExtra("city_id");

        cityEntries = CityFactory.getInstance().getCounties(cityId, cityName);
        countyChoices = new String[cityEntries.size()];
        for (int i = 0; i < cityEntries.size(); i++) {
            countyChoices[i] = cityEntries.get(i).countyName;
            countyNames.put(cityEntries.get(i).countyCode, cityEntries.get(i).countyName);
        }
        if (cityEntries.size() > 0) {
            countyChoices[0] = "全部";
        }
    }

    /**
     * 如果是第一次显示，则显示下拉刷新的提示
     */
    public void showFirstTimeTip() {
        // The flag is written before the overlay is built, so the tip appears only once even if
        // the user leaves without tapping the button.
        boolean hasShow = SharedPreferencesUtil
                .getBoolean3(thisActivity, "hasShowTipRefreshCms", false);

        if (!hasShow) {
            SharedPreferencesUtil.putBoolean(thisActivity, "hasShowTipRefreshCms", true);
            final FrameLayout contentView = (FrameLayout) findViewById(android.R.id.content);
            final RelativeLayout shadow = new RelativeLayout(thisActivity);
            // Clickable so the translucent overlay swallows touches meant for the list underneath;
            // -1 and -2 below are MATCH_PARENT and WRAP_CONTENT.
            shadow.setClickable(true);
            shadow.setBackgroundColor(Color.parseColor("#bb000000"));
            contentView.addView(shadow, new RelativeLayout.LayoutParams(-1, -1));
            ImageView tipImage = new ImageView(thisActivity);
            Glide.with(thisActivity).load(R.drawable.alm).into(tipImage);
            RelativeLayout.LayoutParams tipParam = new RelativeLayout.LayoutParams(-1, -2);
            tipParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
            tipParam.topMargin = AppUtils.dipToPxInt(80.0F);
            shadow.addView(tipImage, tipParam);

            Button tipButton = new Button(thisActivity);
            tipButton.setText("知道了");
            tipButton.setGravity(Gravity.CENTER);
            tipButton.setTextColor(Color.WHITE);
            tipButton.setBackgroundResource(R.drawable.aaz);
            RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(-2, -2);
            tipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tipParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            tipParams.setMargins(0, 0, AppUtils.dipToPxInt(20.0F), AppUtils.dipToPxInt(20.0F));
            shadow.addView(tipButton, tipParams);
            // The listener is given both the content frame and the overlay that was added to it.
            tipButton.setOnClickListener(new RemoveViewOnClickListener(this, contentView, shadow));
        }
    }

    /**
     * 保存选择的小区后，跳回首页
     */
    public void saveEstate(EstateBean estateBean) {
        // 缓存选中的小区和城市信息
        SharedPreferencesUtil.putString(thisActivity, "estate_name", estateBean.getCmuName());
        SharedPreferencesUtil.putString(thisActivity, "estate_id", estateBean.getCmuId());
        SharedPreferencesUtil.putString(thisActivity, "city_name", cityName);
        SharedPreferencesUtil.putString(thisActivity, "city_id", cityId);

        // 服务端口 == 小区名称
        Constants.estateName = estateBean.getCmuName();
        // app版本号 == 小区ID
        Constants.estateId = estateBean.getCmuId();
        // 用户Token == 城市名
        Constants.cityName = cityName;
        // 服务器地址 == 城市ID
        Constants.cityId = cityId;

        // Posted after Constants are updated, so any subscriber reading them gets the new estate;
        // finish only schedules the close, so the file update below still runs.
        EventBus.getDefault().post(new ResetEvent());

        startActivity(new Intent(this, MainActivity.class));
        this.finish();

        try {
            // CMU_LIST holds a JSON array of chosen estates with cmuId, cmuName and cmuAddr; the
            // loop makes sure an estate whose cmuId is already stored is not appended again.
            String fileString = AppUtils.readInternalFile("CMU_LIST");
            JSONArray jsonArray = new JSONArray(fileString);
            boolean hasAdded = false;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject.optString("cmuId").equals(Constants.estateId)) {
                    hasAdded = true;
                    break;
                }
            }

            if (!hasAdded) {
                JSONObject cmu = new JSONObject();
                cmu.put("cmuId", Constants.estateId);
                cmu.put("cmuName", Constants.estateName);
                // The address falls back from the estate's own address, to the county name looked
                // up by its county code, to the city name; e.g. a blank address whose county code
                // is in countyNames stores that county's name.
                String address = estateBean.getAddress();
                if (StringUtils.isBlank(address)) {
                    address = countyNames.get(estateBean.getCounty());
                }
                if (StringUtils.isBlank(address)) {
                    address = Constants.cityName;
                }

                cmu.put("cmuAddr", address);

                jsonArray.put(jsonArray.length(), cmu);

                AppUtils.writeInternalFile("CMU_LIST", jsonArray.toString());
            }

        } catch (Exception e) {
            // Any failure reading, parsing or writing the list is only logged; the selection
            // itself was already saved above.
            LogUtils.log(e);
        }
    }

    /**
     * 本地或者请求回来的字符串列表
     */
    public void parseEstateList(String jsonString, boolean fromCache) {
        try {
            // Both lists are emptied and the adapter notified first, so old rows never stay on
            // screen, and the refresh indicator is stopped whatever the outcome.
            filteredEstates.clear();
            allEstates.clear();
            estateAdapter.notifyDataSetChanged();

            refreshLayout.refreshComplete();

            com.alibaba.fastjson.JSONArray jsonArray = com.alibaba.fastjson.JSONArray.parseArray(jsonString);
            // 从本地缓存读取且本地缓存为空
            if (fromCache && jsonArray.size() == 0) {
                // An empty cached array means nothing usable was saved for this city, so a network
                // refresh is triggered instead of showing the empty message.
                autoRefreshDelayed();

                // 如果是从服务器获取则提示
            } else if (jsonArray.size() == 0) {
                // A server reply with no estates shows string d6 in view kk.
                aQuery.id(R.id.kk).text(R.string.d6);
                aQuery.id(R.id.kk).visible();
            } else {
                for (int i = 0; i < jsonArray.size(); i++) {
                    com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) jsonArray
                            .get(i);
                    EstateBean estateBean = com.alibaba.fastjson.JSON.toJavaObject(jsonObject,
                            EstateBean.class);
                    allEstates.add(estateBean);
                }

                // Sorted once here, so both the county filter and the search filter keep this
                // order.
                Collections.sort(allEstates, new ChineseComparator());

                // Reapplies the current county choice; county codes are matched as prefixes of
                // each estate's county.
                String countyCode = cityEntries.get(selectedCountyIndex).countyCode;

                for (int i = 0; i < allEstates.size(); i++) {
                    if (allEstates.get(i).getCounty().startsWith(countyCode)) {
                        filteredEstates.add(allEstates.get(i));
                    }
                }
                estateAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            LogUtils.log(e);
            estateAdapter.notifyDataSetChanged();

            // Any parse failure leaves both lists empty and shows string d5, the same text used
            // for a network error.
            aQuery.id(R.id.kk).text(R.string.d5);
            aQuery.id(R.id.kk).visible();
        }
    }

    /**
     * 输入框内容变化事件监听
     */
    public void afterTextChanged(Editable s) {
        // Search matches the typed text as a substring of each estate name across allEstates,
        // ignoring the chosen county; an empty box shows every estate rather than the county
        // subset.
        filteredEstates.clear();
        if (s.length() == 0) { // 为空则全部显示
            filteredEstates.addAll(this.allEstates);
        } else {
            for (int i = 0; i < allEstates.size(); i++) {
                if (allEstates.get(i).getCmuName().contains(s))
                    filteredEstates.add(allEstates.get(i));
            }
        }
        estateAdapter.notifyDataSetChanged();
    }

    /**
     * 从本地文件中获取上次保存的小区信息
     */
    public void loadCachedEstates() {
        try {
            // The cache file is named by the city id and holds the last raw server reply for that
            // city; a blank or unreadable file falls back to a delayed refresh.
            String cache = AppUtils.readInternalFile(cityId);
            if (!StringUtils.isBlank(cache)) {
                parseEstateList(cache, true);
            } else {
                autoRefreshDelayed();
            }
        } catch (Exception e) {
            autoRefreshDelayed();
            e.printStackTrace();
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void autoRefreshDelayed() {
        // Runs DelayedRefreshRunnable on the UI thread 100 ms later through the refresh layout's
        // message queue.
        refreshLayout.postDelayed(new DelayedRefreshRunnable(this), 100);
    }

    /**
     * 从网络上获取小区信息
     */
    public void requestEstateList() {

        HashMap params = new HashMap();
        params.put("action", "app_cmu.flowc");
        params.put("flowActionName", "app_cmu_list");
        params.put("cityId", cityId);

        // Call id 0 tags this request; the reply arrives in onAsyncRequestResponse or
        // onAsyncRequestErrorResponse.
        doAsyncPostRequest(0,
                "https://www.estate-app.example/ehomeApp/servlet/WithoutSessionReqServlet",
                params);
    }

    /**
     * 设置城市选择框
     */
    public void setupSearchBox() {
        aQuery.id(R.id.kg).text("当前城市-" + cityName).clicked(this);

        EditText searchBox = (EditText) findViewById(R.id.kj);
        searchBox.setOnTouchListener(this);
        searchBox.addTextChangedListener(this);

        // Index 2 of the compound drawables is the right-hand one; onTouch uses its width to
        // locate the clear area.
        clearIcon = searchBox.getCompoundDrawables()[2];

        // Button kh returns to MainActivity without changing the estate, so it is hidden while no
        // estate has been saved.
        if (StringUtils.isBlank(Constants.estateId)) {
            aQuery.id(R.id.kh).gone();
        }
    }

    public void setupListView() {
        indexedListView = (ListView) findViewById(R.id.km);
        indexedListView.setOnItemClickListener(this);
        View listHeader = getLayoutInflater().inflate(R.layout.dm, null);
        // The header takes list position 0, which is why onItemClick subtracts one before indexing
        // filteredEstates.
        indexedListView.addHeaderView(listHeader);

        GridView gridView = (GridView) listHeader.findViewById(R.id.rn);
        gridView.setAdapter(new GridTextAdapter(thisActivity, countyChoices));
        gridView.setOnItemClickListener(this);

        // Created here, before loadCachedEstates runs, because parseEstateList notifies it
        // straight away.
        estateAdapter = new EstateListAdapter(this);

        indexedListView.setAdapter(estateAdapter);
    }

    public void setupButtons() {
        aQuery.id(R.id.kf).clicked(this);
        aQuery.id(R.id.kh).clicked(this);
    }

    /**
     * 返回上一页
     */
    public void backToCitySelect() {
        startActivity(new Intent(this, LocationAndSelectCityActivity.class));

        overridePendingTransition(R.anim.w, R.anim.a0);
        this.finish();
    }

    /**
     * 设置上下刷新列表的事件
     */
    public void setupRefreshHandler() {
        // Must be assigned before loadCachedEstates, because parsing calls refreshComplete on it.
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.kl);

        refreshLayout.setPtrHandler(new PullRefreshHandler(this));
    }

    protected void onAsyncRequestErrorResponse(VolleyError error, int callId) {
        // Stops the refresh indicator and shows message d5 in kk, leaving both lists as they were.
        refreshLayout.refreshComplete();

        aQuery.id(R.id.kk).text(R.string.d5);
        aQuery.id(R.id.kk).visible();
    }

    protected void onAsyncRequestResponse(String response, int callId) {
        LogUtils.log(response);

        // 解析获取到的小区并显示
        parseEstateList(response, false);

        // 缓存小区信息到文件中
        try {
            // The raw reply is cached after parsing, even when parsing failed; the next visit for
            // this city reads it through loadCachedEstates.
            AppUtils.writeInternalFile(cityId, response);
        } catch (Exception e) {
            LogUtils.log(e);
        }
    }

    /**
     * 点击事件监听
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kh:
                // Returns to MainActivity keeping the current estate, while still posting a
                // ResetEvent.
                EventBus.getDefault().post(new ResetEvent());
                startActivity(new Intent(this, MainActivity.class));
                EstateSelectActivity.this.finish();
                break;

            case R.id.kf:
                backToCitySelect();
                break;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {

        shift = 1;
        layout = R.layout.bc;

        super.onCreate(savedInstanceState);

        // Order matters: city data feeds the grid built in setupListView, and the adapter and
        // refresh layout must exist before loadCachedEstates parses into them.
        loadCityData();
        setupButtons();
        setupSearchBox();
        setupListView();
        setupRefreshHandler();
        loadCachedEstates();

        showFirstTimeTip();
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps come from two sources: the county grid rn in the header, and the estate list
        // itself.
        if (parent.getId() == R.id.rn) {
            selectedCountyIndex = position;
            view.setSelected(true);
            // position indexes cityEntries directly because the grid labels were built from it in
            // the same order.
            String countyCode = cityEntries.get(position).countyCode;
            filteredEstates.clear();
            for (int i = 0; i < allEstates.size(); i++) {
                if (allEstates.get(i).getCounty().startsWith(countyCode))
                    filteredEstates.add(allEstates.get(i));
            }
            estateAdapter.notifyDataSetChanged();

        } else {
            // Subtracts one for the header view; e.g. tapping the first estate row arrives as
            // position 1 and opens the dialog for filteredEstates index 0.
            new EstateConfirmDialog(this, filteredEstates.get(position - 1), cityId, cityName).show();
        }
    }

    /**
     * 返回事件按钮监听
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always goes to the city picker instead of the previous screen, and the key is
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToCitySelect();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    // 点击输入框右侧的清除图标时清空内容
    public boolean onTouch(View v, MotionEvent event) {
        EditText editText = (EditText) v;
        // No right drawable means no clear icon, so the touch is left to the EditText.
        if (editText.getCompoundDrawables()[2] == null) {
            return false;
        }

        // The hit area is the icon width measured in from the right padding: e.g. width 600, right
        // padding 20 and icon 40 means x above 540. Every event in that strip is consumed, but
        // only ACTION_UP clears the text.
        if (event.getX() > v.getWidth() - v.getPaddingRight() - this.clearIcon.getIntrinsicWidth()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                editText.setText("");
            }
            return true;
        }
        return false;
    }
}
