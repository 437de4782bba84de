// Stand-in of the shop's backend: box orders (booking, delivery, try-on feedback, payment) and the staff's
// back-office step (POST /admin/order/advance) that moves a booked box on.
package box.stub;

import static box.stub.Server.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

class OrderApi {
    /** rating rows asked per item and for the service: {fieldId, name, options...} */
    static final String[][] ITEM_FB = {{"fit", "合身度", "偏小", "合适", "偏大"}, {"quality", "面料质量", "差", "一般", "好"}, {"item_other", "其他意见"}};
    static final String[][] SRV_FB = {{"srv_match", "搭配满意度", "不满意", "一般", "满意"}, {"srv_delivery", "配送速度", "慢", "一般", "快"}, {"srv_other", "其他建议"}};

    static void routes() {
        post(API + "order/createReq", r -> {
            Store.Order c = S.current(r.u);
            if (c != null) {
                check(c.status == 10 || c.status == 15, 5031, "已有预约,不能重复定制");
                return status(c);
            }
            c = new Store.Order();
            c.orderId = S.seq + 1;
            c.orderNumber = S.next("BX" + now("yyyyMMdd"));
            c.user = r.u;
            c.status = 10;
            c.orderDate = now("yyyy-MM-dd HH:mm");
            S.orders.add(c);
            return status(c);
        });
        post(API + "order/submit", r -> {
            Store.Order o = S.order(r.u, r.l("orderId"));
            check(o.status == 10 || o.status == 15, 5031, "订单已提交");
            String name = r.need("receiveName", "请选择地址"), phone = r.need("receivePhone", "请选择地址"), line2 = r.need("addrLine2", "请选择地址");
            String line1 = Objects.toString(r.s("provinceName"), "") + Objects.toString(r.s("cityName"), "") + Objects.toString(r.s("countyName"), "");
            o.address = map("receiveName", name, "receivePhone", phone, "addrLine1", line1, "addrLine2", line2);
            o.submitDate = now("yyyy-MM-dd HH:mm");
            o.reqFields = StyleApi.reqFields(r.u);
            o.status = S.eligible(r.u) ? 40 : 15;
            return status(o);
        });
        get(API + "order/getNowOrder", r -> {
            Store.Order c = S.current(r.u);
            check(c != null, 5020, "暂无进行中的订单");
            return status(c);
        });
        post(API + "order/([^/]+)/canOrderManualReceived", r -> {
            Store.Order o = S.orderByNumber(r.u, r.g(1));
            return o.status == 22 || o.status == 30;
        });
        post(API + "order/([^/]+)/setOrderStatusToReceived", r -> {
            Store.Order o = S.orderByNumber(r.u, r.g(1));
            check(o.status == 22 || o.status == 30, 5033, "当前订单不能确认收货");
            o.status = 35;
            track(o, "您已确认收货，请在5日内完成试穿反馈");
            return null;
        });
        get(API + "order/getPreSelectedList", r -> {
            List<Object> l = new ArrayList<>();
            for (Store.Item i : S.order(r.u, r.l("orderId")).pre) l.add(item(i, false));
            return map("itemList", l);
        });
        post(API + "order/preselect", r -> {
            Store.Order o = S.order(r.u, r.l("orderId"));
            check(o.status == 21, 5034, "当前订单不能预选");
            Store.Item i = item(o.pre, r.s("skuCode"));
            int ch = (int) r.l("choosed");
            check(ch == 1 || ch == 2, 5001, "参数错误: choosed");
            i.choosed = ch;
            return null;
        });
        get(API + "order/logistics", r -> {
            Store.Order o = S.orderByNumber(r.u, r.need("orderNumber", "缺少订单号"));
            List<Object> l = new ArrayList<>();
            for (int i = o.track.size() - 1; i >= 0; i--) l.add(map("context", o.track.get(i)[0], "time", o.track.get(i)[1]));
            return map("cwb", o.cwb, "eta", o.eta, "itemList", l);
        });
        get(API + "order/detail/(\\d+)", r -> {
            Store.Order o = S.order(r.u, Long.parseLong(r.g(1)));
            List<Object> l = new ArrayList<>();
            for (Store.Item i : o.items) {
                Map<String, Object> m = item(i, true);
                m.put("feedBack", questions(ITEM_FB, i.fb, i.fbRemark));
                l.add(m);
            }
            return map("itemList", l, "srvBack", questions(SRV_FB, o.srv, o.srvRemark));
        });
        post(API + "order/feebackItem", r -> {
            Store.Order o = tryOn(r);
            Store.Item i = item(o.items, r.s("skuCode"));
            int ch = (int) r.l("choosed");
            check(ch == 1 || ch == 2, 5001, "请选择购买或退货");
            i.choosed = ch;
            answers(r.obj(), ITEM_FB, i.fb, i.fbRemark);
            o.status = 36;
            return null;
        });
        post(API + "order/feedback", r -> {
            Store.Order o = tryOn(r);
            for (Store.Item i : o.items) check(i.choosed != 0, 5035, "还有商品未反馈: " + i.title);
            answers(r.obj(), SRV_FB, o.srv, o.srvRemark);
            o.status = 39;
            return map("noPay", o.allReturned());
        });
        post(API + "order/feedbackConfirm", r -> {
            Store.Order o = S.order(r.u, r.l("orderId"));
            check(o.status == 39, 5034, "请先完成试穿反馈");
            o.confirmed = true;
            if (o.total() == 0) o.status = 45;
            return status(o);
        });
        get(API + "order/info/(\\d+)", r -> {
            Store.Order o = S.order(r.u, Long.parseLong(r.g(1)));
            List<Object> kept = new ArrayList<>(), back = new ArrayList<>();
            for (Store.Item i : o.items) (i.choosed == 2 ? back : kept).add(map("title", i.title, "mainImage", i.mainImage, "salePrice", i.salePrice, "retailPrice", i.retailPrice));
            return map("orderNumber", o.orderNumber, "total", money(o.total()), "payTime", o.payTime, "takeTime", o.takeTime,
                    "itemList", kept, "returnList", back, "sendBackAddress", o.sendBackAddress);
        });
        post(API + "order/endFeedback", r -> {
            Store.Order o = S.order(r.u, r.l("orderId"));
            check(o.confirmed, 5034, "请先完成试穿反馈");
            String take = r.s("takeTime"), next = r.s("nextMatchTime");
            if (take != null) {
                check(o.items.stream().anyMatch(i -> i.choosed == 2), 5036, "没有需要退回的商品");
                check(take.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"), 5001, "请选择取货时间");
                JsonElement a = r.obj().get("sendBackAddress");
                check(a != null && a.isJsonObject() && str(a.getAsJsonObject(), "receiveName") != null && str(a.getAsJsonObject(), "addrLine2") != null, 5001, "请选择地址");
                o.takeTime = take;
                o.sendBackAddress = new LinkedHashMap<>();
                for (String k : new String[]{"receiveName", "receivePhone", "provinceName", "cityName", "countyName", "addrLine1", "addrLine2"})
                    o.sendBackAddress.put(k, str(a.getAsJsonObject(), k));
            }
            if (next != null) {
                MeApi.matchFrequency(r.u, next, (int) r.l("delayMonth"));
                o.nextMatchTime = next;
                o.delayMonth = r.u.delayMonth;
            }
            check(take != null || next != null, 5001, "请选择取货时间或下次配送日期");
            return null;
        });
        get(API + "order/list", r -> {
            long size = Math.max(1, r.l("pageSize")), page = Math.max(1, r.l("pageNo"));
            List<Store.Order> mine = new ArrayList<>();
            for (Store.Order o : S.orders) if (o.user == r.u && !o.items.isEmpty()) mine.add(0, o);
            List<Object> l = new ArrayList<>();
            for (long i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
                Store.Order o = mine.get((int) i);
                List<Object> pics = new ArrayList<>();
                for (Store.Item it : o.items) pics.add(map("mainImage", it.mainImage));
                long kept = o.items.stream().filter(it -> it.choosed != 2).count();
                l.add(map("orderId", o.orderId, "orderNumber", o.orderNumber, "orderDate", o.orderDate, "items", pics,
                        "totalQuantity", o.items.size(), "buyTotalQuantity", o.confirmed ? kept : 0, "totalPrice", money(o.confirmed ? o.total() : 0)));
            }
            return map("orderList", l);
        });
        get(API + "order/latestOrderDetail", r -> {
            for (int i = S.orders.size() - 1; i >= 0; i--) {
                Store.Order o = S.orders.get(i);
                if (o.user == r.u && o.submitDate != null) return map("address", o.address, "submitDate", o.submitDate, "reqFields", o.reqFields);
            }
            return null;
        });

        // payment: the order string for the payment platform, and the platform's notice back
        get(API + "payment/pay", r -> {
            check("ALIPAY".equals(r.s("payType")), 5041, "暂不支持该支付方式");
            long id = r.l("orderId");
            String number, subject;
            double amount;
            Store.Fee f = S.fees.stream().filter(x -> x.id == id && x.user == r.u).findFirst().orElse(null);
            if (f != null) {
                check(!f.paid && !f.cancelled, 5040, "该订单无需支付");
                number = f.number; amount = f.amount; subject = f.vipType > 0 ? "会员" + (f.deposit ? "及押金" : "") : "押金";
            } else {
                Store.Order o = S.order(r.u, id);
                check(o.confirmed && !o.paid && o.total() > 0, 5040, "该订单无需支付");
                number = o.orderNumber; amount = o.total(); subject = "盒子购买商品";
            }
            // The order string carries only out_trade_no, total_amount, notify_url and subject. A
            // real Alipay app-payment order string also carries app_id, method, biz_content and a
            // sign, so Alipay would not accept this one.
            String orderStr = "out_trade_no=" + enc(number) + "&total_amount=" + money(amount)
                    + "&notify_url=" + enc("https://api.shop.example/api/v1/payment/alipayNotify") + "&subject=" + enc(subject);
            return map("jsApiParameters", GSON.toJson(map("orderStr", orderStr)));
        });
        openPost(API + "payment/alipayNotify", r -> {
            String n = String.valueOf(r.s("out_trade_no")), st = r.s("trade_status"), amt = r.s("total_amount");
            boolean ok = "TRADE_SUCCESS".equals(st) || "TRADE_FINISHED".equals(st);
            Store.Fee f = S.fees.stream().filter(x -> x.number.equals(n)).findFirst().orElse(null);
            if (f != null && ok && !f.cancelled && money(f.amount).equals(amt)) {
                if (!f.paid) MeApi.paid(f);
                return Raw.text("text/plain", "success");
            }
            Store.Order o = S.orders.stream().filter(x -> x.orderNumber.equals(n)).findFirst().orElse(null);
            if (o != null && ok && o.confirmed && money(o.total()).equals(amt)) {
                if (!o.paid) { o.paid = true; o.payTime = now("yyyy-MM-dd HH:mm"); o.status = 45; }
                return Raw.text("text/plain", "success");
            }
            return Raw.text("text/plain", "fail");
        });

        // the shop staff's side: a booked box is chosen (40 -> 20), offered for preselection (-> 21),
        // shipped (-> 22) and signed for (-> 30)
        openPost("/admin/order/advance", r -> {
            Store.Order o = S.orderByNumber(null, r.need("orderNumber", "缺少订单号"));
            int n = (int) (o.orderId % Store.CATALOG.length);
            switch (o.status) {
                case 40 -> {
                    for (int i = 0; i < 4; i++) o.items.add(Store.CATALOG[(n + i) % Store.CATALOG.length].copy());
                    o.status = 20;
                    track(o, "搭配师已为您挑选好商品");
                }
                case 20 -> {
                    for (int i = 4; i < 6; i++) o.pre.add(Store.CATALOG[(n + i) % Store.CATALOG.length].copy());
                    o.status = 21;
                    track(o, "商品已打包，等待出库");
                }
                case 21 -> {
                    for (Store.Item i : o.pre) if (i.choosed == 1) o.items.add(i.copy());
                    o.cwb = "SF" + (1000000000L + o.orderId);
                    o.eta = date(System.currentTimeMillis() + 2 * 86400000L);
                    o.status = 22;
                    track(o, "已发货，顺丰运单号 " + o.cwb);
                }
                case 22 -> {
                    o.status = 30;
                    track(o, "已签收，签收人：" + o.address.get("receiveName"));
                }
                default -> throw err(5032, "当前状态不能推进: " + o.status);
            }
            System.out.println("ORDER " + o.orderNumber + " " + o.status);
            return status(o);
        });
    }

    static Map<String, Object> status(Store.Order o) {
        return map("orderId", o.orderId, "orderNumber", o.orderNumber, "orderStatus", o.status,
                "hasPreSelectItems", o.status == 21 && o.pre.stream().anyMatch(i -> i.choosed == 0));
    }

    static void track(Store.Order o, String s) { o.track.add(new String[]{s, now("yyyy-MM-dd HH:mm:ss")}); }

    static Store.Order tryOn(Req r) {
        Store.Order o = S.order(r.u, r.l("orderId"));
        check(o.status >= 35 && o.status <= 39 && !o.confirmed, 5034, "当前订单不能反馈");
        return o;
    }

    static Store.Item item(List<Store.Item> l, String sku) {
        for (Store.Item i : l) if (i.skuCode.equals(sku)) return i;
        throw err(5037, "商品不存在: " + sku);
    }

    static Map<String, Object> item(Store.Item i, boolean all) {
        Map<String, Object> m = map("skuCode", i.skuCode, "title", i.title, "mainImage", i.mainImage, "salePrice", i.salePrice);
        if (all) m.putAll(map("retailPrice", i.retailPrice, "choosed", i.choosed));
        return m;
    }

    /** Rating rows with their stored answers (OrderFeedBackBean.FeedBackBean / SrvBackBean). */
    static List<Object> questions(String[][] qs, Map<String, List<String>> ans, Map<String, String> rem) {
        List<Object> l = new ArrayList<>();
        for (String[] q : qs) {
            List<Object> opts = new ArrayList<>();
            for (int k = 2; k < q.length; k++) opts.add(map("val", q[k]));
            Map<String, Object> m = map("fieldId", q[0], "name", q[1]);
            if (!opts.isEmpty()) m.put("options", opts);  // a free-text row has none
            if (ans.containsKey(q[0])) m.put("answer", map("answers", ans.get(q[0]), "answerRemark", rem.get(q[0])));
            l.add(m);
        }
        return l;
    }

    /** Stores the sent fields [{fieldId, answers, remark}] that belong to the given questions. */
    static void answers(JsonObject body, String[][] qs, Map<String, List<String>> ans, Map<String, String> rem) {
        JsonElement fs = body.get("fields");
        if (fs == null || !fs.isJsonArray()) return;
        for (JsonElement e : fs.getAsJsonArray()) {
            JsonObject f = e.getAsJsonObject();
            String id = str(f, "fieldId");
            check(Arrays.stream(qs).anyMatch(q -> q[0].equals(id)), 5011, "问题不存在: " + id);
            ans.put(id, strings(f.get("answers")));
            if (str(f, "remark") != null) rem.put(id, str(f, "remark"));
        }
    }

    static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }
}
