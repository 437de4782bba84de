// Stand-in of the shop's backend: the HTTPS frame (routing table, envelope, JSON/form/query parsing, auth).
package box.stub;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Server {
    interface H { Object handle(Req r) throws Exception; }

    record Route(String method, Pattern path, boolean open, H h) {}

    /** An answer sent as it is, without the envelope (outside services, pages, files). */
    record Raw(int status, String type, byte[] body) {
        static Raw json(Object o) { return new Raw(200, "application/json", GSON.toJson(o).getBytes(StandardCharsets.UTF_8)); }
        static Raw text(String type, String s) { return new Raw(200, type, s.getBytes(StandardCharsets.UTF_8)); }
    }

    static class ApiError extends RuntimeException {
        final int code;
        ApiError(int code, String msg) { super(msg); this.code = code; }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Store S = new Store();
    static final List<Route> ROUTES = new ArrayList<>();
    static final String API = "/api/v1/";

    static void get(String p, H h) { ROUTES.add(new Route("GET", Pattern.compile(p), false, h)); }
    static void post(String p, H h) { ROUTES.add(new Route("POST", Pattern.compile(p), false, h)); }
    static void openGet(String p, H h) { ROUTES.add(new Route("GET", Pattern.compile(p), true, h)); }
    static void openPost(String p, H h) { ROUTES.add(new Route("POST", Pattern.compile(p), true, h)); }

    static ApiError err(int code, String msg) { return new ApiError(code, msg); }

    static void check(boolean ok, int code, String msg) { if (!ok) throw err(code, msg); }

    /** One request: query and form fields in q, a JSON body in json, the logged-in user in u. */
    static class Req {
        String method, path, host, type;
        Headers h;
        byte[] raw;
        Map<String, String> q = new LinkedHashMap<>();
        JsonElement json = JsonNull.INSTANCE;
        Matcher m;
        Store.User u;

        String hd(String k) { return h.getFirst(k); }
        String g(int i) { return m.group(i); }
        JsonObject obj() { return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject(); }
        JsonArray arr() { return json.isJsonArray() ? json.getAsJsonArray() : new JsonArray(); }
        /** A field of the JSON body, else of the query/form; null when absent. */
        String s(String k) {
            JsonElement e = obj().get(k);
            if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            String v = q.get(k);
            return v == null || v.isEmpty() ? null : v;
        }
        String need(String k, String msg) { String v = s(k); check(v != null && !v.trim().isEmpty(), 5001, msg); return v.trim(); }
        long l(String k) {
            String v = s(k);
            try { return v == null ? 0 : (long) Double.parseDouble(v); } catch (NumberFormatException e) { throw err(5001, "参数错误: " + k); }
        }
        <T> T as(Class<T> c) { return GSON.fromJson(json, c); }
    }

    public static void main(String[] a) throws Exception {
        File dir = new File(Server.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile();
        File p12 = new File(dir, "server.p12");
        if (!p12.exists()) p12 = new File("stubs/server/target/server.p12");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(p12)) { ks.load(in, "changeit".toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        AccountApi.routes();
        StyleApi.routes();
        OrderApi.routes();
        MeApi.routes();
        OutsideServices.routes();

        HttpsServer https = HttpsServer.create(new InetSocketAddress(System.getProperty("server.address", "127.0.0.1"), Integer.getInteger("https.port", 443)), 64);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        // plain HTTP only for the photo store's upload hosts: the Qiniu SDK uploads over http by default
        HttpServer http = HttpServer.create(new InetSocketAddress(System.getProperty("server.address", "127.0.0.1"), Integer.getInteger("http.port", 80)), 64);
        for (HttpServer s : new HttpServer[]{https, http}) {
            s.createContext("/", Server::serve);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        System.out.println("READY");
    }

    static void serve(HttpExchange x) throws IOException {
        Req r = new Req();
        r.method = x.getRequestMethod();
        r.path = x.getRequestURI().getRawPath();
        r.h = x.getRequestHeaders();
        r.host = String.valueOf(r.hd("Host")).replaceAll(":\\d+$", "");
        System.out.println(r.method + " " + (x instanceof HttpsExchange ? "https://" : "http://") + r.host + x.getRequestURI());
        Object out;
        try {
            r.raw = x.getRequestBody().readAllBytes();
            r.type = String.valueOf(r.hd("Content-Type"));
            parseForm(r.q, x.getRequestURI().getRawQuery());
            String body = new String(r.raw, StandardCharsets.UTF_8);
            if (r.type.startsWith("application/x-www-form-urlencoded")) {
                try { parseForm(r.q, body); } catch (IllegalArgumentException e) { throw err(5001, "请求格式错误"); }
            }
            else if ((r.type.contains("json") || r.type.equals("null")) && !body.isBlank()) {
                try { r.json = JsonParser.parseString(body); } catch (JsonParseException e) { throw err(5001, "请求格式错误"); }
            }
            r.path = URLDecoder.decode(r.path, StandardCharsets.UTF_8);
            out = dispatch(r);
        } catch (ApiError e) {
            // the outside services answer errors as HTTP statuses, the shop's API in its envelope
            out = r.path.startsWith(API) || r.path.startsWith("/admin/") ? envelope(false, e.code, e.getMessage(), null)
                    : new Raw(e.code, "application/json", GSON.toJson(map("error", e.getMessage())).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace(System.out);
            out = envelope(false, -1, "服务器错误", null);
        }
        Raw raw = out instanceof Raw w ? w : new Raw(200, "application/json;charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        x.getResponseHeaders().set("Content-Type", raw.type());
        x.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
        x.sendResponseHeaders(raw.status(), raw.body().length == 0 ? -1 : raw.body().length);
        try (OutputStream os = x.getResponseBody()) { os.write(raw.body()); }
    }

    static Object dispatch(Req r) throws Exception {
        for (Route rt : ROUTES) {
            Matcher m = rt.path().matcher(r.path);
            if (!rt.method().equals(r.method) || !m.matches()) continue;
            r.m = m;
            synchronized (S) {
                if (!rt.open()) r.u = auth(r);
                Object d = rt.h().handle(r);
                return d instanceof Raw ? d : envelope(true, 0, "", d);
            }
        }
        return new Raw(404, "application/json", GSON.toJson(envelope(false, 404, "Not found", null)).getBytes(StandardCharsets.UTF_8));
    }

    /** The logged-in user: a live session token whose access_sign is md5(token + access_timestamp). */
    static Store.User auth(Req r) {
        String t = r.hd("access_token"), ts = r.hd("access_timestamp");
        Store.User u = t == null ? null : S.sessions.get(t);
        check(u != null && md5(t + ts).equals(r.hd("access_sign")), 9004, "登录已失效，请重新登录");
        return u;
    }

    static JsonObject envelope(boolean ok, int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", ok);
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data == null ? JsonNull.INSTANCE : GSON.toJsonTree(data));
        return o;
    }

    static void parseForm(Map<String, String> into, String s) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i < 0) into.put(URLDecoder.decode(kv, StandardCharsets.UTF_8), "");
            else into.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    /** A JSON object as an ordered map: map("k1", v1, "k2", v2...). */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String money(double d) { return String.format(Locale.ROOT, "%.2f", d); }

    static String now(String fmt) { return new SimpleDateFormat(fmt).format(new Date()); }

    static String date(long ms) { return new SimpleDateFormat("yyyy-MM-dd").format(ms); }

    static List<String> strings(JsonElement e) {
        List<String> l = new ArrayList<>();
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) l.add(x.isJsonNull() ? "" : x.getAsString());
        return l;
    }

    static String str(JsonObject o, String k) { JsonElement e = o.get(k); return e == null || e.isJsonNull() ? null : e.getAsString(); }
}
