package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** Sharing: the history of one's invitations. */
final class ShareActions {

    static void register(StandInServer server) {
        // 邀请历史 (APPShareHistoryActivity): the users who registered with the session user's invitation code
        server.register("myInviteUser", call -> {
            JSONObject user = server.user(call);
            JSONObject answer = new JSONObject(true);
            if (user == null) {
                answer.put("retcode", "1");
                answer.put("errorMsg", "会话已失效，请重新登录");
                return answer;
            }
            JSONArray users = new JSONArray();
            for (Object o : server.data.getJSONObject("share").getJSONArray("invites")) {
                JSONObject invite = (JSONObject) o;
                if (invite.getString("inviteCode").equals(user.getString("inviteCode"))) {
                    JSONObject row = new JSONObject(true);
                    row.put("userNick", invite.getString("userNick"));
                    row.put("userHeadIco", invite.getString("userHeadIco"));
                    row.put("creteDt", invite.getString("creteDt"));
                    users.add(row);
                }
            }
            answer.put("retcode", "0");
            answer.put("total", users.size());
            answer.put("users", users);
            return answer;
        });
    }
}
