// Stand-in of the shop's backend: the data it keeps, all in memory (users, sessions, codes, orders, shop catalogue).
package box.stub;

import java.security.SecureRandom;
import java.util.*;

class Store {
    static class User {
        String id, phone, password, unionId, openId, avatar, nickName;
        int gender;
        List<String> imageTest;
        final Map<String, List<String>> answers = new HashMap<>();
        final Map<String, String> remarks = new HashMap<>();
        final List<String> photos = new ArrayList<>();
        final List<Address> addresses = new ArrayList<>();
        double deposit;          // paid deposit, 0 = none
        boolean refundAsked;     // deposit return registered
        int vipType;             // 0 none, 1 trial, 2 annual
        long vipUntil;
        boolean zmcredit;
        String nextMatchTime = "";
        int delayMonth;

        boolean isVip() { return vipType > 0 && vipUntil > System.currentTimeMillis(); }
    }

    /** Serialised as is: the field names are those of the app's AddressListBean. */
    static class Address {
        String _id, receiveName, receivePhone, provinceName, cityName, countyName, addrLine1, addrLine2;
        boolean defaultAddr;
    }

    static class Item {
        String skuCode, title, mainImage, salePrice, retailPrice;
        int choosed;             // box item: 0 no feedback, 1 kept, 2 returned; preselection: 0 open, 1 liked, 2 not liked
        Map<String, List<String>> fb = new LinkedHashMap<>();
        Map<String, String> fbRemark = new HashMap<>();

        Item(String sku, String title, double sale, double retail) {
            skuCode = sku; this.title = title; salePrice = Server.money(sale); retailPrice = Server.money(retail);
            mainImage = "https://api.shop.example/img/" + sku + ".png";
        }
        Item copy() { return new Item(skuCode, title, Double.parseDouble(salePrice), Double.parseDouble(retailPrice)); }
    }

    static class Order {
        long orderId;
        String orderNumber, orderDate, submitDate, payTime, takeTime, cwb, eta, nextMatchTime;
        User user;
        int status, delayMonth;
        Map<String, Object> address, sendBackAddress;
        List<Map<String, Object>> reqFields = new ArrayList<>();
        final List<Item> items = new ArrayList<>(), pre = new ArrayList<>();
        final List<String[]> track = new ArrayList<>();     // {context, time}
        final Map<String, List<String>> srv = new LinkedHashMap<>();
        final Map<String, String> srvRemark = new HashMap<>();
        boolean confirmed, paid;

        double total() {
            double t = 0;
            for (Item i : items) if (i.choosed != 2) t += Double.parseDouble(i.salePrice);
            return t;
        }
        boolean allReturned() {
            for (Item i : items) if (i.choosed != 2) return false;
            return true;
        }
    }

    /** A fee order: membership and/or deposit, paid through the payment platform. */
    static class Fee {
        long id;
        String number;
        User user;
        double amount;
        int vipType;             // membership it gives, 0 none
        boolean deposit, paid, cancelled;
        Long orderId;
    }

    final SecureRandom rnd = new SecureRandom();
    long seq = 10000;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, User> sessions = new HashMap<>();
    final Map<String, String[]> sms = new HashMap<>();          // phone|type -> {code, millis}
    final Map<String, String[]> wxTokens = new HashMap<>();     // WeChat access_token -> {openid, unionid}
    final Map<String, Map<String, String>> zhima = new HashMap<>();
    final Map<String, byte[]> photoFiles = new LinkedHashMap<>();
    final List<Order> orders = new ArrayList<>();
    final List<Fee> fees = new ArrayList<>();

    // the shop's settings
    // the latest app release: the app's own version until staff publish a newer one (admin/release)
    int releaseVer = 1;
    String releaseNo = "1.0", releaseDesc = "";
    static final double DEPOSIT = 299;
    static final String QINIU_AK = "box-stub-ak", QINIU_SK = "box-stub-sk", QINIU_BUCKET = "box-photos";
    static final String PHOTO_URL = "https://api.shop.example/photos/";
    /** vipId -> {type, name, price, desc, months} */
    static final Object[][] VIPS = {
            {1, 1, "体验会员", 99.0, "一个月内可预约 1 次搭配盒子", 1},
            {2, 2, "年费会员", 999.0, "一年内不限次数预约搭配盒子", 12}};
    /** invite code -> membership type it gives (1 trial, 2 annual) */
    static final Map<String, Integer> INVITES = Map.of("BOX2019", 1, "VIPBOX88", 2, "FRIEND666", 1);
    static final Item[] CATALOG = {
            new Item("SKU1001", "白色棉质衬衫", 199, 299), new Item("SKU1002", "高腰直筒牛仔裤", 259, 399),
            new Item("SKU1003", "针织开衫", 329, 459), new Item("SKU1004", "碎花连衣裙", 389, 599),
            new Item("SKU1005", "羊毛大衣", 899, 1299), new Item("SKU1006", "百褶半身裙", 229, 329),
            new Item("SKU1007", "条纹T恤", 129, 199), new Item("SKU1008", "西装外套", 599, 899)};

    String next(String prefix) { return prefix + (++seq); }

    String token() { return Long.toHexString(rnd.nextLong()) + Long.toHexString(rnd.nextLong()); }

    User byPhone(String phone) {
        for (User u : users.values()) if (phone != null && phone.equals(u.phone)) return u;
        return null;
    }

    User byUnion(String union) {
        for (User u : users.values()) if (union != null && union.equals(u.unionId)) return u;
        return null;
    }

    Order order(User u, long id) {
        for (Order o : orders) if (o.orderId == id && o.user == u) return o;
        throw Server.err(5030, "订单不存在");
    }

    Order orderByNumber(User u, String n) {
        for (Order o : orders) if (o.orderNumber.equals(n) && (u == null || o.user == u)) return o;
        throw Server.err(5030, "订单不存在");
    }

    /** Latest order of the user that is not finished (status 45), or null. */
    Order current(User u) {
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.user == u) return o.status == 45 ? null : o;
        }
        return null;
    }

    /** A booking may go ahead once the user is a member and holds a deposit (no return registered) or passed the credit check. */
    boolean eligible(User u) { return u.isVip() && (u.deposit > 0 && !u.refundAsked || u.zmcredit); }

    void promote(User u) {
        for (Order o : orders) if (o.user == u && o.status == 15 && eligible(u)) o.status = 40;
    }

    /** Deposit state as order/deposit/info reports it: 0 none, 1 in use, 3 can be returned, 4 return registered. */
    int depositStatus(User u) {
        if (u.deposit <= 0) return 0;
        if (u.refundAsked) return 4;
        Order c = current(u);
        return c != null && c.status != 10 ? 1 : 3;
    }
}
