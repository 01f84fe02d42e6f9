// Stand-in for the bank's servers (www.bank.example, portal.example, ... www.sd.icbc.com.cn), which can't be had
// here: one HTTPS server on 127.0.0.1:443 that the test JVM's hosts file and trust store point those hosts at.
// It keeps its state in memory, seeded from stubs/server/data.json, and answers each call from the request and
// that state. Calls are dispatched by the form parameter flowActionName, then action, then the path's last part.
// A call naming a session it does not hold is answered as timed out (errorCode channel4ctp-0032): the app logs in again.
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    /** One call of the app: where it went and what it sent. */
    public static final class Call {
        public String method;
        public String host;
        public String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        /** uploaded files of a multipart request, by part name */
        public final Map<String, byte[]> files = new LinkedHashMap<>();

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    /** Answers one call: a JSON object, a String, or bytes (an image). */
    public interface Action {
        Object answer(Call call) throws Exception;
    }

    /** A 160x90 blue-grey PNG: the placeholder picture for every image the app loads from the servers. */
    public static final byte[] PICTURE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAKAAAABaCAIAAACwpMoFAAAAoklEQVR42u3RAQ0AAAjDsEvFCAowjQ9oMgVrqkeHiwWABViABViABViAAQuwAAuwAAuwAAMWYAEWYAEWYAEWYMACLMACLMACLMCABViABViABViAAQuwAAuwAAuwAAswYAEWYAEWYAEWYMACLMACLMACLMCAXQAswAIswAIswAIMWIAFWIAFWIAFGLAAC7AAC7AAC7AAAxZgARZgARZgAf7VAoBCHqL1Pa7bAAAAAElFTkSuQmCC");

    private static StandInServer instance;
    /** the JVM-wide key of the server that holds the port: each Robolectric sandbox loads this class anew */
    private static final String LISTENING = "estate.server.listening";

    private HttpsServer https;

    /** The seeded state; actions read and change it. */
    public final JSONObject data;
    private final Map<String, Action> actions = new ConcurrentHashMap<>();
    /** open sessions: the dse_sessionId the app sends -> the user's id */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** sessions opened so far: each new session gets a new number, never an ended one's */
    private final AtomicInteger opened = new AtomicInteger();

    private StandInServer(JSONObject data) {
        this.data = data;
    }

    /** Starts the server once (tests and the start command call it) and makes it the one on the port; returns it. */
    public static synchronized StandInServer start() throws Exception {
        if (instance == null) {
            String file = System.getProperty("estate.server.data", "stubs/server/data.json");
            StandInServer server = new StandInServer(JSON.parseObject(
                    new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)));
            Actions.registerAll(server);
            instance = server;
        }
        Object listening = System.getProperties().get(LISTENING);
        if (instance.https == null || listening != instance.https) {
            if (listening instanceof HttpServer) {
                ((HttpServer) listening).stop(0); // another sandbox's copy of this server
            }
            instance.listen();
        }
        return instance;
    }

    public void register(String name, Action action) {
        actions.put(name, action);
    }

    private void listen() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("estate.server.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stand-in server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::serve);
        server.start();
        https = server;
        System.getProperties().put(LISTENING, server);
    }

    private void serve(HttpExchange exchange) {
        try {
            Call call = read(exchange);
            Object answer;
            Action action = find(call);
            if (action != null) {
                synchronized (this) {
                    try {
                        answer = action.answer(call);
                    } catch (SessionGone gone) {
                        answer = error("会话已超时，请重新登录");
                        ((JSONObject) answer).put("errorCode", "channel4ctp-0032"); // the code on which ApiStringRequest logs in again
                    }
                }
            } else if (call.path.matches("(?i).*\\.(png|jpe?g|gif)$") || call.path.contains("getImage")
                    || "getImage".equals(call.param("flowActionName"))) {
                answer = PICTURE;
            } else {
                answer = error("未知的请求：" + call.path + " " + call.param("action") + " " + call.param("flowActionName"));
            }
            if (Boolean.getBoolean("estate.server.log")) {
                System.out.println("stand-in server: " + call.method + " " + call.host + call.path + " " + call.params.keySet()
                        + " " + call.param("action") + " " + call.param("flowActionName") + " -> " + (action != null ? "answered" : "no action"));
            }
            byte[] body = answer instanceof byte[] ? (byte[]) answer : String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "image/png"
                    : answer instanceof String && !((String) answer).startsWith("{") && !((String) answer).startsWith("[")
                    ? "text/html; charset=UTF-8" : "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    private Action find(Call call) {
        for (String key : new String[] {call.param("flowActionName"), call.param("action"),
                call.path.substring(call.path.lastIndexOf('/') + 1)}) {
            if (!key.isEmpty() && actions.containsKey(key)) {
                return actions.get(key);
            }
        }
        return null;
    }

    private static Call read(HttpExchange exchange) throws Exception {
        Call call = new Call();
        call.method = exchange.getRequestMethod();
        call.host = exchange.getRequestHeaders().getFirst("Host");
        call.path = exchange.getRequestURI().getPath();
        form(exchange.getRequestURI().getRawQuery(), call.params);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) {
                buffer.write(b, 0, n);
            }
        }
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            multipart(buffer.toByteArray(), type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", ""), call);
        } else {
            form(buffer.toString("UTF-8"), call.params);
        }
        return call;
    }

    private static void form(String text, Map<String, String> params) throws Exception {
        if (text == null) {
            return;
        }
        for (String pair : text.split("&")) {
            if (!pair.isEmpty()) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
    }

    /** Splits a multipart body: text parts into params, file parts into files. */
    private static void multipart(byte[] body, String boundary, Call call) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            if (head.contains("filename=")) {
                call.files.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                call.params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Opens a session for the user of that id (data.login.users) and returns its id. */
    public String openSession(String userId) {
        String sessionId = "S" + opened.incrementAndGet() + "-" + userId;
        sessions.put(sessionId, userId);
        return sessionId;
    }

    public void closeSession(String sessionId) {
        sessions.remove(sessionId);
    }

    public boolean holds(String sessionId) {
        return sessions.containsKey(sessionId);
    }

    /** Thrown where a call names a session the server does not hold (ended or never opened): the call is answered as timed out. */
    private static final class SessionGone extends RuntimeException {
    }

    /** The user whose session the call names (dse_sessionId or sessionId), or null when it names none. */
    public JSONObject user(Call call) {
        String sessionId = call.param("dse_sessionId").isEmpty() ? call.param("sessionId") : call.param("dse_sessionId");
        String userId = sessions.get(sessionId);
        if (!sessionId.isEmpty() && !holds(sessionId)) {
            throw new SessionGone();
        }
        for (Object user : data.getJSONObject("login").getJSONArray("users")) {
            if (((JSONObject) user).getString("id").equals(userId)) {
                return (JSONObject) user;
            }
        }
        return null;
    }

    /** The error shape the app's error path reads. */
    public static JSONObject error(String message) {
        JSONObject answer = new JSONObject(true);
        answer.put("retCode", "1");
        answer.put("errorMsg", message);
        return answer;
    }

    /** A success answer: retCode 0, then the given fields. */
    public static JSONObject ok() {
        JSONObject answer = new JSONObject(true);
        answer.put("retCode", "0");
        return answer;
    }
}
