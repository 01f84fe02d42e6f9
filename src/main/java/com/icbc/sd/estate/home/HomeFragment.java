/*
 * Builds and runs the home screen. On view creation it fills the header, the menu pager, the
 * sign-in label, the user name and logo, the avatar and the tips badge, then starts a weather task
 * and a homepage request that fill the shared entry object. Results come back as EventBus events
 * handled on the main thread, and these handlers bind the lists and tabs from entry and update
 * labels. Clicks on header views, menu items and list rows open other screens through
 * PageNavigator, with a login check first where one is needed. A community popup is added to and
 * removed from the root view, and switching community posts a ResetEvent that repeats the loading.
 */
package com.icbc.sd.estate.home;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.adapter.ArticalAdapter;
import com.icbc.sd.estate.adapter.GoodsAdapter;
import com.icbc.sd.estate.adapter.MenuItemCallback;
import com.icbc.sd.estate.adapter.MenuPagerAdapter;
import com.icbc.sd.estate.adapter.NewsAdapter;
import com.icbc.sd.estate.adapter.TabPagerAdapter;
import com.icbc.sd.estate.application.UserSession;
import com.icbc.sd.estate.base.BaseFragment;
import com.icbc.sd.estate.beans.CityFactory;
import com.icbc.sd.estate.beans.FavCmuBean;
import com.icbc.sd.estate.beans.MainFragmentEntry;
import com.icbc.sd.estate.beans.MenuEntry;
import com.icbc.sd.estate.beans.Weather;
import com.icbc.sd.estate.constants.Constants;
import com.icbc.sd.estate.event.NickNameChangedEvent;
import com.icbc.sd.estate.event.TipsCountEvent;
import com.icbc.sd.estate.event.PointSignEvent;
import com.icbc.sd.estate.event.PointsChangedEvent;
import com.icbc.sd.estate.event.CommunityLogoEvent;
import com.icbc.sd.estate.event.ResetEvent;
import com.icbc.sd.estate.event.UserChangedEvent;
import com.icbc.sd.estate.event.StatusAckEvent;
import com.icbc.sd.estate.event.HomepageLoadedEvent;
import com.icbc.sd.estate.event.WeatherEvent;
import com.icbc.sd.estate.listeners.FadeTouchListener;
import com.icbc.sd.estate.location.LocationAndSelectCityActivity;
import com.icbc.sd.estate.login.LoginActivity;
import com.icbc.sd.estate.menu.ActMainActivity;
import com.icbc.sd.estate.menu.ArticlePresentActivity;
import com.icbc.sd.estate.menu.BeidouMainActivity;
import com.icbc.sd.estate.menu.SquareMainActivity;
import com.icbc.sd.estate.qrcode.QRCodeScanActivity;
import com.icbc.sd.estate.request.HomepageRequest;
import com.icbc.sd.estate.request.PointSignRequest;
import com.icbc.sd.estate.request.WeatherTask;
import com.icbc.sd.estate.settings.HealthWalkActivity;
import com.icbc.sd.estate.settings.UserInfomationSettingActivity;
import com.icbc.sd.estate.settings.UserMessageActivity;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.MessageUtils;
import com.icbc.sd.estate.utils.PageNavigator;
import com.icbc.sd.estate.utils.SharedPreferencesUtil;
import com.icbc.sd.estate.utils.StringUtils;
import com.icbc.sd.estate.web.ICBCSDWebActivity;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 主页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, MenuItemCallback {

    /**
     * The constructor sets this to the most recently created fragment. getInstance returns it, or
     * builds a new fragment when none exists yet, and that new fragment then becomes the instance.
     */
    private static HomeFragment instance;
    public HomeFragment() {
        instance = this;
    }
    public static HomeFragment getInstance() {
        return instance != null ? instance : new HomeFragment();
    }

    private View rootView;
    private AQuery query;
    private PtrClassicFrameLayout refreshLayout;
    /**
     * Its length also sets the tab pager's offscreen limit in bindTabs, so all three tab pages
     * stay built.
     */
    private String[] tabTitles = new String[] {
            "全部", "同城", "周边",
    };

    /**
     * Filled by HomepageRequest, which is started both here and by HomeRefreshHandler reading this
     * field directly. The bind methods and onItemClick read their lists from it, so a row position
     * is an index into the matching list here.
     */
    MainFragmentEntry entry = new MainFragmentEntry();

    /**
     * Each entry's icon resource also serves as its key in onItemSelected, so icons must stay
     * unique within this list.
     */
    private List<MenuEntry> menuItems = new ArrayList<>();

    /**
     * Clears the list before adding entries, so calling this again does not duplicate them.
     * rootView must already be inflated, because the pager is looked up from it.
     */
    public void initMenuEntries() {

        menuItems.clear();
        menuItems.add(new MenuEntry(R.drawable.aka, "活动"));
        menuItems.add(new MenuEntry(R.drawable.akc, "商业街"));
        menuItems.add(new MenuEntry(R.drawable.akb, "北斗宝贝"));

        menuItems.add(new MenuEntry(R.drawable.akd, "广场"));
        menuItems.add(new MenuEntry(R.drawable.akf, "健步走"));

        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.qk);



        // Five items fit on a page, rounded up. With the five entries above, 5 / 5 = 1 and 5 % 5 =
        // 0, giving one page; a sixth entry would give 1 + 1 = 2.
        int pageCount = menuItems.size() / 5;

        if (menuItems.size() % 5 > 0) {
            pageCount += 1;
        }

        MenuPagerAdapter menuPagerAdapter = new MenuPagerAdapter(thisActivity, menuItems);
        menuPagerAdapter.setItemClickCallback(this);
        // Setting the limit to the page count keeps every menu page alive instead of rebuilding
        // pages on swipe.
        viewPager.setOffscreenPageLimit(pageCount);
        viewPager.setAdapter(menuPagerAdapter);

    }

    /**
     * Set when the existence check is sent and cleared when its response or error is handled, so
     * repeated taps send only one request at a time.
     */
    private boolean requesting = false;

    private void requestBeidou() {
        if (!requesting) {
            requesting = true;

            HashMap<String, String> params = new HashMap<>();

            params.put("flowActionName", "isExsit");
            params.put("dse_sessionId", UserSession.getInstance().getSessionId());

            // Command 0 tags this request. The response and error callbacks use it to route the
            // body to handleExistResponse and to clear the requesting flag.
            doAsyncPostRequest(0, "https://www.estate.example/app/ehomeApp/beidou2.flowc", params);

        }
    }

    @Override
    public void onItemSelected(int position) {
        // The switch is on the icon resource rather than the position, so reordering menuItems
        // does not change what each item opens.
        switch (menuItems.get(position).getIcon()) {
            case R.drawable.aka:    // 活动
                PageNavigator.startPageFromActivity(thisActivity, ActMainActivity.class);
                break;
            case R.drawable.akb:    // 北斗宝贝
                // 北斗宝贝请求
                // dse_sessionId&flowActionName
                requestBeidou();

                break;
            case R.drawable.akc:    // 商业街
                PageNavigator.openShopIndex(thisActivity);
                break;
            case R.drawable.akd:    //广场
                PageNavigator.startPageFromActivity(thisActivity, SquareMainActivity.class);
                break;
            case R.drawable.akf:    //健步走
                // Health walk needs a selected community first. Once one is set, the health walk
                // screen opens if the user is logged in, and the login screen opens otherwise.
                if (StringUtils.isBlank(Constants.estateName)) {
                    MessageUtils.showShortSnackbar(thisActivity, "请先选择小区");
                } else {
                    PageNavigator.startPageByCondition(thisActivity, HealthWalkActivity.class, LoginActivity.class, UserSession.getInstance()
                            .isLoggedIn());
                }
                break;
        }
    }

    /**
     * When retcode is not "0", nothing happens. An isExsit other than "1", including a missing key
     * (optString gives an empty string), opens BeidouMainActivity. A value of "1" opens the card
     * page only when logonUrl is non-blank. The finally block clears requesting on every path,
     * including a JSON parse failure.
     */
    private void handleExistResponse(String body) {

        JSONObject respObj = null;

        try {

            respObj = new JSONObject(body);
            String retcode = respObj.optString("retcode");
            if (!"0".equals(retcode)) {
                return;
            }

            String isExsit = respObj.optString("isExsit");
            if (!"1".equals(isExsit)) {
                PageNavigator.startPageFromActivity(thisActivity, BeidouMainActivity.class);
                return;
            } else {
                String logonUrl = respObj.optString("logonUrl");
                if (StringUtils.isNotBlank(logonUrl)) {
                    PageNavigator.openBeidouCard(thisActivity, logonUrl);
                }
            }
        } catch (Exception e) {
            LogUtils.error(e);
        } finally {
            requesting = false;
        }
    }

    @Override
    protected void onAsyncRequestErrorResponse(VolleyError error, int cmd) {

        LogUtils.error(error);

        // Only command 0 uses the flag. Clearing it here lets the menu item be tapped again after
        // a failed request.
        if (cmd == 0) {
            requesting = false;
        }

    }

    @Override
    protected void onAsyncRequestResponse(String body, int cmd) {

        LogUtils.debug(body);

        if (cmd == 0) {
            handleExistResponse(body);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The popup toggles only when requireLogin returns false.
            case R.id.f2:
                if (!PageNavigator.requireLogin(thisActivity))
                    toggleCommunityPopup();
                break;
            case R.id.q5:
                PageNavigator.startPageFromActivity(thisActivity, QRCodeScanActivity.class);
                break;
            case R.id.qp:
                PageNavigator.openGoodsIndex(thisActivity);
                break;
            // Both views open user settings when the session has a profile, and the login screen
            // otherwise.
            case R.id.qb:
            case R.id.qd:
                PageNavigator.startPageByCondition(thisActivity, UserInfomationSettingActivity.class, LoginActivity.class, UserSession
                        .getInstance()
                        .hasUserProfile());
                break;
            case R.id.q6:
                PageNavigator.startPageByCondition(thisActivity, UserMessageActivity.class, LoginActivity.class, UserSession.getInstance()
                        .isLoggedIn());
                break;
            case R.id.qf:

                // The sign-in request is sent only when requireLogin returns false. Its result
                // comes back as a PointSignEvent.
                if (!PageNavigator.requireLogin(thisActivity))
                    new PointSignRequest().execute();
                break;
            // 菜单项
            case R.id.qm:   //活动
                PageNavigator.startPageFromActivity(thisActivity, ActMainActivity.class);
                break;
            case R.id.qr:   //广场
                PageNavigator.startPageFromActivity(thisActivity, SquareMainActivity.class);
                break;
            // w4 is the id that toggleCommunityPopup and hideCommunityPopup use to find the popup.
            // At this point the popup is present, so the toggle removes it.
            case R.id.w4:   //隐藏弹出框
                toggleCommunityPopup();
                break;
            case R.id.w7:   //切换小区
            case R.id.w8:   //切换小区
                hideCommunityPopup();
                PageNavigator.startPageFromActivity(thisActivity, LocationAndSelectCityActivity.class);
                break;
            case R.id.w9:   //切换为选中的小区
                // Each w9 view carries its community bean as a tag. A null tag only closes the
                // popup.
                FavCmuBean cmu = (FavCmuBean) v.getTag();
                if (cmu == null) {
                    hideCommunityPopup();
                } else {
                    // The city id is the first four characters of the community id. For example,
                    // an id "ABCD1234" gives city id "ABCD", whose name comes from CityFactory.
                    String cityId = cmu.getCmuId().substring(0, 4);
                    String cityName = CityFactory.getInstance().getCityName(cityId);

                    // The selection is written both to preferences and to Constants, so the stored
                    // and in-memory choices agree before the ResetEvent handler reads
                    // Constants.estateId.
                    SharedPreferencesUtil.putString(thisActivity, "city_id", cityId);
                    SharedPreferencesUtil.putString(thisActivity, "city_name", cityName);
                    SharedPreferencesUtil.putString(thisActivity, "estate_id", cmu.getCmuId());
                    SharedPreferencesUtil.putString(thisActivity, "estate_name", cmu.getCmuName());

                    Constants.estateName = cmu.getCmuName();
                    Constants.estateId = cmu.getCmuId();
                    Constants.cityName = cityName;
                    Constants.cityId = cityId;

                    // This fragment's own ResetEvent handler reloads the header, user info,
                    // avatar, weather and homepage data for the new community.
                    EventBus.getDefault().post(new ResetEvent());

                    hideCommunityPopup();
                }
                break;

        }
    }

    /**
     * Order matters here. rootView and query must exist before the helpers that look up views, and
     * refreshLayout is assigned in initRefresh before the requests start, because the
     * HomepageLoadedEvent handler calls refreshComplete on it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.df, container, false);
        query = new AQuery(rootView);

        updateHeader();
        initMenuEntries();
        bindClickListeners();
        updateSignInState();
        updateUserInfo();
        loadAvatar();
        initRefresh();
        updateTipsBadge();
        new WeatherTask().execute();
        new HomepageRequest(entry).execute();

        return rootView;
    }

    /**
     * Reloads only when a community id is set; with a blank id the event is ignored.
     */
    public void onEventMainThread(ResetEvent e) {
        if (StringUtils.isNotBlank(Constants.estateId)) {
            updateHeader();
            updateUserInfo();
            loadAvatar();
            new WeatherTask().execute();
            new HomepageRequest(entry).execute();
        }
    }

    /**
     * Type 0 reloads the avatar from the session, and type 1 loads the image at the event message
     * into qb. Types 2 to 5 drive the qc label: shown, percent text (42 becomes "42%"), hidden,
     * and failure text.
     */
    public void onEventMainThread(StatusAckEvent event) {
        switch (event.type) {
            case 0:
                loadAvatar();
                break;
            case 1:     //加载头像
                query.id(R.id.qb).image(event.message);
                break;
            case 2:     //开始上传
                query.id(R.id.qc).visible();
                break;
            case 3:     //上传中
                query.id(R.id.qc).text(event.percent + "%");
                break;
            case 4:     //上传完成
                query.id(R.id.qc).gone();
                break;
            case 5:     //上传失败
                query.id(R.id.qc).text("上传失败");
                break;
        }
    }

    /**
     * Refreshes everything that depends on who is signed in, including the points label shown with
     * the session's current points.
     */
    public void onEventMainThread(UserChangedEvent event) {

        updateSignInState();
        updateUserInfo();
        loadAvatar();
        query.id(R.id.qg).text("已获得积分 : " + UserSession.getInstance().getPoints() + "分").visible();

    }

    /**
     * refreshComplete runs first, so the pull-to-refresh header closes even when the value is
     * negative and nothing is bound. An exception in any bind step stops the remaining binds and
     * is logged.
     */
    public void onEventMainThread(HomepageLoadedEvent event) {
        refreshLayout.refreshComplete();

        if (event.getValue() >= 0) {
            try {

                query.id(R.id.qj).text(String.format("本小区人数：%s人",
                        entry.getOwnerNum()));

                bindNewsList();
                bindGoodsList();
                bindArticleList();
                bindTabs();

            } catch (Exception e) {
                LogUtils.error(e);
            }
        }

    }

    /**
     * The rootView check skips the event if it arrives before the view is inflated. A blank URL
     * shows drawable amr, and a URL is loaded with amr as the fallback.
     */
    public void onEventMainThread(CommunityLogoEvent event) {
        if (rootView != null) {
            if (StringUtils.isBlank(event.logoUrl)) {
                query.id(R.id.q_).image(R.drawable.amr);
            } else {
                query.id(R.id.q_).image(event.logoUrl, true, true, 0, R.drawable.amr);
            }
        }
    }

    /**
     * Re-reads the "show_tips" count from preferences rather than taking it from the event.
     */
    public void onEventMainThread(TipsCountEvent e) {
        updateTipsBadge();
    }

    public void onEventMainThread(NickNameChangedEvent e) {
        query.id(R.id.qd).text(UserSession.getInstance().getUserName());
    }

    public void onEventMainThread(PointsChangedEvent event) {
        query.id(R.id.qg).text("已获得积分 : " + UserSession.getInstance()
                .getPoints() + "分").visible();
    }

    /**
     * Types 8961 and 8963 are treated as a successful sign-in; every other type shows the failure
     * label.
     */
    public void onEventMainThread(PointSignEvent e) {
        if (e.getType() == 8961 || e.getType() == 8963) {
            query.id(R.id.qf).text("已签到");
            // Uses the same yyyyMMdd pattern as updateSignInState, which compares the two strings
            // for equality, so the label stays "已签到" for the rest of the day.
            String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
            SharedPreferencesUtil.putString(thisActivity, "sign", date);

            // Points are updated only when the response carries a non-blank total. Otherwise the
            // session keeps its old value, which is still shown below.
            String value = e.getTotalPoint();
            if (StringUtils.isNotBlank(value)) {
                UserSession.getInstance().setPoints(value);
            }

            // Posted so other subscribers refresh their points. This fragment's own
            // PointsChangedEvent handler sets the same label again.
            EventBus.getDefault().post(new PointsChangedEvent());
            query.id(R.id.qg).text("已获得积分 : " + UserSession.getInstance().getPoints() + "分").visible();
        } else {
            query.id(R.id.qf).text("签到失败");
        }
    }

    /**
     * Shows the city and weather text from the event's Weather object.
     */
    public void onEventMainThread(WeatherEvent event) {

        Weather weather = event.getWeather();
        query.id(R.id.qi).text(weather.getCity());
        query.id(R.id.qh).text(weather.getWeather());

    }

    /**
     * disableWhenHorizontalMove keeps horizontal swipes in the menu and tab pagers from starting a
     * pull refresh.
     */
    private void initRefresh() {
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.fj);
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(new HomeRefreshHandler(this));
    }

    /**
     * 更新上部小标题栏的右边文字， 以及上部小标题
     */
    private void updateHeader() {

        // Falls back to "e家" when no community is selected.
        String cmuName = StringUtils.isBlank(Constants.estateName) ? "e家" : Constants.estateName;

        query.id(R.id.f2).text(cmuName);
        query.id(R.id.qg).text("已获得积分 : " + UserSession.getInstance()
                .getPoints() + "分").visible();

    }

    /**
     * 绑定 按键，点击，和触摸 变色
     */
    private void bindClickListeners() {

        // One listener is shared by the four views that fade on touch. Click handling is bound
        // separately through query below.
        FadeTouchListener fadeTouchListener = new FadeTouchListener();
        rootView.findViewById(R.id.f2).setOnTouchListener(fadeTouchListener);
        rootView.findViewById(R.id.q5).setOnTouchListener(fadeTouchListener);
        rootView.findViewById(R.id.qf).setOnTouchListener(fadeTouchListener);
        rootView.findViewById(R.id.q6).setOnTouchListener(fadeTouchListener);

        query.id(R.id.f2).clicked(this);
        query.id(R.id.q5).clicked(this);
        query.id(R.id.qb).clicked(this);
        query.id(R.id.qd).clicked(this);
        query.id(R.id.qf).clicked(this);
        query.id(R.id.qm).clicked(this);
        query.id(R.id.qp).clicked(this);
        query.id(R.id.qr).clicked(this);
        query.id(R.id.q6).clicked(this);

    }

    private void updateTipsBadge() {

        // A stored count above zero shows the badge. A missing key defaults to 0, which hides it.
        int code = SharedPreferencesUtil.getInt2(thisActivity, "show_tips", 0);

        if (code > 0) {
            query.id(R.id.q8).visible();
        } else {
            query.id(R.id.q8).gone();
        }

    }

    /**
     * A non-blank head icon path is turned into a URL and loaded with ajp as the error image; a
     * blank path loads ajp directly. Glide.with(this) ties the load to this fragment's lifecycle.
     */
    private void loadAvatar() {
        String headico = UserSession.getInstance().getHeadIcon();

        ImageView avatarImageView = (ImageView) rootView.findViewById(R.id.qb);

        if (StringUtils.isNotBlank(headico)) {
            String url = AppUtils.buildImageUrlFromPath(headico);
            Glide.with(this)
                    .load(url)
                    .error(R.drawable.ajp)
                    .into(avatarImageView);
        } else {
            Glide.with(this)
                    .load(R.drawable.ajp)
                    .into(avatarImageView);
        }
    }

    private void updateUserInfo() {

        String userName = UserSession.getInstance().getUserName();

        if (StringUtils.isNotBlank(userName)) {
            query.id(R.id.qd).text(userName);
        } else {
            query.id(R.id.qd).text("登录");
        }

        if (StringUtils.isBlank(Constants.estateLogo)) {
            query.id(R.id.q_).image(R.drawable.amr);
        } else {
            query.id(R.id.q_).image(Constants.estateLogo, true, true, 0, R.drawable.amr);
        }

    }

    /**
     * The empty default never equals today's date, so a user who has never signed in sees "签到有积分".
     */
    private void updateSignInState() {
        // 签到后，签到按键变为 签到完成
        String regDate = SharedPreferencesUtil.getString(thisActivity, "sign", "");
        String nowDate = new SimpleDateFormat("yyyyMMdd").format(new Date());
        if (regDate.equals(nowDate)) {
            query.id(R.id.qf).text("已签到");
        } else {
            query.id(R.id.qf).text("签到有积分");
        }
    }

    // news tabs

    private void bindNewsList() {
        // Each load creates a new adapter over the current entry lists, and this fragment handles
        // row clicks for all three lists.
        ListView newsList = (ListView) rootView.findViewById(R.id.ql);

        NewsAdapter adapter = new NewsAdapter(thisActivity, entry.getNews());

        newsList.setAdapter(adapter);
        newsList.setOnItemClickListener(this);
    }

    private void bindTabs() {

        // The TabLayout mirrors the pager's pages and titles, scrolls when tabs overflow, starts
        // on the first tab, and keeps all tab pages alive.
        ViewPager tabViewPager = (ViewPager) rootView.findViewById(R.id.qo);
        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.qn);

        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(thisActivity, tabTitles, entry);

        tabViewPager.setAdapter(tabPagerAdapter);
        tabLayout.setupWithViewPager(tabViewPager);
        // {@link TabLayout#MODE_FIXED} or {@link TabLayout#MODE_SCROLLABLE}.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabViewPager.setCurrentItem(0);
        tabViewPager.setOffscreenPageLimit(tabTitles.length);
    }

    private void bindGoodsList() {
        ListView goodsList = (ListView) rootView.findViewById(R.id.qq);

        GoodsAdapter adapter = new GoodsAdapter(thisActivity, entry.getGoods());

        goodsList.setAdapter(adapter);
        goodsList.setOnItemClickListener(this);
    }

    private void bindArticleList() {
        ListView articalList = (ListView) rootView.findViewById(R.id.qs);

        ArticalAdapter adapter = new ArticalAdapter(thisActivity, entry.getArticals());

        articalList.setAdapter(adapter);
        articalList.setOnItemClickListener(this);
    }

    private void toggleCommunityPopup() {

        // Whether the popup is open is decided by whether a w4 view is currently inside rootView;
        // there is no separate flag.
        if (rootView.findViewById(R.id.w4) == null) {
            showCommunityPopup();
        } else {
            hideCommunityPopup();
        }
    }

    private void showCommunityPopup() {

        // Inflated with no parent and then added with RelativeLayout params that fill the space
        // below e7. The BELOW rule takes effect only if the root view is a RelativeLayout.
        final View communityPopupRootView = LayoutInflater.from(thisActivity).inflate(R.layout.fa, null);
        communityPopupRootView.setOnClickListener(this);

        FadeTouchListener fadeTouchListener = new FadeTouchListener();

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.BELOW, R.id.e7);

        ((ViewGroup)rootView).addView(communityPopupRootView, lp);

        // The slide distance is 60% of the root height minus 50dp, truncated to an int. For
        // example, with a height of 1000px and 50dp equal to 150px, (1000 − 150) × 0.6 = 510, so
        // w5 starts 510px up and slides to 0 over 300ms.
        int slideDistance = (int) ((rootView.getHeight() - AppUtils.dipToPx(50.0F)) * 0.6);

        ObjectAnimator animator = ObjectAnimator.ofFloat(communityPopupRootView.findViewById(R.id.w5), "translationY",  -slideDistance, 0).setDuration(300);

        animator.addListener(new AnimationEndListener(communityPopupRootView));

        animator.start();

        // While the popup is open, the right-hand drawable of f2 is swapped to aki;
        // hideCommunityPopup restores akh.
        TextView tv = (TextView) rootView.findViewById(R.id.f2);
        Drawable drawable = getResources().getDrawable(R.drawable.aki);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(null, null, drawable, null);

        ((TextView)communityPopupRootView.findViewById(R.id.w8)).setText(Constants.cityName);
        communityPopupRootView.findViewById(R.id.w9)
                .setOnTouchListener(fadeTouchListener);
        communityPopupRootView.findViewById(R.id.w9)
                .setOnClickListener(this);
        communityPopupRootView.findViewById(R.id.w7).setOnClickListener(this);
        communityPopupRootView.findViewById(R.id.w8).setOnClickListener(this);

    }

    /**
     * Does nothing when the popup is absent, so onPause and the click handlers can call it without
     * checking first.
     */
    private void hideCommunityPopup() {
        View communityPopupRootView = rootView.findViewById(R.id.w4);
        if (communityPopupRootView != null) {
            TextView tv = (TextView) rootView.findViewById(R.id.f2);
            Drawable drawable = getResources().getDrawable(R.drawable.akh);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv.setCompoundDrawables(null, null, drawable, null);
            ((ViewGroup)rootView).removeView(communityPopupRootView);
        }
    }

    @Override
    public void onPause() {
        // Removing the popup on pause means it is not still open when the screen is shown again.
        hideCommunityPopup();
        super.onPause();
    }

    /**
     * The list is identified by its view id, and the position indexes into the matching entry
     * list. Articles open ArticlePresentActivity with their fields passed as extras. Goods open
     * the web screen with the site base prefixed to their relative URL, and news items open their
     * own URL.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.qs) {          // Article
            MainFragmentEntry.ArticalEntry ae = entry.getArticals().get(position);
            Intent intent = new Intent(thisActivity, ArticlePresentActivity.class);

            intent.putExtra("id", ae.getId());
            intent.putExtra("PRESENT_FROM_NET", true);
            intent.putExtra("title", ae.getTitle());
            intent.putExtra("date", ae.getDateTime());
            intent.putExtra("icon", ae.getAuthorIco());
            intent.putExtra("user", ae.getAuthorName());
            intent.putExtra("count", ae.getViewTimes());
            intent.putExtra("coverImageMd5", ae.getMd5());

            startActivity(intent);
        } else if (parent.getId() == R.id.qq) {   // shop goods
            MainFragmentEntry.ShopGoodEntry se = entry.getGoods().get(position);
            Intent intent = new Intent(thisActivity, ICBCSDWebActivity.class);
            intent.putExtra("url", "https://www.estate.example" + se.getUrl());
            intent.putExtra("title", "商品详情");
            intent.putExtra("native", true);
            startActivity(intent);
        } else if (parent.getId() == R.id.ql) {   // news
            MainFragmentEntry.NewsEntry ne = entry.getNews().get(position);
            Intent intent = new Intent(thisActivity, ICBCSDWebActivity.class);
            intent.putExtra("url", ne.getUrl());
            intent.putExtra("native", true);
            intent.putExtra("rename", true);
            intent.putExtra("close", true);
            startActivity(intent);
        }
    }

}
