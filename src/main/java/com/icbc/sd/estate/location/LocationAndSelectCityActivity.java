/*
 * Shows a city picker and runs a location client from onCreate until onDestroy. Recently chosen
 * cities are read from the internal file records.rec, one per line, and shown in a header grid
 * beside a fixed hot-city grid and a tappable located-city text. Choosing a city from a list or
 * grid moves it to the front of the recent list and writes at most four entries back. It then
 * looks up the city id through CityFactory and opens EstateSelectActivity with the "city" and
 * "city_id" extras before finishing.
 */
package com.icbc.sd.estate.location;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.icbc.sd.estate.R;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.beans.CityFactory;
import com.icbc.sd.estate.constants.Constants;
import com.icbc.sd.estate.main.MainActivity;
import com.icbc.sd.estate.utils.StringUtils;
import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class LocationAndSelectCityActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    String selectedCity = null;
    List<String> cityNames = new ArrayList();
    private LocationManager locationManager = null;

    private ListView cityListView;
    private List<String> recentCities = new ArrayList();

    /**
     * Fixed entries for the hot-city grid; a grid position indexes this array directly.
     */
    private String[] hotCities = {"济南市", "滨州市", "菏泽市", "威海市", "枣庄市"};
    // 定位SDK
    private LocationClient locationClient = null;
    TextView locateTextView;

    private void initLocation() {
        locationManager = ((LocationManager) getSystemService(Context.LOCATION_SERVICE));

        this.locationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        // Options: GPS enabled, full address results, bd09ll coordinates and a 500 ms scan span;
        // the listener is handed this activity.
        option.setOpenGps(true);
        option.setAddrType("all");
        option.setCoorType("bd09ll");
        option.setScanSpan(500);
        option.disableCache(false);
        option.setPriority(2);

        this.locationClient.setLocOption(option);
        this.locationClient.registerLocationListener(new BaiduLocationListener(this));
    }

    public void loadRecentCities() {
        // Cleared first so a repeated call does not append duplicates; a missing or blank file
        // leaves the list empty, and read errors are only logged.
        recentCities.clear();
        try {
            String recordList = AppUtils
                    .readInternalFile("records.rec");
            if (!StringUtils.isBlank(recordList)) {
                Scanner scanner = new Scanner(recordList);
                while (scanner.hasNextLine()) {
                    this.recentCities.add(scanner.nextLine());
                }
                scanner.close();
            }
        } catch (Exception e) {
            LogUtils.log(e);
        }
    }

    public void startLocation() {
        initLocation();
        this.locationClient.start();
    }

    public void setupLocateButton() {
        aQuery.id(R.id.u).clicked(this);

        // Button u leads back to MainActivity, so it is hidden until an estate has been saved.
        if (StringUtils.isBlank(Constants.estateId))
            aQuery.id(R.id.u).gone();
    }

    public void setupListViews() {
        cityListView = ((ListView) this.findViewById(R.id.ka));

        // The header becomes list position 0, so list taps subtract one before indexing cityNames.
        View listHeader = getLayoutInflater().inflate(R.layout.city_list_header, null);
        cityListView.addHeaderView(listHeader);

        CityListAdapter adapter = new CityListAdapter(this, this);
        cityListView.setAdapter(adapter);
        cityListView.setOnItemClickListener(this);

        locateTextView = ((TextView) listHeader.findViewById(R.id.rr));
        locateTextView.setOnClickListener(this);

        // With no recent cities, the recent title rs and grid rt are hidden instead of being shown
        // empty.
        if (this.recentCities.size() > 0) {
            String[] recentCitiesArray = new String[this.recentCities.size()];
            for (int i = 0; i < this.recentCities.size(); i++) {
                recentCitiesArray[i] = this.recentCities.get(i);
            }
            GridView gridView = (GridView) listHeader.findViewById(R.id.rt);
            gridView.setAdapter(new GridTextAdapter(this, recentCitiesArray));
            gridView.setOnItemClickListener(this);
        } else {
            listHeader.findViewById(R.id.rs).setVisibility(View.GONE);
            listHeader.findViewById(R.id.rt).setVisibility(View.GONE);
        }

        GridView gridView = (GridView) listHeader.findViewById(R.id.rv);
        gridView.setAdapter(new GridTextAdapter(this, hotCities));
        gridView.setOnItemClickListener(this);
    }

    public void stopLocation() {
        try {
            // Null when location was never started; exceptions from stopping are only logged.
            if (this.locationClient != null) {
                this.locationClient.stop();
            }
        } catch (Exception e) {
            LogUtils.log(e);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.u:
                Intent intent = new Intent(thisActivity, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.rr:
                // The located-city text navigates only once selectedCity holds a non-blank name;
                // until then taps do nothing.
                if (StringUtils.isNotBlank(selectedCity)) {
                    String cityId = CityFactory.getInstance().getCityId(selectedCity);

                    Intent resultIntent = new Intent(thisActivity, EstateSelectActivity.class);
                    resultIntent.putExtra("city", selectedCity);
                    resultIntent.putExtra("city_id", cityId);

                    startActivity(resultIntent);

                    finish();
                }
                break;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ba);

        loadRecentCities();
        setupListViews();
        setupLocateButton();
        // 自动定位
        startLocation();
    }

    protected void onDestroy() {
        super.onDestroy();

        // Stops the client started in onCreate.
        stopLocation();
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Falls back to 济南市 if the tap comes from a view other than the three handled below.
        String cityName = "济南市";
        if (parent.getId() == R.id.ka) {
            cityName = this.cityNames.get(position - 1);
        } else if (parent.getId() == R.id.rt) {
            cityName = this.recentCities.get(position);
        } else if (parent.getId() == R.id.rv) {
            cityName = this.hotCities[position];
        }
        // Moves the city to the front without duplicates: e.g. recent [A, B, C] and a tap on B
        // gives [B, A, C]; a new city D gives [D, A, B, C].
        if (this.recentCities.contains(cityName)) {
            this.recentCities.remove(cityName);
        }
        this.recentCities.add(0, cityName);

        StringBuffer buffer = new StringBuffer();
        // Only the first four entries are written, each followed by a newline, matching how
        // loadRecentCities reads them back line by line.
        for (int i = 0; (i < this.recentCities.size()) && (i < 4); i++) {
            buffer.append(this.recentCities.get(i) + "\n");
        }
        try {
            AppUtils.writeInternalFile(
                    "records.rec", buffer.toString());
        } catch (Exception e) {
            LogUtils.log(e);
        }

        String cityId = CityFactory.getInstance().getCityId(cityName);

        Intent resultIntent = new Intent(thisActivity, EstateSelectActivity.class);
        resultIntent.putExtra("city", cityName);
        resultIntent.putExtra("city_id", cityId);

        startActivity(resultIntent);

        finish();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no saved estate, back is consumed and ignored so the user must pick a city;
        // otherwise it goes to MainActivity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (StringUtils.isBlank(Constants.estateId))) {
            return true;
        }
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (StringUtils.isNotBlank(Constants.estateId))) {
            Intent intent = new Intent(thisActivity, MainActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
