package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The main screen's tabs: home, notice, bank and mine, the version check and the splash advert. */
final class HomeActions {

    static void register(StandInServer server) {
        JSONObject home = server.data.getJSONObject("home");

        // the home tab's data (MainFragmentParser): the community's people, news, activities, goods and articles
        server.register("homepage_data_list_op", call -> {
            String cmuId = call.param("commId");
            JSONObject community = find(home.getJSONArray("communities"), "id", cmuId);
            if (community == null) {
                return StandInServer.error("未找到该小区：" + cmuId);
            }
            JSONObject answer = StandInServer.ok();
            answer.put("ownerNum", community.getString("ownerNum"));
            answer.put("topList", of(home.getJSONArray("news"), "cmuId", cmuId));
            for (String list : new String[] {"activityList", "bankActivityList", "corpActivityList"}) {
                JSONArray activities = new JSONArray();
                for (Object a : of(home.getJSONArray("activities"), "cmuId", cmuId)) {
                    if (list.equals(((JSONObject) a).getString("list"))) {
                        activities.add(a);
                    }
                }
                answer.put(list, activities);
            }
            answer.put("shopList", of(home.getJSONArray("goods"), "cmuId", cmuId));
            answer.put("articleList", of(home.getJSONArray("articles"), "communityId", cmuId));
            return answer;
        });

        // weather of the chosen city (WeatherParser reads errNum and retData)
        server.register("weather_query", call -> {
            JSONObject weather = find(home.getJSONArray("weather"), "cityId", call.param("cityId"));
            JSONObject answer = new JSONObject(true);
            if (weather == null) {
                answer.put("errNum", "-1");
                answer.put("errMsg", "暂无该城市天气：" + call.param("cityname"));
                return answer;
            }
            answer.put("errNum", "0");
            answer.put("retData", weather);
            return answer;
        });

        // daily sign-in: points once a day for the session's user (PointSignRequest reads retcode, plusPoint, totalPoint)
        server.register("newsign", call -> {
            JSONObject user = server.user(call);
            JSONObject answer = new JSONObject(true);
            if (user == null) {
                answer.put("retcode", "2");
                answer.put("errorMsg", "请先登录");
                return answer;
            }
            String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
            JSONObject signs = home.getJSONObject("signs");
            boolean first = !today.equals(signs.getString(user.getString("id")));
            int plus = first ? 5 : 0;
            int total = Integer.parseInt(user.getString("point")) + plus;
            user.put("point", String.valueOf(total));
            signs.put(user.getString("id"), today);
            answer.put("retcode", first ? "0" : "1");
            answer.put("plusPoint", String.valueOf(plus));
            answer.put("totalPoint", String.valueOf(total));
            return answer;
        });

        // the community's notices, paged by begnum (first one, from 1) and fetchnum (NoticeListParser)
        server.register("app_notice_list_v2", call -> {
            String cmuId = call.param("cmuId");
            JSONObject answer = StandInServer.ok();
            JSONObject community = find(home.getJSONArray("communities"), "id", cmuId);
            if (community == null) {
                answer.put("checkCode", "1");
                answer.put("checkCodeMsg", "该小区暂未开通公告");
                answer.put("totalNum", "0");
                return answer;
            }
            JSONArray all = of(home.getJSONArray("notices"), "cmuId", cmuId);
            int begin = Math.max(number(call.param("begnum"), 1) - 1, 0);
            int count = number(call.param("fetchnum"), 10);
            JSONArray news = new JSONArray();
            for (int i = begin; i < all.size() && i < begin + count; i++) {
                JSONObject notice = all.getJSONObject(i);
                JSONObject item = new JSONObject(true);
                item.put("isTop", notice.getString("isTop"));
                item.put("noticeTitle", notice.getString("noticeTitle"));
                item.put("createTime", notice.getString("createTime"));
                item.put("noticeUrl", "https://www.bank.example/bank/ehomeApp/cmuNotice/noticeDetail.jsp?id=" + notice.getString("id"));
                news.add(item);
            }
            answer.put("checkCode", "0");
            answer.put("checkCodeMsg", "");
            answer.put("checkUri", "");
            answer.put("totalNum", String.valueOf(all.size()));
            answer.put("news", news);
            return answer;
        });

        // a notice's page
        server.register("noticeDetail.jsp", call -> {
            JSONObject notice = find(home.getJSONArray("notices"), "id", call.param("id"));
            if (notice == null) {
                return "<html><head><title>公告</title></head><body>公告不存在</body></html>";
            }
            return "<html><head><title>" + notice.getString("noticeTitle") + "</title></head><body><h3>"
                    + notice.getString("noticeTitle") + "</h3><p>" + notice.getString("createTime") + "</p><p>"
                    + notice.getString("content") + "</p></body></html>";
        });

        // adverts of the community, as XML: <ad> for the bank tab's banner, <fr> for the splash (AdvRepository.parseAdv/parseFrontAdv)
        server.register("advs", call -> {
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<advs>\n");
            for (Object o : of(home.getJSONArray("advs"), "cmuId", call.param("cmuid"))) {
                JSONObject adv = (JSONObject) o;
                boolean front = "1".equals(adv.getString("front"));
                xml.append(front ? "<fr" : "<ad");
                for (String name : new String[] {"id", "title", "description", "picpath", "picpathType", "begin", "end", "url", "urlType"}) {
                    xml.append(' ').append(name).append("=\"").append(escape(adv.getString(name))).append('"');
                }
                if (!front) {
                    xml.append(" order=\"").append(escape(adv.getString("order"))).append('"');
                }
                xml.append("/>\n");
            }
            return xml.append("</advs>").toString();
        });

        // the bank tab's data: notices (msgType 1), hot products (2) and branches with their phones (3) of the community
        server.register("getBankData", call -> {
            JSONObject answer = new JSONObject(true);
            if (find(home.getJSONArray("communities"), "id", call.param("cmuId")) == null) {
                answer.put("retcode", "1");
                answer.put("errorMsg", "未找到该小区");
                return answer;
            }
            answer.put("retcode", "0");
            answer.put("datalist", of(home.getJSONArray("bank"), "cmuId", call.param("cmuId")));
            return answer;
        });

        // the session user's orders counted by state (OrderCountRequest)
        server.register("get_order_count_op", call -> {
            JSONObject user = server.user(call);
            JSONObject answer = new JSONObject(true);
            if (user == null) {
                answer.put("retcode", "1");
                answer.put("errorMsg", "会话已失效，请重新登录");
                return answer;
            }
            String[][] states = {{"00", "toPayCount"}, {"02", "toSendCount"}, {"03", "toReceiveCount"}, {"04", "toCommentCount"}, {"06", "toPaybackCount"}};
            answer.put("retcode", "0");
            for (String[] state : states) {
                int count = 0;
                for (Object o : of(home.getJSONArray("orders"), "userId", user.getString("id"))) {
                    if (state[0].equals(((JSONObject) o).getString("state"))) {
                        count++;
                    }
                }
                answer.put(state[1], count);
            }
            return answer;
        });
    }

    /** The first item whose field has that value, or null. */
    static JSONObject find(JSONArray items, String field, String value) {
        for (Object item : items) {
            if (value.equals(((JSONObject) item).getString(field))) {
                return (JSONObject) item;
            }
        }
        return null;
    }

    /** The items whose field has that value or is empty (for every community/user). */
    static JSONArray of(JSONArray items, String field, String value) {
        JSONArray found = new JSONArray();
        for (Object item : items) {
            String own = ((JSONObject) item).getString(field);
            if (own == null || own.isEmpty() || own.equals(value)) {
                found.add(item);
            }
        }
        return found;
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }
}
