/*
 * Stand-in for the app's backend server, which can't be had. It speaks the contract the app's code
 * defines (../shared/BACKEND.md): POST of a JSON envelope routed by module/cmd, answered as
 * {"result","message","body"}; the applet paths /api/hongbao/... and /api/ai-custom/...; GET of the
 * files it serves, with Range. Its catalogue is stubs/server/data/catalogue.json with the media
 * beside it; model zips and scan data sets are built at start in a temp directory, encrypted with
 * zip4j under the password the app derives. Sign-in is a plain stand-in (the verification code is
 * printed and readable by tests); billing is a plain stand-in (orders stay unpaid unless a test
 * calls markPaid). State lives in memory for the life of the process.
 * Settings (as the app's Constant): magicalar.server (port, default 8360), magicalar.secret_key,
 * magicalar.auth_key, magicalar.zip_secret; magicalar.server.data = the data folder (default
 * stubs/server/data under the working directory).
 *
 * Alone: mvn -B -q test-compile exec:java -Dexec.mainClass=com.ixdaren.magicalar.server.BackendServer -Dexec.classpathScope=test
 * In tests: BackendServer server = BackendServer.start(0); ... server.baseUrl() ... server.stop();
 */
package com.ixdaren.magicalar.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BackendServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static volatile BackendServer current;

    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private final File dataDir;
    private final File workDir;
    private final JsonObject cat;
    private final String secretKey = System.getProperty("magicalar.secret_key", "magicalar-secret");
    private final String authKey = System.getProperty("magicalar.auth_key", "magicalar-auth");
    private final String zipSecret = System.getProperty("magicalar.zip_secret", "magicalar-zip");
    private final Random random = new Random();
    private int seq = 1000;
    private int userCount;

    // state
    private final Map<String, User> usersByLogin = new HashMap<>();   // "mobile:<n>", "QQ:<openid>", ...
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Set<String> retiredTokens = new HashSet<>();
    private final Map<String, String> codes = new HashMap<>();        // mobile -> verification code
    private final Map<String, Long> codeTimes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();  // out_trade_no -> order
    private final Map<String, Set<String>> codeDevices = new HashMap<>();      // scan code -> devices
    private final Map<String, Map<String, String>> deviceRights = new HashMap<>(); // device -> partner -> time
    private final Map<String, JsonObject> aiCustom = new HashMap<>(); // owner|model -> {user_info, model_info}
    private final Map<String, String> deviceTokens = new HashMap<>(); // device -> push token
    private final List<JsonObject> pushClicks = new ArrayList<>();    // para of each Other/pushMsgClick
    private final List<JsonObject> arFailures = new ArrayList<>();    // para of each Service/notSupportAREngine
    private final List<JsonObject> qa = new ArrayList<>();
    private final Map<String, Integer> counters = new HashMap<>();   // "use:<target>|<content>", "advert:<id>"
    private final Map<String, List<String>> plays = new HashMap<>();  // feed id -> "play_time/finished" reports

    static class User {
        String uid;
        String token;
        JsonObject info = new JsonObject();
        int points;
        int memberType;
        String memberExpire = "";
        boolean invited;
        long onlineSeconds;
        Set<String> purchased = new HashSet<>();
        Set<String> goods = new HashSet<>();
        Set<String> likes = new HashSet<>();
        List<JsonObject> logs = new ArrayList<>();
        List<JsonObject> videos = new ArrayList<>();
    }

    static class Order {
        String no, prepayid, uid, kind, ref, title, fee, datetime;
        int point;
        boolean paid;
    }

    /** Ends a request with a non-zero result: -4 (unknown token) or -5 (expired) where sign-in is needed, -1 not found. */
    static class Refused extends RuntimeException {
        final int result;

        Refused(int result) {
            super(null, null, false, false);
            this.result = result;
        }
    }

    static class Req {
        String module, cmd, token, deviceId;
        JsonObject env, para;
    }

    // ---------------------------------------------------------------- start / stop

    public static void main(String[] args) throws Exception {
        int port = URI.create(System.getProperty("magicalar.server", "http://127.0.0.1:8360/")).getPort();
        final BackendServer s = start(port < 0 ? 80 : port);
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                s.stop();
            }
        });
        System.out.println("[server] listening on " + s.baseUrl() + " (data " + s.dataDir + ", files " + s.workDir + ")");
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port). */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        current = s;
        return s;
    }

    public String baseUrl() {
        return base;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        deleteTree(workDir);
        if (current == this) current = null;
    }

    /** Test access: the verification code last issued to this mobile and not yet used, or null. */
    public static String verifyCode(String mobile) {
        BackendServer s = current;
        if (s == null) return null;
        synchronized (s) {
            return s.codes.get(mobile);
        }
    }

    /** Test access: the live catalogue (version, start_notice, ...), so a test can change what the server answers. */
    public static JsonObject catalogue() {
        BackendServer s = current;
        return s == null ? null : s.cat;
    }

    /** Test access: the out_trade_no of the order created last, or null. */
    public static String lastOrderNo() {
        BackendServer s = current;
        if (s == null) return null;
        synchronized (s) {
            String no = null;
            for (String k : s.orders.keySet()) no = k;
            return no;
        }
    }

    /** Test access: the play reports (Feed/playVideo) received for a feed, each "play_time/finished", in order. */
    public static List<String> playReports(String feedId) {
        BackendServer s = current;
        if (s == null) return new ArrayList<>();
        synchronized (s) {
            List<String> list = s.plays.get(feedId);
            return list == null ? new ArrayList<String>() : new ArrayList<>(list);
        }
    }

    /** Test-only: marks an order (by out_trade_no or prepayid) paid and grants what it bought. */
    public static boolean markPaid(String orderNo) {
        BackendServer s = current;
        if (s == null) return false;
        synchronized (s) {
            Order o = s.findOrder(orderNo);
            if (o == null || o.paid) return false;
            s.grant(o);
            return true;
        }
    }

    /**
     * Test access: what the server holds for the user whose token is signed in now, or null when
     * no user holds it: the user's info, points, online_seconds and videos (the clientVideoIds).
     */
    public static JsonObject account(String token) {
        BackendServer s = current;
        if (s == null) return null;
        synchronized (s) {
            User u = s.usersByToken.get(token);
            if (u == null) return null;
            JsonObject o = u.info.deepCopy();
            o.addProperty("points", u.points);
            o.addProperty("online_seconds", u.onlineSeconds);
            JsonArray videos = new JsonArray();
            for (JsonObject v : u.videos) videos.add(str(v, "clientVideoId", ""));
            o.add("videos", videos);
            return o;
        }
    }

    /** Test access: the videos (Feed/uploadVideoFrame) the user signed in with this mobile has reported. */
    public static List<JsonObject> uploadedVideos(String mobile) {
        BackendServer s = current;
        if (s == null) return new ArrayList<>();
        synchronized (s) {
            User u = s.usersByLogin.get("mobile:" + mobile);
            return u == null ? new ArrayList<JsonObject>() : new ArrayList<>(u.videos);
        }
    }

    /** Test access: the push token each device sent last (Service/setDeviceToken). */
    public static Map<String, String> deviceTokens() {
        BackendServer s = current;
        if (s == null) return null;
        synchronized (s) {
            return new HashMap<>(s.deviceTokens);
        }
    }

    /** Test access: the para of each AR failure reported (Service/notSupportAREngine), oldest first. */
    public static List<JsonObject> arFailures() {
        BackendServer s = current;
        if (s == null) return null;
        synchronized (s) {
            return new ArrayList<>(s.arFailures);
        }
    }

    /** Test access: the para of each push click reported (Other/pushMsgClick), oldest first. */
    public static List<JsonObject> pushClicks() {
        BackendServer s = current;
        if (s == null) return null;
        synchronized (s) {
            return new ArrayList<>(s.pushClicks);
        }
    }

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        dataDir = new File(System.getProperty("magicalar.server.data", "stubs/server/data")).getAbsoluteFile();
        String text = new String(Files.readAllBytes(new File(dataDir, "catalogue.json").toPath()), StandardCharsets.UTF_8);
        cat = JsonParser.parseString(text.replace("{base}", base)).getAsJsonObject();
        workDir = Files.createTempDirectory("magicalar-server").toFile();
        buildFiles();
        for (JsonElement e : arr(cat, "qa")) qa.add(e.getAsJsonObject().deepCopy());
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-server");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(pool);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    exchange(ex);
                } catch (Exception e) {
                    e.printStackTrace();
                    send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    ex.close();
                }
            }
        });
        http.start();
    }

    // ---------------------------------------------------------------- files built at start

    /** Model and scene zips (top folder = id) and scan data sets, encrypted with the app's password rule. */
    private void buildFiles() throws IOException {
        File cover = new File(dataDir, "media/cover.png");
        for (String list : new String[]{"models", "virtual_scenes"}) {
            for (JsonElement e : arr(cat, list)) {
                JsonObject m = e.getAsJsonObject();
                String id = m.get("id").getAsString();
                File dir = new File(workDir, "build/" + id);
                dir.mkdirs();
                JsonObject manifest = new JsonObject();
                for (String k : new String[]{"id", "name", "model_name", "model_type", "actions", "version", "android_version"}) {
                    if (m.has(k)) manifest.add(k, m.get(k));
                }
                Files.write(new File(dir, "model.json").toPath(), GSON.toJson(manifest).getBytes(StandardCharsets.UTF_8));
                Files.copy(cover.toPath(), new File(dir, "cover.png").toPath());
                File zip = new File(workDir, "models/" + id + ".zip");
                zip(zip, id, dir, true);
                m.addProperty("url", base + "files/models/" + id + ".zip");
                m.addProperty("size", zip.length());
            }
        }
        for (JsonElement e : arr(obj(cat, "scan"), "databases")) {
            JsonObject db = e.getAsJsonObject();
            String id = db.get("db_id").getAsString();
            File dir = new File(workDir, "build/" + id);
            dir.mkdirs();
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<QCARConfig>\n  <Tracking>\n");
            StringBuilder dat = new StringBuilder();
            for (JsonElement t : arr(db, "targets")) {
                xml.append("    <ImageTarget name=\"").append(t.getAsString()).append("\" size=\"100 100\" />\n");
                dat.append(t.getAsString()).append('\n');
            }
            xml.append("  </Tracking>\n</QCARConfig>\n");
            Files.write(new File(dir, id + ".xml").toPath(), xml.toString().getBytes(StandardCharsets.UTF_8));
            Files.write(new File(dir, id + ".dat").toPath(), dat.toString().getBytes(StandardCharsets.UTF_8));
            File zip = new File(workDir, "scan/" + id + ".zip");
            zip(zip, id, dir, false);
            db.addProperty("dat_file", base + "files/scan/" + id + ".zip");
            db.addProperty("dat_file_size", zip.length());
        }
    }

    private void zip(File zip, String id, File dir, boolean withFolder) throws IOException {
        try {
            zip.getParentFile().mkdirs();
            ZipParameters p = new ZipParameters();
            p.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
            p.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
            p.setEncryptFiles(true);
            p.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
            p.setPassword(zipPassword(id));
            ZipFile z = new ZipFile(zip);
            if (withFolder) {
                z.addFolder(dir, p);
            } else {
                ArrayList<File> files = new ArrayList<>();
                for (File f : dir.listFiles()) files.add(f);
                z.addFiles(files, p);
            }
        } catch (net.lingala.zip4j.exception.ZipException e) {
            throw new IOException(e);
        }
    }

    /** The app's rule (DownLoadUtil, ScanDownUtils): last 10 of MD5_1(last 10 of the file name, zip secret). */
    String zipPassword(String id) {
        String h = md5(id.substring(id.length() - 10) + zipSecret);
        return h.substring(h.length() - 10);
    }

    // ---------------------------------------------------------------- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        if ("GET".equals(method) || "HEAD".equals(method)) {
            serveFile(ex, path);
            return;
        }
        byte[] body = readAll(ex.getRequestBody());
        String reply;
        if (path.startsWith("/api/")) {
            synchronized (this) {
                reply = GSON.toJson(applet(path, ex.getRequestHeaders().getFirst("Content-Type"), body));
            }
        } else {
            JsonObject env;
            try {
                env = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                System.out.println("[server] POST " + path + ": body is not JSON");
                send(ex, 400, "text/plain", "body is not JSON".getBytes(StandardCharsets.UTF_8));
                return;
            }
            synchronized (this) {
                reply = GSON.toJson(dispatch(env, ex.getRequestHeaders().getFirst("Authorization")));
            }
        }
        send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        File f = null;
        if (path.startsWith("/files/media/")) {
            f = new File(dataDir, "media/" + path.substring("/files/media/".length()));
        } else if (path.startsWith("/files/")) {
            f = new File(workDir, path.substring("/files/".length()));
        }
        if (f == null || path.contains("..") || !f.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        long len = f.length();
        long start = 0;
        long end = len - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range != null && range.trim().startsWith("bytes=")) {
            String[] r = range.trim().substring(6).split("-", 2);
            start = r[0].isEmpty() ? 0 : Long.parseLong(r[0].trim());
            if (r.length > 1 && !r[1].trim().isEmpty()) end = Math.min(end, Long.parseLong(r[1].trim()));
            if (start >= len) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + len);
        }
        ex.getResponseHeaders().set("Content-Type", contentType(f.getName()));
        long n = end - start + 1;
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(n));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, n);
        RandomAccessFile in = new RandomAccessFile(f, "r");
        try {
            in.seek(start);
            OutputStream out = ex.getResponseBody();
            byte[] buf = new byte[8192];
            while (n > 0) {
                int k = in.read(buf, 0, (int) Math.min(buf.length, n));
                if (k < 0) break;
                out.write(buf, 0, k);
                n -= k;
            }
        } finally {
            in.close();
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg")) return "image/jpeg";
        if (name.endsWith(".gif")) return "image/gif";
        if (name.endsWith(".mp4")) return "video/mp4";
        if (name.endsWith(".mp3")) return "audio/mpeg";
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        if (name.endsWith(".json")) return "application/json";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) ex.getResponseBody().write(data);
    }

    // ---------------------------------------------------------------- module/cmd

    private JsonObject dispatch(JsonObject env, String authorization) {
        Req r = new Req();
        r.env = env;
        r.module = str(env, "module", "");
        r.cmd = str(env, "cmd", "");
        r.token = str(env, "token", "");
        r.deviceId = str(env, "deviceId", "");
        r.para = env.has("para") && env.get("para").isJsonObject() ? env.getAsJsonObject("para") : new JsonObject();
        if (authorization != null && !authorization.isEmpty()) {
            String want = md5(r.module + r.cmd + r.deviceId + str(env, "ts", "") + secretKey);
            if (!want.equals(authorization)) {
                System.out.println("[server] " + r.module + "/" + r.cmd + ": bad Authorization signature");
                return envelope(-2, new JsonObject());
            }
        }
        try {
            JsonElement body = route(r);
            if (body == null) {
                System.out.println("[server] unknown " + r.module + "/" + r.cmd + " para=" + r.para);
                body = new JsonObject();
            } else {
                System.out.println("[server] " + r.module + "/" + r.cmd);
            }
            JsonObject reply = envelope(0, body);
            if ("User/setInvitationCode".equals(r.module + "/" + r.cmd)) {
                reply.add("errCode", body.getAsJsonObject().get("errCode"));
                reply.add("errMsg", body.getAsJsonObject().get("errMsg"));
            }
            return reply;
        } catch (Refused e) {
            System.out.println("[server] " + r.module + "/" + r.cmd + ": not signed in (" + e.result + ")");
            return envelope(e.result, new JsonObject());
        }
    }

    private static JsonObject envelope(int result, JsonElement body) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("message", 0);
        o.add("body", body);
        return o;
    }

    /** The body of the reply, or null for a module/cmd this server doesn't know. */
    private JsonElement route(Req r) {
        JsonObject p = r.para;
        switch (r.module + "/" + r.cmd) {
            // ---- User
            case "User/getVerifyCode": return getVerifyCode(p);
            case "User/loginByMobile": return loginByMobile(r);
            case "User/loginByQQ": return loginByThirdParty(r, "QQ");
            case "User/loginByWeixin": return loginByThirdParty(r, "Weixin");
            case "User/loginByWeibo": return loginByThirdParty(r, "Weibo");
            case "User/getAgreement": return urlBody("user_agreement");
            case "User/refreshToken": {
                User u = need(r);
                return kv("newToken", newToken(u));
            }
            case "User/getInfo": return userInfo(need(r));
            case "User/setInfo": return setInfo(need(r), p);
            case "User/setAvatar": return setAvatar(need(r), p);
            case "User/logOut": {
                User u = usersByToken.remove(r.token);
                if (u != null) retiredTokens.add(r.token);
                return new JsonObject();
            }
            case "User/getUserRights": return rights(user(r));
            case "User/getPointLog": return pointLog(need(r), p);
            case "User/bindMobile": return bindMobile(need(r), p);
            case "User/changeMobile": return changeMobile(need(r), p);
            case "User/bindQQ": return bindThirdParty(need(r), p, "QQ");
            case "User/BindWeixin": return bindThirdParty(need(r), p, "Weixin");
            case "User/bindWeibo": return bindThirdParty(need(r), p, "Weibo");
            case "User/setInvitationCode": return setInvitationCode(need(r), p); // errCode also at top level, see dispatch
            // ---- Service
            case "Service/getVersion": return obj(cat, "version");
            case "Service/setDeviceToken": {
                User u = user(r);
                if (u != null) u.info.addProperty("deviceToken", str(p, "deviceToken", ""));
                deviceTokens.put(r.deviceId, str(p, "deviceToken", ""));
                return new JsonObject();
            }
            case "Service/getAppStartNotice": return obj(cat, "start_notice");
            case "Service/getAgreements": return obj(cat, "agreements");
            case "Service/getBanner": {
                JsonArray out = new JsonArray();
                for (JsonElement e : arr(cat, "banners")) {
                    if (num(e.getAsJsonObject(), "ar_only", 0) == 0 || num(p, "arSupport", 0) == 1) out.add(e);
                }
                return kv("banner", out);
            }
            case "Service/notSupportAREngine": // EntityClass<String>
                arFailures.add(p.deepCopy());
                return new com.google.gson.JsonPrimitive("");
            // ---- Feed
            case "Feed/getVideoByType": return videoByType(r);
            case "Feed/getOneFeedVideo": return oneFeed(r);
            case "Feed/getRelationVideo": {
                JsonObject f = find(arr(cat, "feeds"), "id", str(p, "id", ""));
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject g : feedsSharingModel(f)) list.add(feedBean(g, user(r)));
                return pageReply(p, "feed", list);
            }
            case "Feed/getMyLikeVideo":
            case "Feed/getUserLikeVideo": {
                User u = need(r);
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement e : arr(cat, "feeds")) {
                    if (u.likes.contains(str(e.getAsJsonObject(), "id", ""))) list.add(feedBean(e.getAsJsonObject(), u));
                }
                return pageReply(p, "feed", list);
            }
            case "Feed/getFeedByAuthor": {
                String id = str(p, "id", "");
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement e : arr(cat, "feeds")) {
                    if (id.equals(str(e.getAsJsonObject(), "author_id", ""))) list.add(feedBean(e.getAsJsonObject(), user(r)));
                }
                for (User u : new HashSet<>(usersByLogin.values())) {
                    if (u.uid.equals(id)) list.addAll(u.videos);
                }
                return pageReply(p, "feed", list);
            }
            case "Feed/userDelete": {
                User u = need(r);
                JsonObject v = find(u.videos, "id", str(p, "id", ""));
                if (v != null) u.videos.remove(v);
                return kv("result", v == null ? -1 : 0);
            }
            case "Feed/playVideo": {
                JsonObject f = find(arr(cat, "feeds"), "id", str(p, "id", ""));
                if (f != null) f.addProperty("play_num", num(f, "play_num", 0) + 1);
                String id = str(p, "id", "");
                if (!plays.containsKey(id)) plays.put(id, new ArrayList<String>());
                plays.get(id).add(str(p, "play_time", "") + "/" + str(p, "finished", ""));
                return new JsonObject();
            }
            case "Feed/uploadVideoFrame": return uploadVideoFrame(r);
            case "Discovery/getVideosDetail": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement e : arr(cat, "feeds")) {
                    if (str(e.getAsJsonObject(), "event_id", "").equals(str(p, "id", "-"))) list.add(feedBean(e.getAsJsonObject(), user(r)));
                }
                return pageReply(p, "feed", list);
            }
            // ---- Model
            case "Model/getModelCategory": return arr(cat, "model_category");
            case "Model/getModelClasses": {
                JsonArray out = new JsonArray();
                String scene = str(p, "scene", "");
                for (JsonElement e : arr(cat, "model_classes")) {
                    JsonObject c = e.getAsJsonObject();
                    if (scene.isEmpty() || arr(c, "scenes").contains(new com.google.gson.JsonPrimitive(scene))) {
                        JsonObject o = new JsonObject();
                        o.add("id", c.get("id"));
                        o.add("name", c.get("name"));
                        out.add(o);
                    }
                }
                return out;
            }
            case "Model/getModels": return getModels(r);
            case "Model/getModelsInfo": {
                JsonObject out = new JsonObject();
                User u = user(r);
                for (String id : str(p, "ids", "").split(",")) {
                    if (id.isEmpty()) continue;
                    JsonObject m = model(id);
                    JsonObject o = new JsonObject();
                    o.addProperty("is_fee", m == null ? 0 : num(m, "is_fee", 0));
                    o.addProperty("purchased", m != null && purchased(u, m) ? 1 : 0);
                    o.addProperty("locked", m == null ? 0 : num(m, "locked", 0));
                    o.addProperty("remove", m == null ? 1 : 0);
                    out.add(id, o);
                }
                return out;
            }
            case "Model/getOneModel": {
                JsonObject m = model(str(p, "id", ""));
                if (m == null) throw new Refused(-1);
                return oneModel(m, user(r));
            }
            case "Model/getOneModelFeeInfo": {
                JsonObject m = model(str(p, "id", ""));
                if (m == null) throw new Refused(-1);
                return feeInfo(m, user(r));
            }
            case "Model/getModelRelations": return modelRelations(r);
            case "Model/getRelationVideos": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement e : arr(cat, "feeds")) {
                    if (arr(e.getAsJsonObject(), "model_ids").contains(p.get("id"))) list.add(feedBean(e.getAsJsonObject(), user(r)));
                }
                return pageReply(p, "video", list);
            }
            case "Model/addDownload": {
                JsonObject m = model(str(p, "id", ""));
                if (m != null) m.addProperty("download_num", num(m, "download_num", 0) + 1);
                return new JsonObject();
            }
            case "Model/downloadResult": {
                if (num(p, "result", 0) == 1) System.out.println("[server] download of model " + str(p, "id", "") + " failed on the device");
                return new JsonObject();
            }
            case "Model/getDressJson": {
                JsonObject dress = obj(cat, "dress");
                String id = str(p, "model_id", "");
                return dress.has(id) ? dress.get(id) : new JsonArray();
            }
            case "VirtualScene/getScenes": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement e : arr(cat, "virtual_scenes")) list.add(e.getAsJsonObject());
                return pageReply(p, "scenes", list);
            }
            // ---- Audio, Image, Sentence
            case "Audio/getAudioClasses": return arr(cat, "audio_classes");
            case "Audio/getAudios":
            case "Audio/serachAudio": {
                List<JsonObject> list = new ArrayList<>();
                String kw = str(p, "keyWord", "");
                for (JsonElement e : arr(cat, "audios")) {
                    JsonObject a = e.getAsJsonObject();
                    boolean hit = "serachAudio".equals(r.cmd) ? str(a, "name", "").contains(kw) : str(a, "class_id", "").equals(str(p, "cls", ""));
                    if (hit) list.add(audioBean(a));
                }
                return pageReply(p, "audios", list);
            }
            case "Audio/addDownload": {
                JsonObject a = find(arr(cat, "audios"), "id", str(p, "id", ""));
                if (a != null) a.addProperty("download_num", num(a, "download_num", 0) + 1);
                return new JsonObject();
            }
            case "Image/getImageClasses": return arr(cat, "image_classes");
            case "Image/getImages": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement e : arr(cat, "images")) {
                    if (str(e.getAsJsonObject(), "class_id", "").equals(str(p, "cls", ""))) list.add(e.getAsJsonObject());
                }
                if ("1".equals(str(p, "orderBy", ""))) {
                    list.sort(new java.util.Comparator<JsonObject>() {
                        @Override
                        public int compare(JsonObject a, JsonObject b) {
                            return num(b, "hot", 0) - num(a, "hot", 0);
                        }
                    });
                }
                return pageReply(p, "images", list);
            }
            case "Sentence/getSentenceClasses": return arr(cat, "sentence_classes");
            case "Sentence/getSentence": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement e : arr(cat, "sentences")) {
                    if (str(e.getAsJsonObject(), "class_id", "").equals(str(p, "cls", ""))) list.add(e.getAsJsonObject());
                }
                return pageReply(p, "images", list);
            }
            // ---- Scan
            case "Scan/getScanDatabase": return scanDatabase(p);
            case "Scan/getSubjectTags": return kv("tags", obj(cat, "scan").get("tags"));
            case "Scan/getSubjectList": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement e : arr(obj(cat, "scan"), "subjects")) {
                    JsonObject s = e.getAsJsonObject();
                    if (str(s, "tag_id", "").equals(str(p, "tag_id", ""))) {
                        list.add(pick(s, "id", "name", "description", "image"));
                    }
                }
                return pageReply(p, "subjects", list);
            }
            case "Scan/getSubjectDetail": return subjectDetail(r);
            case "Scan/bindByRegCode": return bindScanCode(r, "reg");
            case "Scan/bindByQrCode": return bindScanCode(r, "qr");
            case "Scan/getScanBottom": return kv("bottom", obj(cat, "scan").get("bottom"));
            case "Scan/getScanList": return scanList(r);
            case "Scan/useResource": {
                String k = "use:" + str(p, "target_id", "") + "|" + str(p, "content_id", "");
                counters.put(k, counters.containsKey(k) ? counters.get(k) + 1 : 1);
                return new JsonObject();
            }
            case "Scan/getScanRight": {
                JsonArray out = new JsonArray();
                Map<String, String> rights = deviceRights.get(r.deviceId);
                if (rights != null) {
                    for (Map.Entry<String, String> e : rights.entrySet()) {
                        JsonObject o = new JsonObject();
                        o.addProperty("name", str(find(arr(obj(cat, "scan"), "partners"), "id", e.getKey()), "name", ""));
                        o.addProperty("time", e.getValue());
                        out.add(o);
                    }
                }
                return out;
            }
            // ---- Payment
            case "Payment/getAllMemberType": return memberTypes(user(r));
            case "Payment/getMemberRight": return arr(cat, "member_rights");
            case "Payment/getMyOrders": return myOrders(need(r), p);
            case "Payment/exchangeModel": return exchangeModel(need(r), p);
            case "Payment/checkAliPayResult": return payResult(findOrder(str(p, "out_trade_no", "")));
            case "Payment/checkWeixinPayResult": return payResult(findOrder(str(p, "prepayid", "")));
            case "Payment/payMemberByWeixin":
            case "Payment/payMemberByAilipay": return createOrder(need(r), "member", str(p, "type", ""));
            case "Payment/buyModelByWeixin":
            case "Payment/buyModelByAilipay": return createOrder(need(r), "model", str(p, "id", ""));
            case "Payment/payScanGoodsByWeixin":
            case "Payment/payScanGoodsByAlipay": return createOrder(need(r), "goods", str(p, "goods_id", ""));
            // ---- Other, Advert, Report
            case "Other/pushMsgClick":
                pushClicks.add(p.deepCopy());
                return new JsonObject();
            case "Other/getUrl": return urlBody(str(p, "type", ""));
            case "Other/onlineTime": {
                User u = user(r);
                if (u != null) u.onlineSeconds += num(p, "s", 0);
                return new JsonObject();
            }
            case "Advert/clickAdvert": {
                String k = "advert:" + str(p, "id", "");
                counters.put(k, counters.containsKey(k) ? counters.get(k) + 1 : 1);
                return new JsonObject();
            }
            case "Report/getCustomizationUrl": return urlBody("mall");
            default: return null;
        }
    }

    // ---------------------------------------------------------------- users and sign-in

    private User user(Req r) {
        return r.token.isEmpty() ? null : usersByToken.get(r.token);
    }

    private User need(Req r) {
        User u = user(r);
        if (u == null) throw new Refused(retiredTokens.contains(r.token) ? -5 : -4);
        return u;
    }

    private String newToken(User u) {
        if (u.token != null) {
            usersByToken.remove(u.token);
            retiredTokens.add(u.token);
        }
        u.token = Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
        usersByToken.put(u.token, u);
        return u.token;
    }

    private User newUser(String loginKey) {
        User u = new User();
        u.uid = String.valueOf(10001 + userCount++);
        u.info.addProperty("uid", u.uid);
        u.info.addProperty("nickname", "魔法师" + u.uid);
        u.info.addProperty("avatar", base + "files/media/avatar.png");
        u.info.addProperty("sex", "0");
        u.info.addProperty("birthday", "");
        u.info.addProperty("resume", "");
        u.info.addProperty("mobile", "");
        u.info.addProperty("invitation_code", String.format("AR%010d", Integer.parseInt(u.uid)));  // the app takes AR and ten digits
        u.points = num(cat, "new_user_points", 0);
        if (u.points > 0) addLog(u, "新用户奖励", u.points);
        usersByLogin.put(loginKey, u);
        return u;
    }

    private JsonObject userInfo(User u) {
        JsonObject o = u.info.deepCopy();
        o.addProperty("feed_num", u.videos.size());
        o.addProperty("follower_num", 0);
        o.addProperty("follow_num", 0);
        o.addProperty("model_num", u.purchased.size());
        o.addProperty("like_num", u.likes.size());
        return o;
    }

    private JsonObject loginReply(User u, boolean isNew) {
        JsonObject o = new JsonObject();
        o.addProperty("errCode", 0);
        o.addProperty("errMsg", "");
        o.addProperty("token", newToken(u));
        o.addProperty("isNew", isNew ? 1 : 0);
        o.addProperty("timestamp", (int) (System.currentTimeMillis() / 1000));
        JsonObject info = userInfo(u);
        o.add("userInfo", info);
        o.add("user_info", info);
        return o;
    }

    private JsonObject getVerifyCode(JsonObject p) {
        String mobile = str(p, "mobile", "");
        JsonObject o = new JsonObject();
        int status = 0;
        if (!mobile.matches("1\\d{10}")) {
            status = -2;
        } else if (!md5(mobile + str(p, "ts", "") + authKey).equals(str(p, "auth_code", ""))) {
            status = -100;
        } else if (codeTimes.containsKey(mobile) && System.currentTimeMillis() - codeTimes.get(mobile) < 60000) {
            status = -1;
        } else {
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(mobile, code);
            codeTimes.put(mobile, System.currentTimeMillis());
            System.out.println("[server] verification code for " + mobile + ": " + code);
        }
        o.addProperty("sendStatus", status);
        o.addProperty("errMsg", status == 0 ? "" : status == -1 ? "一分钟内不能重复发送" : status == -2 ? "手机号码有误" : "系统错误");
        return o;
    }

    /** True (and the code used up) when code is the one issued to mobile. */
    private boolean useCode(String mobile, String code) {
        if (code.isEmpty() || !code.equals(codes.get(mobile))) return false;
        codes.remove(mobile);
        codeTimes.remove(mobile);
        return true;
    }

    private JsonObject loginByMobile(Req r) {
        String mobile = str(r.para, "mobile", "");
        if (!useCode(mobile, str(r.para, "code", ""))) return err(-1, "验证码有误");
        User u = usersByLogin.get("mobile:" + mobile);
        boolean isNew = u == null;
        if (isNew) {
            u = newUser("mobile:" + mobile);
            u.info.addProperty("mobile", mobile);
        }
        return loginReply(u, isNew);
    }

    private JsonObject loginByThirdParty(Req r, String platform) {
        JsonObject p = r.para;
        String openid = str(p, "openid", "");
        if (openid.isEmpty() || !md5(openid + str(p, "ts", "") + authKey).equals(str(p, "auth_code", ""))) {
            return err(-1, "授权失败");
        }
        User u = usersByLogin.get(platform + ":" + openid);
        boolean isNew = u == null;
        if (isNew) {
            u = newUser(platform + ":" + openid);
            u.info.addProperty("bind" + platform, openid);
            if (p.has("screen_name")) u.info.addProperty("nickname", str(p, "screen_name", ""));
            if (p.has("avatar_large")) u.info.addProperty("avatar", str(p, "avatar_large", ""));
        }
        return loginReply(u, isNew);
    }

    private JsonObject bindThirdParty(User u, JsonObject p, String platform) {
        String openid = str(p, "openid", "");
        if (openid.isEmpty() || !md5(openid + str(p, "ts", "") + authKey).equals(str(p, "auth_code", ""))) {
            return err(-1, "授权失败");
        }
        User other = usersByLogin.get(platform + ":" + openid);
        if (other != null && other != u) return err(-2, "该账号已绑定其他用户");
        usersByLogin.put(platform + ":" + openid, u);
        u.info.addProperty("bind" + platform, openid);
        JsonObject o = err(0, "");
        o.addProperty("newToken", newToken(u));
        return o;
    }

    private JsonObject bindMobile(User u, JsonObject p) {
        String mobile = str(p, "mobile", "");
        User other = usersByLogin.get("mobile:" + mobile);
        if (other != null && other != u) return err(-4, "该手机号已被绑定");
        if (!useCode(mobile, str(p, "code", ""))) return err(-2, "验证码有误");
        usersByLogin.remove("mobile:" + str(u.info, "mobile", ""));
        usersByLogin.put("mobile:" + mobile, u);
        u.info.addProperty("mobile", mobile);
        JsonObject o = err(0, "");
        o.addProperty("newToken", newToken(u));
        return o;
    }

    private JsonObject changeMobile(User u, JsonObject p) {
        String mobile = str(p, "mobile", "");
        if (mobile.equals(str(u.info, "mobile", ""))) return err(-3, "与原手机号相同");
        User other = usersByLogin.get("mobile:" + mobile);
        if (other != null && other != u) return err(-4, "该手机号已被使用");
        if (!codes.containsKey(mobile)) return err(-1, "验证码已过期");
        if (!useCode(mobile, str(p, "code", ""))) return err(-2, "验证码有误");
        usersByLogin.remove("mobile:" + str(u.info, "mobile", ""));
        usersByLogin.put("mobile:" + mobile, u);
        u.info.addProperty("mobile", mobile);
        return err(0, "");
    }

    private JsonObject setInfo(User u, JsonObject p) {
        if (p.has("nickname")) {
            String nick = str(p, "nickname", "").trim();
            if (nick.isEmpty() || nick.length() > 20) return err(-1, "昵称需为1到20个字");
            u.info.addProperty("nickname", nick);
        }
        for (String k : new String[]{"sex", "birthday", "resume"}) {
            if (p.has(k)) u.info.addProperty(k, str(p, k, ""));
        }
        return err(0, "");
    }

    private JsonObject setAvatar(User u, JsonObject p) {
        byte[] img;
        try {
            img = Base64.getMimeDecoder().decode(str(p, "imgdata", ""));
        } catch (IllegalArgumentException e) {
            img = new byte[0];
        }
        if (img.length == 0) return err(-1, "图片无效");
        String url = store("avatar-" + u.uid + "-" + (seq++) + ".jpg", img);
        u.info.addProperty("avatar", url);
        return kv("avatarUrl", url);
    }

    private JsonObject setInvitationCode(User u, JsonObject p) {
        String code = str(p, "invitation_code", "").trim();
        User inviter = null;
        for (User x : usersByLogin.values()) if (code.equalsIgnoreCase(str(x.info, "invitation_code", ""))) inviter = x;
        if (inviter == null) return err(-1, "邀请码不存在");
        if (inviter == u) return err(-2, "不能填写自己的邀请码");
        if (u.invited) return err(-3, "已填写过邀请码");
        u.invited = true;
        int pts = num(cat, "invitation_points", 0);
        if (pts > 0) {
            u.points += pts;
            addLog(u, "填写邀请码奖励", pts);
            inviter.points += pts;
            addLog(inviter, "邀请好友奖励", pts);
        }
        return err(0, "");
    }

    private JsonObject rights(User u) {
        JsonObject o = new JsonObject();
        int member = u == null ? 0 : memberState(u);
        o.addProperty("is_member", member);
        o.addProperty("member_type", member == 1 ? u.memberType : 0);
        o.addProperty("record_limit", member == 1 ? num(cat, "member_record_limit", 60) : num(cat, "default_record_limit", 15));
        o.addProperty("remove_watermark", member == 1 ? 1 : 0);
        o.addProperty("expire_date", u == null ? "" : u.memberExpire);
        return o;
    }

    /** 0 never a member, 1 member, 2 expired. */
    private static int memberState(User u) {
        if (u == null || u.memberExpire.isEmpty()) return 0;
        return u.memberExpire.compareTo(day(0)) >= 0 ? 1 : 2;
    }

    private void addLog(User u, String title, int points) {
        JsonObject l = new JsonObject();
        l.addProperty("title", title);
        l.addProperty("points", points);
        l.addProperty("time", now());
        u.logs.add(0, l);
    }

    private JsonObject pointLog(User u, JsonObject p) {
        int type = num(p, "type", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject l : u.logs) {
            int pts = num(l, "points", 0);
            if (type == 0 || (type == 1 && pts > 0) || (type == 2 && pts < 0)) list.add(l);
        }
        JsonObject o = pageReply(p, "logs", list);
        o.addProperty("user_points", u.points);
        return o;
    }

    private JsonObject urlBody(String key) {
        return kv("url", str(obj(cat, "urls"), key, ""));
    }

    // ---------------------------------------------------------------- feeds

    private JsonObject feedBean(JsonObject f, User viewer) {
        JsonObject o = new JsonObject();
        String id = str(f, "id", "");
        o.addProperty("id", id);
        o.addProperty("name", str(f, "name", ""));
        o.addProperty("videoId", id);
        o.addProperty("videoURL", str(f, "videoURL", base + "files/media/video.mp4"));
        o.addProperty("coverURL", str(f, "coverURL", base + "files/media/cover.png"));
        o.addProperty("gif_cover", str(f, "gif_cover", base + "files/media/cover.png"));
        o.addProperty("bigCoverUrl", str(f, "bigCoverUrl", base + "files/media/cover.png"));
        for (String k : new String[]{"videoWidth", "videoHeight", "cover_w", "cover_h"}) o.addProperty(k, num(f, k, 64));
        o.addProperty("duration", 1.0f);
        for (String k : new String[]{"play_num", "like_num", "comment_num", "share_num"}) o.addProperty(k, num(f, k, 0));
        JsonObject a = find(arr(cat, "authors"), "id", str(f, "author_id", ""));
        JsonObject author = new JsonObject();
        author.addProperty("id", str(a, "id", ""));
        author.addProperty("nickname", str(a, "nickname", ""));
        author.addProperty("avatar", str(a, "avatar", ""));
        author.addProperty("is_follow", false);
        o.add("author", author);
        JsonArray models = new JsonArray();
        for (JsonElement e : arr(f, "model_ids")) {
            JsonObject m = model(e.getAsString());
            if (m != null) models.add(modelItem(m, viewer));
        }
        o.add("models", models);
        JsonObject ev = find(arr(cat, "events"), "id", str(f, "event_id", "0"));
        if (ev != null) o.add("event", ev);
        return o;
    }

    private List<JsonObject> feedsSharingModel(JsonObject f) {
        List<JsonObject> list = new ArrayList<>();
        if (f == null) return list;
        for (JsonElement e : arr(cat, "feeds")) {
            JsonObject g = e.getAsJsonObject();
            if (g == f) continue;
            for (JsonElement id : arr(f, "model_ids")) {
                if (arr(g, "model_ids").contains(id)) {
                    list.add(g);
                    break;
                }
            }
        }
        return list;
    }

    private JsonObject videoByType(Req r) {
        JsonObject p = r.para;
        String modelId = str(p, "model_id", "");
        String kw = str(p, "keyWord", "");
        int type = num(p, "type", 0);
        int subType = num(p, "subType", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr(cat, "feeds")) {
            JsonObject f = e.getAsJsonObject();
            boolean hit = modelId.isEmpty()
                    ? num(f, "video_type", 0) == type && (subType == 0 || num(f, "sub_type", 0) == subType)
                    : arr(f, "model_ids").contains(new com.google.gson.JsonPrimitive(modelId));
            if (hit && str(f, "name", "").contains(kw)) list.add(feedBean(f, user(r)));
        }
        JsonObject o = pageReply(p, "feed", list);
        o.addProperty("temporary_id", "");
        return o;
    }

    private JsonObject oneFeed(Req r) {
        JsonObject f = find(arr(cat, "feeds"), "id", str(r.para, "id", ""));
        if (f == null) {
            JsonObject o = new JsonObject();
            o.addProperty("errCode", -1);
            o.addProperty("msg", "视频不存在");
            return o;
        }
        JsonObject o = feedBean(f, user(r));
        o.addProperty("errCode", 0);
        o.addProperty("msg", "");
        o.addProperty("recommend", 0);
        JsonArray related = new JsonArray();
        if (num(r.para, "rl", 0) == 1) {
            for (JsonObject g : feedsSharingModel(f)) related.add(feedBean(g, user(r)));
        }
        o.add("related_video", related);
        return o;
    }

    private JsonObject uploadVideoFrame(Req r) {
        User u = user(r);
        if (u == null) return err(-1, "请先登录");
        JsonObject p = r.para;
        String clientId = str(p, "clientVideoId", "");
        if (clientId.isEmpty()) return err(-2, "缺少视频编号");
        String[] urls = new String[3];
        String[] keys = {"headFrame", "middleFrame", "tailFrame"};
        for (int i = 0; i < 3; i++) {
            byte[] img;
            try {
                img = Base64.getMimeDecoder().decode(str(p, keys[i], ""));
            } catch (IllegalArgumentException e) {
                img = new byte[0];
            }
            urls[i] = img.length == 0 ? base + "files/media/cover.png" : store("frame-" + u.uid + "-" + (seq++) + ".jpg", img);
        }
        JsonObject v = find(u.videos, "clientVideoId", clientId);
        if (v == null) {
            JsonObject f = new JsonObject();
            f.addProperty("id", "u" + (seq++));
            f.addProperty("author_id", u.uid);
            JsonArray ids = new JsonArray();
            for (String id : str(p, "models", "").split(",")) if (!id.isEmpty()) ids.add(id);
            f.add("model_ids", ids);
            f.addProperty("name", str(p, "text", ""));
            v = feedBean(f, u);
            v.addProperty("clientVideoId", clientId);
            // videoURL: the server makes the video from the frames; the sample video (feedBean) stands for it
            JsonObject author = v.getAsJsonObject("author");
            author.addProperty("id", u.uid);
            author.addProperty("nickname", str(u.info, "nickname", ""));
            author.addProperty("avatar", str(u.info, "avatar", ""));
            u.videos.add(v);
        }
        v.addProperty("coverURL", urls[0]);
        v.addProperty("gif_cover", urls[1]);
        v.addProperty("bigCoverUrl", urls[2]);
        v.addProperty("duration", p.has("duration") ? p.get("duration").getAsFloat() : 0f);
        JsonObject o = err(0, "");
        o.addProperty("video_num", u.videos.size());
        return o;
    }

    // ---------------------------------------------------------------- models

    private JsonObject model(String id) {
        return find(arr(cat, "models"), "id", id);
    }

    private boolean purchased(User u, JsonObject m) {
        return u != null && u.purchased.contains(str(m, "id", ""));
    }

    private String authorName(JsonObject m) {
        return str(find(arr(cat, "authors"), "id", str(m, "author_id", "")), "nickname", "");
    }

    /** A model as list items carry it (ModelClassifyDataBean.ModelsBean, FeedBean.models). */
    private JsonObject modelItem(JsonObject m, User u) {
        JsonObject o = pick(m, "id", "name", "mini_name", "model_name", "brief", "imgUrl", "url", "size", "like_num",
                "download_num", "need_ground", "show_info", "category", "with_guide_video", "version_supported",
                "compatible_version_ios", "compatible_version_android", "ios_version", "android_version", "locked",
                "icon_type", "icon_type_ex", "scene", "is_fee", "exchange_points", "discount");
        JsonObject author = new JsonObject();
        author.addProperty("nickname", authorName(m));
        o.add("author", author);
        o.addProperty("purchased", purchased(u, m) ? 1 : 0);
        o.addProperty("reward_points", num(m, memberState(u) == 1 ? "reward_member" : "reward_normal", 0));
        o.addProperty("fee", str(m, "real_fee", "0"));
        return o;
    }

    private JsonObject getModels(Req r) {
        JsonObject p = r.para;
        String cls = str(p, "cls", "");
        String kw = str(p, "keyWord", "");
        String scene = str(p, "scene", "");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr(cat, "models")) {
            JsonObject m = e.getAsJsonObject();
            boolean hit = kw.isEmpty() ? (cls.isEmpty() || cls.equals(str(m, "class_id", "")))
                    : (str(m, "name", "") + str(m, "mini_name", "") + str(m, "brief", "")).contains(kw);
            if (hit && !scene.isEmpty() && obj(m, "scene").has(scene)) hit = num(obj(m, "scene"), scene, 0) == 1;
            if (hit) list.add(modelItem(m, user(r)));
        }
        JsonObject o = pageReply(p, "models", list);
        o.addProperty("split", -1);
        return o;
    }

    private JsonArray fees(JsonObject m) {
        JsonArray out = new JsonArray();
        for (int channel = 1; channel <= 2; channel++) {
            JsonObject f = new JsonObject();
            f.addProperty("channel_id", channel);
            JsonObject d = new JsonObject();
            d.addProperty("member", str(m, "discount", ""));
            d.addProperty("normal", "");
            f.add("discount", d);
            JsonObject fee = new JsonObject();
            fee.addProperty("member", str(m, "fee_member", "0"));
            fee.addProperty("normal", str(m, "fee_normal", "0"));
            f.add("fee", fee);
            out.add(f);
        }
        return out;
    }

    private JsonObject rewardPoints(JsonObject m) {
        JsonObject o = new JsonObject();
        o.addProperty("member", num(m, "reward_member", 0));
        o.addProperty("normal", num(m, "reward_normal", 0));
        return o;
    }

    /** Model/getOneModel: ModelInfoCommentBean's shape. */
    private JsonObject oneModel(JsonObject m, User u) {
        JsonObject o = modelItem(m, u);
        o.addProperty("real_fee", str(m, "real_fee", "0"));
        JsonObject a = find(arr(cat, "authors"), "id", str(m, "author_id", ""));
        o.add("author", a == null ? new JsonObject() : a);
        o.add("model_type", obj(m, "model_type"));
        o.add("actions", obj(m, "actions"));
        o.addProperty("is_member", memberState(u) == 1 ? 1 : 0);
        o.addProperty("user_points", u == null ? 0 : u.points);
        o.add("reward_points", rewardPoints(m));
        o.add("fee", fees(m));
        JsonArray guide = new JsonArray();
        if (num(m, "with_guide_video", 0) == 1) {
            for (JsonElement e : arr(cat, "feeds")) {
                JsonObject f = e.getAsJsonObject();
                if (num(f, "video_type", 0) == 2 && arr(f, "model_ids").contains(m.get("id"))) {
                    JsonObject g = new JsonObject();
                    g.addProperty("name", str(f, "name", ""));
                    g.addProperty("gif_cover", base + "files/media/cover.png");
                    g.addProperty("videoURL", base + "files/media/video.mp4");
                    g.addProperty("cover_w", 64);
                    g.addProperty("cover_h", 64);
                    g.addProperty("duration", 1);
                    guide.add(g);
                }
            }
        }
        o.add("guide_video", guide);
        o.add("comment", new JsonArray());
        o.add("related_video", new JsonArray());
        o.add("related_model", new JsonArray());
        return o;
    }

    private JsonObject feeInfo(JsonObject m, User u) {
        JsonObject o = pick(m, "id", "name", "imgUrl", "is_fee", "exchange_points");
        o.addProperty("status", 0);
        o.addProperty("is_member", memberState(u) == 1 ? 1 : 0);
        o.addProperty("user_points", u == null ? 0 : u.points);
        o.addProperty("purchased", purchased(u, m) ? 1 : 0);
        o.add("reward_points", rewardPoints(m));
        o.add("fee", fees(m));
        return o;
    }

    private JsonObject modelRelations(Req r) {
        JsonObject p = r.para;
        JsonObject m = model(str(p, "id", ""));
        if (m == null) return err(-1, "模型不存在");
        List<JsonObject> byAuthor = new ArrayList<>();
        List<JsonObject> related = new ArrayList<>();
        for (JsonElement e : arr(cat, "models")) {
            JsonObject x = e.getAsJsonObject();
            if (x == m) continue;
            if (str(x, "author_id", "").equals(str(m, "author_id", ""))) {
                JsonObject item = modelItem(x, user(r));
                item.addProperty("author", authorName(x));
                byAuthor.add(item);
            }
            if (str(x, "class_id", "").equals(str(m, "class_id", ""))) related.add(modelItem(x, user(r)));
        }
        JsonObject o = err(0, "");
        o.add("author", page(byAuthor, num(p, "authorPageNum", 1), num(p, "authorPageCnt", 20)));
        o.add("relation", page(related, num(p, "relationPageNum", 1), num(p, "relationPageCnt", 20)));
        return o;
    }

    private JsonObject audioBean(JsonObject a) {
        JsonObject o = pick(a, "id", "name", "url", "cover_img", "duration");
        o.addProperty("size", new File(dataDir, "media/music.mp3").length());
        JsonObject author = new JsonObject();
        author.addProperty("nickname", str(a, "author", ""));
        o.add("author", author);
        return o;
    }

    // ---------------------------------------------------------------- scan

    private JsonObject scanDatabase(JsonObject p) {
        JsonObject local = p.has("local_db_ver") && p.get("local_db_ver").isJsonObject() ? p.getAsJsonObject("local_db_ver") : new JsonObject();
        JsonArray update = new JsonArray();
        Set<String> known = new HashSet<>();
        for (JsonElement e : arr(obj(cat, "scan"), "databases")) {
            JsonObject db = e.getAsJsonObject();
            String id = str(db, "db_id", "");
            known.add(id);
            if (!local.has(id) || local.get(id).getAsInt() < num(db, "ver", 0)) {
                JsonObject o = pick(db, "db_id", "ver", "dat_file", "dat_file_size");
                o.addProperty("update_file", "");
                o.addProperty("update_file_size", 0);
                update.add(o);
            }
        }
        JsonArray del = new JsonArray();
        for (String id : local.keySet()) if (!known.contains(id)) del.add(id);
        JsonObject o = new JsonObject();
        o.addProperty("need_update", update.size() > 0 ? 1 : 0);
        o.addProperty("need_del", del.size() > 0 ? 1 : 0);
        o.add("database", update);
        o.add("del_database", del);
        return o;
    }

    private JsonObject scanResource(JsonObject res, JsonObject target, User u) {
        JsonObject o = res.deepCopy();
        JsonObject m = model(str(res, "content_id", ""));
        o.addProperty("image", m == null ? str(target, "image", "") : str(m, "imgUrl", ""));
        o.addProperty("resource", m == null ? "" : str(m, "url", ""));
        o.addProperty("url", m == null ? "" : str(m, "url", ""));
        if (m != null) o.addProperty("version", num(m, "android_version", 1));
        o.addProperty("is_fee", m == null ? 0 : num(m, "is_fee", 0));
        o.addProperty("purchased", m != null && purchased(u, m) ? 1 : 0);
        return o;
    }

    private JsonObject scanList(Req r) {
        String name = str(r.para, "scan_id", "");
        JsonObject targets = obj(obj(cat, "scan"), "targets");
        if (!targets.has(name)) return err(-1, "未识别的图片");
        JsonObject t = targets.getAsJsonObject(name);
        String partner = str(t, "partner_id", "");
        JsonObject pt = find(arr(obj(cat, "scan"), "partners"), "id", partner);
        Map<String, String> rights = deviceRights.get(r.deviceId);
        boolean needCode = num(pt, "need_code", 0) == 1 && (rights == null || !rights.containsKey(partner));
        JsonObject o = err(0, "");
        o.addProperty("partner_id", partner);
        o.addProperty("target_id", str(t, "target_id", ""));
        o.addProperty("need_code", needCode ? 1 : 0);
        JsonArray res = new JsonArray();
        for (JsonElement e : arr(t, "resource")) res.add(scanResource(e.getAsJsonObject(), t, user(r)));
        o.add("resource", res);
        return o;
    }

    private JsonObject subjectDetail(Req r) {
        JsonObject s = find(arr(obj(cat, "scan"), "subjects"), "id", str(r.para, "subject_id", ""));
        if (s == null) throw new Refused(-1);
        JsonObject d = pick(s, "name", "description", "image", "video", "video_cover");
        JsonArray images = new JsonArray();
        JsonArray resources = new JsonArray();
        JsonObject targets = obj(obj(cat, "scan"), "targets");
        for (JsonElement e : arr(s, "targets")) {
            JsonObject t = targets.getAsJsonObject(e.getAsString());
            for (JsonElement re : arr(t, "resource")) {
                JsonObject res = scanResource(re.getAsJsonObject(), t, user(r));
                JsonObject img = new JsonObject();
                img.addProperty("image", str(t, "image", ""));
                img.addProperty("type", num(res, "media_type", 3));
                img.addProperty("resource", str(res, "resource", ""));
                img.addProperty("target_id", str(t, "target_id", ""));
                images.add(img);
                JsonObject m = model(str(res, "content_id", ""));
                JsonObject o = new JsonObject();
                o.addProperty("id", str(res, "content_id", ""));
                o.addProperty("type", num(res, "media_type", 3));
                o.addProperty("image", str(res, "image", ""));
                o.addProperty("resource", str(res, "resource", ""));
                o.addProperty("brief", str(m, "brief", ""));
                o.addProperty("is_fee", num(res, "is_fee", 0));
                o.addProperty("purchased", num(res, "purchased", 0));
                o.addProperty("fee", str(m, "real_fee", "0"));
                JsonArray st = new JsonArray();
                st.add(img);
                o.add("scan_targets", st);
                resources.add(o);
            }
        }
        d.add("scan_images", images);
        d.add("scan_resource", resources);
        return kv("subjects", d);
    }

    /** Scan/bindByRegCode, bindByQrCode: -1 unknown code, -2 device limit reached, -3 expired, 100 goods to pay first. */
    private JsonObject bindScanCode(Req r, String kind) {
        String code = str(r.para, "code", "").trim();
        JsonObject c = find(arr(obj(cat, "scan"), "codes"), "code", code);
        if (c == null || !kind.equals(str(c, "kind", ""))) return err(-1, "验证码不正确");
        if (num(c, "expired", 0) == 1) return err(-3, "该特权码过期");
        Set<String> devices = codeDevices.get(code);
        if (devices == null) codeDevices.put(code, devices = new HashSet<>());
        if (!devices.contains(r.deviceId) && devices.size() >= num(c, "device_limit", 1)) return err(-2, "绑定设备已达到限额");
        String goodsId = str(c, "goods_id", "");
        User u = user(r);
        if (!goodsId.isEmpty() && (u == null || !u.goods.contains(goodsId))) {
            JsonObject g = find(arr(obj(cat, "scan"), "goods"), "goods_id", goodsId);
            JsonObject o = err(100, "需要购买");
            o.addProperty("name", str(g, "name", ""));
            o.addProperty("goods_id", goodsId);
            o.addProperty("fee_member", str(g, "fee_member", "0"));
            o.addProperty("fee_normal", str(g, "fee_normal", "0"));
            o.addProperty("is_member", memberState(u) == 1); // UploadResultBean.is_member is a boolean
            return o;
        }
        devices.add(r.deviceId);
        Map<String, String> rights = deviceRights.get(r.deviceId);
        if (rights == null) deviceRights.put(r.deviceId, rights = new LinkedHashMap<>());
        if (!rights.containsKey(str(c, "partner_id", ""))) rights.put(str(c, "partner_id", ""), now());
        return err(0, "");
    }

    // ---------------------------------------------------------------- payment (stand-in: nothing is paid unless a test says so)

    private JsonObject memberTypes(User u) {
        JsonArray all = new JsonArray();
        for (JsonElement e : arr(cat, "member_types")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            t.addProperty("expire_date", day(num(t, "days", 0)));
            all.add(t);
        }
        JsonObject o = new JsonObject();
        o.add("allType", all);
        boolean member = memberState(u) == 1;
        o.addProperty("member_type", member ? u.memberType : 0);
        o.addProperty("member_expire_date", u == null ? "" : u.memberExpire);
        return o;
    }

    private JsonObject createOrder(User u, String kind, String ref) {
        Order o = new Order();
        o.uid = u.uid;
        o.kind = kind;
        o.ref = ref;
        if ("member".equals(kind)) {
            JsonObject t = find(arr(cat, "member_types"), "id", ref);
            if (t == null) return err(-2, "会员类型不存在");
            o.title = str(t, "name", "");
            o.fee = str(t, "fee", "0");
            o.point = num(t, "point", 0);
        } else if ("model".equals(kind)) {
            JsonObject m = model(ref);
            if (m == null || num(m, "is_fee", 0) == 0) return err(-2, "模型不可购买");
            if (purchased(u, m)) return err(-1, "你已经购买过此模型");
            o.title = str(m, "name", "");
            o.fee = str(m, memberState(u) == 1 ? "fee_member" : "fee_normal", "0");
            o.point = num(m, memberState(u) == 1 ? "reward_member" : "reward_normal", 0);
        } else {
            JsonObject g = find(arr(obj(cat, "scan"), "goods"), "goods_id", ref);
            if (g == null) return err(-2, "商品不存在");
            if (u.goods.contains(ref)) return err(-1, "已购买");
            o.title = str(g, "name", "");
            o.fee = str(g, memberState(u) == 1 ? "fee_member" : "fee_normal", "0");
        }
        o.no = "T" + System.currentTimeMillis() + (seq++);
        o.prepayid = "wx" + o.no;
        o.datetime = now();
        orders.put(o.no, o);
        System.out.println("[server] order " + o.no + " (" + kind + " " + ref + ", " + o.fee + ") created, unpaid");
        JsonObject r = err(0, "");
        r.addProperty("fee", o.fee);
        r.addProperty("point", o.point);
        r.addProperty("out_trade_no", o.no);
        r.addProperty("prepayid", o.prepayid);
        return r;
    }

    private Order findOrder(String no) {
        if (orders.containsKey(no)) return orders.get(no);
        for (Order o : orders.values()) if (o.prepayid.equals(no)) return o;
        return null;
    }

    private void grant(Order o) {
        o.paid = true;
        User u = null;
        for (User x : usersByLogin.values()) if (x.uid.equals(o.uid)) u = x;
        if (u == null) return;
        if ("member".equals(o.kind)) {
            JsonObject t = find(arr(cat, "member_types"), "id", o.ref);
            String from = memberState(u) == 1 ? u.memberExpire : day(0);
            u.memberExpire = addDays(from, num(t, "days", 0));
            u.memberType = num(t, "id", 0);
        } else if ("model".equals(o.kind)) {
            u.purchased.add(o.ref);
        } else {
            u.goods.add(o.ref);
        }
        if (o.point > 0) {
            u.points += o.point;
            addLog(u, "购买" + o.title + "奖励", o.point);
        }
    }

    private JsonObject payResult(Order o) {
        if (o == null || !o.paid) return err(-1, "未支付");
        JsonObject r = err(0, "");
        r.addProperty("fee", o.fee);
        return r;
    }

    private JsonObject myOrders(User u, JsonObject p) {
        int type = num(p, "type", 0);
        String[] kinds = {"", "member", "model", "goods"};
        List<JsonObject> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (!o.uid.equals(u.uid) || (type > 0 && type < kinds.length && !kinds[type].equals(o.kind))) continue;
            JsonObject j = new JsonObject();
            j.addProperty("title", o.title);
            j.addProperty("fee", o.fee);
            j.addProperty("datetime", o.datetime);
            j.addProperty("result", o.paid ? "已支付" : "未支付");
            list.add(0, j);
        }
        return pageReply(p, "orders", list);
    }

    private JsonObject exchangeModel(User u, JsonObject p) {
        JsonObject m = model(str(p, "id", ""));
        if (m == null) return err(-1, "模型不存在");
        if (num(m, "is_fee", 0) == 0) return err(-2, "免费模型无需兑换");
        if (purchased(u, m)) return err(-3, "你已经拥有此模型");
        int cost = num(m, "exchange_points", 0);
        if (cost <= 0) return err(-4, "此模型不能用积分兑换");
        if (u.points < cost) return err(-5, "积分不足");
        u.points -= cost;
        u.purchased.add(str(m, "id", ""));
        addLog(u, "兑换" + str(m, "name", ""), -cost);
        JsonObject o = err(0, "");
        o.addProperty("points", u.points);
        return o;
    }

    // ---------------------------------------------------------------- applet paths

    private JsonObject applet(String path, String contentType, byte[] body) throws IOException {
        JsonObject env;
        Map<String, Object[]> files = new HashMap<>();
        if (contentType != null && contentType.startsWith("multipart/")) {
            env = new JsonObject();
            for (Map.Entry<String, Object[]> e : multipart(contentType, body).entrySet()) {
                String fileName = (String) e.getValue()[0];
                byte[] data = (byte[]) e.getValue()[1];
                if (fileName != null) {
                    files.put(e.getKey(), e.getValue());
                } else if ("para".equals(e.getKey())) {
                    env.add("para", JsonParser.parseString(new String(data, StandardCharsets.UTF_8)));
                } else {
                    env.addProperty(e.getKey(), new String(data, StandardCharsets.UTF_8));
                }
            }
        } else {
            env = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        JsonObject p = env.has("para") && env.get("para").isJsonObject() ? env.getAsJsonObject("para") : new JsonObject();
        String owner = str(env, "user_id", "");
        if (owner.isEmpty()) owner = "device:" + str(env, "deviceId", "");
        String modelId = str(p, "model_id", "");
        System.out.println("[server] " + path);
        JsonObject o = new JsonObject();
        o.addProperty("err_code", 0);
        o.addProperty("err_msg", "");
        switch (path) {
            case "/api/hongbao/check-hongbao": {
                JsonObject h = find(arr(cat, "hongbao"), "hongbao_id", str(p, "hongbao_id", ""));
                if (h == null || !modelId.equals(str(h, "model_id", ""))) {
                    o.addProperty("err_code", 1);
                    o.addProperty("err_msg", "红包不存在");
                }
                return o;
            }
            case "/api/ai-custom/get-custom": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject q : qa) {
                    if (modelId.equals(str(q, "model_id", "")) && (!q.has("owner") || owner.equals(str(q, "owner", "")))) {
                        list.add(pick(q, "question_id", "model_id", "question", "answer", "path"));
                    }
                }
                o.add("data", page(list, num(p, "page_num", 1), num(p, "page_count", 20)));
                return o;
            }
            case "/api/ai-custom/set-custom": {
                JsonObject q = find(qa, "question_id", str(p, "question_id", ""));
                if (q == null || !owner.equals(str(q, "owner", ""))) {
                    q = new JsonObject();
                    q.addProperty("question_id", "q" + (seq++));
                    q.addProperty("owner", owner);
                    q.addProperty("path", "");
                    qa.add(q);
                }
                q.addProperty("model_id", modelId);
                q.addProperty("question", str(p, "question", ""));
                q.addProperty("answer", str(p, "answer", ""));
                if (files.containsKey("file_name")) {
                    String name = (String) files.get("file_name")[0];
                    String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.'));
                    q.addProperty("path", store("answer-" + (seq++) + ext.replaceAll("[^.A-Za-z0-9]", ""), (byte[]) files.get("file_name")[1]));
                }
                JsonArray data = new JsonArray();
                data.add(pick(q, "question_id", "model_id", "question", "answer", "path"));
                o.add("data", data);
                return o;
            }
            case "/api/ai-custom/delete-custom": {
                JsonObject q = find(qa, "question_id", str(p, "question_id", ""));
                if (q == null || !owner.equals(str(q, "owner", ""))) {
                    o.addProperty("err_code", 1);
                    o.addProperty("err_msg", "问题不存在");
                } else {
                    qa.remove(q);
                }
                o.add("data", new JsonArray());
                return o;
            }
            case "/api/ai-custom/set-custom-model": {
                JsonObject c = new JsonObject();
                c.add("user_info", p.has("user_info") ? p.get("user_info") : new JsonObject());
                c.add("model_info", p.has("model_info") ? p.get("model_info") : new JsonObject());
                aiCustom.put(owner + "|" + modelId, c);
                return o;
            }
            case "/api/ai-custom/get-custom-model": {
                JsonObject c = aiCustom.get(owner + "|" + modelId);
                if (c == null) {
                    c = new JsonObject();
                    c.add("user_info", new JsonObject());
                    c.add("model_info", new JsonObject());
                }
                JsonObject data = new JsonObject();
                data.add("user_custom_model", c);
                o.add("data", data);
                return o;
            }
            default:
                System.out.println("[server] unknown applet path " + path);
                o.add("data", new JsonArray());
                return o;
        }
    }

    /** name -> {file name or null, bytes} of a multipart/form-data body. */
    private static Map<String, Object[]> multipart(String contentType, byte[] body) {
        Map<String, Object[]> parts = new LinkedHashMap<>();
        int b = contentType.indexOf("boundary=");
        if (b < 0) return parts;
        String boundary = "--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String s = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : s.split(java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h);
            String data = part.substring(h + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            parts.put(name.group(1), new Object[]{file.find() ? file.group(1) : null, data.getBytes(StandardCharsets.ISO_8859_1)});
        }
        return parts;
    }

    // ---------------------------------------------------------------- helpers

    private String store(String name, byte[] data) {
        File f = new File(workDir, "uploads/" + name);
        f.getParentFile().mkdirs();
        try {
            Files.write(f.toPath(), data);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return base + "files/uploads/" + name;
    }

    private JsonObject pageReply(JsonObject p, String key, List<JsonObject> list) {
        JsonObject o = new JsonObject();
        int pageNum = Math.max(1, num(p, "pageNum", 1));
        o.addProperty("page", pageNum);
        o.add(key, page(list, pageNum, num(p, "pageCount", 20)));
        return o;
    }

    private static JsonArray page(List<JsonObject> list, int pageNum, int pageCount) {
        JsonArray out = new JsonArray();
        if (pageCount <= 0) pageCount = 20;
        int from = (Math.max(1, pageNum) - 1) * pageCount;
        for (int i = from; i < list.size() && i < from + pageCount; i++) out.add(list.get(i));
        return out;
    }

    private static JsonObject err(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errCode", code);
        o.addProperty("errMsg", msg);
        return o;
    }

    private static JsonObject kv(String k, Object v) {
        JsonObject o = new JsonObject();
        if (v instanceof JsonElement) o.add(k, (JsonElement) v);
        else if (v instanceof Number) o.addProperty(k, (Number) v);
        else o.addProperty(k, String.valueOf(v));
        return o;
    }

    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (src.has(k)) o.add(k, src.get(k));
        return o;
    }

    private static JsonObject find(Iterable<?> list, String key, String value) {
        for (Object e : list) {
            JsonObject o = e instanceof JsonObject ? (JsonObject) e : ((JsonElement) e).getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) return o;
        }
        return null;
    }

    private static JsonObject obj(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : new JsonObject();
    }

    private static JsonArray arr(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static String str(JsonObject o, String key, String def) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return def;
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int num(JsonObject o, String key, int def) {
        try {
            return o == null || !o.has(key) || o.get(key).isJsonNull() ? def : o.get(key).getAsNumber().intValue();
        } catch (RuntimeException e) {
            return def;
        }
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String day(int plusDays) {
        return addDays(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), plusDays);
    }

    private static String addDays(String date, int days) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            Calendar c = Calendar.getInstance();
            c.setTime(f.parse(date));
            c.add(Calendar.DAY_OF_MONTH, days);
            return f.format(c.getTime());
        } catch (java.text.ParseException e) {
            throw new RuntimeException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) deleteTree(c);
        f.delete();
    }
}
