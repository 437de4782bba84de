// Stand-in of the shop's backend: accounts (SMS codes, register, log in, passwords, profile, release check).
package box.stub;

import static box.stub.Server.*;

import java.util.*;

class AccountApi {
    static final long CODE_LIFE = 10 * 60 * 1000;

    static void routes() {
        openPost(API + "common/smsSend", r -> {
            String phone = phone(r.need("phoneNumber", "请输入手机号")), type = r.need("smsType", "缺少短信类型");
            check(type.equals("USER_REGISTER") || type.equals("USER_FORGOT_PASSWORD"), 5003, "短信类型错误");
            if (type.equals("USER_FORGOT_PASSWORD")) check(S.byPhone(phone) != null, 5003, "该手机号未注册");
            String code = String.format("%06d", S.rnd.nextInt(1000000));
            S.sms.put(phone + "|" + type, new String[]{code, String.valueOf(System.currentTimeMillis())});
            // The code is only printed to the server log and is never sent by SMS to the phone.
            System.out.println("SMS " + phone + " " + type + " " + code);
            return null;
        });
        openPost(API + "common/smsVerifyCodeCheck", r -> codeOk(r.s("phoneNumber"), r.s("smsType"), r.s("verifyCode")));
        openPost(API + "common/checkUserExists", r -> {
            String union = r.s("unionId"), phone = r.s("phoneNumber");
            check(union != null || phone != null, 5001, "缺少手机号或微信");
            return map("exists", union != null ? S.byUnion(union) != null : S.byPhone(phone) != null);
        });
        openPost(API + "app/register", r -> {
            String phone = phone(r.need("phoneNumber", "请输入手机号"));
            useCode(phone, "USER_REGISTER", r.s("phoneVerifyCode"));
            String union = r.s("unionId"), pw = r.s("password");
            Store.User u = S.byPhone(phone);
            if (u != null) {
                // an existing phone only takes a WeChat account to bind
                check(union != null, 5001, "该手机号已注册");
                check(u.unionId == null || u.unionId.equals(union), 5001, "该手机号已绑定其他微信");
            } else {
                check(pw != null && !pw.isEmpty(), 5001, "请设置密码");
                u = new Store.User();
                u.id = S.next("U");
                u.phone = phone;
                u.nickName = "用户" + phone.substring(7);
                S.users.put(u.id, u);
            }
            if (pw != null && !pw.isEmpty()) u.password = pw;
            if (union != null) {
                check(S.byUnion(union) == null || S.byUnion(union) == u, 5001, "该微信已绑定其他手机号");
                u.unionId = union;
                u.openId = r.s("openId");
                if (r.s("avatar") != null) u.avatar = r.s("avatar");
                if (r.s("nickName") != null) u.nickName = r.s("nickName");
            }
            return session(u);
        });
        openPost(API + "app/login", r -> {
            String type = r.need("loginType", "缺少登录方式");
            Store.User u;
            if (type.equals("PHONENUMBER_PASSWORD")) {
                u = S.byPhone(r.need("phoneNumber", "请输入手机号"));
                check(u != null && u.password != null && u.password.equalsIgnoreCase(r.need("password", "请输入密码")), 5002, "手机号或密码错误");
            } else if (type.equals("WEIXIN_ACCESSTOKEN")) {
                String union = r.need("unionId", "缺少微信用户"), at = r.need("accessToken", "缺少微信授权");
                String[] wx = S.wxTokens.get(at);
                check(wx != null && wx[1].equals(union), 5002, "微信授权已失效，请重新授权");
                u = S.byUnion(union);
                check(u != null, 5004, "该微信尚未绑定手机号");
            } else throw err(5001, "不支持的登录方式");
            return map("userId", u.id, "token", session(u));
        });
        openPost(API + "app/getWeixinInfo", r -> {
            String[] wx = S.wxTokens.get(r.need("accessToken", "缺少微信授权"));
            check(wx != null && wx[0].equals(r.s("openId")), 5002, "微信授权已失效，请重新授权");
            return map("avatar", "https://api.shop.example/img/wx-" + wx[0] + ".png", "nickName", "微信用户" + wx[1].substring(wx[1].length() - 4), "unionId", wx[1]);
        });
        openPost(API + "account/resetPassword", r -> {
            String pwNew = r.need("passwordNew", "请输入新密码");
            if (r.s("verifyCode") != null) {           // forgot password: phone + SMS code
                String phone = phone(r.need("phoneNumber", "请输入手机号"));
                Store.User u = S.byPhone(phone);
                check(u != null, 5003, "该手机号未注册");
                useCode(phone, "USER_FORGOT_PASSWORD", r.s("verifyCode"));
                u.password = pwNew;
            } else {                                   // change password: logged in, old password
                Store.User u = auth(r);
                check(u.password == null || u.password.equalsIgnoreCase(r.need("password", "请输入旧密码")), 5005, "旧密码错误");
                u.password = pwNew;
            }
            return null;
        });
        get(API + "account/home", r -> map("isVip", r.u.isVip(), "isZmcredit", r.u.zmcredit, "hasDeposit", r.u.deposit > 0 && !r.u.refundAsked, "gender", r.u.gender));
        get(API + "user/userInfo/get", r -> userInfo(r.u));
        post(API + "user/userInfo/save2", r -> {
            String nick = r.s("nickName"), g = r.s("gender");
            if (nick != null) { check(!nick.isBlank() && nick.length() <= 20, 5001, "昵称需为1-20个字"); r.u.nickName = nick.trim(); }
            if (g != null) { check(g.matches("[12](\\.0)?"), 5001, "性别错误"); r.u.gender = (int) r.l("gender"); }
            return userInfo(r.u);
        });
        openGet(API + "common/setting/newRelease", r -> {
            boolean newer = r.l("currVerNo") < S.releaseVer;
            return map("newFlg", newer ? 1 : 0, "releaseNo", S.releaseNo, "verDesc", newer ? S.releaseDesc : "",
                    "downloadUrl", newer ? "https://api.shop.example/download/app-release.apk" : "");
        });
        // staff publish a release: its version code, name and description
        openPost("/admin/release", r -> {
            int ver = (int) r.l("verNo");
            check(ver > 0, 5001, "缺少版本号");
            String no = r.need("releaseNo", "缺少版本名"), desc = r.need("verDesc", "缺少更新说明");
            S.releaseVer = ver;
            S.releaseNo = no;
            S.releaseDesc = desc;
            return map("verNo", S.releaseVer, "releaseNo", S.releaseNo);
        });
    }

    static Map<String, Object> userInfo(Store.User u) {
        return map("userId", u.id, "avatar", u.avatar, "nickName", u.nickName, "gender", u.gender, "imageTestCompleted", u.imageTest != null);
    }

    static String phone(String p) {
        check(p.matches("1\\d{10}"), 5003, "手机号格式不正确");
        return p;
    }

    static String session(Store.User u) {
        String t = S.token();
        S.sessions.put(t, u);
        return t;
    }

    static boolean codeOk(String phone, String type, String code) {
        String[] c = S.sms.get(phone + "|" + type);
        return c != null && code != null && c[0].equals(code.trim()) && System.currentTimeMillis() - Long.parseLong(c[1]) < CODE_LIFE;
    }

    /** A code is good for one register/reset; wrong or stale -> 5003. */
    static void useCode(String phone, String type, String code) {
        check(code != null && !code.isBlank(), 5003, "请输入验证码");
        check(codeOk(phone, type, code), 5003, "验证码错误或已过期");
        S.sms.remove(phone + "|" + type);
    }
}
