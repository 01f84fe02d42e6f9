/*
 * Provides a lazily created single instance that maps a fixed table of city ids to city names. At
 * construction it also loads county rows from the city.txt asset, read as GBK. The id and name
 * lookups work on two parallel arrays, where position i in one matches position i in the other;
 * getCounties filters the loaded rows by city code.
 */
package com.icbc.sd.estate.beans;

import com.icbc.sd.estate.utils.AppUtils;
import com.icbc.sd.estate.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class CityFactory {
    private static CityFactory instance = null;
    /**
     * Must keep the same length and order as citynames, because every lookup pairs the two arrays
     * by index.
     */
    private String[] cityids = new String[]{
            "1620", "1602", "1603", "1604", "1605", "1606", "1607",
            "1608", "1609", "1610", "1611", "1612", "1613", "1614", "1615",
            "1616", "1617","3803"
    };
    private String[] citynames = new String[]{
            "银河系", "济南市", "淄博市", "泰安市", "枣庄市", "烟台市", "潍坊市",
            "济宁市", "菏泽市", "临沂市", "聊城市", "德州市", "滨州市", "威海市", "东营市",
            "日照市", "莱芜市", "青岛市"
    };

    public class CityEntry {
        public String cityCode;
        public String cityName;
        public String countyCode;
        public String countyName;
    }

    private List<CityEntry> entries = new ArrayList<CityEntry>();

    private CityFactory() {
        try {
            entries.clear();
            // Each line is split on tabs into county code, county name, city code and city name,
            // in that column order. A line with fewer than four fields throws, and the catch below
            // then ends loading while keeping the rows already read.
            String text = AppUtils.readAssetText("city.txt", "gbk");

            Scanner s = new Scanner(text);
            while (s.hasNextLine()){
                String st = s.nextLine();

                String[] data = st.split("\t");
                CityEntry e = new CityEntry();
                e.cityName = data[3];
                e.cityCode = data[2];
                e.countyName = data[1];
                e.countyCode = data[0];
                entries.add(e);
            }
            s.close();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    public static CityFactory getInstance() {
        if (instance == null) {
            instance = new CityFactory();
        }
        return instance;
    }

    public String[] getAllCityNames() {
        return citynames;
    }

    /**
     * Valid indexes run from 1 to length - 1, so index 0 yields null here, while getCityName(0)
     * returns the first name.
     */
    public String getCityId(int index) {
        if (index >= cityids.length || index < 1) {
            return null;
        }
        return cityids[index];
    }

    public String getCityId(String s) {
        for (int i = 0; i < citynames.length; i++) {
            if (citynames[i].equals(s)) {
                return cityids[i];
            }
        }
        return null;
    }

    public String getCityName(int i) {
        if (i >= citynames.length || i < 0) {
            return null;
        }
        return citynames[i];
    }

    public String getCityName(String s) {
        for (int i = 0; i < cityids.length; i++) {
            if (cityids[i].equals(s)) {
                return citynames[i];
            }
        }
        return null;
    }

    /**
     * The first element is always a synthetic entry that uses the city itself as its county. It is
     * followed by every loaded row whose city code matches, so an unknown or null code returns
     * only that one entry.
     */
    public List<CityEntry> getCounties(String cityCode, String cityName) {
        List<CityEntry> list = new ArrayList<CityEntry>();

        CityEntry e = new CityEntry();
        e.cityCode = cityCode;
        e.cityName = cityName;
        e.countyCode = cityCode;
        e.countyName = cityName;

        list.add(e);

        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).cityCode.equals(cityCode)) {
                list.add(entries.get(i));
            }
        }

        return list;
    }
}
