/*
 * Stand-in (stub) for the servers the app talks to, which cannot be had here: the gd provincial
 * platform (gd.utils.Config.gd_path + gd.constants.Urls, envelope {code,msg,data}), the sz city
 * platform (sz.util.Config.path + the RequestUtils paths, envelope {success,showMsg,data}), the
 * Huawei OBS object store (path-style PUT/GET by bucket and key) and the GPS track service.
 * One local HTTP server on 127.0.0.1 (JDK HttpServer); its state lives in memory, seeded at start
 * from stubs/backend-data.json, and every answer is computed from that state and the request.
 * Plain JVM code (no android.*): run it with main(), or start(0) from a test.
 */
package com.torvaren.signatureapp.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.imageio.ImageIO;

public class BackendServer {

    /** What the server holds; tests read it to check what the app sent. */
    public static class State {
        public JsonObject data;                                        // the seed file as loaded
        public final List<JsonObject> truckBills = new ArrayList<>();  // sz ebillElectronicBillNew + compEbill
        public final List<JsonObject> seaBills = new ArrayList<>();    // sz ebillSeaTransBillNew
        public final List<JsonObject> gdBills = new ArrayList<>();     // gd BillVo
        public final List<JsonObject> nodes = new ArrayList<>();       // sz ebillOprateNodeNew/add
        public final List<JsonObject> gdNodes = new ArrayList<>();     // gd apk/node
        public final Map<String, byte[]> images = new LinkedHashMap<>();     // uploaded image name -> bytes
        public final Map<String, byte[]> objects = new LinkedHashMap<>();    // "bucket/key" -> bytes
        public final Map<String, byte[]> crashFiles = new LinkedHashMap<>(); // crash/error uploads
        public final Map<String, String> smsCodes = new LinkedHashMap<>();   // account -> code
        public final Map<String, String> captchas = new LinkedHashMap<>();   // uuid -> code
        public final Map<String, String> tokens = new LinkedHashMap<>();     // gd token -> account
        public final Map<String, String> imageUrls = new LinkedHashMap<>();  // uploaded image name -> object-store URL
        int seq;
    }

    static final SimpleDateFormat DF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    static final String DES_NAME_KEY = "DES_KEY_PLACEHOLDER";
    static final String ILLEGAL = "非法参数！请重新登录！";
    static final String DUPLICATE = "数据已存在请勿重复提交";

    private static HttpServer server;
    private static int port;
    private static State state;
    private static final Random RANDOM = new Random();

    // ------------------------------------------------------------------ start / stop / settings

    /** Starts the server on 127.0.0.1 (0 = a free port), points the app's settings at it, returns the port. */
    public static synchronized int start(int wantedPort) throws IOException {
        if (server != null) {
            return port;
        }
        System.setProperty("java.awt.headless", "true");
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), wantedPort), 50);
        server.createContext("/", BackendServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        port = server.getAddress().getPort();
        for (Map.Entry<String, String> e : settings(port).entrySet()) {
            System.setProperty(e.getKey(), e.getValue());
        }
        return port;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Reloads the seed data and forgets everything the app sent. */
    public static synchronized void reset() throws IOException {
        State s = new State();
        File file = new File(System.getProperty("backend.data", "stubs/backend-data.json"));
        s.data = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        long now = System.currentTimeMillis();
        for (JsonElement t : s.data.getAsJsonArray("tracks")) {
            for (JsonElement pt : t.getAsJsonObject().getAsJsonArray("points")) {
                JsonObject o = pt.getAsJsonObject();
                if (o.has("minutesAgo")) o.addProperty("gpsTime", DF.format(new Date(now - o.remove("minutesAgo").getAsLong() * 60000L)));
            }
        }
        state = s;
    }

    public static State state() {
        return state;
    }

    /** The settings (System properties) that point the app at a server on this port. */
    public static Map<String, String> settings(int port) {
        String base = "http://127.0.0.1:" + port;
        Map<String, String> m = new LinkedHashMap<>();
        for (String f : new String[]{"path", "path_bak", "path_bak2"}) {
            m.put("gd.Config." + f, base);
            m.put("sz.Config." + f, base);
        }
        for (String f : new String[]{"gd_path", "gd_path_bak", "gd_path_bak2"}) {
            m.put("gd.Config." + f, base + "/mobileapi");
        }
        m.put("gd.ObsService.endPoint", base);
        m.put("sz.ObsService.endPoint", base);
        m.put("gd.Urls.test", base + "/gdcwm/out-api/trafficTrack");
        m.put("gd.TrackViewActivity.trafficTrack", base + "/gdcwm/out-api/trafficTrack");
        m.put("gd.Urls.policyBrowse", base + "/policy/");
        return m;
    }

    public static void main(String[] args) throws Exception {
        int p = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("[backend] stand-in listening on http://127.0.0.1:" + p);
        System.out.println("[backend] settings (pass as -D to the app):");
        for (Map.Entry<String, String> e : settings(p).entrySet()) {
            System.out.println("  -D" + e.getKey() + "=" + e.getValue());
        }
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ dispatch

    static class Req {
        HttpExchange ex;
        String method;
        String path;
        byte[] body;
        JsonObject json;

        String str(String k) {
            return BackendServer.str(json, k);
        }
    }

    static class Resp {
        int status = 200;
        String type = "application/json;charset=UTF-8";
        byte[] body;
        Map<String, String> headers = new LinkedHashMap<>();

        static Resp json(JsonElement e) {
            Resp r = new Resp();
            r.body = GSON.toJson(e).getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Resp bytes(String type, byte[] b) {
            Resp r = new Resp();
            r.type = type;
            r.body = b;
            return r;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            Req q = new Req();
            q.ex = ex;
            q.method = ex.getRequestMethod();
            q.path = ex.getRequestURI().getRawPath();
            q.body = readAll(ex.getRequestBody());
            q.json = parseJson(q.body);
            synchronized (BackendServer.class) {
                resp = route(q);
            }
        } catch (Exception e) {
            e.printStackTrace();
            resp = Resp.bytes("text/plain;charset=UTF-8", ("服务器异常: " + e).getBytes(StandardCharsets.UTF_8));
            resp.status = 500;
        }
        for (Map.Entry<String, String> h : resp.headers.entrySet()) {
            ex.getResponseHeaders().add(h.getKey(), h.getValue());
        }
        ex.getResponseHeaders().set("Content-Type", resp.type);
        byte[] b = resp.body == null ? new byte[0] : resp.body;
        ex.sendResponseHeaders(resp.status, b.length == 0 ? -1 : b.length);
        if (b.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(b);
            }
        }
        ex.close();
    }

    static Resp route(Req q) throws Exception {
        String p = q.path;
        if (p.startsWith("/mobileapi/")) {
            return Gd.route(q, p.substring("/mobileapi".length()));
        }
        if (p.startsWith("/gdcwm/")) {
            return Gd.track(q);
        }
        if (p.startsWith("/policy")) {
            return Resp.bytes("text/html;charset=UTF-8", ("<html><head><meta charset=\"utf-8\"><title>个人信息保护政策</title></head>"
                    + "<body><h3>个人信息保护政策</h3><p>本应用仅为电子联单签认收集账号、位置与照片信息。</p></body></html>").getBytes(StandardCharsets.UTF_8));
        }
        String first = p.length() > 1 ? p.substring(1).split("/")[0] : "";
        if ("PUT".equals(q.method) || isBucket(first)) {
            return Obs.route(q, first, p.substring(Math.min(p.length(), first.length() + 2)));
        }
        return Sz.route(q, p);
    }

    static boolean isBucket(String name) {
        for (JsonElement e : state.data.getAsJsonArray("buckets")) {
            if (e.getAsString().equals(name)) return true;
        }
        return false;
    }

    // ------------------------------------------------------------------ OBS object store

    static class Obs {
        static Resp route(Req q, String bucket, String rawKey) throws Exception {
            String key = URLDecoder.decode(rawKey.replace("+", "%2B"), "UTF-8");
            String id = bucket + "/" + key;
            if ("PUT".equals(q.method)) {
                // Only the bytes are kept: the Content-Type and metadata headers of the PUT are
                // dropped, while OBS stores them with the object and returns them on GET and HEAD.
                state.objects.put(id, q.body);
                Resp r = Resp.bytes("text/plain", new byte[0]);
                r.headers.put("ETag", "\"" + md5(q.body) + "\"");
                return r;
            }
            byte[] b = state.objects.get(id);
            if (b == null) {
                Resp r = Resp.bytes("application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>NoSuchKey</Code>"
                        + "<Message>The specified key does not exist.</Message><Key>" + key + "</Key><RequestId>stub</RequestId></Error>")
                        .getBytes(StandardCharsets.UTF_8));
                r.status = 404;
                return r;
            }
            // HEAD answers image/jpeg with no Content-Length for any stored key, where OBS reports
            // the object's own type, length and ETag.
            if ("HEAD".equals(q.method)) return Resp.bytes("image/jpeg", new byte[0]);
            // The type is guessed from a .jpg ending, because the type sent with the upload is not
            // kept.
            return Resp.bytes(key.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream", b);
        }

        /** Stores an uploaded image in the object store the way the city server files it; returns its URL. */
        static String file(String folder, String record, String name, byte[] bytes) {
            String bucket = state.data.getAsJsonArray("buckets").get(0).getAsString();
            String key = folder + "/" + record + "/" + name;
            state.objects.put(bucket + "/" + key, bytes);
            return "http://127.0.0.1:" + port + "/" + bucket + "/" + key;
        }
    }

    // ------------------------------------------------------------------ gd platform

    static class Gd {
        static JsonObject ok(JsonElement data) {
            JsonObject o = new JsonObject();
            o.addProperty("code", 200);
            o.addProperty("msg", "操作成功");
            o.add("data", data == null ? JsonNull.INSTANCE : data);
            return o;
        }

        static JsonObject fail(int code, String msg) {
            JsonObject o = new JsonObject();
            o.addProperty("code", code);
            o.addProperty("msg", msg);
            o.add("data", JsonNull.INSTANCE);
            return o;
        }

        static JsonObject account(String account) {
            for (JsonElement e : state.data.getAsJsonObject("gd").getAsJsonArray("accounts")) {
                if (e.getAsJsonObject().get("account").getAsString().equals(account)) return e.getAsJsonObject();
            }
            return null;
        }

        static Resp route(Req q, String p) throws Exception {
            switch (p) {
                case "/auth/login": return Resp.json(login(q));
                case "/code": return Resp.json(captcha());
                case "/auth/sendCode": return Resp.json(sendCode(q));
                case "/auth/reset": return Resp.json(reset(q));
                case "/biz-api/apk/download": {
                    JsonObject v = state.data.getAsJsonObject("appVersion");
                    Resp r = Resp.bytes("application/vnd.android.package-archive", v.get("download").getAsString().getBytes(StandardCharsets.UTF_8));
                    r.headers.put("Content-Disposition", "attachment; filename=" + v.get("name").getAsString());
                    return r;
                }
                default:
            }
            String account = tokenAccount(q);
            if (account == null) {
                return Resp.json(fail(401, "登录已过期，请重新登录"));
            }
            if (q.json != null && !q.json.has("account")) q.json.addProperty("account", account);
            switch (p) {
                case "/biz-api/user/getUserInfo": return Resp.json(ok(userInfo(account)));
                case "/biz-api/user/getEnableAppstore": return Resp.json(ok(new com.google.gson.JsonPrimitive(false)));
                case "/biz-api/fence/fenceJudge": {
                    JsonObject a = account(account);
                    return Resp.json(ok(new com.google.gson.JsonPrimitive(inFence(str(a, "fenceName"), dbl(q.json, "lng"), dbl(q.json, "lat")))));
                }
                case "/biz-api/bill/init": return Resp.json(init(q));
                case "/biz-api/bill/insert": return Resp.json(insert(q, account));
                case "/biz-api/bill/update": return Resp.json(update(q));
                case "/biz-api/bill/release": return Resp.json(release(q));
                case "/biz-api/query/count": return Resp.json(count(q, account));
                case "/biz-api/query/select":
                case "/biz-api/query/police": return Resp.json(select(q, account, p.endsWith("police")));
                case "/biz-api/apk/node": {
                    JsonObject n = normalize(q.json);
                    state.gdNodes.add(n);
                    return Resp.json(ok(null));
                }
                case "/biz-api/apk/getVersion":
                    return Resp.json(ok(state.data.getAsJsonObject("appVersion").get("name")));
                case "/biz-api/apk/error":
                    state.crashFiles.put("gd-" + account + "-" + System.currentTimeMillis() + ".log", q.body);
                    return Resp.json(ok(null));
                case "/biz-api/pic/signature": {
                    String key = "ebill_img_bak/" + new SimpleDateFormat("yyyy/MM/dd").format(new Date()) + "/" + q.str("billNo") + "_" + q.str("imgNo") + ".jpg";
                    return Resp.json(ok(new com.google.gson.JsonPrimitive("http://127.0.0.1:" + port + "/" + state.data.getAsJsonArray("buckets").get(0).getAsString() + "/" + key)));
                }
                case "/biz-api/pic/shipOcr": {
                    String text = null;
                    try {
                        text = jpegComment(Base64.getDecoder().decode(q.str("file").replaceAll("\\s", "")));
                    } catch (Exception ignored) {
                    }
                    return Resp.json(text == null ? fail(500, "船名识别失败，请重新拍照") : ok(new com.google.gson.JsonPrimitive(text)));
                }
                case "/gdcwm/bd-api/v1/bd/getTrafficTrack":
                    return track(q);
                default:
                    return Resp.json(fail(404, "接口不存在: " + p));
            }
        }

        static String tokenAccount(Req q) {
            String h = q.ex.getRequestHeaders().getFirst("Authorization");
            String t = h == null ? null : h.replaceFirst("^Bearer\\s+", "");
            if (t == null || !state.tokens.containsKey(t)) t = q.str("access-token");
            return t == null ? null : state.tokens.get(t);
        }

        static JsonObject login(Req q) {
            String name = q.str("username") != null ? q.str("username") : q.str("account");
            JsonObject a = account(name);
            if (a == null) return fail(500, "登录用户：" + name + " 不存在");
            if (!str(a, "password").equalsIgnoreCase(String.valueOf(q.str("password")))) return fail(500, "用户密码错误");
            String token = UUID.randomUUID().toString().replace("-", "");
            state.tokens.put(token, name);
            JsonObject d = new JsonObject();
            d.addProperty("access_token", token);
            d.addProperty("token_type", "Bearer");
            d.addProperty("scope", "app");
            d.addProperty("flag", a.has("flag") ? a.get("flag").getAsInt() : 0);
            d.addProperty("expires_in", String.valueOf(System.currentTimeMillis() + 12 * 3600 * 1000L));
            return ok(d);
        }

        static JsonObject userInfo(String account) {
            JsonObject u = account(account).deepCopy();
            u.remove("password");
            u.remove("phone");
            u.remove("flag");
            return u;
        }

        static JsonObject captcha() throws IOException {
            String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 4; i++) code.append(chars.charAt(RANDOM.nextInt(chars.length())));
            BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 100, 40);
            g.setColor(Color.DARK_GRAY);
            for (int i = 0; i < 6; i++) g.drawLine(RANDOM.nextInt(100), RANDOM.nextInt(40), RANDOM.nextInt(100), RANDOM.nextInt(40));
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
            g.setColor(new Color(0x1E, 0x5A, 0xA8));
            g.drawString(code.toString(), 14, 30);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            String uuid = UUID.randomUUID().toString().replace("-", "");
            state.captchas.put(uuid, code.toString());
            JsonObject o = new JsonObject();
            o.addProperty("code", 200);
            o.addProperty("msg", "操作成功");
            o.addProperty("uuid", uuid);
            o.addProperty("captchaEnabled", true);
            o.addProperty("img", Base64.getEncoder().encodeToString(out.toByteArray()));
            return o;
        }

        /** The picture code drawn by /code, checked once when a uuid is sent. */
        static boolean captchaOk(Req q) {
            String uuid = q.str("uuid");
            if (!notEmpty(uuid)) return true;
            String want = state.captchas.remove(uuid);
            return want != null && want.equalsIgnoreCase(String.valueOf(q.str("code")));
        }

        static JsonObject sendCode(Req q) {
            String name = q.str("username") != null ? q.str("username") : q.str("account");
            JsonObject a = account(name);
            // a city account is sent here too (LoginActivity opens this reset for an sz password over 90 days old)
            boolean city = a == null && (a = Sz.find("accounts", "appAccount", name)) != null;
            String phone = first(q.json, "phonenumber", "phoneNumber", "phone");
            if (a == null) return fail(500, "用户不存在");
            if (phone != null && !phone.equals(str(a, city ? "phoneNumber" : "phone"))) return fail(500, "手机号与账号不匹配");
            if (!captchaOk(q)) return fail(500, "图形验证码错误");
            sms(name, str(a, city ? "phoneNumber" : "phone"));
            return ok(null);
        }

        static JsonObject reset(Req q) {
            String name = q.str("username") != null ? q.str("username") : q.str("account");
            JsonObject a = account(name);
            boolean city = a == null && (a = Sz.find("accounts", "appAccount", name)) != null;
            if (a == null) return fail(500, "用户不存在");
            String phone = first(q.json, "phonenumber", "phoneNumber", "phone");
            if (phone != null && !phone.equals(str(a, city ? "phoneNumber" : "phone"))) return fail(500, "手机号与账号不匹配");
            String sms = notEmpty(q.str("uuid")) ? q.str("smsCode") : first(q.json, "smsCode", "code");
            if (!captchaOk(q)) return fail(500, "图形验证码错误");
            if (sms == null || !sms.equals(state.smsCodes.get(name))) return fail(500, "短信验证码错误");
            String pwd = first(q.json, "password", "newPassword");
            if (!notEmpty(pwd)) return fail(500, "新密码不能为空");
            state.smsCodes.remove(name);
            a.addProperty(city ? "appPwd" : "password", pwd);
            if (city) a.addProperty("pwdTime", DF.format(new Date()));
            return ok(null);
        }

        static JsonObject latest(String trafficNo, Integer trafficType) {
            JsonObject best = null;
            for (JsonObject b : state.gdBills) {
                if (!trafficNo.equals(str(b, "trafficNo"))) continue;
                if (trafficType != null && b.has("trafficType") && trafficType != b.get("trafficType").getAsInt()) continue;
                if (best == null || cmp(time(b, "outTime", "createTime"), time(best, "outTime", "createTime")) >= 0) best = b;
            }
            return best;
        }

        static JsonObject vehicle(String trafficNo) {
            for (JsonElement e : state.data.getAsJsonObject("gd").getAsJsonArray("vehicles")) {
                if (e.getAsJsonObject().get("trafficNo").getAsString().equals(trafficNo)) return e.getAsJsonObject();
            }
            return null;
        }

        /** Looks up the vehicle/ship: bizType 2 gets its open bill to confirm, otherwise a new bill number (with the last bill's outTime). */
        static JsonObject init(Req q) {
            String no = q.str("trafficNo");
            if (no == null || no.isEmpty()) return fail(500, "运输工具编号不能为空");
            Integer type = q.json.has("trafficType") ? q.json.get("trafficType").getAsInt() : null;
            JsonObject last = latest(no, type);
            if ("2".equals(q.str("bizType")) && last != null && Integer.valueOf(1).equals(integer(last, "billNodeStatus"))) {
                JsonObject open = last.deepCopy();
                open.addProperty("billType", 1); // 已出场: a bill with its source, to confirm at the field
                return ok(open);
            }
            JsonObject vo = new JsonObject();
            vo.addProperty("billNo", nextId("GD"));
            vo.addProperty("trafficNo", no);
            if (type != null) vo.addProperty("trafficType", type);
            JsonObject v = vehicle(no);
            if (v != null) {
                for (String k : new String[]{"tranName", "tranId", "trafficCode", "wasteType", "planDisFieldNo", "planDisFieldName", "applyNo"}) {
                    if (v.has(k)) vo.add(k, v.get(k));
                }
                vo.add("trafficApplyStatus", v.get("trafficApplyStatus"));
            } else {
                vo.addProperty("trafficApplyStatus", 0);
            }
            if (last != null && last.has("outTime") && "1".equals(q.str("bizType"))) vo.add("outTime", last.get("outTime"));
            return ok(vo);
        }

        static JsonObject byNo(String billNo) {
            for (JsonObject b : state.gdBills) {
                if (billNo != null && billNo.equals(str(b, "billNo"))) return b;
            }
            return null;
        }

        static JsonObject insert(Req q, String account) {
            JsonObject b = normalize(q.json);
            String no = str(b, "billNo");
            if (no == null || no.isEmpty()) return fail(500, "联单编号不能为空");
            if (byNo(no) != null) return fail(500, "联单已存在，请勿重复提交");
            if (str(b, "trafficNo") == null) return fail(500, "运输工具编号不能为空");
            if (!b.has("billNodeStatus")) b.addProperty("billNodeStatus", 1);
            if ("2".equals(str(b, "bizType"))) {
                if (!b.has("disUserId")) b.addProperty("disUserId", account);
                if (!b.has("disTime")) b.addProperty("disTime", DF.format(new Date()));
                if (integer(b, "billNodeStatus") == 1) b.addProperty("billNodeStatus", 3);
            } else {
                if (!b.has("outUserId")) b.addProperty("outUserId", account);
                if (!b.has("outTime")) b.addProperty("outTime", DF.format(new Date()));
            }
            b.addProperty("createTime", DF.format(new Date()));
            b.addProperty("deleteStatus", 0);
            state.gdBills.add(b);
            return ok(null);
        }

        static JsonObject update(Req q) {
            JsonObject in = normalize(q.json);
            JsonObject b = byNo(str(in, "billNo"));
            if (b == null && notEmpty(str(in, "billNo")) && in.has("disTime")) {
                // the disposal side signs a vehicle/ship with no discharge record (no source): filed as a new bill
                if (!in.has("billNodeStatus")) in.addProperty("billNodeStatus", 3);
                in.addProperty("createTime", DF.format(new Date()));
                in.addProperty("deleteStatus", 0);
                state.gdBills.add(in);
                return ok(null);
            }
            if (b == null) return fail(500, "联单不存在");
            Integer node = integer(b, "billNodeStatus");
            if (node != null && node == 2) return fail(500, "联单已取消，不能修改");
            in.remove("account");
            in.remove("model");
            if (b.has("imgList") && b.get("imgList").isJsonArray() && in.has("imgList") && in.get("imgList").isJsonArray()) {
                // the images of each side are kept: the ones sent are added to those the bill has
                JsonArray imgs = b.getAsJsonArray("imgList").deepCopy();
                for (JsonElement e : in.getAsJsonArray("imgList")) {
                    boolean known = false;
                    for (JsonElement k : imgs) known |= String.valueOf(str(k.getAsJsonObject(), "imgUrl")).equals(str(e.getAsJsonObject(), "imgUrl"));
                    if (!known) imgs.add(e);
                }
                in.add("imgList", imgs);
            }
            for (Map.Entry<String, JsonElement> e : in.entrySet()) b.add(e.getKey(), e.getValue());
            if (Integer.valueOf(0).equals(integer(in, "modifyFlag")) && in.has("disTime") && (!in.has("billNodeStatus") || Integer.valueOf(1).equals(integer(in, "billNodeStatus")))) {
                b.addProperty("billNodeStatus", 3);
            }
            b.addProperty("updateTime", DF.format(new Date()));
            return ok(null);
        }

        static JsonObject release(Req q) {
            JsonObject b = byNo(q.str("billNo"));
            if (b == null) return fail(500, "联单不存在");
            if (!Integer.valueOf(3).equals(integer(b, "billNodeStatus"))) return fail(500, "联单未消纳，无需释放");
            Date dis = time(b, "disTime");
            if (dis == null || System.currentTimeMillis() - dis.getTime() > 20 * 60 * 1000L) return fail(500, "消纳超过20分钟，不能释放");
            for (String k : new String[]{"disTime", "disUserId", "disPlaceNo", "disPlaceName", "disOcrNo", "disWeight"}) b.remove(k);
            b.addProperty("billNodeStatus", 1);
            return ok(null);
        }

        static boolean mine(JsonObject b, String bizType, String account) {
            return "2".equals(bizType) ? account.equals(str(b, "disUserId")) : account.equals(str(b, "outUserId"));
        }

        static JsonObject count(Req q, String account) {
            String biz = q.str("bizType");
            Integer type = q.json.has("trafficType") ? q.json.get("trafficType").getAsInt() : null;
            double amount = 0;
            int total = 0;
            int today = 0;
            String day = DF.format(new Date()).substring(0, 10);
            for (JsonObject b : state.gdBills) {
                if (!mine(b, biz, account) || Integer.valueOf(2).equals(integer(b, "billNodeStatus"))) continue;
                if (type != null && b.has("trafficType") && b.get("trafficType").getAsInt() != type) continue;
                if ("1".equals(q.str("transferFlag")) && !Integer.valueOf(1).equals(integer(b, "transferFlag"))) continue;
                total++;
                amount += dbl(b, "loadAmount") == null ? 0 : dbl(b, "loadAmount");
                String t = str(b, "2".equals(biz) ? "disTime" : "outTime");
                if (t != null && t.startsWith(day)) today++;
            }
            JsonObject tot = new JsonObject();
            tot.addProperty("LOADAMOUNT", Math.round(amount * 100) / 100.0);
            tot.addProperty("COUNT", (double) total);
            JsonObject td = new JsonObject();
            td.addProperty("COUNT", (double) today);
            JsonObject d = new JsonObject();
            d.add("total", tot);
            d.add("today", td);
            return ok(d);
        }

        /** selectType 0 all, 1 exited, 2 cancelled (cancelReason), 3 finished or, with exceptType, the exception kind. */
        static boolean matches(JsonObject b, JsonObject f) {
            int node = integer(b, "billNodeStatus") == null ? 1 : integer(b, "billNodeStatus");
            int sel = integer(f, "selectType") == null ? 0 : integer(f, "selectType");
            String ex = str(f, "exceptType");
            if (sel == 1 && node != 1) return false;
            if (sel == 2 && node != 2) return false;
            if (sel == 2 && notEmpty(str(f, "cancelReason")) && !str(f, "cancelReason").equals(str(b, "cancelReason"))) return false;
            if (sel == 3) {
                if (!notEmpty(ex) && node != 3) return false;
                if ("2".equals(ex) && b.has("outTime")) return false;
                if ("3".equals(ex) && !(node == 1 && olderThan(time(b, "outTime"), 24))) return false;
                if ("4".equals(ex) && !(node == 3 && notEmpty(str(b, "planDisFieldNo")) && !str(b, "planDisFieldNo").equals(str(b, "disPlaceNo")))) return false;
                if ("5".equals(ex) && !(node == 4 || Integer.valueOf(1).equals(integer(b, "soilFlag")))) return false;
            }
            if (notEmpty(str(f, "trafficNo")) && !String.valueOf(str(b, "trafficNo")).contains(str(f, "trafficNo"))) return false;
            if (notEmpty(str(f, "tranName")) && !String.valueOf(str(b, "tranName")).contains(str(f, "tranName"))) return false;
            return inRange(time(b, "outTime", "disTime", "createTime"), time(f, "beginTime"), time(f, "endTime"));
        }

        static JsonObject select(Req q, String account, boolean police) {
            JsonObject f = normalize(q.json);
            Integer type = integer(f, "trafficType");
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject b : state.gdBills) {
                if (!police && !mine(b, str(f, "bizType"), account)) continue;
                if (type != null && b.has("trafficType") && integer(b, "trafficType").intValue() != type) continue;
                if (matches(b, f)) hits.add(b);
            }
            hits.sort((a, b) -> cmp(time(b, "outTime", "disTime", "createTime"), time(a, "outTime", "disTime", "createTime")));
            JsonArray out = page(hits, f);
            for (JsonElement e : out) {
                JsonObject b = e.getAsJsonObject();
                int node = integer(b, "billNodeStatus") == null ? 1 : integer(b, "billNodeStatus");
                // creation type as the lists read it: 2 no source, 3 no disposal (exited > 24 h), 4 not at the planned field, 1 normal
                if (!b.has("billType")) b.addProperty("billType", !b.has("outTime") ? 2 : node == 1 && olderThan(time(b, "outTime"), 24) ? 3
                        : node == 3 && notEmpty(str(b, "planDisFieldNo")) && !str(b, "planDisFieldNo").equals(str(b, "disPlaceNo")) ? 4 : 1);
                if (!b.has("soilFlag")) b.addProperty("soilFlag", 0);
            }
            return ok(out);
        }

        static Resp track(Req q) {
            JsonObject j = normalize(q.json);
            String no = first(j, "trafficName", "trafficNo", "vehicelNo");
            String type = first(j, "trafficType");
            JsonArray pts = points("2".equals(type) ? "ship" : "truck", no, time(j, "startTime", "beginTime"), time(j, "endTime"));
            return Resp.json(pts == null ? fail(500, "未查询到轨迹") : ok(pts));
        }
    }

    // ------------------------------------------------------------------ sz platform

    static class Sz {
        static JsonObject ok(String msg, JsonElement data) {
            JsonObject o = new JsonObject();
            o.addProperty("success", true);
            o.addProperty("showMsg", msg);
            o.add("data", data == null ? JsonNull.INSTANCE : data);
            return o;
        }

        static JsonObject fail(String msg) {
            JsonObject o = new JsonObject();
            o.addProperty("success", false);
            o.addProperty("showMsg", msg);
            o.add("data", JsonNull.INSTANCE);
            return o;
        }

        static JsonObject sz() {
            return state.data.getAsJsonObject("sz");
        }

        static JsonObject find(String list, String key, String value) {
            if (value == null) return null;
            for (JsonElement e : sz().getAsJsonArray(list)) {
                if (value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
            }
            return null;
        }

        static Resp route(Req q, String p) throws Exception {
            switch (p) {
                case "/ebillUserInfo/login": return Resp.json(login(q));
                case "/ebillUserInfo/getSmsCode": {
                    Resp r = Resp.json(smsCode(q));
                    r.headers.put("Set-Cookie", "JSESSIONID=" + UUID.randomUUID().toString().replace("-", "") + "; Path=/");
                    return r;
                }
                case "/ebillUserInfo/resetLogin": return Resp.json(resetLogin(q));
                case "/baseAreaInfo/getAreaResult":
                    return Resp.json(ok("查询成功", new com.google.gson.JsonPrimitive(inFence(q.str("signFence"), dbl(q.json, "lngPoint"), dbl(q.json, "latPoint")))));
                case "/ebillElectronicBillNew/selectByParamEbillCount": return Resp.json(count(state.truckBills, q.json, false));
                case "/ebillSeaTransBillNew/selectByParamEbillSeaCount": return Resp.json(count(state.seaBills, q.json, true));
                case "/ebillElectronicBillNew/checkByParam": return Resp.json(check(state.truckBills, false, q.str("vehicleNo"), q.str("userOperType")));
                case "/ebillSeaTransBillNew/checkByParam": return Resp.json(check(state.seaBills, true, q.str("shipName"), q.str("userOperType")));
                case "/ebillDumpApplyForm/getByProjectId": return Resp.json(ok("查询成功", dump(q.str("projectId"), q.str("vehicleNo"), true)));
                case "/ebillDumpApplyForm/getTranByVeNo": return Resp.json(ok("查询成功", dump(q.str("projectId"), q.str("vehicleNo"), false)));
                case "/ebillDumpApplyForm/getByFieldId": return Resp.json(ok("查询成功", toConfirm(q.str("fieldId"), q.str("vehicleNo"), false)));
                case "/ebillDumpApplyForm/getVeDispInfo": {
                    JsonObject d = new JsonObject();
                    d.add("ebillDisposalFieldList", projectFields(q.str("projectId")));
                    return Resp.json(ok("查询成功", d));
                }
                case "/ebillElectronicBillNew/siteTransportInit":
                case "/ebillElectronicBillNew/siteTransportInit2": return Resp.json(ok("查询成功", siteTransportInit(q.str("projectId"), q.str("vehicleNo"))));
                case "/ebillElectronicBillNew/siteTransportUpdate": return Resp.json(siteTransportUpdate(q.json));
                case "/ebillElectronicBillNew/insertByParam":
                case "/compEbill/insertByParam": return Resp.json(insert(state.truckBills, q.json, false, p.startsWith("/compEbill")));
                case "/ebillElectronicBillNew/updateByParam":
                case "/compEbill/updateByParam": return Resp.json(update(state.truckBills, q.json, false, true));
                case "/ebillElectronicBillNew/updateByParamEx": return Resp.json(update(state.truckBills, q.json, false, false));
                case "/ebillSeaTransBillNew/insertByParam": return Resp.json(insert(state.seaBills, q.json, true, false));
                case "/ebillSeaTransBillNew/updateByParam": return Resp.json(update(state.seaBills, q.json, true, true));
                case "/ebillSeaTransBillNew/updateByParamEx": return Resp.json(update(state.seaBills, q.json, true, false));
                case "/ebillElectronicBillNew/selectNewByParam": {
                    JsonObject b = latest(state.truckBills, "vehicleNo", q.str("vehicleNo"), null);
                    return Resp.json(ok("查询成功", b == null ? null : withImages(b, false)));
                }
                case "/ebillElectronicBillNew/selectByParam": return Resp.json(select(state.truckBills, q.json, false, false));
                case "/ebillElectronicBillNew/selectByParamEx": return Resp.json(select(state.truckBills, q.json, false, true));
                case "/ebillSeaTransBillNew/selectByParam": return Resp.json(select(state.seaBills, q.json, true, false));
                case "/ebillSeaTransBillNew/selectByParamEx": return Resp.json(select(state.seaBills, q.json, true, true));
                case "/ebillElectronicBillNew/releaseConsume": return Resp.json(release(q.str("ebillId")));
                case "/ebillVehicleImage/upload": return Resp.json(upload(q, false));
                case "/ebillSeabillImageNew/upload": return Resp.json(upload(q, true));
                case "/ebillVehicleImage/getApkVersion":
                    return Resp.json(ok("查询成功", state.data.getAsJsonObject("appVersion").get("name")));
                case "/ebillVehicleImage/updown": {
                    JsonObject v = state.data.getAsJsonObject("appVersion");
                    return Resp.bytes("application/vnd.android.package-archive", v.get("download").getAsString().getBytes(StandardCharsets.UTF_8));
                }
                case "/ebillOprateNodeNew/add": {
                    if (q.json == null) return Resp.json(fail("参数错误"));
                    state.nodes.add(normalize(q.json));
                    return Resp.json(ok("新增成功", null));
                }
                case "/ocr/webImage/": {
                    Map<String, List<Part>> parts = multipart(q);
                    String text = parts.containsKey("image") ? jpegComment(parts.get("image").get(0).data) : null;
                    return Resp.json(text == null ? fail("识别失败，请重新拍照") : ok("识别成功", new com.google.gson.JsonPrimitive(text)));
                }
                case "/ebillSeatransApplyForm/getByShipName": return Resp.json(ok("查询成功", shipInit(q.str("fieldNo"), q.str("shipName"))));
                case "/ebillSeatransApplyForm/getEbillByShipName": return Resp.json(ok("查询成功", shipToConfirm(q.str("fieldNo"), q.str("shipName"))));
                case "/ebillSeatransApplyForm/getShipDumpDispInfo": {
                    JsonObject d = new JsonObject();
                    d.add("ebillDisposalFieldList", shipFields(q.str("fieldNo")));
                    return Resp.json(ok("查询成功", d));
                }
                case "/gpsTrackInfo/getVehicleTrackInfo":
                case "/gpsTrackInfo/getShipTrackInfo": {
                    JsonObject j = normalize(q.json);
                    JsonArray pts = points(p.contains("Ship") ? "ship" : "truck", first(j, "vehicelNo", "vehicleNo"), time(j, "beginTime"), time(j, "endTime"));
                    return Resp.json(pts == null || pts.size() == 0 ? fail("该时间段内暂无轨迹数据") : ok("查询成功", pts));
                }
                case "/compEbill/checkByParam": return Resp.json(compCheck(q.str("vehicleNo"), q.str("userOperType")));
                case "/compEbill/checkFieldNo": {
                    JsonObject o = new JsonObject();
                    JsonObject f = find("fields", "fieldNo", q.str("fieldNo"));
                    boolean filed = f != null && find("dumpApplyForms", "fieldId", str(f, "fieldId")) != null;
                    o.addProperty("code", f == null ? 404 : filed ? 200 : 500);
                    o.addProperty("msg", f == null ? "消纳场所不存在" : filed ? "已办理排放备案" : "未办理排放备案");
                    return Resp.json(o);
                }
                case "/compEbill/getByProjectId": return Resp.json(ok("查询成功", compInit(q.str("fieldId"), q.str("vehicleNo"))));
                case "/compEbill/getByFieldId": return Resp.json(ok("查询成功", toConfirm(q.str("fieldId"), q.str("vehicleNo"), true)));
                case "/compEbill/modifyByParam": {
                    JsonObject b = byId(state.truckBills, q.str("ebillId"));
                    if (b == null) return Resp.json(fail("联单不存在"));
                    for (String k : new String[]{"inWeight", "outWeight", "netWeight"}) {
                        if (q.json.has(k)) b.add(k, q.json.get(k));
                    }
                    b.addProperty("updTime", DF.format(new Date()));
                    return Resp.json(ok("修改成功", null));
                }
                case "/compEbill/getVeDispInfo": {
                    JsonObject d = new JsonObject();
                    JsonObject self = find("fields", "fieldNo", q.str("fieldNo"));
                    JsonObject f = self == null ? null : find("dumpApplyForms", "fieldId", str(self, "fieldId"));
                    d.add("ebillDisposalFieldList", f == null ? new JsonArray() : fieldsById(f.getAsJsonArray("fieldIds")));
                    return Resp.json(ok("查询成功", d));
                }
                default: {
                    Resp r = Resp.bytes("text/plain;charset=UTF-8", ("Not Found: " + p).getBytes(StandardCharsets.UTF_8));
                    r.status = 404;
                    return r;
                }
            }
        }

        static JsonObject login(Req q) {
            String name = q.str("username") != null ? q.str("username") : q.str("account");
            JsonObject a = find("accounts", "appAccount", name);
            if (a == null) return fail("用户不存在");
            if (!str(a, "appPwd").equalsIgnoreCase(String.valueOf(q.str("password")))) return fail("密码错误");
            JsonObject user = new JsonObject();
            for (String k : new String[]{"userId", "userName", "appAccount", "appPwd", "signFence", "status", "userType"}) user.add(k, a.get(k));
            JsonObject d = new JsonObject();
            d.add("userInfo", user);
            Date changed = time(a, "pwdTime");
            d.addProperty("pwdStatus", olderThan(changed, 90 * 24) ? "1" : "0");
            d.addProperty("userAreaName", str(a, "userAreaName"));
            d.addProperty("token", UUID.randomUUID().toString());
            JsonObject f = find("fields", "fieldId", str(a, "fieldId"));
            if (f != null) {
                d.add("disposalField", field(f));
                d.add("disposalUnit", f.get("disposalUnit"));
            }
            JsonObject p = find("projects", "projectId", str(a, "projectId"));
            if (p != null) {
                d.add("prjInfoId", p.get("projectId"));
                for (String k : new String[]{"prjInfoEngName", "prjInfoName", "prjInfoAddress", "prjInfoCounty", "prjconstructionUnit", "prjInfoSiteAuditStatus", "prjItemName"}) {
                    if (p.has(k)) d.add(k, p.get(k));
                }
            }
            return ok("登录成功", d);
        }

        static JsonObject smsCode(Req q) {
            JsonObject a = find("accounts", "appAccount", q.str("username"));
            if (a == null) return fail("用户不存在");
            if (!String.valueOf(str(a, "phoneNumber")).equals(q.str("phoneNumber"))) return fail("手机号与账号不匹配");
            sms(q.str("username"), q.str("phoneNumber"));
            return ok("验证码已发送", null);
        }

        static JsonObject resetLogin(Req q) {
            JsonObject a = find("accounts", "appAccount", q.str("username"));
            if (a == null) return fail("用户不存在");
            if (!String.valueOf(str(a, "phoneNumber")).equals(q.str("phoneNumber"))) return fail("手机号与账号不匹配");
            String want = state.smsCodes.get(q.str("username"));
            if (want == null || !want.equals(q.str("code"))) return fail("验证码错误");
            if (!notEmpty(q.str("password"))) return fail("新密码不能为空");
            if (q.str("password").equalsIgnoreCase(str(a, "appPwd"))) return fail("新密码不能与原密码相同");
            state.smsCodes.remove(q.str("username"));
            a.addProperty("appPwd", q.str("password"));
            a.addProperty("pwdTime", DF.format(new Date()));
            return ok("密码修改成功", null);
        }

        static JsonObject field(JsonObject f) {
            JsonObject o = new JsonObject();
            for (String k : new String[]{"fieldId", "fieldName", "fieldNo", "address", "fieldType"}) o.add(k, f.get(k));
            return o;
        }

        static JsonArray fieldsById(JsonArray ids) {
            JsonArray list = new JsonArray();
            for (JsonElement id : ids) {
                JsonObject f = find("fields", "fieldId", id.getAsString());
                if (f != null) list.add(field(f));
            }
            return list;
        }

        static JsonObject form(String projectId) {
            return find("dumpApplyForms", "projectId", projectId);
        }

        static JsonArray projectFields(String projectId) {
            JsonObject f = form(projectId);
            return f == null ? new JsonArray() : fieldsById(f.getAsJsonArray("fieldIds"));
        }

        /** 1 = the vehicle/ship is authorised (status 3) on the form, 0 = not on it or not approved. */
        static int approved(JsonObject form, String list, String key, String no) {
            if (form == null || no == null) return 0;
            for (JsonElement e : form.getAsJsonArray(list)) {
                JsonObject v = e.getAsJsonObject();
                if (no.equals(str(v, key))) return v.get("status").getAsInt() == 3 ? 1 : 0;
            }
            return 0;
        }

        static JsonObject dump(String projectId, String vehicleNo, boolean newId) {
            return dump(form(projectId), vehicleNo, newId);
        }

        static JsonObject dump(JsonObject f, String vehicleNo, boolean newId) {
            JsonObject d = new JsonObject();
            if (newId) d.addProperty("ebillId", nextId("EB"));
            d.add("ebillDisposalFieldList", f == null ? new JsonArray() : fieldsById(f.getAsJsonArray("fieldIds")));
            d.addProperty("vechileStatus", approved(f, "vehicles", "vehicleNo", vehicleNo));
            d.addProperty("siteTransfer", 0);
            if (f != null) {
                d.add("applyId", f.get("applyId"));
                d.addProperty("applyStatus", f.get("applyStatus").getAsDouble());
                d.addProperty("dumpType", f.get("dumpType").getAsString());
                d.add("tranUnit", f.get("tranUnit"));
                d.add("tranUnitId", f.get("tranUnitId"));
            }
            return d;
        }

        static JsonObject siteTransportInit(String projectId, String vehicleNo) {
            JsonObject open = latest(state.truckBills, "vehicleNo", vehicleNo, 1);
            if (open != null && "E".equals(str(open, "ieFlag")) && projectId != null && !projectId.equals(str(open, "constructSite"))) {
                JsonObject d = new JsonObject();
                d.addProperty("siteTransfer", 1);
                d.add("ebillElectronicBillNew", withImages(open, false));
                d.add("ebillDisposalFieldList", projectFields(projectId));
                d.addProperty("vechileStatus", approved(form(str(open, "constructSite")), "vehicles", "vehicleNo", vehicleNo));
                return d;
            }
            return dump(projectId, vehicleNo, true);
        }

        static JsonArray engineering(String fieldId) {
            JsonArray list = new JsonArray();
            for (JsonElement e : sz().getAsJsonArray("dumpApplyForms")) {
                JsonObject f = e.getAsJsonObject();
                if (!f.getAsJsonArray("fieldIds").contains(new com.google.gson.JsonPrimitive(fieldId))) continue;
                JsonObject p = find("projects", "projectId", str(f, "projectId"));
                if (p == null) continue;
                JsonObject g = new JsonObject();
                g.add("egnrId", p.get("projectId"));
                g.add("egnrNo", p.get("projectNo"));
                g.add("egnrName", p.get("prjInfoEngName"));
                g.add("egnrAddress", p.get("prjInfoAddress"));
                g.add("cstrUnit", p.get("prjconstructionUnit"));
                list.add(g);
            }
            return list;
        }

        /** D01/F02: the vehicle's open bill to confirm, or a bill without status (no source) and the projects that may send here. */
        static JsonObject toConfirm(String fieldId, String vehicleNo, boolean comp) {
            JsonObject d = new JsonObject();
            JsonObject open = latest(state.truckBills, "vehicleNo", vehicleNo, 1);
            if (comp && (open == null || !"3".equals(str(open, "userOperType")))) {
                d.addProperty("code", "1001");
                d.addProperty("strResult", vehicleNo + "无待确认的联单");
                d.addProperty("strResult2", "请确认车牌号后重试");
                return d;
            }
            JsonObject bill;
            if (open != null) {
                bill = withImages(open, false);
                // soilType "1" marks a soil exception; a bill without one reads "0" (the gd field screen needs it)
                if (comp && !bill.has("soilType")) bill.addProperty("soilType", "0");
            } else {
                bill = new JsonObject();
                bill.addProperty("ebillId", nextId("EB"));
                bill.addProperty("vehicleNo", vehicleNo);
                bill.addProperty("exceptType", "5");
                for (JsonElement e : sz().getAsJsonArray("dumpApplyForms")) {
                    if (approved(e.getAsJsonObject(), "vehicles", "vehicleNo", vehicleNo) == 1) {
                        bill.add("tranUnit", e.getAsJsonObject().get("tranUnit"));
                        bill.add("tranUnitId", e.getAsJsonObject().get("tranUnitId"));
                    }
                }
            }
            d.addProperty("code", "200");
            d.add("ebillElectronicBillNew", bill);
            d.add("engineeringInfoList", engineering(fieldId));
            d.addProperty("ebillId", str(bill, "ebillId"));
            return d;
        }

        /** F01: a new bill from the field's own emission filing (apply form); code 1001 blocks a field without one. */
        static JsonObject compInit(String fieldId, String vehicleNo) {
            JsonObject f = find("dumpApplyForms", "fieldId", fieldId);
            if (f == null) {
                JsonObject d = new JsonObject();
                d.addProperty("code", "1001");
                d.addProperty("strResult", "本综合利用企业未办理排放备案");
                d.addProperty("strResult2", "排放端功能无法使用");
                return d;
            }
            JsonObject d = dump(f, vehicleNo, true);
            d.addProperty("code", "200");
            return d;
        }

        static JsonObject seaForm(String shipName) {
            for (JsonElement e : sz().getAsJsonArray("seaApplyForms")) {
                for (JsonElement s : e.getAsJsonObject().getAsJsonArray("ships")) {
                    if (s.getAsJsonObject().get("shipName").getAsString().equals(shipName)) return e.getAsJsonObject();
                }
            }
            return null;
        }

        static JsonObject ship(JsonObject form, String shipName) {
            if (form == null) return null;
            for (JsonElement s : form.getAsJsonArray("ships")) {
                if (s.getAsJsonObject().get("shipName").getAsString().equals(shipName)) return s.getAsJsonObject();
            }
            return null;
        }

        static JsonArray shipFields(String fieldNo) {
            JsonArray ids = new JsonArray();
            for (JsonElement e : sz().getAsJsonArray("seaApplyForms")) {
                if (fieldNo == null || fieldNo.equals(str(e.getAsJsonObject(), "fieldNo"))) {
                    for (JsonElement id : e.getAsJsonObject().getAsJsonArray("fieldIds")) {
                        if (!ids.contains(id)) ids.add(id);
                    }
                }
            }
            return fieldsById(ids);
        }

        static JsonObject shipInit(String fieldNo, String shipName) {
            JsonObject form = seaForm(shipName);
            JsonObject s = ship(form, shipName);
            JsonObject d = new JsonObject();
            d.addProperty("ebillId", nextId("SB"));
            d.addProperty("vechileStatus", approved(form, "ships", "shipName", shipName));
            d.add("ebillDisposalFieldList", form == null ? shipFields(fieldNo) : fieldsById(form.getAsJsonArray("fieldIds")));
            if (form != null) {
                d.add("applyId", form.get("applyId"));
                d.addProperty("applyStatus", form.get("applyStatus").getAsDouble());
                d.add("tranUnit", form.get("tranUnit"));
                d.add("tranUnitId", form.get("tranUnitId"));
                d.add("shipNineCode", s.get("shipNineCode"));
                d.add("shipGrt", s.get("shipGrt"));
            }
            return d;
        }

        static JsonObject shipToConfirm(String fieldNo, String shipName) {
            JsonObject d = shipInit(fieldNo, shipName);
            JsonObject open = latest(state.seaBills, "shipName", shipName, 1);
            JsonObject bill;
            if (open != null) {
                bill = withImages(open, true);
            } else {
                bill = new JsonObject();
                bill.add("ebillId", d.get("ebillId"));
                bill.add("ebillNo", d.get("ebillId"));
                bill.addProperty("shipName", shipName);
                bill.addProperty("exceptType", "5");
                for (String k : new String[]{"tranUnit", "tranUnitId", "shipNineCode"}) {
                    if (d.has(k)) bill.add(k, d.get(k));
                }
            }
            d.add("ebillSeaTransBillNew", bill);
            return d;
        }

        static JsonObject byId(List<JsonObject> list, String id) {
            for (JsonObject b : list) {
                if (id != null && id.equals(str(b, "ebillId"))) return b;
            }
            return null;
        }

        /** Newest bill (by outTime) whose key field equals value, optionally with a given status. */
        static JsonObject latest(List<JsonObject> list, String key, String value, Integer status) {
            JsonObject best = null;
            for (JsonObject b : list) {
                if (value == null || !value.equals(str(b, key))) continue;
                if (status != null && !status.equals(integer(b, "status"))) continue;
                if (best == null || cmp(time(b, "outTime", "createTime"), time(best, "outTime", "createTime")) >= 0) best = b;
            }
            return best;
        }

        /** userOperType 1: an unfinished (exited) bill exists, with its outTime; 2: a finished one, with its finish time. */
        static JsonObject check(List<JsonObject> list, boolean sea, String no, String userOperType) {
            JsonObject last = latest(list, sea ? "shipName" : "vehicleNo", no, null);
            JsonObject d = new JsonObject();
            boolean exists;
            String t = null;
            if ("2".equals(userOperType)) {
                exists = last != null && Integer.valueOf(3).equals(integer(last, "status"));
                if (exists) t = str(last, sea ? "finishTime" : "disposalTime");
            } else {
                exists = last != null && Integer.valueOf(1).equals(integer(last, "status"));
                if (exists) t = str(last, "outTime");
            }
            d.addProperty("bResult", exists);
            d.add("outTime", t == null ? JsonNull.INSTANCE : new com.google.gson.JsonPrimitive(t));
            return ok("查询成功", d);
        }

        /** F01 (3): false when the vehicle's bill was made here under 5 minutes ago; F02 (4): false when its last bill is finished. */
        static JsonObject compCheck(String vehicleNo, String userOperType) {
            JsonObject last = latest(state.truckBills, "vehicleNo", vehicleNo, null);
            JsonObject d = new JsonObject();
            boolean go = true;
            String msg = "";
            if ("4".equals(userOperType)) {
                go = last == null || !Integer.valueOf(3).equals(integer(last, "status"));
            } else if (last != null && Integer.valueOf(1).equals(integer(last, "status"))) {
                if (!olderThanMinutes(time(last, "outTime"), 5)) {
                    go = false;
                } else {
                    msg = vehicleNo + "存在尚未完结的联单，是否确认生成新的联单？";
                }
            }
            d.addProperty("bResult", go);
            d.addProperty("resultMsg", msg);
            JsonObject o = new JsonObject();
            o.addProperty("success", true);
            o.addProperty("showmsg", "查询成功");
            o.add("data", d);
            return o;
        }

        static final String[][] TRUCK_DES = {{"createUserName", "updUserName"}, {"ebillId", "createUserId", "updUserId", "vehicleNo", "constructSite", "disposalField"}};
        static final String[][] SEA_DES = {{"creator", "updater"}, {"ebillId", "ldpSignedAcct", "ulpSignedAcct", "shipName", "loadingPointNo", "unloadingPointNo"}};

        /** Undoes DESUtil's field encryption; false when a field is encrypted under no key the server knows. */
        static boolean decrypt(JsonObject b, boolean sea) {
            String[][] f = sea ? SEA_DES : TRUCK_DES;
            for (int i = 0; i < 2; i++) {
                for (String k : f[i]) {
                    String v = str(b, k);
                    if (!looksEncrypted(v)) continue;
                    String plain = null;
                    if (i == 0) {
                        plain = des(v, DES_NAME_KEY);
                    } else {
                        for (JsonElement a : sz().getAsJsonArray("accounts")) {
                            plain = des(v, a.getAsJsonObject().get("appPwd").getAsString());
                            if (plain != null) break;
                        }
                    }
                    if (plain == null) return false;
                    b.addProperty(k, plain);
                }
            }
            return true;
        }

        static JsonObject insert(List<JsonObject> list, JsonObject in, boolean sea, boolean comp) {
            if (in == null) return fail("参数错误");
            JsonObject b = normalize(in);
            if (!decrypt(b, sea)) return fail(ILLEGAL);
            String id = str(b, "ebillId");
            if (!notEmpty(id) || !notEmpty(str(b, sea ? "shipName" : "vehicleNo"))) return fail("联单编号或运输工具为空");
            if (byId(list, id) != null) return fail(DUPLICATE);
            if (!b.has("status")) b.addProperty("status", 1);
            if (!b.has("outTime")) b.addProperty("outTime", DF.format(new Date()));
            if (sea && !b.has("ebillNo")) b.addProperty("ebillNo", id);
            if (comp && !b.has("userOperType")) b.addProperty("userOperType", "3");
            if (!b.has("exceptType")) b.addProperty("exceptType", "0"); // a bill signed at its source has no exception
            b.addProperty(sea ? "insertTime" : "createTime", DF.format(new Date()));
            if (!sea) b.addProperty("insertTime", DF.format(new Date()));
            b.addProperty("isDelete", 0);
            stripImageData(b, sea);
            list.add(b);
            return ok("新增成功", null);
        }

        static JsonObject update(List<JsonObject> list, JsonObject in, boolean sea, boolean des) {
            if (in == null) return fail("参数错误");
            JsonObject u = normalize(in);
            if (des && !decrypt(u, sea)) return fail(ILLEGAL);
            JsonObject b = byId(list, str(u, "ebillId"));
            if (b == null) {
                // a disposal-side sign of a bill with no discharge record (no source) is filed as new
                if (!"2".equals(str(u, "userOperType")) && !"4".equals(str(u, "userOperType"))) return fail(sea ? "更新异常" : "联单不存在");
                if (!u.has("status")) u.addProperty("status", 3);
                u.addProperty(sea ? "insertTime" : "createTime", DF.format(new Date()));
                stripImageData(u, sea);
                list.add(u);
                return ok("更新成功", null);
            }
            Integer old = integer(b, "status");
            if (old != null && old == 2) return fail(sea ? "更新异常" : "联单已取消，不能修改");
            if (old != null && old == 3 && Integer.valueOf(3).equals(integer(u, "status")) && !u.has("soilFlag")
                    && ("2".equals(str(u, "userOperType")) || "4".equals(str(u, "userOperType")))) {
                return fail(DUPLICATE);
            }
            for (Map.Entry<String, JsonElement> e : u.entrySet()) b.add(e.getKey(), e.getValue());
            b.addProperty(sea ? "updateTime" : "updTime", DF.format(new Date()));
            stripImageData(b, sea);
            return ok("更新成功", null);
        }

        static JsonObject siteTransportUpdate(JsonObject in) {
            if (in == null) return fail("参数错误");
            JsonObject u = normalize(in);
            if (!decrypt(u, false)) return fail(ILLEGAL);
            boolean into = "I".equals(str(u, "ieFlag"));
            u.addProperty("ebillType", 1);
            u.addProperty("status", into ? 3 : 1);
            JsonObject b = byId(state.truckBills, str(u, "ebillId"));
            if (b == null) {
                if (into) return fail("联单不存在");
                if (!u.has("outTime")) u.addProperty("outTime", DF.format(new Date()));
                if (!u.has("exceptType")) u.addProperty("exceptType", "0");
                u.addProperty("createTime", DF.format(new Date()));
                stripImageData(u, false);
                state.truckBills.add(u);
                return ok("出场成功", null);
            }
            if (into && Integer.valueOf(3).equals(integer(b, "status"))) return fail(DUPLICATE);
            for (Map.Entry<String, JsonElement> e : u.entrySet()) b.add(e.getKey(), e.getValue());
            b.addProperty("updTime", DF.format(new Date()));
            stripImageData(b, false);
            return ok(into ? "进场成功" : "出场成功", null);
        }

        static JsonObject release(String ebillId) {
            JsonObject b = byId(state.truckBills, ebillId);
            JsonObject o;
            if (b == null) {
                o = fail("联单不存在");
            } else if (!Integer.valueOf(3).equals(integer(b, "status"))) {
                o = fail("联单未消纳，无需释放");
            } else if (olderThanMinutes(time(b, "disposalTime"), 20)) {
                o = fail("消纳超过20分钟，不能释放");
            } else {
                for (String k : new String[]{"disposalTime", "updUserId", "updUserName", "disposalField", "signedFieldFence", "signedFieldFenceName", "fieldFence", "enterArea"}) b.remove(k);
                b.addProperty("status", 1);
                b.addProperty("updTime", DF.format(new Date()));
                o = ok("释放成功", null);
            }
            o.addProperty("data", o.get("success").getAsBoolean());
            return o;
        }

        static boolean own(JsonObject b, JsonObject f, boolean sea) {
            if (notEmpty(str(f, "createUserId")) && !str(f, "createUserId").equals(str(b, sea ? "ldpSignedAcct" : "createUserId"))) return false;
            if (notEmpty(str(f, "updUserId")) && !str(f, "updUserId").equals(str(b, sea ? "ulpSignedAcct" : "updUserId"))) return false;
            return !notEmpty(str(f, "ebillType")) || Double.parseDouble(str(f, "ebillType")) == (dbl(b, "ebillType") == null ? -1 : dbl(b, "ebillType"));
        }

        static JsonObject count(List<JsonObject> list, JsonObject f, boolean sea) {
            int total = 0;
            int today = 0;
            double amount = 0;
            String day = DF.format(new Date()).substring(0, 10);
            for (JsonObject b : list) {
                if (f == null || !own(b, f, sea) || Integer.valueOf(2).equals(integer(b, "status"))) continue;
                total++;
                Double a = dbl(b, sea ? "loadingAmount" : "loadAmount");
                amount += a == null ? 0 : a;
                String t = str(b, notEmpty(str(f, "updUserId")) ? (sea ? "finishTime" : "disposalTime") : "outTime");
                if (t != null && t.startsWith(day)) today++;
            }
            JsonObject d = new JsonObject();
            d.addProperty("ebillCount", total);
            d.addProperty("ebillAmount", String.format(Locale.ROOT, "%.1f", amount));
            d.addProperty("ebillCountDay", today);
            return ok("查询成功", d);
        }

        /** status: 1 exited, 2 cancelled (remark = reason), 3 finished, 4/5 exception (exceptType), 8 soil (selectByParamEx). */
        static JsonObject select(List<JsonObject> list, JsonObject in, boolean sea, boolean soil) {
            JsonObject f = normalize(in == null ? new JsonObject() : in);
            String status = str(f, "status");
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject b : list) {
                if (!own(b, f, sea)) continue;
                String ex = str(b, "exceptType");
                boolean abnormal = notEmpty(ex) && !"0".equals(ex);
                if (soil || "8".equals(status)) {
                    if (!"1".equals(str(b, "soilFlag"))) continue;
                } else if ("4".equals(status) || "5".equals(status)) {
                    if (!abnormal) continue;
                    if (notEmpty(str(f, "exceptType")) && !str(f, "exceptType").equals(ex)) continue;
                } else if (notEmpty(status)) {
                    if (!status.equals(String.valueOf(integer(b, "status")))) continue;
                    if ("3".equals(status) && abnormal) continue;
                    if ("2".equals(status) && notEmpty(str(f, "remark")) && !str(f, "remark").equals(str(b, "remark"))) continue;
                }
                String no = str(f, "vehicleNo");
                if (notEmpty(no) && !String.valueOf(str(b, sea ? "shipName" : "vehicleNo")).contains(no)) continue;
                if (notEmpty(str(f, "tranUnit")) && !String.valueOf(str(b, "tranUnit")).contains(str(f, "tranUnit"))) continue;
                if (!inRange(time(b, "outTime", sea ? "finishTime" : "disposalTime"), time(f, "beginTime"), time(f, "endTime"))) continue;
                hits.add(b);
            }
            hits.sort((a, b) -> cmp(time(b, "outTime", "createTime"), time(a, "outTime", "createTime")));
            JsonArray out = new JsonArray();
            for (JsonElement e : page(hits, f)) out.add(withImages(e.getAsJsonObject(), sea));
            return ok("查询成功", out);
        }

        /** A copy of the bill whose image entries carry the object-store URL of each uploaded image. */
        static JsonObject withImages(JsonObject b, boolean sea) {
            JsonObject c = b.deepCopy();
            if (!c.has("soilFlag")) c.addProperty("soilFlag", "0"); // a bill never flagged reads soil flag 0
            JsonElement l = c.get(sea ? "ebillSeabillImageNewList" : "ebillVehicleImageList");
            if (l != null && l.isJsonArray()) {
                for (JsonElement e : l.getAsJsonArray()) {
                    JsonObject img = e.getAsJsonObject();
                    String url = state.imageUrls.get(str(img, "imgName"));
                    if (url != null) img.addProperty("imgUrl", url);
                }
            }
            return c;
        }

        static void stripImageData(JsonObject b, boolean sea) {
            JsonElement l = b.get(sea ? "ebillSeabillImageNewList" : "ebillVehicleImageList");
            if (l != null && l.isJsonArray()) {
                for (JsonElement e : l.getAsJsonArray()) e.getAsJsonObject().remove("imgData");
            }
        }

        static JsonObject upload(Req q, boolean sea) {
            Map<String, List<Part>> parts = multipart(q);
            String id = parts.containsKey("ebillid") ? new String(parts.get("ebillid").get(0).data, StandardCharsets.UTF_8).trim() : null;
            List<Part> files = parts.getOrDefault("uploadFile", Collections.emptyList());
            if (id == null || files.isEmpty()) return fail("上传文件为空");
            for (Part f : files) {
                String name = f.filename == null ? UUID.randomUUID() + ".bin" : f.filename;
                if ("123".equals(id)) {
                    state.crashFiles.put(name, f.data);
                    continue;
                }
                state.images.put(name, f.data);
                state.imageUrls.put(name, Obs.file(sea ? "ebill_ship_img" : "ebill_img", id, name, f.data));
            }
            return ok("上传成功", null);
        }
    }

    // ------------------------------------------------------------------ multipart, OCR, SMS, fences, tracks

    static class Part {
        String name;
        String filename;
        byte[] data;
    }

    /** Parses multipart/form-data, including RequestUtils' hand-built parts ("Content-Disposition:form-data;name=…;"). */
    static Map<String, List<Part>> multipart(Req q) {
        Map<String, List<Part>> map = new LinkedHashMap<>();
        String ct = String.valueOf(q.ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
        byte[] b = q.body;
        String boundary = m.find() ? m.group(1) : null;
        if (boundary == null) {
            int e = indexOf(b, "\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            if (e < 3) return map;
            boundary = new String(b, 2, e - 2, StandardCharsets.ISO_8859_1);
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 <= b.length && b[start] == '-' && b[start + 1] == '-') break;
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) break;
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(b, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headEnd + 4);
            if (next < 0) break;
            Part p = new Part();
            Matcher n = Pattern.compile("[^e]name=\"([^\"]*)\"").matcher(head);
            Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            p.name = n.find() ? n.group(1) : "";
            p.filename = fn.find() ? fn.group(1) : null;
            int end = next;
            // RequestUtils writes CRLF after each part and again before the closing delimiter
            if (head.toLowerCase(Locale.ROOT).contains("image/jpeg") && end - 2 >= headEnd + 4 && b[end - 2] == '\r' && b[end - 1] == '\n') end -= 2;
            p.data = java.util.Arrays.copyOfRange(b, headEnd + 4, end);
            map.computeIfAbsent(p.name, k -> new ArrayList<>()).add(p);
            pos = next + 2;
        }
        return map;
    }

    static int indexOf(byte[] a, byte[] t, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - t.length; i++) {
            for (int j = 0; j < t.length; j++) {
                if (a[i + j] != t[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** The text of a JPEG's comment (COM) segment, or null when it has none. */
    static String jpegComment(byte[] j) {
        // Text recognition is imitated by reading the text of the JPEG's COM segment, not the
        // picture. A photo without such a comment therefore gives null, and both OCR routes answer
        // with their recognition-failure message. A real OCR service reads the characters shown in
        // the image.
        if (j == null || j.length < 4 || (j[0] & 0xFF) != 0xFF || (j[1] & 0xFF) != 0xD8) return null;
        int i = 2;
        while (i + 4 <= j.length && (j[i] & 0xFF) == 0xFF) {
            int marker = j[i + 1] & 0xFF;
            if (marker == 0xDA || marker == 0xD9) break;
            int len = ((j[i + 2] & 0xFF) << 8) | (j[i + 3] & 0xFF);
            if (marker == 0xFE && i + 2 + len <= j.length) {
                String s = new String(j, i + 4, len - 2, StandardCharsets.UTF_8).trim();
                return s.isEmpty() ? null : s;
            }
            i += 2 + len;
        }
        return null;
    }

    static String sms(String account, String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        state.smsCodes.put(account, code);
        System.out.println("[backend] 短信验证码 -> " + phone + " (" + account + "): " + code);
        return code;
    }

    /** Whether a WGS84 point lies within the named fence (a circle in the seed data). */
    static boolean inFence(String name, Double lng, Double lat) {
        JsonObject fences = state.data.getAsJsonObject("fences");
        if (name == null || lng == null || lat == null || !fences.has(name)) return false;
        JsonObject f = fences.getAsJsonObject(name);
        double dy = Math.toRadians(lat - f.get("lat").getAsDouble()) * 6371000;
        double dx = Math.toRadians(lng - f.get("lng").getAsDouble()) * 6371000 * Math.cos(Math.toRadians(lat));
        return Math.sqrt(dx * dx + dy * dy) <= f.get("radius").getAsDouble();
    }

    /** Track points of a truck (by plate) or ship (by name or nine-digit code) within [from, to]; null for an unknown one. */
    static JsonArray points(String kind, String no, Date from, Date to) {
        for (JsonElement e : state.data.getAsJsonArray("tracks")) {
            JsonObject t = e.getAsJsonObject();
            if (!kind.equals(str(t, "kind")) || no == null) continue;
            if (!no.equals(str(t, "no")) && !no.equals(str(t, "shipNineCode")) && !no.equals(str(t, "name"))) continue;
            JsonArray out = new JsonArray();
            for (JsonElement pe : t.getAsJsonArray("points")) {
                JsonObject pt = pe.getAsJsonObject();
                if (inRange(time(pt, "gpsTime"), from, to)) out.add(pt);
            }
            return out;
        }
        return null;
    }

    // ------------------------------------------------------------------ helpers

    static synchronized String nextId(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%03d", ++state.seq % 1000);
    }

    static JsonArray page(List<JsonObject> hits, JsonObject f) {
        int size = integer(f, "pageSize") == null || integer(f, "pageSize") < 1 ? 15 : integer(f, "pageSize");
        int num = integer(f, "pageNum") == null || integer(f, "pageNum") < 1 ? 1 : integer(f, "pageNum");
        JsonArray out = new JsonArray();
        for (int i = (num - 1) * size; i < Math.min(hits.size(), num * size); i++) out.add(hits.get(i).deepCopy());
        return out;
    }

    static boolean looksEncrypted(String v) {
        if (v == null || v.length() < 12 || v.length() % 4 != 0 || !v.matches("[A-Za-z0-9+/]+={0,2}")) return false;
        try {
            int n = Base64.getDecoder().decode(v).length;
            return n % 8 == 0;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** DES/ECB/PKCS5 as DESUtil uses it (the key is the first 8 bytes of the given text); null when it does not decrypt. */
    static String des(String v, String key) {
        try {
            Cipher c = Cipher.getInstance("DES");
            c.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
            byte[] out = c.doFinal(Base64.getDecoder().decode(v));
            String s = StandardCharsets.UTF_8.newDecoder().decode(java.nio.ByteBuffer.wrap(out)).toString();
            for (char ch : s.toCharArray()) {
                if (ch < 0x20) return null;
            }
            return s;
        } catch (Exception e) {
            return null;
        }
    }

    static String md5(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02x", x & 0xFF));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static JsonObject parseJson(byte[] body) {
        try {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** A copy without nulls and with every "…Time" value as yyyy-MM-dd HH:mm:ss. */
    static JsonObject normalize(JsonObject in) {
        JsonObject out = new JsonObject();
        if (in == null) return out;
        for (Map.Entry<String, JsonElement> e : in.entrySet()) {
            JsonElement v = e.getValue();
            if (v == null || v.isJsonNull()) continue;
            if (v.isJsonObject()) {
                v = normalize(v.getAsJsonObject());
            } else if (v.isJsonArray()) {
                JsonArray a = new JsonArray();
                for (JsonElement x : v.getAsJsonArray()) a.add(x.isJsonObject() ? normalize(x.getAsJsonObject()) : x);
                v = a;
            } else if (e.getKey().endsWith("Time")) {
                Date d = parseDate(v);
                if (d != null) v = new com.google.gson.JsonPrimitive(DF.format(d));
            }
            out.add(e.getKey(), v);
        }
        return out;
    }

    static Date parseDate(JsonElement v) {
        if (v == null || v.isJsonNull() || !v.isJsonPrimitive()) return null;
        if (v.getAsJsonPrimitive().isNumber()) return new Date(v.getAsLong());
        String s = v.getAsString().replace('\u202f', ' ').trim();
        if (s.isEmpty()) return null;
        if (s.matches("\\d{10,}")) return new Date(Long.parseLong(s));
        String[] fmts = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "MMM d, yyyy, h:mm:ss a", "MMM d, yyyy h:mm:ss a", "yyyy-MM-dd'T'HH:mm:ss"};
        for (String f : fmts) {
            try {
                SimpleDateFormat df = new SimpleDateFormat(f, Locale.US);
                df.setLenient(false);
                return df.parse(s);
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    static Date time(JsonObject o, String... keys) {
        for (String k : keys) {
            if (o != null && o.has(k)) {
                Date d = parseDate(o.get(k));
                if (d != null) return d;
            }
        }
        return null;
    }

    static int cmp(Date a, Date b) {
        return Long.compare(a == null ? 0 : a.getTime(), b == null ? 0 : b.getTime());
    }

    static boolean inRange(Date t, Date from, Date to) {
        if (from == null && to == null) return true;
        if (t == null) return false;
        if (from != null && t.before(from)) return false;
        return to == null || t.getTime() <= to.getTime() + (to.getTime() % 60000 == 0 ? 59999 : 0);
    }

    static boolean olderThan(Date t, long hours) {
        return t != null && System.currentTimeMillis() - t.getTime() > hours * 3600 * 1000L;
    }

    static boolean olderThanMinutes(Date t, long minutes) {
        return t == null || System.currentTimeMillis() - t.getTime() > minutes * 60 * 1000L;
    }

    static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    static String str(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) return null;
        JsonElement e = o.get(k);
        if (!e.isJsonPrimitive()) return e.toString();
        if (e.getAsJsonPrimitive().isNumber()) {
            double d = e.getAsDouble();
            return d == Math.rint(d) && !e.getAsString().contains(".") ? e.getAsString() : (d == Math.rint(d) ? String.valueOf((long) d) : e.getAsString());
        }
        return e.getAsString();
    }

    static String first(JsonObject o, String... keys) {
        for (String k : keys) {
            if (str(o, k) != null) return str(o, k);
        }
        return null;
    }

    static Integer integer(JsonObject o, String k) {
        String s = str(o, k);
        try {
            return s == null || s.isEmpty() ? null : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Double dbl(JsonObject o, String k) {
        String s = str(o, k);
        try {
            return s == null || s.isEmpty() ? null : Double.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
