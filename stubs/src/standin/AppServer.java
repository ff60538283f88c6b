/*
 * Stand-in for the app's own server (hosts www.calendar-sync.example, www.planner.example,
 * www.service.example, www.app.example, www.app-backend.example, api.example: every path is
 * distinct, so one server answers them all) and for the WeChat (api.weixin.qq.com) and QQ
 * (graph.qq.com) sign-in endpoints. It runs inside the JVM that runs the app, on 127.0.0.1:80
 * (http) and 127.0.0.1:443 (https for every host above, the self-signed stubs/standin.p12; the
 * address is the one the hosts file gives www.calendar-sync.example and api.weixin.qq.com), and does the real work on
 * in-memory data. The JVM reaches it through -Djdk.net.hosts.file=stubs/hosts and trusts it
 * through -Djavax.net.ssl.trustStore=stubs/standin.p12. No endpoint or method grants membership:
 * only a test may set Account.memberEndTime.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Security;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class AppServer {

    /** Accounts by userId. */
    public static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    /** Newest versionCode offered by appState (1 = the manifest's, so no update). */
    public static int appVersions = 1;
    /** 1 makes the offered update forced. */
    public static int upd = 0;

    public static class Account {
        public String userId;
        public String account;
        public String password;
        public String nickname;
        public String img;
        public String telephone;
        public String email;
        /** "yyyy-MM-dd HH:mm:ss" or "": only a test may set it. */
        public String memberEndTime = "";
        public String QqNickname;
        public String WeChatNickname;
        /** The sign-ins linked to this account (unionid), or null. */
        public String qqUnionid;
        public String weChatUnionid;
        public final List<JsonObject> events = new ArrayList<>();
        public final List<JsonObject> memo = new ArrayList<>();
        public final List<JsonObject> remind = new ArrayList<>();
    }

    private static final String HOLDER_THREAD = "standin.AppServer";
    private static final Object LOCK = new Object();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Voice files by "sever_id/voice_name". */
    private static final Map<String, byte[]> VOICES = new HashMap<>();
    /** Uploads that came before their event was synced, by "local ID/voice_name". */
    private static final Map<String, byte[]> PENDING_VOICES = new HashMap<>();
    /** sever_id of a synced voice event, by the "local ID/voice_name" it came up with. */
    private static final Map<String, Integer> VOICE_EVENTS = new HashMap<>();
    private static final Map<String, String> WECHAT_TOKEN_OPENIDS = new HashMap<>();
    private static int lastUserId = 10000;
    private static int lastSeverId = 100000;
    private static byte[] headImage;
    /** This class loader's running server, or null. */
    private static Thread holder;
    private static IllegalStateException failure;

    private AppServer() {
    }

    /**
     * Starts the server once per class loader, and again after another class loader (an earlier
     * Robolectric sandbox) took the ports over. That one's server is stopped first, so the ports
     * are free.
     */
    public static synchronized void start() {
        if (holder != null && holder.isAlive()) {
            return;
        }
        if (failure != null) {
            throw failure;
        }
        stop();
        try {
            final HttpServer http = HttpServer.create();
            final HttpsServer https = HttpsServer.create();
            bind(http, address("www.calendar-sync.example"), 80);
            bind(https, address("api.weixin.qq.com"), 443);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            ExecutorService executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin.AppServer-worker");
                t.setDaemon(true);
                return t;
            });
            http.setExecutor(executor);
            https.setExecutor(executor);
            http.createContext("/", AppServer::handle);
            https.createContext("/", AppServer::handle);
            final CountDownLatch up = new CountDownLatch(1);
            // A daemon thread starts the servers (their dispatcher threads inherit daemon) and
            // stops them when interrupted.
            Thread server = new Thread(() -> {
                http.start();
                https.start();
                up.countDown();
                try {
                    Thread.sleep(Long.MAX_VALUE);
                } catch (InterruptedException e) {
                    // stop below
                }
                http.stop(0);
                https.stop(0);
                executor.shutdownNow();
            }, HOLDER_THREAD);
            server.setDaemon(true);
            server.start();
            up.await();
            holder = server;
        } catch (Exception e) {
            // Later calls fail at once instead of waiting for the ports again.
            failure = new IllegalStateException("stand-in server did not start", e);
            throw failure;
        }
    }

    /** Stops the server, this class loader's or another's, as a network that is down. */
    public static synchronized void stop() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (HOLDER_THREAD.equals(t.getName())) {
                t.interrupt();
                try {
                    t.join(5000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        holder = null;
    }

    /** The loopback address the hosts file gives the app's hosts (127.0.0.1 in stubs/hosts). */
    private static InetAddress address(String host) {
        try {
            return InetAddress.getByName(host);
        } catch (UnknownHostException e) {
            return InetAddress.getLoopbackAddress();
        }
    }

    /**
     * Waits up to 3 minutes for a port that another JVM on this machine (a parallel test run)
     * still holds.
     */
    private static void bind(HttpServer server, InetAddress address, int port) throws Exception {
        for (int i = 0; ; i++) {
            try {
                server.bind(new InetSocketAddress(address, port), 50);
                return;
            } catch (BindException e) {
                if (i >= 1800) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    /**
     * Inside a Robolectric JVM Conscrypt is the first security provider and a server on the
     * JDK's own TLS breaks there, so Conscrypt's SSLContext and KeyManagerFactory are used when
     * it is present.
     */
    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("javax.net.ssl.trustStore", "stubs/standin.p12");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            keyStore.load(in, password);
        }
        boolean conscrypt = Security.getProvider("Conscrypt") != null;
        KeyManagerFactory kmf = conscrypt ? KeyManagerFactory.getInstance("PKIX", "Conscrypt")
                : KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = conscrypt ? SSLContext.getInstance("TLS", "Conscrypt") : SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/upload/voice")) {
                voice(ex, path, body);
                return;
            }
            if (path.startsWith("/headimg/")) {
                send(ex, 200, "image/png", headImage(), null);
                return;
            }
            Map<String, String> p = params(ex, body);
            if (path.equals("/oauth2.0/me")) {
                qqMe(ex, p);
                return;
            }
            Map<String, Object> answer;
            synchronized (LOCK) {
                answer = answer(path, p);
            }
            if (answer == null) {
                send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8), null);
            } else {
                send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8), null);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
        } finally {
            ex.close();
        }
    }

    private static Map<String, Object> answer(String path, Map<String, String> p) {
        switch (path) {
            case "/loginInterface/register":
                return register(p);
            case "/loginInterface/resetPassword": {
                Account a = byLoginName(p.get("account"));
                if (a == null) {
                    return result(1, "账号不存在");
                }
                a.password = p.get("password");
                return result(0, "密码已重置");
            }
            case "/loginInterface/doLogin": {
                Account a = byLoginName(p.get("userName"));
                if (a == null) {
                    return loginFailure(1, "用户不存在");
                }
                if (a.password == null || !a.password.equals(p.get("password"))) {
                    return loginFailure(1, "密码错误");
                }
                return loginAnswer(a, "登录成功");
            }
            case "/loginInterface/checkUser": {
                Account a = ACCOUNTS.get(String.valueOf(p.get("userId")));
                Map<String, Object> r = result(a != null && isMember(a) ? 1 : 0, a == null ? "用户不存在" : "");
                r.put("endTime", a == null || a.memberEndTime == null ? "" : a.memberEndTime);
                return r;
            }
            case "/setController/appState": {
                Map<String, Object> r = result(0, "");
                r.put("appVersions", appVersions);
                r.put("appName", "日程备忘");
                r.put("text", "新版本 " + appVersions);
                r.put("link", "http://www.app.example/download/gartatra.apk");
                r.put("upd", upd);
                return r;
            }
            case "/synchroInterface/sync":
                return sync(p.get("json"));
            case "/synchroInterface/downLoad": {
                Account a = ACCOUNTS.get(String.valueOf(p.get("userId")));
                return a == null ? dataSet(result(1, "用户不存在"), null) : download(dataSet(result(0, ""), a));
            }
            case "/updateInterface/updateNickname": {
                Account a = ACCOUNTS.get(String.valueOf(p.get("userId")));
                if (a == null) {
                    return result(1, "用户不存在");
                }
                a.nickname = p.get("nickname");
                return result(0, "修改成功");
            }
            case "/loginInterface/EditPassword":
                return editPassword(p);
            case "/payInterface/getPayRecords": {
                Account a = ACCOUNTS.get(String.valueOf(p.get("userId")));
                Map<String, Object> r = a == null ? result(1, "用户不存在") : result(0, "");
                // Nothing is ever paid here, so there are no records.
                r.put("recordList", new JsonArray());
                return r;
            }
            case "/loginInterface/doOauthLogin":
                return oauthLogin(p);
            case "/loginInterface/bindAccount":
                return bindAccount(p);
            // WeChat's own endpoint also takes appid, secret and grant_type and also answers with
            // a refresh_token. This one reads only code and gives no refresh_token.
            case "/sns/oauth2/access_token": {
                Map<String, Object> r = new LinkedHashMap<>();
                String token = SignInAccounts.redeemWeChatCode(p.get("code"));
                if (token == null) {
                    r.put("errcode", 40029);
                    r.put("errmsg", "invalid code");
                    return r;
                }
                WECHAT_TOKEN_OPENIDS.put(token, SignInAccounts.WECHAT_OPENID);
                r.put("access_token", token);
                r.put("expires_in", 7200);
                r.put("openid", SignInAccounts.WECHAT_OPENID);
                r.put("scope", "snsapi_userinfo");
                r.put("unionid", SignInAccounts.WECHAT_UNIONID);
                return r;
            }
            case "/sns/userinfo": {
                Map<String, Object> r = new LinkedHashMap<>();
                String token = p.get("access_token");
                if (!SignInAccounts.isWeChatToken(token) || !SignInAccounts.WECHAT_OPENID.equals(p.get("openid"))
                        || !p.get("openid").equals(WECHAT_TOKEN_OPENIDS.get(token))) {
                    r.put("errcode", 40001);
                    r.put("errmsg", "invalid credential, access_token is invalid");
                    return r;
                }
                // WeChat's own userinfo answer also carries sex, province, city, country and
                // privilege. This one returns only openid, nickname, headimgurl and unionid.
                r.put("openid", SignInAccounts.WECHAT_OPENID);
                r.put("nickname", SignInAccounts.WECHAT_NICKNAME);
                r.put("headimgurl", SignInAccounts.WECHAT_HEADIMGURL);
                r.put("unionid", SignInAccounts.WECHAT_UNIONID);
                return r;
            }
            default:
                return null;
        }
    }

    private static Map<String, Object> register(Map<String, String> p) {
        String name = p.get("account");
        String password = p.get("password");
        if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
            return result(1, "账号或密码为空");
        }
        if (byLoginName(name) != null) {
            return result(1, "该账号已存在");
        }
        Account a = newAccount();
        a.account = name;
        a.password = password;
        a.nickname = name;
        if (name.contains("@")) {
            a.email = name;
        } else {
            a.telephone = name;
        }
        Map<String, Object> r = result(0, "注册成功");
        r.put("userId", a.userId);
        return r;
    }

    private static Map<String, Object> editPassword(Map<String, String> p) {
        Account a = ACCOUNTS.get(String.valueOf(p.get("userId")));
        if (a == null) {
            return result(6, "用户不存在");
        }
        String newPassword = p.get("newPassword");
        if (a.password == null || !a.password.equals(p.get("password"))) {
            return result(5, "原密码错误");
        }
        if (newPassword == null || newPassword.isEmpty()) {
            return result(1, "新密码为空");
        }
        if (!newPassword.equals(p.get("surePassword"))) {
            return result(2, "两次输入的密码不一致");
        }
        if (newPassword.equals(a.password)) {
            return result(4, "新密码与原密码相同");
        }
        a.password = newPassword;
        return result(0, "修改成功");
    }

    private static Map<String, Object> oauthLogin(Map<String, String> p) {
        boolean qq = "qq".equals(p.get("oauth_type"));
        if (!qq && !"weixin".equals(p.get("oauth_type"))) {
            return loginFailure(1, "oauth_type错误");
        }
        String unionid = p.get("unionid");
        if (unionid == null || unionid.isEmpty()) {
            unionid = p.get("openid");
        }
        if (unionid == null || unionid.isEmpty()) {
            return loginFailure(1, "缺少openid");
        }
        String nickname = p.get("nickname");
        Account owner = null;
        for (Account a : ACCOUNTS.values()) {
            if (unionid.equals(qq ? a.qqUnionid : a.weChatUnionid)) {
                owner = a;
            }
        }
        String binding = p.get("binding");
        if (binding != null && !binding.isEmpty()) {
            String userId = p.get("userId");
            Account target = ACCOUNTS.get(userId == null || userId.isEmpty() ? binding : userId);
            if (target == null) {
                return loginFailure(1, "用户不存在");
            }
            if (owner != null && owner != target) {
                Map<String, Object> r = loginFailure(2, "该账号已被其他用户绑定");
                r.put("oldUserId", owner.userId);
                return r;
            }
            link(target, qq, unionid, nickname);
            Map<String, Object> r = loginAnswer(target, "绑定成功");
            // The bind answer names the signed-in QQ/WeChat user (the app keeps it as that nickname).
            r.put("nickname", nickname);
            return r;
        }
        if (owner == null) {
            owner = newAccount();
            owner.nickname = nickname;
            owner.img = p.get("headimgurl");
        }
        link(owner, qq, unionid, nickname);
        return loginAnswer(owner, "登录成功");
    }

    private static void link(Account a, boolean qq, String unionid, String nickname) {
        if (qq) {
            a.qqUnionid = unionid;
            a.QqNickname = nickname;
        } else {
            a.weChatUnionid = unionid;
            a.WeChatNickname = nickname;
        }
    }

    private static Map<String, Object> bindAccount(Map<String, String> p) {
        Account nw = ACCOUNTS.get(String.valueOf(p.get("newUserId")));
        Account old = ACCOUNTS.get(String.valueOf(p.get("oldUserId")));
        boolean qq = "3".equals(p.get("bindFlg"));
        if (nw == null || old == null || nw == old || !qq && !"4".equals(p.get("bindFlg"))) {
            Map<String, Object> r = result(1, "绑定失败");
            r.put("MemberEndTime", "");
            return r;
        }
        if (qq) {
            nw.qqUnionid = old.qqUnionid;
            nw.QqNickname = old.QqNickname;
            old.qqUnionid = null;
            old.QqNickname = null;
        } else {
            nw.weChatUnionid = old.weChatUnionid;
            nw.WeChatNickname = old.WeChatNickname;
            old.weChatUnionid = null;
            old.WeChatNickname = null;
        }
        nw.events.addAll(old.events);
        nw.memo.addAll(old.memo);
        nw.remind.addAll(old.remind);
        old.events.clear();
        old.memo.clear();
        old.remind.clear();
        // The membership the old account already had carries over when it ends later.
        if (endMillis(old.memberEndTime) > endMillis(nw.memberEndTime)) {
            nw.memberEndTime = old.memberEndTime;
        }
        if (old.account == null && old.qqUnionid == null && old.weChatUnionid == null) {
            ACCOUNTS.remove(old.userId);
        }
        Map<String, Object> r = result(0, "绑定成功");
        r.put("MemberEndTime", nw.memberEndTime == null ? "" : nw.memberEndTime);
        return r;
    }

    /**
     * Merges what came up into the user's stored set: rows not yet on the server get a sever_id
     * and sever_flg 1, rows with delFlg 1 are removed, and each remind keeps event_id == its
     * event's event_id (which is the event's sever_id on the server).
     */
    private static Map<String, Object> sync(String json) {
        JsonObject up = JsonParser.parseString(json).getAsJsonObject();
        Account a = ACCOUNTS.get(up.has("userId") ? up.get("userId").getAsString() : "");
        if (a == null) {
            return dataSet(result(1, "用户不存在"), null);
        }
        if (!isMember(a)) {
            return dataSet(result(2, "非会员不能同步"), null);
        }
        JsonElement dataElement = up.get("json");
        JsonObject data = dataElement == null || dataElement.isJsonNull() ? new JsonObject()
                : dataElement.isJsonObject() ? dataElement.getAsJsonObject()
                : JsonParser.parseString(dataElement.getAsString()).getAsJsonObject();

        List<JsonObject> events = rows(data, "events");
        List<Integer> eventSids = new ArrayList<>();
        List<Integer> removed = new ArrayList<>();
        for (JsonObject e : events) {
            int sid = intOf(e, "sever_id");
            JsonObject stored = find(a.events, "sever_id", sid);
            if (intOf(e, "delFlg") == 1) {
                if (stored != null) {
                    a.events.remove(stored);
                    VOICES.remove(sid + "/" + stringOf(stored, "voice_name"));
                    removed.add(sid);
                }
                eventSids.add(0);
                continue;
            }
            if (stored == null) {
                sid = ++lastSeverId;
            } else {
                a.events.remove(stored);
            }
            JsonObject row = e.deepCopy();
            row.remove("ID");
            row.addProperty("sever_id", sid);
            row.addProperty("sever_flg", 1);
            row.addProperty("event_id", sid);
            a.events.add(row);
            eventSids.add(sid);
            String voiceName = stringOf(e, "voice_name");
            if (intOf(e, "voice_flg") == 1 && !voiceName.isEmpty()) {
                String localKey = intOf(e, "ID") + "/" + voiceName;
                VOICE_EVENTS.put(localKey, sid);
                byte[] file = PENDING_VOICES.remove(localKey);
                if (file != null) {
                    VOICES.put(sid + "/" + voiceName, file);
                }
            }
        }
        for (Iterator<JsonObject> it = a.remind.iterator(); it.hasNext(); ) {
            if (removed.contains(intOf(it.next(), "event_id"))) {
                it.remove();
            }
        }

        for (JsonObject r : rows(data, "remind")) {
            int sid = remindEvent(a, r, events, eventSids);
            if (sid == 0) {
                continue;
            }
            JsonObject stored = find(a.remind, "event_id", sid);
            if (stored != null) {
                a.remind.remove(stored);
            }
            if (intOf(r, "delFlg") == 1) {
                continue;
            }
            JsonObject row = r.deepCopy();
            row.remove("ID");
            row.addProperty("remind_sever_id", stored != null ? intOf(stored, "remind_sever_id") : ++lastSeverId);
            row.addProperty("remind_sever_flg", 1);
            row.addProperty("event_id", sid);
            a.remind.add(row);
        }

        for (JsonObject m : rows(data, "memo")) {
            int sid = intOf(m, "memo_sever_id");
            JsonObject stored = find(a.memo, "memo_sever_id", sid);
            if (stored != null) {
                a.memo.remove(stored);
            }
            if (intOf(m, "delFlg") == 1) {
                continue;
            }
            JsonObject row = m.deepCopy();
            row.remove("ID");
            row.addProperty("memo_sever_id", stored != null ? sid : ++lastSeverId);
            row.addProperty("memo_sever_flg", 1);
            a.memo.add(row);
        }
        return dataSet(result(0, "同步成功"), a);
    }

    /**
     * The sever_id of the event a remind that came up belongs to: an event synced before shares
     * its event_id; a new event (event_id 0) is named by its local ID in the remind's event_id or
     * eventID. 0 when there is none.
     */
    private static int remindEvent(Account a, JsonObject r, List<JsonObject> events, List<Integer> eventSids) {
        int eventId = intOf(r, "event_id");
        int localId = intOf(r, "eventID");
        for (int i = 0; i < events.size(); i++) {
            if (eventId != 0 && intOf(events.get(i), "event_id") == eventId) {
                return eventSids.get(i);
            }
        }
        for (int i = 0; i < events.size(); i++) {
            JsonObject e = events.get(i);
            int id = intOf(e, "ID");
            if (intOf(e, "event_id") == 0 && id != 0 && (id == eventId || id == localId)) {
                return eventSids.get(i);
            }
        }
        return eventId != 0 && find(a.events, "event_id", eventId) != null ? eventId : 0;
    }

    /**
     * The stored set as rows for the device to take in: the app creates only rows whose sever flag
     * is not 1, so the copies carry 0 (the stored rows keep 1).
     */
    private static Map<String, Object> download(Map<String, Object> r) {
        String[][] flags = {{"events", "sever_flg"}, {"memo", "memo_sever_flg"}, {"remind", "remind_sever_flg"}};
        for (String[] f : flags) {
            JsonArray copies = new JsonArray();
            for (JsonElement row : (JsonArray) r.get(f[0])) {
                JsonObject copy = row.getAsJsonObject().deepCopy();
                copy.addProperty(f[1], 0);
                copies.add(copy);
            }
            r.put(f[0], copies);
        }
        return r;
    }

    private static Map<String, Object> dataSet(Map<String, Object> r, Account a) {
        JsonArray events = new JsonArray();
        JsonArray memo = new JsonArray();
        JsonArray remind = new JsonArray();
        if (a != null) {
            a.events.forEach(events::add);
            a.memo.forEach(memo::add);
            a.remind.forEach(remind::add);
        }
        r.put("events", events);
        r.put("memo", memo);
        r.put("remind", remind);
        return r;
    }

    /**
     * POST /upload/voice (multipart: eventId = the event's local ID, and the file) stores the
     * file under the sever_id of that event; GET (or HEAD) /upload/voice/<sever_id>/<voice_name>
     * returns it, honouring a Range header.
     */
    private static void voice(HttpExchange ex, String path, byte[] body) throws IOException {
        if ("POST".equals(ex.getRequestMethod())) {
            Map<String, String> fields = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            multipart(ex.getRequestHeaders().getFirst("Content-Type"), body, fields, files);
            Map<String, Object> r;
            synchronized (LOCK) {
                if (fields.get("eventId") == null || files.isEmpty()) {
                    r = result(1, "缺少文件");
                } else {
                    for (Map.Entry<String, byte[]> f : files.entrySet()) {
                        String localKey = fields.get("eventId").trim() + "/" + f.getKey();
                        Integer sid = VOICE_EVENTS.get(localKey);
                        if (sid != null) {
                            VOICES.put(sid + "/" + f.getKey(), f.getValue());
                        } else {
                            PENDING_VOICES.put(localKey, f.getValue());
                        }
                    }
                    r = result(0, "上传成功");
                }
            }
            send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(r).getBytes(StandardCharsets.UTF_8), null);
            return;
        }
        String prefix = "/upload/voice/";
        byte[] file = null;
        if (path.length() > prefix.length()) {
            synchronized (LOCK) {
                file = VOICES.get(path.substring(prefix.length()));
            }
        }
        if (file == null) {
            send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8), null);
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && file.length > 0) {
            String[] se = range.substring(6).split("-", 2);
            long start = se[0].isEmpty() ? Math.max(0, file.length - Long.parseLong(se[1].trim())) : Long.parseLong(se[0].trim());
            long end = se[0].isEmpty() || se.length < 2 || se[1].trim().isEmpty() ? file.length - 1
                    : Math.min(Long.parseLong(se[1].trim()), file.length - 1);
            if (start > end || start >= file.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
                send(ex, 416, "application/octet-stream", new byte[0], null);
                return;
            }
            byte[] part = new byte[(int) (end - start + 1)];
            System.arraycopy(file, (int) start, part, 0, part.length);
            send(ex, 206, "application/octet-stream", part, "bytes " + start + "-" + end + "/" + file.length);
            return;
        }
        send(ex, 200, "application/octet-stream", file, null);
    }

    /** graph.qq.com /oauth2.0/me with unionid=1: the JSONP text the QQ SDK reads. */
    private static void qqMe(HttpExchange ex, Map<String, String> p) throws IOException {
        String text;
        if (SignInAccounts.isQqToken(p.get("access_token"))) {
            // QQ's own /oauth2.0/me puts the calling app's id in client_id. This one always
            // answers the fixed "standin".
            text = "callback( {\"client_id\":\"standin\",\"openid\":\"" + SignInAccounts.QQ_OPENID + "\""
                    + ("1".equals(p.get("unionid")) ? ",\"unionid\":\"" + SignInAccounts.QQ_UNIONID + "\"" : "") + "} );\n";
        } else {
            text = "callback( {\"error\":100016,\"error_description\":\"access token check failed\"} );\n";
        }
        send(ex, 200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8), null);
    }

    private static Map<String, Object> loginAnswer(Account a, String message) {
        Map<String, Object> r = result(0, message);
        r.put("userId", a.userId);
        r.put("nickname", a.nickname);
        r.put("img", a.img == null || a.img.isEmpty() ? null : a.img);
        r.put("telephone", a.telephone);
        r.put("email", a.email);
        r.put("memberFlg", isMember(a) ? "1" : "0");
        r.put("memberEndTime", a.memberEndTime == null ? "" : a.memberEndTime);
        r.put("associatorEndTime", a.memberEndTime == null ? "" : a.memberEndTime);
        r.put("QqNickname", a.QqNickname);
        r.put("WeChatNickname", a.WeChatNickname);
        return r;
    }

    /** A refused sign-in still carries memberFlg and memberEndTime (never null). */
    private static Map<String, Object> loginFailure(int status, String message) {
        Map<String, Object> r = result(status, message);
        r.put("memberFlg", "0");
        r.put("memberEndTime", "");
        return r;
    }

    private static Map<String, Object> result(int status, String message) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", status);
        r.put("message", message);
        return r;
    }

    private static Account newAccount() {
        do {
            lastUserId++;
        } while (ACCOUNTS.containsKey(String.valueOf(lastUserId)));
        Account a = new Account();
        a.userId = String.valueOf(lastUserId);
        ACCOUNTS.put(a.userId, a);
        return a;
    }

    private static Account byLoginName(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        for (Account a : ACCOUNTS.values()) {
            if (name.equals(a.account) || name.equals(a.telephone) || name.equals(a.email)) {
                return a;
            }
        }
        return null;
    }

    private static boolean isMember(Account a) {
        return endMillis(a.memberEndTime) > System.currentTimeMillis();
    }

    private static long endMillis(String time) {
        if (time == null || time.isEmpty()) {
            return 0;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static List<JsonObject> rows(JsonObject data, String key) {
        List<JsonObject> list = new ArrayList<>();
        if (data.has(key) && data.get(key).isJsonArray()) {
            for (JsonElement e : data.getAsJsonArray(key)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static JsonObject find(List<JsonObject> rows, String key, int value) {
        if (value == 0) {
            return null;
        }
        for (JsonObject row : rows) {
            if (intOf(row, key) == value) {
                return row;
            }
        }
        return null;
    }

    private static int intOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonPrimitive()) {
            return 0;
        }
        try {
            return e.getAsInt();
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }

    private static String stringOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static Map<String, String> params(HttpExchange ex, byte[] body) {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parseForm(String form, Map<String, String> p) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            p.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void multipart(String type, byte[] body, Map<String, String> fields, Map<String, byte[]> files) {
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, headEnd, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int contentStart = headersEnd + 4;
            int contentEnd = Math.max(contentStart, next - 2);
            byte[] content = new byte[contentEnd - contentStart];
            System.arraycopy(body, contentStart, content, 0, content.length);
            String name = headerParam(headers, "name");
            String filename = headerParam(headers, "filename");
            if (filename != null) {
                files.put(filename, content);
            } else if (name != null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerParam(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) {
                continue;
            }
            for (String part : line.split(";")) {
                String t = part.trim();
                if (t.startsWith(key + "=")) {
                    return t.substring(key.length() + 1).replace("\"", "");
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body, String contentRange) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (contentRange != null) {
            ex.getResponseHeaders().set("Content-Range", contentRange);
        }
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The avatar the stand-in sign-ins name: a plain 48x48 PNG in one colour. */
    private static synchronized byte[] headImage() throws IOException {
        if (headImage == null) {
            int size = 48;
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < size; y++) {
                raw.write(0);
                for (int x = 0; x < size; x++) {
                    raw.write(0x4C);
                    raw.write(0xAF);
                    raw.write(0x50);
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            ByteArrayOutputStream packed = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            while (!deflater.finished()) {
                packed.write(buffer, 0, deflater.deflate(buffer));
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            byte[] header = {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0};
            chunk(png, "IHDR", header);
            chunk(png, "IDAT", packed.toByteArray());
            chunk(png, "IEND", new byte[0]);
            headImage = png.toByteArray();
        }
        return headImage;
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.ISO_8859_1);
        writeInt(png, data.length);
        png.write(typeBytes);
        png.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(png, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
