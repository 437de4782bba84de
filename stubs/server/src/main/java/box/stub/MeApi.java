// Stand-in of the shop's backend: photos, addresses, match frequency, deposit, membership, Zhima credit link.
package box.stub;

import static box.stub.Server.*;

import java.util.*;

class MeApi {
    static void routes() {
        get(API + "common/imgsrv/qiniu/getUploadToken", r -> map("token", OutsideServices.makeToken()));
        get(API + "user/userInfo/photos/list", r -> map("urlList", urls(r.u)));
        post(API + "user/userInfo/photos/add", r -> {
            String key = key(r.need("name", "缺少图片名"));
            check(S.photoFiles.containsKey(key), 5070, "图片不存在，请重新上传");
            if (!r.u.photos.contains(key)) r.u.photos.add(key);
            return map("photos", urls(r.u));
        });
        post(API + "user/userInfo/photos/delete", r -> {
            check(r.u.photos.remove(key(r.need("name", "缺少图片名"))), 5071, "图片不存在");
            return map("photos", urls(r.u));
        });

        get(API + "user/addresses", r -> r.u.addresses);
        post(API + "user/address/add", r -> {
            Store.Address a = valid(r.as(Store.Address.class));
            a._id = S.next("A");
            r.u.addresses.add(a);
            return defaults(r.u, a);
        });
        post(API + "user/address/edit", r -> {
            Store.Address a = valid(r.as(Store.Address.class)), old = address(r.u, a._id);
            r.u.addresses.set(r.u.addresses.indexOf(old), a);
            return defaults(r.u, a);
        });
        post(API + "user/address/([^/]+)/delete", r -> {
            Store.Address a = address(r.u, r.g(1));
            r.u.addresses.remove(a);
            if (a.defaultAddr && !r.u.addresses.isEmpty()) r.u.addresses.get(0).defaultAddr = true;
            return null;
        });

        get(API + "user/userMatchFrequency/get", r -> map("nextMatchTime", r.u.nextMatchTime, "delayMonth", r.u.delayMonth));
        post(API + "user/userMatchFrequency/save", r -> {
            matchFrequency(r.u, r.need("nextMatchTime", "请选择下次搭配时间"), (int) r.l("delayMonth"));
            return null;
        });

        get(API + "order/deposit/info", r -> map("status", S.depositStatus(r.u), "deposit", money(r.u.deposit)));
        post(API + "account/returnDeposit", r -> {
            int st = S.depositStatus(r.u);
            check(st != 0, 5051, "暂无押金");
            check(st != 1, 5050, "押金正在使用中，不能退还");
            check(st != 4, 5052, "已登记退回押金");
            r.u.refundAsked = true;
            return null;
        });
        post(API + "account/cancelReturnDeposit", r -> {
            check(S.depositStatus(r.u) == 4, 5053, "没有退款中的押金");
            r.u.refundAsked = false;
            return null;
        });

        openGet(API + "common/config/getVipDefineList", r -> {
            List<Object> l = new ArrayList<>();
            for (Object[] v : Store.VIPS) l.add(map("vipId", v[0], "name", v[2], "price", money((Double) v[3]), "desc", v[4]));
            return map("vipList", l);
        });
        get(API + "account/getCustVipInfo", r -> {
            check(r.u.isVip(), 5060, "暂未开通会员");
            return map("status", S.depositStatus(r.u), "deposit", money(r.u.deposit), "title", Store.VIPS[r.u.vipType - 1][2],
                    "hint", "有效期至 " + date(r.u.vipUntil));
        });
        post(API + "order/fee/checkInviteCode", r -> {
            String code = r.need("inviteCode", "请输入邀请码").toUpperCase();
            check(Store.INVITES.containsKey(code), 5105, "邀请码无效");
            return map("inviteCode", code, "type", Store.INVITES.get(code));
        });
        post(API + "order/fee/payDepositvip", r -> {
            String code = r.s("inviteCode");
            long type = r.l("type"), vipId = r.l("vipId"), orderId = r.l("orderId");
            check(type == 2 || type == 3, 5001, "参数错误: type");
            if (orderId != 0) S.order(r.u, orderId);
            Store.Fee f = new Store.Fee();
            f.id = S.seq + 1;
            f.number = S.next("FE" + now("yyyyMMdd"));
            f.user = r.u;
            f.orderId = orderId == 0 ? null : orderId;
            f.deposit = type == 2 && r.u.deposit <= 0;
            if (code != null && !code.isEmpty()) {
                check(Store.INVITES.containsKey(code.toUpperCase()), 5105, "邀请码无效");
                f.vipType = Store.INVITES.get(code.toUpperCase());
            } else if (vipId != 0) {
                check(vipId >= 1 && vipId <= Store.VIPS.length, 5001, "会员类型不存在");
                f.vipType = (Integer) Store.VIPS[(int) vipId - 1][1];
                f.amount = (Double) Store.VIPS[(int) vipId - 1][3];
            }
            if (f.deposit) f.amount += Store.DEPOSIT;
            check(f.deposit || f.vipType > 0, 5001, "没有需要支付的项目");
            S.fees.add(f);
            if (f.amount == 0) paid(f);
            return map("feeOrderId", f.id, "feeOrderNumber", f.number, "notPay", f.amount == 0);
        });
        get(API + "order/fee/checkDepositVip", r -> {
            long id = r.l("orderId");
            if (id != 0) S.order(r.u, id);
            S.promote(r.u);
            return map("needDeposit", r.u.deposit <= 0 && !r.u.zmcredit, "deposit", money(Store.DEPOSIT));
        });
        post(API + "order/cancelUserUnpayOrder", r -> {
            String n = r.need("orderNumber", "缺少订单号");
            Store.Fee f = S.fees.stream().filter(x -> x.number.equals(n) && x.user == r.u).findFirst().orElseThrow(() -> err(5030, "订单不存在"));
            if (!f.paid) f.cancelled = true;
            return null;
        });

        post(API + "user/createZhimaAuthUrl", r -> {
            String t = S.token();
            S.zhima.put(t, Map.of("user", r.u.id, "realName", r.need("realName", "请填写姓名"), "idCard", r.need("idCard", "请填写身份证号"),
                    "returnUrl", r.need("returnUrl", "缺少返回地址")));
            return "https://api.shop.example/zhima/auth?ticket=" + t;
        });
    }

    /** A paid fee order gives its membership and deposit; a waiting booking may then go ahead. */
    static void paid(Store.Fee f) {
        f.paid = true;
        Store.User u = f.user;
        if (f.deposit) { u.deposit = Store.DEPOSIT; u.refundAsked = false; }
        if (f.vipType > 0) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(Math.max(System.currentTimeMillis(), u.vipUntil));
            c.add(Calendar.MONTH, (Integer) Store.VIPS[f.vipType - 1][5]);
            u.vipUntil = c.getTimeInMillis();
            u.vipType = Math.max(u.vipType, f.vipType);
        }
        S.promote(u);
    }

    static void matchFrequency(Store.User u, String next, int delay) {
        check(next.matches("\\d{4}-\\d{2}-\\d{2}"), 5001, "日期格式错误");
        check(delay >= 1 && delay <= 4, 5001, "请选择搭配频率");
        u.nextMatchTime = next;
        u.delayMonth = delay;
    }

    static String key(String name) { return name.startsWith(Store.PHOTO_URL) ? name.substring(Store.PHOTO_URL.length()) : name; }

    static List<String> urls(Store.User u) {
        List<String> l = new ArrayList<>();
        for (String k : u.photos) l.add(Store.PHOTO_URL + k);
        return l;
    }

    static Store.Address address(Store.User u, String id) {
        for (Store.Address a : u.addresses) if (a._id.equals(id)) return a;
        throw err(5080, "地址不存在");
    }

    static Store.Address valid(Store.Address a) {
        check(a.receiveName != null && !a.receiveName.isBlank(), 5001, "请输入收货人");
        check(a.receivePhone != null && a.receivePhone.matches("1\\d{10}"), 5001, "请输入正确的手机号");
        check(a.addrLine1 != null && !a.addrLine1.isBlank(), 5001, "请选择所在地区");
        check(a.addrLine2 != null && !a.addrLine2.isBlank(), 5001, "请输入详细地址");
        return a;
    }

    /** Exactly one default address: the one just marked, else the first. */
    static Store.Address defaults(Store.User u, Store.Address a) {
        if (a.defaultAddr) for (Store.Address x : u.addresses) x.defaultAddr = x == a;
        if (u.addresses.stream().noneMatch(x -> x.defaultAddr)) u.addresses.get(0).defaultAddr = true;
        return a;
    }
}
