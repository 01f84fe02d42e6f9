package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

/**
 * Neighbourhood activities: the activities home and list by type, creating and
 * editing one's own (app_activity.flowc), poster and content pictures (images.flowc upload), the activity's page
 * (cmuActivity/activityDetail.jsp) and applying to an activity from that page. State: data.acts.types,
 * data.acts.activities (each with its applicants); pictures are uploaded through PostActions' upload.
 */
final class ActsActions {

    static void register(StandInServer server) {
        JSONObject acts = server.data.getJSONObject("acts");
        server.register("activity_homepage_data_op", call -> home(acts, call));
        server.register("activity_list_by_type_op", call -> listByType(acts, call));
        server.register("newmyactivity", call -> save(server, acts, call, null));
        server.register("edit_my_activity", call -> save(server, acts, call, call.param("acId")));
        server.register("activityDetail.jsp", call -> page(server, acts, call));
        server.register("activity_apply_op", call -> apply(server, acts, call));
    }

    /** The community's activities of a type (all types when null), newest first. */
    private static List<JSONObject> activities(JSONObject acts, String cmuId, String type) {
        List<JSONObject> found = new ArrayList<>();
        JSONArray all = acts.getJSONArray("activities");
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject act = all.getJSONObject(i);
            if (act.getString("acCmuId").equals(cmuId) && (type == null || act.getString("acType").equals(type))) {
                found.add(act);
            }
        }
        return found;
    }

    private static JSONObject find(JSONObject acts, String acId) {
        for (Object act : acts.getJSONArray("activities")) {
            if (((JSONObject) act).getString("acId").equals(acId)) {
                return (JSONObject) act;
            }
        }
        return null;
    }

    /** An activity as the app's list parsers read it. */
    private static JSONObject item(JSONObject act) {
        JSONObject item = new JSONObject(true);
        for (String key : new String[] {"acId", "acTitle", "acAddr", "acBeginDate", "acEndDate", "acLng", "acLat",
                "readNum", "md5", "userPath", "imgType"}) {
            item.put(key, act.getString(key));
        }
        item.put("udFlag", "0");
        item.put("enrollNum", String.valueOf(act.getJSONArray("applicants").size()));
        return item;
    }

    private static JSONObject home(JSONObject acts, StandInServer.Call call) {
        JSONObject answer = StandInServer.ok();
        JSONArray types = new JSONArray();
        JSONArray datas = new JSONArray();
        for (Object t : acts.getJSONArray("types")) {
            JSONObject type = (JSONObject) t;
            types.add(type);
            JSONObject data = new JSONObject(true);
            data.putAll(type);
            JSONArray list = new JSONArray();
            for (JSONObject act : activities(acts, call.param("cmuId"), type.getString("typeCode"))) {
                if (list.size() < 3) {
                    list.add(item(act));
                }
            }
            data.put("typeList", list);
            datas.add(data);
        }
        answer.put("types", types);
        answer.put("datas", datas);
        return answer;
    }

    private static JSONObject listByType(JSONObject acts, StandInServer.Call call) {
        List<JSONObject> found = activities(acts, call.param("cmuId"), call.param("acType"));
        int begin = Math.max(1, Integer.parseInt(call.param("begnum")));
        int count = Integer.parseInt(call.param("fetchnum"));
        JSONArray list = new JSONArray();
        for (int i = begin - 1; i < Math.min(found.size(), begin - 1 + count); i++) {
            list.add(item(found.get(i)));
        }
        JSONObject answer = StandInServer.ok();
        answer.put("totalNum", String.valueOf(found.size()));
        answer.put("activityList", list);
        return answer;
    }

    /** Creates an activity (acId null) or edits one's own; the answer reads retcode. */
    private static JSONObject save(StandInServer server, JSONObject acts, StandInServer.Call call, String acId) {
        JSONObject user = server.user(call);
        if (user == null) {
            return failure("登录已超时，请重新登录");
        }
        for (String key : new String[] {"acTitle", "acDate", "acTime", "acAddr", "acContent", "acMd5", "acCmuId"}) {
            if (call.param(key).isEmpty()) {
                return failure("活动信息不完整");
            }
        }
        if (call.param("acDate").compareTo(call.param("acTime")) > 0) {
            return failure("结束时间不得早于开始时间");
        }
        JSONObject act;
        if (acId == null) {
            act = new JSONObject(true);
            act.put("acId", String.valueOf(acts.getIntValue("nextId")));
            acts.put("nextId", acts.getIntValue("nextId") + 1);
            act.put("acFounderId", user.getString("id"));
            act.put("acCmuId", call.param("acCmuId"));
            act.put("readNum", "0");
            act.put("applicants", new JSONArray());
            acts.getJSONArray("activities").add(act);
        } else {
            act = find(acts, acId);
            if (act == null) {
                return failure("活动不存在");
            }
            if (!act.getString("acFounderId").equals(user.getString("id"))) {
                return failure("只能编辑自己发起的活动");
            }
        }
        act.put("acType", call.param("acType"));
        act.put("acTitle", call.param("acTitle"));
        act.put("acAddr", call.param("acAddr"));
        act.put("acBeginDate", call.param("acDate"));
        act.put("acEndDate", call.param("acTime"));
        act.put("acEnrollEndTime", call.param("acEnrollEndTime"));
        act.put("acContent", call.param("acContent"));
        act.put("md5", call.param("acMd5"));
        act.put("userPath", call.param("userPath"));
        act.put("imgType", call.param("imgType"));
        act.put("acLat", call.param("lat"));
        act.put("acLng", call.param("lng"));
        JSONObject answer = new JSONObject(true);
        answer.put("retcode", "0");
        answer.put("acId", act.getString("acId"));
        return answer;
    }

    private static JSONObject failure(String message) {
        JSONObject answer = new JSONObject(true);
        answer.put("retcode", "1");
        answer.put("errorMsg", message);
        return answer;
    }

    /** The activity's page: content, date, place, the people who applied; apply (and edit, for its founder) by script. */
    private static String page(StandInServer server, JSONObject acts, StandInServer.Call call) {
        JSONObject act = find(acts, call.param("acId"));
        if (act == null) {
            return "<html><body><p>活动不存在或已删除</p></body></html>";
        }
        act.put("readNum", String.valueOf(act.getIntValue("readNum") + 1));
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>活动详情</title></head><body>");
        html.append("<h1>").append(escape(act.getString("acTitle"))).append("</h1>");
        html.append("<p class=\"date\">时间：").append(act.getString("acBeginDate")).append(" ~ ")
                .append(act.getString("acEndDate")).append("</p>");
        html.append("<p class=\"addr\">地点：").append(escape(act.getString("acAddr"))).append("</p>");
        html.append("<p class=\"enroll\">报名截止：").append(act.getString("acEnrollEndTime")).append("</p>");
        html.append("<div class=\"content\">");
        for (Object part : JSON.parseArray(new String(Base64.getDecoder().decode(act.getString("acContent")), StandardCharsets.UTF_8))) {
            JSONObject piece = (JSONObject) part;
            if ("3".equals(piece.getString("contentType"))) {
                String[] path = piece.getString("imageMd5").split("/");
                html.append("<img src=\"/bank/ehomeApp/servlet/x?action=images.flowc&flowActionName=getImage&path=")
                        .append(path[0]).append("&md5=").append(path[1]).append("&t=").append(path[2]).append("\">");
            }
            if (piece.getString("contents") != null && !piece.getString("contents").isEmpty()) {
                html.append("<p>").append(escape(piece.getString("contents"))).append("</p>");
            }
        }
        html.append("</div><h2>已报名 ").append(act.getJSONArray("applicants").size()).append(" 人</h2><ul class=\"applicants\">");
        for (Object applicant : act.getJSONArray("applicants")) {
            html.append("<li>").append(escape(((JSONObject) applicant).getString("name"))).append("</li>");
        }
        JSONObject edit = new JSONObject(true);
        edit.put("acId", act.getString("acId"));
        edit.put("acTitle", act.getString("acTitle"));
        edit.put("acAddr", act.getString("acAddr"));
        edit.put("acContent", act.getString("acContent"));
        edit.put("acDate", act.getString("acBeginDate"));
        edit.put("acTime", act.getString("acEndDate"));
        edit.put("acEnrollEndTime", act.getString("acEnrollEndTime"));
        edit.put("acMd5", act.getString("md5"));
        edit.put("acPath", act.getString("userPath"));
        edit.put("acType", act.getString("imgType"));
        html.append("</ul><button id=\"apply\" onclick=\"apply()\">我要报名</button>")
                .append("<button id=\"edit\" style=\"display:none\" onclick=\"nativeProxy.updateOrSaveActivity(JSON.stringify(act))\">编辑</button>")
                .append("<p id=\"msg\"></p><script>var act = ").append(edit.toJSONString()).append(";")
                .append("var founder = '").append(act.getString("acFounderId")).append("';")
                .append("if (window.nativeProxy && nativeProxy.getUserId() == founder) document.getElementById('edit').style.display = '';")
                .append("function apply() { if (!nativeProxy.isLogin()) { nativeProxy.jumpToLogin(); return; }")
                .append(" var x = new XMLHttpRequest(); x.open('POST', '/estate/servlet/com.icbc.cte.cs.servlet.WithoutSessionReqServlet');")
                .append(" x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');")
                .append(" x.onload = function () { var r = JSON.parse(x.responseText); if (r.retCode == '0') location.reload(); else nativeProxy.showToast(r.errorMsg); };")
                .append(" x.send('action=activity.flowc&flowActionName=activity_apply_op&acId=' + act.acId + '&dse_sessionId=' + nativeProxy.getDseSessionId()); }")
                .append("</script></body></html>");
        return html.toString();
    }

    /** Applying to an activity (the page's 我要报名): kept among its applicants. */
    private static JSONObject apply(StandInServer server, JSONObject acts, StandInServer.Call call) {
        JSONObject user = server.user(call);
        if (user == null) {
            return StandInServer.error("登录已超时，请重新登录");
        }
        JSONObject act = find(acts, call.param("acId"));
        if (act == null) {
            return StandInServer.error("活动不存在");
        }
        if (act.getString("acEnrollEndTime").compareTo(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())) < 0) {
            return StandInServer.error("报名已截止");
        }
        for (Object applicant : act.getJSONArray("applicants")) {
            if (((JSONObject) applicant).getString("userId").equals(user.getString("id"))) {
                return StandInServer.error("您已报名该活动");
            }
        }
        JSONObject applicant = new JSONObject(true);
        applicant.put("userId", user.getString("id"));
        applicant.put("name", user.getString("userNick"));
        act.getJSONArray("applicants").add(applicant);
        JSONObject answer = StandInServer.ok();
        answer.put("enrollNum", String.valueOf(act.getJSONArray("applicants").size()));
        return answer;
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
