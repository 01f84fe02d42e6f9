package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** Beidou child cards. */
final class BeidouActions {

    /** the card maker's API (shinguang) the app calls between the bank's two calls of activation, binding and exchange */
    private static final String VENDOR = "https://ehome.example/shinguang/shinguang_api";

    static void register(StandInServer server) {
        JSONObject beidou = server.data.getJSONObject("beidou");
        JSONArray cards = beidou.getJSONArray("cards");
        JSONArray bindings = beidou.getJSONArray("bindings");
        // tickets the vendor is asked to confirm: ticket -> the operation waiting for it
        Map<String, JSONObject> tickets = new HashMap<>();

        // 宝贝卡首页: the user's cards (cardStatus = the user's binding: 0 guardian, 1 follower, 2 waiting, 3 refused),
        // the children booked but not activated, and the user's log
        server.register("nav_card_homepage", call -> {
            JSONObject user = server.user(call);
            if (user == null) {
                return StandInServer.error("请先登录");
            }
            JSONArray cardList = new JSONArray();
            for (Object o : HomeActions.of(bindings, "userId", user.getString("id"))) {
                JSONObject binding = (JSONObject) o;
                JSONObject card = HomeActions.find(cards, "navCardNo", binding.getString("navCardNo"));
                JSONObject item = new JSONObject(true);
                item.put("navCardNo", card.getString("navCardNo"));
                item.put("custNick", card.getString("custNick"));
                item.put("custGender", card.getString("custGender"));
                item.put("custHeadIcon", card.getString("custHeadIcon"));
                item.put("cardStatus", Integer.parseInt(binding.getString("status")));
                cardList.add(item);
            }
            JSONObject answer = StandInServer.ok();
            answer.put("cardList", cardList);
            answer.put("applyList", HomeActions.of(beidou.getJSONArray("applies"), "userId", user.getString("id")));
            answer.put("logList", HomeActions.of(beidou.getJSONArray("logs"), "userId", user.getString("id")));
            return answer;
        });

        // 北斗平台登录: the platform's page for a user with an active card
        server.register("bds_login", call -> {
            JSONObject user = server.user(call);
            if (user == null) {
                return StandInServer.error("请先登录");
            }
            String logonUrl = logonUrl(bindings, user, call.param("timestamp"));
            if (logonUrl == null) {
                return StandInServer.error("无已激活的宝贝卡信息");
            }
            JSONObject answer = StandInServer.ok();
            answer.put("logonUrl", logonUrl);
            return answer;
        });

        // 北斗宝贝 of the home tab (beidou2.flowc, read as "retcode"): isExsit 1 and the platform's page for a user
        // with an active card, else 0 (the app opens its card screen)
        server.register("isExsit", call -> {
            JSONObject user = server.user(call);
            if (user == null) {
                return StandInServer.error("请先登录");
            }
            String logonUrl = logonUrl(bindings, user, String.valueOf(System.currentTimeMillis()));
            JSONObject answer = new JSONObject(true);
            answer.put("retcode", "0");
            answer.put("isExsit", logonUrl == null ? "0" : "1");
            answer.put("logonUrl", logonUrl == null ? "" : logonUrl);
            return answer;
        });

        // 产品说明 of the activation screen
        server.register("proc_warm", call -> {
            JSONObject product = beidou.getJSONObject("product");
            if (!product.getString("prodNo").equals(call.param("prodNo"))) {
                return StandInServer.error("产品不存在");
            }
            JSONObject answer = StandInServer.ok();
            answer.put("prodDesc", product.getString("prodDesc"));
            answer.put("beta", product.getString("beta"));
            return answer;
        });

        // 激活 step 1: checks the card number (sold, not yet active) and the child's ID, then sends the app to the vendor
        server.register("bds_active_card", call -> {
            JSONObject user = server.user(call);
            if (user == null) {
                return StandInServer.error("请先登录");
            }
            String cardNo = call.param("beidouCardNo");
            if (HomeActions.find(cards, "navCardNo", cardNo) != null) {
                return StandInServer.error("该北斗卡已激活");
            }
            if (!beidou.getJSONArray("stock").contains(cardNo)) {
                return StandInServer.error("北斗卡号不存在");
            }
            if (HomeActions.find(cards, "custIdNo", call.param("custIdNo").toUpperCase()) != null) {
                return StandInServer.error("该身份证号已绑定宝贝卡");
            }
            JSONObject operation = new JSONObject(true);
            operation.put("op", "activate");
            operation.put("userId", user.getString("id"));
            for (String name : new String[] {"custIdNo", "icbcCardNo", "custNickName", "beidouCardNo", "custHeadIcon"}) {
                operation.put(name, call.param(name));
            }
            return vendor(tickets, operation);
        });

        // the vendor confirms a ticket; its answer goes back to the bank as shinguangRes
        server.register("shinguang_api", call -> {
            JSONObject operation = tickets.get(call.param("ticket"));
            JSONObject answer = new JSONObject(true);
            answer.put("result", operation == null ? "1" : "0");
            answer.put("ticket", call.param("ticket"));
            if (operation != null) {
                operation.put("confirmed", true);
            }
            return answer.toJSONString();
        });

        // 激活 step 2: the card becomes the user's (guardian), the booking of that child ends
        server.register("activate", call -> {
            JSONObject operation = confirmed(tickets, call, "activate");
            JSONObject user = server.user(call);
            if (operation == null || user == null || !user.getString("id").equals(operation.getString("userId"))
                    || !operation.getString("beidouCardNo").equals(call.param("beidouCardNo"))) {
                return StandInServer.error("激活校验失败");
            }
            String cardNo = operation.getString("beidouCardNo");
            String idNo = operation.getString("custIdNo").toUpperCase();
            JSONObject apply = HomeActions.find(beidou.getJSONArray("applies"), "idcard", idNo);
            JSONObject card = new JSONObject(true);
            card.put("navCardNo", cardNo);
            card.put("custNick", operation.getString("custNickName"));
            card.put("custGender", apply != null ? apply.getString("gender")
                    : (idNo.charAt(16) - '0') % 2 == 1 ? "1" : "0");
            card.put("custHeadIcon", operation.getString("custHeadIcon"));
            card.put("custIdNo", idNo);
            card.put("icbcCardNo", operation.getString("icbcCardNo"));
            card.put("schoolName", "");
            card.put("className", "");
            card.put("detailOnOff", "0");
            card.put("lat", "36.6512");
            card.put("lng", "117.1201");
            cards.add(card);
            beidou.getJSONArray("stock").remove(cardNo);
            if (apply != null) {
                beidou.getJSONArray("applies").remove(apply);
            }
            bindings.add(binding(cardNo, user.getString("id"), user.getString("realName"), "0", user.getString("headico")));
            log(beidou, user, "激活宝贝卡" + cardNo);
            return StandInServer.ok();
        });

        // 卡详情: the card, its applicants (waiting) and followers, for a user bound to it
        server.register("nav_card_detail", call -> {
            JSONObject card = HomeActions.find(cards, "navCardNo", call.param("navCardNo"));
            if (card == null || own(server, call, bindings, card.getString("navCardNo")) == null) {
                return StandInServer.error("未找到该宝贝卡");
            }
            JSONObject answer = StandInServer.ok();
            for (String name : new String[] {"navCardNo", "custNick", "custHeadIcon", "icbcCardNo", "schoolName", "className", "detailOnOff"}) {
                answer.put(name, card.getString(name));
            }
            JSONArray applyList = new JSONArray();
            JSONArray followList = new JSONArray();
            for (Object o : HomeActions.of(bindings, "navCardNo", card.getString("navCardNo"))) {
                JSONObject binding = (JSONObject) o;
                JSONObject person = new JSONObject(true);
                person.put("custName", binding.getString("custName"));
                person.put("userHeadIco", binding.getString("userHeadIco"));
                if ("2".equals(binding.getString("status"))) {
                    person.put("gyejUserid", binding.getString("userId"));
                    applyList.add(person);
                } else if ("1".equals(binding.getString("status"))) {
                    person.put("custTime", binding.getString("custTime"));
                    followList.add(person);
                }
            }
            answer.put("applyList", applyList);
            answer.put("followList", followList);
            return answer;
        });

        // 允许获取明细开关 (0 on, 1 off): only the guardian sets it
        server.register("proc_detail_swit", call -> {
            JSONObject card = guardianCard(server, call, cards, bindings, call.param("cardNo"));
            if (card == null || !call.param("status").matches("[01]")) {
                return StandInServer.error("设置失败");
            }
            card.put("detailOnOff", call.param("status"));
            return StandInServer.ok();
        });

        // 同意申请 step 1: the guardian asks the vendor to bind the applicant
        server.register("user_card_bind", call -> {
            if (guardianCard(server, call, cards, bindings, call.param("cardCode")) == null) {
                return StandInServer.error("只有宝贝监护人才可以操作");
            }
            if (applicant(bindings, call.param("cardCode"), call.param("userId")) == null) {
                return StandInServer.error("申请不存在");
            }
            JSONObject operation = new JSONObject(true);
            operation.put("op", "bind");
            operation.put("cardNo", call.param("cardCode"));
            operation.put("userId", call.param("userId"));
            return vendor(tickets, operation);
        });

        // 申请处理 step 2: status 2 agreed (after the vendor), 3 refused
        server.register("proc_bind_status", call -> {
            String cardNo = call.param("cardNo");
            if (guardianCard(server, call, cards, bindings, cardNo) == null) {
                return StandInServer.error("只有宝贝监护人才可以操作");
            }
            JSONObject applicant = applicant(bindings, cardNo, call.param("bindMobile"));
            if (applicant == null) {
                return StandInServer.error("申请不存在");
            }
            if ("2".equals(call.param("status"))) {
                JSONObject operation = confirmed(tickets, call, "bind");
                if (operation == null || !cardNo.equals(operation.getString("cardNo"))
                        || !call.param("bindMobile").equals(operation.getString("userId"))) {
                    return StandInServer.error("绑定校验失败");
                }
                applicant.put("status", "1");
                applicant.put("custTime", now());
            } else if ("3".equals(call.param("status"))) {
                applicant.put("status", "3");
            } else {
                return StandInServer.error("操作失败");
            }
            return StandInServer.ok();
        });

        // 更换卡号 step 1: the guardian's card, a new number sold and free
        server.register("bds_exchange_card", call -> {
            String newNo = call.param("navCardNoNew");
            if (guardianCard(server, call, cards, bindings, call.param("navCardNoOld")) == null) {
                return StandInServer.error("只有宝贝监护人才可以更换卡号");
            }
            if (!beidou.getJSONArray("stock").contains(newNo)) {
                return StandInServer.error(HomeActions.find(cards, "navCardNo", newNo) != null ? "新卡号已被使用" : "新卡号不存在");
            }
            JSONObject operation = new JSONObject(true);
            operation.put("op", "exchange");
            operation.put("old", call.param("navCardNoOld"));
            operation.put("new", newNo);
            return vendor(tickets, operation);
        });

        // 更换卡号 step 2: the new number replaces the old one on the card, its bindings and codes
        server.register("nav_card_exchange", call -> {
            JSONObject operation = confirmed(tickets, call, "exchange");
            String oldNo = call.param("navCardNoOld");
            String newNo = call.param("navCardNoNew");
            JSONObject card = guardianCard(server, call, cards, bindings, oldNo);
            if (operation == null || card == null || !oldNo.equals(operation.getString("old")) || !newNo.equals(operation.getString("new"))) {
                return StandInServer.error("更新校验失败");
            }
            card.put("navCardNo", newNo);
            for (JSONArray list : new JSONArray[] {bindings, beidou.getJSONArray("codes")}) {
                for (Object o : list) {
                    if (oldNo.equals(((JSONObject) o).getString("navCardNo"))) {
                        ((JSONObject) o).put("navCardNo", newNo);
                    }
                }
            }
            beidou.getJSONArray("stock").remove(newNo);
            beidou.getJSONArray("stock").add(oldNo);
            log(beidou, server.user(call), "宝贝卡" + oldNo + "更换为" + newNo);
            return StandInServer.ok();
        });

        // 宝贝二维码: a new code (token) for the guardian's card, as the <Q> text the scanner routes (I EJ0001, T 6, P 04, K token)
        server.register("proc_set_code", call -> {
            String cardNo = call.param("cardNo");
            if (guardianCard(server, call, cards, bindings, cardNo) == null) {
                return StandInServer.error("只有宝贝监护人才可以发起邀请");
            }
            JSONArray codes = beidou.getJSONArray("codes");
            String token = "K" + System.nanoTime();
            JSONObject code = new JSONObject(true);
            code.put("token", token);
            code.put("navCardNo", cardNo);
            codes.add(code);
            JSONObject answer = StandInServer.ok();
            answer.put("xml", "<Q><X>1</X><T>6</T><P>04</P><I>EJ0001</I><K>" + token + "</K></Q>");
            return answer;
        });

        // 扫码 step 1: the scanned code's child, and a second token for the binding
        server.register("proc_verify_code", call -> {
            JSONObject code = HomeActions.find(beidou.getJSONArray("codes"), "token", call.param("token"));
            if (code == null || server.user(call) == null) {
                return StandInServer.error("二维码已失效");
            }
            JSONObject card = HomeActions.find(cards, "navCardNo", code.getString("navCardNo"));
            String tokenTwo = "T" + System.nanoTime();
            JSONObject second = new JSONObject(true);
            second.put("token", tokenTwo);
            second.put("navCardNo", card.getString("navCardNo"));
            beidou.getJSONArray("codes").add(second);
            JSONObject answer = StandInServer.ok();
            answer.put("tokenTwo", tokenTwo);
            answer.put("custNick", card.getString("custNick"));
            answer.put("custGender", card.getString("custGender"));
            answer.put("custHeadIcon", card.getString("custHeadIcon"));
            return answer;
        });

        // 扫码 step 2: the user applies to follow the card (waiting for the guardian)
        server.register("proc_succeed_bind", call -> {
            JSONObject user = server.user(call);
            JSONObject code = HomeActions.find(beidou.getJSONArray("codes"), "token", call.param("token"));
            if (user == null || code == null || !call.param("token").startsWith("T")) {
                return StandInServer.error("二维码已失效，请重新扫描");
            }
            String cardNo = code.getString("navCardNo");
            JSONObject existing = own(server, call, bindings, cardNo);
            if (existing != null) {
                return StandInServer.error("0".equals(existing.getString("status")) ? "您是该宝贝的监护人"
                        : "2".equals(existing.getString("status")) ? "您已申请关注，请等待监护人同意" : "您已关注该宝贝");
            }
            beidou.getJSONArray("codes").remove(code);
            bindings.add(binding(cardNo, user.getString("id"), call.param("bindName"), "2", user.getString("headico")));
            log(beidou, user, "申请关注宝贝" + call.param("custNick"));
            return StandInServer.ok();
        });
    }

    /** Keeps the operation under a new ticket and answers where the app must confirm it (the vendor, by GET). */
    private static JSONObject vendor(Map<String, JSONObject> tickets, JSONObject operation) {
        String ticket = "V" + (tickets.size() + 1);
        tickets.put(ticket, operation);
        JSONObject answer = StandInServer.ok();
        answer.put("httpVerb", "GET");
        answer.put("shinguangApi", VENDOR);
        answer.put("shinguangParam", "ticket=" + ticket);
        return answer;
    }

    /** The vendor-confirmed operation the call's shinguangRes names (used once), or null. */
    private static JSONObject confirmed(Map<String, JSONObject> tickets, StandInServer.Call call, String op) {
        try {
            String ticket = JSON.parseObject(call.param("shinguangRes")).getString("ticket");
            JSONObject operation = tickets.get(ticket);
            if (operation != null && op.equals(operation.getString("op")) && operation.getBooleanValue("confirmed")) {
                tickets.remove(ticket);
                return operation;
            }
        } catch (Exception ignored) {
            // not the vendor's answer
        }
        return null;
    }

    /** The Beidou platform's page for a user who guards or follows a card, or null. */
    private static String logonUrl(JSONArray bindings, JSONObject user, String timestamp) {
        for (Object o : HomeActions.of(bindings, "userId", user.getString("id"))) {
            String status = ((JSONObject) o).getString("status");
            if ("0".equals(status) || "1".equals(status)) {
                return "https://ehome.example/bank/ehomeApp/beidou/logon.html?user=" + user.getString("id") + "&timestamp=" + timestamp;
            }
        }
        return null;
    }

    /** The call's user's binding to that card, or null. */
    private static JSONObject own(StandInServer server, StandInServer.Call call, JSONArray bindings, String cardNo) {
        JSONObject user = server.user(call);
        if (user == null) {
            return null;
        }
        for (Object o : bindings) {
            JSONObject binding = (JSONObject) o;
            if (cardNo.equals(binding.getString("navCardNo")) && user.getString("id").equals(binding.getString("userId"))) {
                return binding;
            }
        }
        return null;
    }

    /** The card if the call's user is its guardian, or null. */
    private static JSONObject guardianCard(StandInServer server, StandInServer.Call call, JSONArray cards, JSONArray bindings, String cardNo) {
        JSONObject binding = own(server, call, bindings, cardNo);
        return binding != null && "0".equals(binding.getString("status")) ? HomeActions.find(cards, "navCardNo", cardNo) : null;
    }

    private static JSONObject applicant(JSONArray bindings, String cardNo, String userId) {
        for (Object o : bindings) {
            JSONObject binding = (JSONObject) o;
            if (cardNo.equals(binding.getString("navCardNo")) && userId.equals(binding.getString("userId"))
                    && "2".equals(binding.getString("status"))) {
                return binding;
            }
        }
        return null;
    }

    private static JSONObject binding(String cardNo, String userId, String name, String status, String icon) {
        JSONObject binding = new JSONObject(true);
        binding.put("navCardNo", cardNo);
        binding.put("userId", userId);
        binding.put("custName", name);
        binding.put("status", status);
        binding.put("custTime", now());
        binding.put("userHeadIco", icon == null ? "" : icon);
        return binding;
    }

    private static void log(JSONObject beidou, JSONObject user, String text) {
        JSONObject log = new JSONObject(true);
        log.put("userId", user.getString("id"));
        log.put("operDesc", text);
        log.put("operTime", now());
        beidou.getJSONArray("logs").add(0, log);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
