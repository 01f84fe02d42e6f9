package stub.server;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Login, registration and the session. State in data.login:
 * users, failures (wrong passwords in a row, by user id), captchas (by phone: captcha and token issued),
 * tokens (token -> user id, kind, expiry), startCmus (the communities offered after registering).
 */
public final class LoginActions {

    /** the key the app encrypts the password with (LoginHelper: AES, key = MD5 of this text, hex) */
    private static final String NAME_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCyIQp5RbnzH7mWjr0dOX3FTKU6NWiC3NiX4ewZbPqzjxHllCZ0VzIsVZ36KLfF6Caj1xs1EQthGp+KRajYuc64XXlAPI1Eg7OwJTdBABKcl9rAn1QfCM9az7C9ofNVOvxe7ZDSXKSaEEXzGHV74LXNddl0/yWpJIbK2A29+yyxlwIDAQAB";
    private static final int TRIES = 5;
    private static final long HOUR = 3600_000L;
    private static final Random RANDOM = new Random();

    static void register(StandInServer server) {
        server.register("simpleLogin", call -> login(server, call));
        server.register("reg_get_captcha", call -> captcha(server, call));
        server.register("simpleReg0", call -> registerUser(server, call));
        server.register("start_cmus", call -> {
            JSONObject answer = ok("retcode");
            answer.put("cmu_list", state(server).getJSONArray("startCmus"));
            return answer;
        });
        server.register("accessToken", call -> accessToken(server, call));
        server.register("refreshToken", call -> refreshToken(server, call));
    }

    private static JSONObject login(StandInServer server, StandInServer.Call call) throws Exception {
        JSONObject user = find(server, call.param("userId"));
        if (user == null) {
            return StandInServer.error("账号不存在");
        }
        JSONObject failures = section(server, "failures");
        int failed = failures.getIntValue(user.getString("id"));
        if (failed >= TRIES) {
            return StandInServer.error("密码错误次数过多，账号已锁定");
        }
        if (!user.getString("password").equals(aesDecrypt(call.param("passwd")))) {
            failures.put(user.getString("id"), ++failed);
            JSONObject answer = new JSONObject(true);
            answer.put("retCode", "AUTH-ERR-120012");
            answer.put("errNum", String.valueOf(TRIES - failed));
            answer.put("errorMsg", "账号密码错误");
            return answer;
        }
        failures.remove(user.getString("id"));
        return signedIn(server, user, ok("retCode"));
    }

    private static JSONObject captcha(StandInServer server, StandInServer.Call call) {
        String phone = call.param("userId");
        if (!phone.matches("1\\d{10}")) {
            return StandInServer.error("手机号格式不正确");
        }
        if (find(server, phone) != null) {
            return StandInServer.error("该手机号已注册");
        }
        JSONObject issued = new JSONObject(true);
        issued.put("captcha", String.format("%06d", RANDOM.nextInt(1_000_000)));
        issued.put("token", UUID.randomUUID().toString());
        issued.put("seqno", String.valueOf(section(server, "captchas").size() + 1));
        section(server, "captchas").put(phone, issued);
        JSONObject answer = ok("retcode");
        answer.put("token", issued.getString("token"));
        answer.put("seqno", issued.getString("seqno"));
        return answer;
    }

    private static JSONObject registerUser(StandInServer server, StandInServer.Call call) throws Exception {
        String phone = call.param("userId");
        JSONObject issued = section(server, "captchas").getJSONObject(phone);
        if (issued == null || !issued.getString("captcha").equals(call.param("captcha"))
                || !issued.getString("token").equals(call.param("token"))) {
            return StandInServer.error("短信验证码错误");
        }
        if (find(server, phone) != null) {
            return StandInServer.error("该手机号已注册");
        }
        section(server, "captchas").remove(phone);
        JSONObject user = new JSONObject(true);
        user.put("id", phone);
        user.put("password", call.param("passwd"));
        for (String field : new String[] {"userNick", "realName", "gender", "headico", "personalSign", "tags", "roles",
                "bindFlag", "authFlag", "defCmuId", "defCmuName"}) {
            user.put(field, field.endsWith("Flag") ? "0" : "");
        }
        user.put("point", "0");
        user.put("regType", call.param("regType"));
        user.put("regTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        user.put("uuid", "u-" + phone);
        user.put("inviteCode", Integer.toHexString(phone.hashCode()).toUpperCase());
        for (Object inviter : state(server).getJSONArray("users")) {
            // the invitation code (friendCode) of a known user: the new user joins that user's invitations (myInviteUser)
            if (((JSONObject) inviter).getString("inviteCode").equalsIgnoreCase(call.param("friendCode"))) {
                JSONObject invite = new JSONObject(true);
                invite.put("inviteCode", ((JSONObject) inviter).getString("inviteCode"));
                invite.put("userNick", phone.substring(0, 3) + "****" + phone.substring(7));
                invite.put("userHeadIco", "");
                invite.put("creteDt", user.getString("regTime"));
                server.data.getJSONObject("share").getJSONArray("invites").add(invite);
            }
        }
        state(server).getJSONArray("users").add(user);
        return signedIn(server, user, ok("retcode"));
    }

    /** auth_token.flowc accessToken: a live access token, signed with it, opens a new session. */
    private static JSONObject accessToken(StandInServer server, StandInServer.Call call) throws Exception {
        String token = call.param("accessToken");
        JSONObject held = live(server, token, "access");
        if (held == null) {
            return tokenError("AUTH-ERR-130001", "访问令牌已失效");
        }
        if (!hmac(token, call.param("nonce") + "&" + call.param("timeStamp")).equals(call.param("signMsg"))) {
            return tokenError("AUTH-ERR-130003", "签名错误");
        }
        JSONObject user = find(server, held.getString("userId"));
        JSONObject answer = ok("retcode");
        answer.put("sessionId", server.openSession(user.getString("id")));
        answer.put("point", user.getString("point"));
        answer.put("accessToken", token);
        answer.put("accessTokenExp", held.getString("exp"));
        return answer;
    }

    /** auth_token.flowc refreshToken: a live refresh token, signed with it, replaces the access token. */
    private static JSONObject refreshToken(StandInServer server, StandInServer.Call call) throws Exception {
        String token = call.param("refreshToken");
        JSONObject held = live(server, token, "refresh");
        if (held == null) {
            return tokenError("AUTH-ERR-130002", "刷新令牌已失效");
        }
        if (!hmac(token, call.param("nonce") + "&" + call.param("timeStamp") + "&" + call.param("accessToken"))
                .equals(call.param("signMsg"))) {
            return tokenError("AUTH-ERR-130003", "签名错误");
        }
        section(server, "tokens").remove(call.param("accessToken"));
        JSONObject answer = ok("retcode");
        answer.put("accessToken", issue(server, held.getString("userId"), "access", 2 * HOUR));
        answer.put("accessTokenExp", section(server, "tokens").getJSONObject(answer.getString("accessToken")).getString("exp"));
        return answer;
    }

    /** Opens a session for the user and issues its tokens; also used by the tests' SignedIn. */
    public static JSONObject signedIn(StandInServer server, JSONObject user, JSONObject answer) {
        answer.put("sessionId", server.openSession(user.getString("id")));
        JSONObject shown = new JSONObject(true);
        shown.putAll(user);
        shown.remove("password");
        answer.put("user", shown);
        answer.put("accessToken", issue(server, user.getString("id"), "access", 2 * HOUR));
        answer.put("accessTokenExp", section(server, "tokens").getJSONObject(answer.getString("accessToken")).getString("exp"));
        answer.put("refreshToken", issue(server, user.getString("id"), "refresh", 30 * 24 * HOUR));
        answer.put("refreshTokenExp", section(server, "tokens").getJSONObject(answer.getString("refreshToken")).getString("exp"));
        return answer;
    }

    private static String issue(StandInServer server, String userId, String kind, long life) {
        String token = kind.charAt(0) + UUID.randomUUID().toString().replace("-", "");
        JSONObject held = new JSONObject(true);
        held.put("userId", userId);
        held.put("kind", kind);
        held.put("exp", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() + life)));
        section(server, "tokens").put(token, held);
        return token;
    }

    private static JSONObject live(StandInServer server, String token, String kind) {
        JSONObject held = section(server, "tokens").getJSONObject(token);
        String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        return held != null && kind.equals(held.getString("kind")) && held.getString("exp").compareTo(now) > 0 ? held : null;
    }

    private static JSONObject find(StandInServer server, String id) {
        for (Object user : state(server).getJSONArray("users")) {
            if (((JSONObject) user).getString("id").equals(id)) {
                return (JSONObject) user;
            }
        }
        return null;
    }

    private static JSONObject state(StandInServer server) {
        return server.data.getJSONObject("login");
    }

    private static JSONObject section(StandInServer server, String name) {
        JSONObject section = state(server).getJSONObject(name);
        if (section == null) {
            section = new JSONObject(true);
            state(server).put(name, section);
        }
        return section;
    }

    private static JSONObject ok(String codeName) {
        JSONObject answer = new JSONObject(true);
        answer.put(codeName, "0");
        return answer;
    }

    private static JSONObject tokenError(String code, String message) {
        JSONObject answer = new JSONObject(true);
        answer.put("retcode", code);
        answer.put("errorMsg", message);
        return answer;
    }

    private static String aesDecrypt(String hex) {
        try {
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(
                    MessageDigest.getInstance("MD5").digest(NAME_KEY.getBytes(StandardCharsets.UTF_8)), "AES"));
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** hex(HMAC-SHA256(token, message)): the signMsg of the app's native libicbcsd */
    private static String hmac(String token, String message) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(token.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(message.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
