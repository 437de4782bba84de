// Stand-in of the outside services the app reaches: WeChat sign-in token exchange, the Qiniu photo store
// (zone query, form and block upload, upload log), the Zhima credit page, and the shop's static files.
package box.stub;

import static box.stub.Server.*;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.zip.CRC32;

class OutsideServices {
    static final Map<String, byte[]> blocks = new HashMap<>();

    static void routes() {
        // WeChat: code -> access token; the same code always gives the same WeChat user
        openGet("/sns/oauth2/access_token", r -> {
            // Only code, appid and grant_type are checked here. WeChat also requires the app
            // secret and lets each code be used once before it soon expires; this stub ignores the
            // secret and accepts a code again and again.
            String code = r.s("code"), app = r.s("appid");
            if (code == null || app == null || !"authorization_code".equals(r.s("grant_type")))
                return Raw.json(map("errcode", 40029, "errmsg", "invalid code"));
            String openid = "o" + md5(app + code).substring(0, 27), union = "u" + md5(code).substring(0, 27), at = S.token();
            S.wxTokens.put(at, new String[]{openid, union});
            return Raw.json(map("access_token", at, "expires_in", 7200, "refresh_token", S.token(), "openid", openid,
                    "scope", "snsapi_userinfo", "unionid", union));
        });

        // Qiniu: zone query, then the upload hosts (over plain http unless the app asks for https)
        openGet("/v2/query", r -> {
            check(Store.QINIU_AK.equals(r.s("ak")) && Store.QINIU_BUCKET.equals(r.s("bucket")), 612, "no such bucket");
            return Raw.json(map("ttl", 86400, "up", map(
                    "acc", map("main", List.of("upload.qiniup.com"), "backup", List.of("upload-jjh.qiniup.com", "upload-xs.qiniup.com")),
                    "src", map("main", List.of("up.qiniup.com"), "backup", List.of("up-jjh.qiniup.com", "up-xs.qiniup.com")),
                    "old_acc", map("main", List.of("upload.qbox.me"), "backup", List.of()),
                    "old_src", map("main", List.of("up.qbox.me"), "backup", List.of()))));
        });
        openPost("/", r -> {
            Map<String, String> f = multipart(r);
            upToken(f.get("token"));
            check(f.containsKey("file"), 400, "file is empty");
            byte[] file = f.get("file").getBytes(StandardCharsets.ISO_8859_1);
            check(!f.containsKey("crc32") || f.get("crc32").equals(String.valueOf(crc(file))), 406, "crc32 not match");
            return stored(f.get("key"), file, f.get("x:name"));
        });
        openPost("/mkblk/(\\d+)", r -> {
            upToken(r.hd("Authorization"));
            return block(new byte[0], r.raw);
        });
        openPost("/bput/([^/]+)/(\\d+)", r -> {
            upToken(r.hd("Authorization"));
            byte[] head = blocks.remove(r.g(1));
            check(head != null && head.length == Integer.parseInt(r.g(2)), 701, "invalid context");
            return block(head, r.raw);
        });
        openPost("/mkfile/(\\d+)(/.*)?", r -> {
            upToken(r.hd("Authorization"));
            Map<String, String> p = new HashMap<>();
            String[] seg = r.g(2) == null ? new String[0] : r.g(2).substring(1).split("/");
            for (int i = 0; i + 1 < seg.length; i += 2) p.put(seg[i], new String(Base64.getUrlDecoder().decode(seg[i + 1]), StandardCharsets.UTF_8));
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            for (String ctx : new String(r.raw, StandardCharsets.UTF_8).split(",")) {
                byte[] b = blocks.remove(ctx.trim());
                check(b != null, 701, "invalid context");
                all.write(b);
            }
            check(all.size() == Long.parseLong(r.g(1)), 400, "file size mismatch");
            return stored(p.get("key"), all.toByteArray(), p.get("x:name"));
        });
        openPost("/log/3", r -> new Raw(200, "text/plain", new byte[0]));

        // the shop's static pages: help (at wx2.app.example) and about (at app.example)
        openGet("/box_static_files/help.html", r -> Raw.text("text/html;charset=utf-8", page("帮助中心",
                "预约盒子：完成风格测试和风格档案，在首页点“开始定制”，填写收货信息。",
                "试穿反馈：收到盒子后5日内试穿，逐件选择购买或返货并反馈。",
                "返货：在订单详情中预约上门取货的日期、时间和地址。")));
        openGet("/box_static_files/about.html", r -> Raw.text("text/html;charset=utf-8", page("关于我们",
                "衣盒按你的风格档案为你搭配一盒衣服，送到家中试穿。",
                "喜欢的留下，其余的预约上门取回。")));

        // Zhima credit: its authorisation page, which goes back to the app's return URL with the result
        openGet("/zhima/auth", r -> {
            Map<String, String> t = S.zhima.remove(String.valueOf(r.s("ticket")));
            check(t != null, 404, "授权链接已失效");
            // Authorisation succeeds whenever the name has 2 to 15 Chinese characters or middle
            // dots and the ID passes its check character. Zhima instead has the person confirm in
            // Alipay.
            boolean ok = t.get("realName").matches("[\\u4e00-\\u9fa5·]{2,15}") && idOk(t.get("idCard"));
            if (ok) S.users.get(t.get("user")).zmcredit = true;
            String back = t.get("returnUrl") + "?state=" + ok;
            return Raw.text("text/html;charset=utf-8", "<html><head><meta http-equiv=\"refresh\" content=\"1;url=" + back + "\"></head><body>"
                    + (ok ? "芝麻信用授权成功" : "身份信息未通过验证") + "<script>location.replace('" + back + "');</script></body></html>");
        });

        // the shop's files: pictures, stored photos, the app release
        openGet("/img/([\\w.\\-]+)\\.png", r -> new Raw(200, "image/png", png(r.g(1))));
        openGet("/photos/(.+)", r -> {
            check(S.photoFiles.containsKey(r.g(1)), 404, "no such photo");
            return new Raw(200, "image/png", S.photoFiles.get(r.g(1)));
        });
        // The download is a short text of the release number and description, not an Android
        // package, though it is sent with the package content type.
        openGet("/download/app-release.apk", r -> new Raw(200, "application/vnd.android.package-archive",
                ("release " + S.releaseNo + "\n" + S.releaseDesc).getBytes(StandardCharsets.UTF_8)));
    }

    /** An upload token as getUploadToken gives it: ak:urlsafe-b64(hmac-sha1(sk, policy)):policy. */
    static String makeToken() {
        String policy = b64(GSON.toJson(map("scope", Store.QINIU_BUCKET, "deadline", System.currentTimeMillis() / 1000 + 3600)).getBytes(StandardCharsets.UTF_8));
        return Store.QINIU_AK + ":" + sign(policy) + ":" + policy;
    }

    /** Checks an upload token (or "UpToken <token>" header); the photo store's HTTP error when bad. */
    static void upToken(String t) {
        if (t != null && t.startsWith("UpToken ")) t = t.substring(8);
        String[] p = t == null ? new String[0] : t.split(":");
        // Only the access key, signature and deadline are checked. Qiniu also holds an upload to
        // the policy's scope, which this stub never compares with the bucket.
        check(p.length == 3 && p[0].equals(Store.QINIU_AK) && p[1].equals(sign(p[2])), 401, "bad token");
        Map<?, ?> policy = GSON.fromJson(new String(Base64.getUrlDecoder().decode(p[2]), StandardCharsets.UTF_8), Map.class);
        check(((Number) policy.get("deadline")).longValue() > System.currentTimeMillis() / 1000, 401, "expired token");
    }

    static Raw stored(String key, byte[] file, String name) {
        // A missing key becomes the plain SHA-1 of the file, and so does the reply's hash. Qiniu
        // uses its own etag for both, and its default reply holds only hash and key.
        if (key == null) key = sha1(file);
        S.photoFiles.put(key, file);
        return Raw.json(map("hash", sha1(file), "key", key, "fsize", file.length, "name", name != null ? name : key));
    }

    static Raw block(byte[] head, byte[] chunk) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(head);
        b.write(chunk);
        String ctx = S.token();
        blocks.put(ctx, b.toByteArray());
        return Raw.json(map("ctx", ctx, "checksum", sha1(chunk), "crc32", crc(chunk), "offset", b.size(),
                "host", "http://upload.qiniup.com", "expired_at", System.currentTimeMillis() / 1000 + 86400));
    }

    static long crc(byte[] b) {
        CRC32 c = new CRC32();
        c.update(b);
        return c.getValue();
    }

    /** multipart/form-data fields, each as ISO-8859-1 text (the bytes as sent). */
    static Map<String, String> multipart(Req r) {
        Map<String, String> out = new HashMap<>();
        int bi = r.type.indexOf("boundary=");
        if (bi < 0) return out;
        String boundary = "--" + r.type.substring(bi + 9).replace("\"", "").split(";")[0];
        for (String part : new String(r.raw, StandardCharsets.ISO_8859_1).split(java.util.regex.Pattern.quote(boundary))) {
            int he = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, Math.max(he, 0)));
            if (he < 0 || !m.find()) continue;
            String v = part.substring(he + 4);
            v = v.endsWith("\r\n") ? v.substring(0, v.length() - 2) : v;
            out.put(m.group(1), m.group(1).equals("file") ? v : new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return out;
    }

    static String b64(byte[] b) { return Base64.getUrlEncoder().encodeToString(b); }

    static String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(Store.QINIU_SK.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return b64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    static String sha1(byte[] b) {
        try { return b64(java.security.MessageDigest.getInstance("SHA-1").digest(b)); } catch (Exception e) { throw new IllegalStateException(e); }
    }

    /** 18-character resident ID: 17 digits and the ISO 7064 mod 11-2 check character. */
    static boolean idOk(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) return false;
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /** A plain one-colour picture, its colour taken from the name. */
    static byte[] png(String name) throws Exception {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        int h = name.hashCode(), rgb = 0x808080 | (h & 0x7f7f7f);
        for (int y = 0; y < 160; y++) for (int x = 0; x < 120; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, "png", b);
        return b.toByteArray();
    }

    /** A plain HTML page: its title, then one paragraph a line. */
    static String page(String title, String... lines) {
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>");
        for (String l : lines) b.append("<p>").append(l).append("</p>");
        return b.append("</body></html>").toString();
    }
}
