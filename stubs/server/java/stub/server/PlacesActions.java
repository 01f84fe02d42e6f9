package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** Cities, communities and favourites. */
final class PlacesActions {

    static void register(StandInServer server) {
        JSONObject places = server.data.getJSONObject("places");

        // EstateSelectActivity: the communities of a city, a JSON array of EstateBean
        server.register("app_cmu_list", call -> {
            JSONObject city = city(places, call.param("cityId"));
            if (city == null) {
                return StandInServer.error("该城市尚未开通");
            }
            JSONArray answer = new JSONArray();
            for (Object o : city.getJSONArray("communities")) {
                JSONObject cmu = (JSONObject) o;
                JSONObject bean = new JSONObject(true);
                for (String field : new String[] {"cmuId", "cmuName", "address", "county", "gpslat", "gpsLong", "opentype"}) {
                    bean.put(field, cmu.getString(field));
                }
                bean.put("cmuLogo", "https://www.bank.example/bank/images/cmu_" + cmu.getString("cmuId") + ".png");
                answer.add(bean);
            }
            return answer.toJSONString();
        });

        // CmuListLoader: the user's favourite (focused) communities, a JSON array of cmuId, cmuName, cmuAddr
        server.register("cmu_ind_list", call -> {
            JSONObject user = server.user(call);
            if (user == null) {
                return StandInServer.error("会话已超时，请重新登录");
            }
            JSONArray answer = new JSONArray();
            for (Object id : favourites(places, user)) {
                JSONObject cmu = community(places, (String) id);
                if (cmu != null) {
                    JSONObject item = new JSONObject(true);
                    item.put("cmuId", cmu.getString("cmuId"));
                    item.put("cmuName", cmu.getString("cmuName"));
                    item.put("cmuAddr", cmu.getString("address"));
                    answer.add(item);
                }
            }
            return answer.toJSONString();
        });

        // CmuDeleteRequest: flag 0 drops the community from the user's favourites, flag 1 adds it
        server.register("focus", call -> {
            JSONObject user = server.user(call);
            JSONObject cmu = community(places, call.param("cmuId"));
            if (user == null || cmu == null) {
                return answer("1", user == null ? "会话已超时，请重新登录" : "社区不存在");
            }
            JSONArray favourites = favourites(places, user);
            favourites.remove(cmu.getString("cmuId"));
            if ("1".equals(call.param("flag"))) {
                favourites.add(cmu.getString("cmuId"));
            }
            return answer("0", "");
        });

        // CmuInfoRequest: one community's introduction, open type and identity check
        server.register("cmu_info", call -> {
            JSONObject cmu = community(places, call.param("cmuId"));
            if (cmu == null) { // a new user chooses the community before signing in
                return answer("1", "社区不存在");
            }
            JSONObject answer = answer("0", "");
            for (String field : new String[] {"notes", "opentype", "checkCode", "checkUrl"}) {
                answer.put(field, cmu.getString(field));
            }
            return answer;
        });
    }

    /** The app's community calls read a lower-case retcode. */
    private static JSONObject answer(String retcode, String message) {
        JSONObject answer = new JSONObject(true);
        answer.put("retcode", retcode);
        answer.put("errorMsg", message);
        return answer;
    }

    private static JSONObject city(JSONObject places, String cityId) {
        for (Object o : places.getJSONArray("cities")) {
            if (((JSONObject) o).getString("cityId").equals(cityId)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static JSONObject community(JSONObject places, String cmuId) {
        for (Object city : places.getJSONArray("cities")) {
            for (Object o : ((JSONObject) city).getJSONArray("communities")) {
                if (((JSONObject) o).getString("cmuId").equals(cmuId)) {
                    return (JSONObject) o;
                }
            }
        }
        return null;
    }

    private static JSONArray favourites(JSONObject places, JSONObject user) {
        JSONObject all = places.getJSONObject("favourites");
        if (!all.containsKey(user.getString("id"))) {
            all.put(user.getString("id"), new JSONArray());
        }
        return all.getJSONArray(user.getString("id"));
    }
}
