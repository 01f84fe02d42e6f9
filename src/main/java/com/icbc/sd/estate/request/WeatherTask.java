package com.icbc.sd.estate.request;

import com.android.volley.VolleyError;
import com.icbc.sd.estate.beans.Weather;
import com.icbc.sd.estate.constants.Constants;
import com.icbc.sd.estate.event.WeatherEvent;
import com.icbc.sd.estate.parser.WeatherParser;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 查询当前城市天气
 */
public class WeatherTask extends BaseRequest {

    @Override
    public void execute() {
        if (StringUtils.isBlank(Constants.cityName)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "weather.flowc");
        params.put("flowActionName", "weather_query");
        params.put("cityname", Constants.cityName);
        params.put("cityId", Constants.cityId);
        LogUtils.log(params);
        request(39321, "https://www.bank.example/bank/ehomeApp/servlet/com.icbc.cte.cs.servlet.WithoutSessionReqServlet",
                params);
    }

    @Override
    protected void onSuccess(String content, int page) {
        Weather weather = new WeatherParser().parseWeather(content);
        if (weather != null) {
            EventBus.getDefault().post(new WeatherEvent(weather));
        }
    }

    @Override
    protected void onError(VolleyError volleyError, int page) {
        LogUtils.log(volleyError);
    }
}
