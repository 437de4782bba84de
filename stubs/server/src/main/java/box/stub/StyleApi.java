// Stand-in of the shop's backend: the picture style test, the style questionnaire and its answers.
package box.stub;

import static box.stub.Server.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.*;

class StyleApi {
    static final String IMG = "https://api.shop.example/img/";
    /** Picture-test cards: {fieldId, fieldUrl, fieldUrl1, child fieldId}; each shows 3 pictures. */
    static final String[][] CARDS = {{"it_casual"}, {"it_elegant"}, {"it_street"}};
    static final int CARD_COUNT = CARDS.length * 3;
    /** The questionnaire: groups {name, nameDisplay, pages}. */
    static final List<Map<String, Object>> GROUPS = List.of(
            group("身材", "身材数据",
                    q("body_size", "GroupField", "linerVertical", "身高体重", null,
                            num("height", "身高", 140, 190, "cm"), num("weight", "体重", 35, 100, "kg")),
                    q("shape", "RadioField", "radioImage", "体型", imgOpts("沙漏型", "梨型", "苹果型", "直筒型"))),
            group("基本", "基本信息",
                    q("birth", "GroupField", "linerVertical", "出生日期", null, remark(child("birthday", "InputField", "date", "生日", null)),
                            remark(child("job", "RadioField", "linerVertical", "职业", opts("学生", "上班族", "自由职业")))),
                    q("sizes", "GroupField", "table2Cow", "常穿尺码", null,
                            child("top_size", "RadioField", "table2Cow", "上衣尺码", opts("XS", "S", "M", "L", "XL")),
                            child("bottom_size", "RadioField", "table2Cow", "裤子尺码", opts("25", "26", "27", "28", "29", "30")))),
            group("风格", "风格偏好",
                    remark(q("colors", "MultiCheckField", "linerVertical", "喜欢的颜色", opts("黑色", "白色", "灰色", "蓝色", "红色", "绿色"))),
                    q("occasions", "MultiCheckField", "table2Cow_WithoutTitle", "常穿场合", opts("通勤", "约会", "休闲", "运动")),
                    remark(optional(q("avoid", "MultiCheckField", "table1Cow", "不想要的款式", opts("露肩", "短裙", "紧身", "高跟鞋")))),
                    q("styles", "MultiCheckField", "table2Cow", "喜欢的风格", imgOpts("简约", "甜美", "优雅", "街头"))),
            group("搭配定制", "搭配定制",
                    remark(q("need_items", "MultiCheckField", "linerVertical", "本次想要的单品", opts("上衣", "裤子", "半身裙", "连衣裙", "外套"))),
                    q("budget", "RadioField", "radioImage", "单品预算", imgOpts("200元以内", "200-500元", "500元以上")),
                    remark(optional(q("scene", "MultiCheckField", "table1Cow", "本次穿着场合", opts("上班", "聚会", "旅行", "居家"))))));

    static void routes() {
        get(API + "user/ImageTest/get", r -> {
            List<Object> fields = new ArrayList<>();
            for (String[] c : CARDS)
                fields.add(map("fieldId", c[0], "fieldUrl", IMG + c[0] + "_1.png", "fieldUrl1", IMG + c[0] + "_2.png", "type", "ImageField",
                        "fields", List.of(map("fieldId", c[0] + "_3", "fieldUrl", IMG + c[0] + "_3.png", "type", "ImageField"))));
            return List.of(map("node", map("name", "imageTest", "nameDisplay", "风格测试", "fields", fields)));
        });
        post(API + "user/imageTest/save", r -> {
            List<String> all = new ArrayList<>();
            for (JsonElement e : r.arr()) {
                JsonObject a = e.getAsJsonObject().getAsJsonObject("answer");
                if (a != null) all.addAll(strings(a.get("answers")));
            }
            check(all.size() == CARD_COUNT, 5010, "请完成全部" + CARD_COUNT + "张图片");
            for (String s : all) check(s.equals("0") || s.equals("1"), 5010, "答案错误");
            r.u.imageTest = all;
            return map("name", "imageTest", "nameDisplay", "风格测试", "answerCount", all.size(), "allCount", CARD_COUNT);
        });
        get(API + "user/userStyle/list", r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> g : GROUPS) {
                int all = 0, done = 0;
                for (Map<String, Object> leaf : leaves(g)) {
                    all++;
                    if (!r.u.answers.getOrDefault((String) leaf.get("fieldId"), List.of()).isEmpty()) done++;
                }
                l.add(map("name", g.get("name"), "nameDisplay", g.get("nameDisplay"), "answerCount", done, "allCount", all));
            }
            return l;
        });
        get(API + "user/userStyle/get", r -> {
            Map<String, Object> g = find(r.need("keys", "缺少问题组"));
            JsonObject node = GSON.toJsonTree(map("name", g.get("name"), "nameDisplay", g.get("nameDisplay"), "fields", g.get("fields"))).getAsJsonObject();
            for (JsonElement page : node.getAsJsonArray("fields")) {
                fill(r.u, page.getAsJsonObject());
                if (page.getAsJsonObject().has("fields"))
                    for (JsonElement c : page.getAsJsonObject().getAsJsonArray("fields")) fill(r.u, c.getAsJsonObject());
            }
            return List.of(map("node", node));
        });
        post(API + "user/userStyle/save", r -> {
            check(r.json.isJsonArray(), 5001, "请求格式错误");
            for (JsonElement e : r.arr()) save(r.u, e.getAsJsonObject());
            return null;
        });
    }

    static void save(Store.User u, JsonObject f) {
        String id = str(f, "fieldId");
        JsonObject a = f.has("answer") && f.get("answer").isJsonObject() ? f.getAsJsonObject("answer") : null;
        if (a != null) {
            check(id != null && field(id) != null, 5011, "问题不存在: " + id);
            u.answers.put(id, strings(a.get("answers")));
            String rem = str(a, "answerRemark");
            if (rem == null) u.remarks.remove(id); else u.remarks.put(id, rem);
        }
        if (f.has("fields") && f.get("fields").isJsonArray())
            for (JsonElement c : f.getAsJsonArray("fields")) save(u, c.getAsJsonObject());
    }

    static void fill(Store.User u, JsonObject f) {
        List<String> a = u.answers.get(str(f, "fieldId"));
        if (a != null) f.add("answer", GSON.toJsonTree(map("answers", a, "answerRemark", u.remarks.get(str(f, "fieldId")))));
    }

    static Map<String, Object> find(String name) {
        for (Map<String, Object> g : GROUPS) if (g.get("name").equals(name)) return g;
        throw err(5011, "问题组不存在: " + name);
    }

    /** Questions that take an answer: a group's children, or a page without children. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> leaves(Map<String, Object> g) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> p : (List<Map<String, Object>>) g.get("fields")) {
            List<Map<String, Object>> c = (List<Map<String, Object>>) p.get("fields");
            if (c == null) l.add(p); else l.addAll(c);
        }
        return l;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> field(String id) {
        for (Map<String, Object> g : GROUPS)
            for (Map<String, Object> p : (List<Map<String, Object>>) g.get("fields")) {
                if (id.equals(p.get("fieldId"))) return p;
                for (Map<String, Object> c : (List<Map<String, Object>>) p.getOrDefault("fields", List.of()))
                    if (id.equals(c.get("fieldId"))) return c;
            }
        return null;
    }

    /** The stored answers of the styling group, as an order's requirements (LatestOrderBean.reqFields). */
    static List<Map<String, Object>> reqFields(Store.User u) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> f : leaves(find("搭配定制"))) {
            List<String> a = u.answers.get((String) f.get("fieldId"));
            if (a != null && !a.isEmpty()) l.add(map("nameDisplay", f.get("nameDisplay"), "answer", map("answers", new ArrayList<>(a))));
        }
        return l;
    }

    static Map<String, Object> group(String name, String display, Map<?, ?>... pages) {
        return map("name", name, "nameDisplay", display, "fields", List.of(pages));
    }

    static Map<String, Object> q(String id, String type, String layout, String name, List<?> options, Map<?, ?>... children) {
        Map<String, Object> m = child(id, type, layout, name, options);
        if (children.length > 0) m.put("fields", List.of(children));
        return m;
    }

    static Map<String, Object> child(String id, String type, String layout, String name, List<?> options) {
        Map<String, Object> m = map("fieldId", id, "type", type, "layout", layout, "nameDisplay", name, "required", true, "appendRemark", 0);
        if (options != null) m.put("options", options);
        return m;
    }

    static Map<String, Object> num(String id, String name, int min, int max, String unit) {
        Map<String, Object> m = child(id, "NumberField", "linerVertical", name, null);
        m.putAll(map("min", min, "max", max, "unit", unit));
        return m;
    }

    static Map<String, Object> remark(Map<String, Object> m) { m.put("appendRemark", 1); return m; }

    static Map<String, Object> optional(Map<String, Object> m) { m.put("required", false); return m; }

    static List<Object> opts(String... v) {
        List<Object> l = new ArrayList<>();
        for (String s : v) l.add(map("val", s));
        return l;
    }

    static List<Object> imgOpts(String... v) {
        List<Object> l = new ArrayList<>();
        for (String s : v) l.add(map("val", s, "url", IMG + "opt_" + Math.abs(s.hashCode()) + ".png"));
        return l;
    }
}
