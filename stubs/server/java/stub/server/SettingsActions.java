package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;

/** Settings, profile, messages, suggestions and versions; my stories are the square's (SquareActions). */
final class SettingsActions {

    static void register(StandInServer server) {
        JSONObject settings = server.data.getJSONObject("settings");

        // 退出登录: the session ends
        server.register("signOut", call -> {
            server.closeSession(call.param("dse_sessionId"));
            return StandInServer.ok();
        });

        // 昵称、性别、签名: stored on the user; these screens read "retcode"
        server.register("editusernick", call -> edit(server, call, "userNick", call.param("userNick"), "昵称不能为空"));
        server.register("editusergender", call -> edit(server, call, "gender", call.param("userGender"), "请选择性别"));
        server.register("editusersignature", call -> edit(server, call, "personalSign", call.param("userSign"), null));

        // 上传头像: the picture's md5 names it; the user's headico becomes userPath/md5/imgType
        server.register("upload_icon", call -> {
            JSONObject user = server.user(call);
            if (user == null) {
                return answer("1", "请先登录");
            }
            if (call.files.isEmpty()) {
                return answer("1", "没有收到图片");
            }
            byte[] picture = call.files.values().iterator().next();
            String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(picture)));
            JSONObject result = answer("0", null);
            result.put("userPath", "head");
            result.put("md5", md5);
            result.put("imgType", "jpg");
            user.put("headico", "head/" + md5 + "/jpg");
            return result;
        });

        // 消息列表: the messages of the user's community newer than the msgId the app has
        server.register("msg_list", call -> {
            if (server.user(call) == null) {
                return answer("1", "请先登录");
            }
            long after = number(call.param("msgId"));
            JSONArray list = new JSONArray();
            for (Object item : settings.getJSONArray("messages")) {
                JSONObject msg = (JSONObject) item;
                String cmuId = msg.getString("cmuId");
                if (number(msg.getString("id")) > after && (cmuId.isEmpty() || cmuId.equals(call.param("cmuId")))) {
                    list.add(msg);
                }
            }
            JSONObject result = answer("0", null);
            result.put("msgList", list);
            return result;
        });

        // 意见反馈: kept with the community and the user; this screen reads "flag"
        server.register("suggest", call -> {
            String text = call.param("suggest").trim();
            JSONObject result = new JSONObject(true);
            if (text.isEmpty() || text.length() > 500) {
                result.put("flag", "1");
                result.put("errorMsg", text.isEmpty() ? "请输入问题" : "问题不能超过500字");
                return result;
            }
            JSONObject user = server.user(call);
            JSONObject suggestion = new JSONObject(true);
            suggestion.put("suggest", text);
            suggestion.put("cmuid", call.param("cmuid"));
            suggestion.put("version", call.param("version"));
            suggestion.put("userId", user == null ? "" : user.getString("id"));
            settings.getJSONArray("suggestions").add(suggestion);
            result.put("flag", "0");
            return result;
        });

        // 检查更新: the newest version; forced when the client is older than minVersion
        server.register("version_upgrade", call -> {
            JSONObject version = settings.getJSONObject("version");
            long size = Files.size(Paths.get(version.getString("file")));
            JSONObject result = StandInServer.ok();
            result.put("version", version.getString("version"));
            result.put("versionCode", version.getString("versionCode"));
            result.put("versionUrl", "https://www.estate-portal.example/portal/ehomeApp/appDown/" + version.getString("fileName"));
            result.put("versionLength", String.valueOf(size));
            result.put("versionForce", number(call.param("version")) < number(version.getString("minVersion")) ? "1" : "0");
            result.put("versionDate", version.getString("versionDate"));
            result.put("versionDesc", version.getString("versionDesc"));
            // the main screen (MainActivity.handleVersion) also takes the community's logo from this answer
            JSONObject community = HomeActions.find(server.data.getJSONObject("home").getJSONArray("communities"), "id", call.param("cmuid"));
            result.put("logo", community == null ? "" : community.getString("logo"));
            return result;
        });
        // the offered package file
        server.register(settings.getJSONObject("version").getString("fileName"),
                call -> Files.readAllBytes(Paths.get(settings.getJSONObject("version").getString("file"))));
    }

    private static JSONObject edit(StandInServer server, StandInServer.Call call, String field, String value, String emptyMessage) {
        JSONObject user = server.user(call);
        if (user == null) {
            return answer("1", "请先登录");
        }
        if (emptyMessage != null && value.trim().isEmpty()) {
            return answer("1", emptyMessage);
        }
        user.put(field, value.trim());
        return answer("0", null);
    }

    /** The answer shape of the user setting calls: retcode (lower case) and errorMsg. */
    private static JSONObject answer(String retcode, String errorMsg) {
        JSONObject answer = new JSONObject(true);
        answer.put("retcode", retcode);
        if (errorMsg != null) {
            answer.put("errorMsg", errorMsg);
        }
        return answer;
    }

    private static long number(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
