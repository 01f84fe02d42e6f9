package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** Repairs (with the user's houses) and the health walk. */
final class RepairActions {

    static void register(StandInServer server) {
        JSONObject repair = server.data.getJSONObject("repair");

        // 我的房屋: the user's houses in the community the app names; this screen reads "retcode"
        server.register("myHouse", call -> {
            JSONObject user = server.user(call);
            JSONObject result = new JSONObject(true);
            if (user == null) {
                result.put("retcode", "1");
                result.put("errorMsg", "请先登录");
                return result;
            }
            JSONArray houses = new JSONArray();
            for (Object item : repair.getJSONArray("houses")) {
                JSONObject house = (JSONObject) item;
                if (user.getString("id").equals(house.getString("userId")) && call.param("cmuId").equals(house.getString("cmuId"))) {
                    houses.add(house.getString("houseNo"));
                }
            }
            result.put("retcode", "0");
            result.put("houses", houses);
            return result;
        });

        // 报修: a new report gets the next id; an edit replaces the fields of the user's report of that id
        server.register("repairAdd", call -> saveRepair(server, repair, call, null));
        server.register("repairEdit", call -> saveRepair(server, repair, call, call.param("repairId")));

        // 计步上报: the day's count of the user the uuid names (no session)
        server.register("step_count_up", call -> {
            JSONObject user = byUuid(server, call.param("uuid"));
            if (user == null || call.param("currentDate").isEmpty()) {
                return StandInServer.error("用户不存在");
            }
            walk(repair, user, call.param("currentDate"), call.param("stepCount"));
            return StandInServer.ok();
        });

        // 我的健康行: records the day's count, then the user's rank in the community that day, best day and the day's champion
        server.register("my_walking_data", call -> {
            JSONObject user = byUuid(server, call.param("uuid"));
            if (user == null || call.param("currentDate").isEmpty()) {
                return StandInServer.error("用户不存在");
            }
            String date = call.param("currentDate");
            walk(repair, user, date, call.param("stepCount"));
            JSONObject mine = null;
            JSONObject champion = null;
            int rank = 1;
            int high = 0;
            for (Object item : repair.getJSONArray("walking")) {
                JSONObject day = (JSONObject) item;
                if (day.getString("uuid").equals(call.param("uuid"))) {
                    high = Math.max(high, day.getIntValue("steps"));
                    if (day.getString("date").equals(date)) {
                        mine = day;
                    }
                }
            }
            for (Object item : repair.getJSONArray("walking")) {
                JSONObject day = (JSONObject) item;
                if (day.getString("date").equals(date) && day.getString("cmuId").equals(user.getString("defCmuId"))) {
                    if (day.getIntValue("steps") > mine.getIntValue("steps")) {
                        rank++;
                    }
                    if (champion == null || day.getIntValue("steps") > champion.getIntValue("steps")) {
                        champion = day;
                    }
                }
            }
            JSONObject result = StandInServer.ok();
            result.put("myRank", String.valueOf(rank));
            result.put("myHighStep", high);
            result.put("myNote", mine.getIntValue("steps") >= 6000 ? "今天运动量充足，继续保持" : "今天走得有点少，多走走吧");
            result.put("championUser", champion.getString("nick"));
            result.put("championUserIcon", champion.getString("icon"));
            result.put("championUserNote", champion.getString("nick") + "今天走了" + champion.getIntValue("steps") + "步");
            return result;
        });
    }

    private static JSONObject byUuid(StandInServer server, String uuid) {
        for (Object user : server.data.getJSONObject("login").getJSONArray("users")) {
            if (((JSONObject) user).getString("uuid").equals(uuid)) {
                return (JSONObject) user;
            }
        }
        return null;
    }

    /** Keeps the user's count for that day (one entry a day). */
    private static void walk(JSONObject repair, JSONObject user, String date, String steps) {
        JSONArray walking = repair.getJSONArray("walking");
        JSONObject day = null;
        for (Object item : walking) {
            JSONObject old = (JSONObject) item;
            if (old.getString("uuid").equals(user.getString("uuid")) && old.getString("date").equals(date)) {
                day = old;
            }
        }
        if (day == null) {
            day = new JSONObject(true);
            day.put("uuid", user.getString("uuid"));
            day.put("date", date);
            day.put("cmuId", user.getString("defCmuId"));
            day.put("nick", user.getString("userNick"));
            day.put("icon", user.getString("headico"));
            walking.add(day);
        }
        day.put("steps", steps.matches("\\d+") ? Integer.parseInt(steps) : 0);
    }

    private static JSONObject saveRepair(StandInServer server, JSONObject repair, StandInServer.Call call, String repairId) {
        JSONObject user = server.user(call);
        if (user == null) {
            return StandInServer.error("请先登录");
        }
        for (String name : new String[] {"repairContent", "mobile", "houseNo", "visitingTime"}) {
            if (call.param(name).trim().isEmpty()) {
                return StandInServer.error("报修信息不完整");
            }
        }
        JSONArray reports = repair.getJSONArray("reports");
        JSONObject report = null;
        if (repairId == null) {
            report = new JSONObject(true);
            report.put("repairId", String.valueOf(reports.size() + 1));
            report.put("userId", user.getString("id"));
            report.put("status", "1");
            reports.add(report);
        } else {
            for (Object item : reports) {
                JSONObject old = (JSONObject) item;
                if (old.getString("repairId").equals(repairId) && old.getString("userId").equals(user.getString("id"))) {
                    report = old;
                }
            }
            if (report == null) {
                return StandInServer.error("报修单不存在");
            }
        }
        for (String name : new String[] {"cmuId", "houseNo", "repairContent", "mobile", "isTel", "visitingTime", "imgs"}) {
            report.put(name, call.param(name));
        }
        JSONObject result = StandInServer.ok();
        result.put("repairId", report.getString("repairId"));
        return result;
    }
}
