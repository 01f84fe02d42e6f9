/*
 * Offers a city list with a side letter index and runs a location client that is started in
 * onCreate and stopped in onDestroy. setupListView wires the letter view to
 * LetterSelectionListener and adds a TextView overlay to the window through WindowManager. A
 * Handler and HideOverlayRunnable are kept alongside that overlay. Tapping a row reads the city
 * name from the row's CityGroupHolder tag, saves it as city_name and opens EstateSelectActivity
 * with that name and its CityFactory id.
 */
package com.icbc.sd.estate.location;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.beans.CityFactory;
import com.icbc.sd.estate.utils.SharedPreferencesUtil;

import java.text.Collator;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

public class LocationAndSelectCityWithLetterViewActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    String selectedCity = null;
    List<String> cityNames;
    TextView tipTextView;
    private LocationManager locationManager;
    private WindowManager windowManager;
    BDLocation currentLocation;

    /**
     * 27 slots, matching the 27 entries of letterChars.
     */
    int[] letterIndexes = new int[27];
    Collator collator = Collator.getInstance(Locale.CHINA);
    private MyLetterListView letterListView;
    String[] letterChars = {"阿", "巴", "擦", "搭", "蛾", "发", "噶", "哈", "击", "击", "喀", "垃", "妈", "拿", "哦", "啪",
            "七", "然", "撒", "塌", "挖", "挖", "挖", "西", "压", "匝", "坐"};
    // 定位SDK
    public LocationClient locationClient = null;
    /**
     * Section headings: two fixed groups followed by the 26 letters, 28 entries in all.
     */
    String[] sectionTitles = {"定位城市", "热门城市", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * Five fixed decimals, e.g. 117.1 formats as 117.10000.
     */
    private DecimalFormat coordFormat = new DecimalFormat("0.00000");

    Handler handler;
    HideOverlayRunnable hideOverlayRunnable;
    String[] hotCities = {"北京", "上海", "广州", "深圳", "济南"};

    ListView cityListView;
    TextView overlayTextView;

    private void addOverlayView() {
        this.overlayTextView = ((TextView) LayoutInflater.from(this).inflate(R.layout.g6, null));
        this.overlayTextView.setVisibility(View.INVISIBLE);
        // A wrap-content overlay that can take neither focus nor touches, so taps pass through to
        // the list below.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(-2, -2,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, -3);
        this.windowManager = ((WindowManager) getSystemService(Context.WINDOW_SERVICE));

        this.windowManager.addView(this.overlayTextView, lp);

        // The letter view becomes visible only here, after the overlay exists; setupListView sets
        // it GONE first.
        this.letterListView.setVisibility(View.VISIBLE);
    }

    private void initLocation() {
        this.locationManager = ((LocationManager) getSystemService(Context.LOCATION_SERVICE));

        this.locationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setAddrType("all");
        option.setCoorType("bd09ll");
        option.setScanSpan(500);
        option.disableCache(false);
        option.setPriority(2);

        this.locationClient.setLocOption(option);
        this.locationClient.registerLocationListener(new BaiduLetterLocationListener(this));
    }

    public void startLocation() {
        initLocation();
        this.locationClient.start();
    }

    public void setupListView() {
        cityListView = ((ListView) this.findViewById(R.id.ka));

        this.letterListView = ((MyLetterListView) findViewById(R.id.kc));
        this.letterListView.setOnTouchingLetterChangedListener(new LetterSelectionListener(this));
        this.letterListView.setVisibility(View.GONE);

        LetterCityListAdapter adapter = new LetterCityListAdapter(this, this);

        cityListView.setAdapter(adapter);
        cityListView.setOnItemClickListener(this);

        this.hideOverlayRunnable = new HideOverlayRunnable(this);
        handler = new Handler();

        // Must run after letterListView is looked up, since addOverlayView makes it visible.
        addOverlayView();
    }

    public void stopLocation() {
        try {
            if (this.locationClient != null) {
                this.locationClient.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ba);

        // 自动定位
        startLocation();
        setupListView();
    }

    protected void onDestroy() {
        super.onDestroy();

        stopLocation();
        // Removes the overlay added in addOverlayView; it was added to the window manager, not to
        // the activity layout, so it is not removed along with the content view.
        this.windowManager.removeView(this.overlayTextView);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Relies on every row view carrying a CityGroupHolder tag; the row's name text, not its
        // position, picks the city, so no header offset is needed.
        CityGroupHolder holder = (CityGroupHolder) view.getTag();
        String cityName = holder.cityName.getText().toString();
        SharedPreferencesUtil.putString(thisActivity, "city_name", cityName);
        Intent intent = new Intent(thisActivity, EstateSelectActivity.class);
        intent.putExtra("city", cityName);
        intent.putExtra("city_id", CityFactory.getInstance().getCityId(cityName));
        startActivity(intent);
        finish();
    }
}
