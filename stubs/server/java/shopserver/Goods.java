/*
 * Stand-in for the shop server: goods (chart tabs, slides, groups, lists, search, detail with
 * specs and stock) and delivery costs by area.
 */
package shopserver;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static shopserver.ShopServer.*;

class Goods {
    static class Product {
        long id;
        String productName, goodname, productBrand, productChar, group, productModel, goodSpec = "", weight = "0",
                productDesc, describes, titles, isDelete = "否";
        double salePrice, marketPrice, memberPrice, prices;
        int people, restore, isList;
        List<String> pics = new ArrayList<>();
        Long start, end; // minutes from the server's start in the seed
    }

    static class Spec {
        int id;
        String name;
        List<String> values;
    }

    static class Slide {
        String tab, type, slidePic, slideUrl = "";
    }

    static class Group {
        long id;
        String groupName, groupPicUrl;
        List<Group> children = new ArrayList<>();
    }

    static class Area {
        long id;
        String name;
        Double firstCost;
        double addCost;
        List<Area> children = new ArrayList<>();
    }

    static List<String> tabs;
    static List<Product> products;
    static Map<String, List<Spec>> specs;
    static List<Slide> slides;
    static List<Group> groups;
    static List<Area> areas;

    static void load(JsonObject seed) {
        tabs = list(seed, "tabs", String.class);
        products = list(seed, "products", Product.class);
        slides = list(seed, "slides", Slide.class);
        groups = list(seed, "groups", Group.class);
        areas = list(seed, "areas", Area.class);
        specs = G.fromJson(seed.get("specs"), new TypeToken<HashMap<String, List<Spec>>>() {}.getType());
        long now = System.currentTimeMillis();
        for (Product p : products) {
            if (p.goodname == null) p.goodname = p.productName;
            if (p.prices == 0) p.prices = p.salePrice;
            if (p.start != null) {
                p.start = now + p.start * 60000;
                p.end = now + p.end * 60000;
            }
        }
    }

    static Product get(long id) {
        for (Product p : products) if (p.id == id) return p;
        return null;
    }

    static String pic(Product p) {
        return p.pics.isEmpty() ? "" : p.pics.get(0);
    }

    static double weight(Product p) {
        try {
            return Double.parseDouble(p.weight);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** On sale, one product per model (the other specs of a model are reached from its detail). */
    static List<Product> shown() {
        List<Product> l = new ArrayList<>();
        Set<String> models = new HashSet<>();
        for (Product p : products)
            if (p.isList == 0 && "否".equals(p.isDelete) && (p.productModel == null || models.add(p.productModel))) l.add(p);
        return l;
    }

    /** A product in the shape of every product bean the app reads. */
    static JsonObject view(Product p, long memberId) {
        JsonObject o = tree(p);
        o.addProperty("goodId", p.id);
        o.addProperty("charName", p.productChar);
        o.addProperty("goodUrl", "good/" + p.id);
        for (String k : new String[] {"productClientPic", "productPhoto", "productPic"}) o.addProperty(k, pic(p));
        o.add("clientPhotoPic", G.toJsonTree(p.pics));
        if (p.start != null) {
            o.addProperty("startTime", time(p.start));
            o.addProperty("endTime", time(p.end));
        }
        o.addProperty("nowTime", now());
        o.addProperty("isCollection", CartOrders.favourite(memberId, p.id) != null ? 1 : 0);
        return o;
    }

    static List<JsonObject> views(List<Product> l) {
        List<JsonObject> v = new ArrayList<>();
        for (Product p : l) v.add(view(p, 0));
        return v;
    }

    static List<Slide> slides(String tab) {
        List<Slide> l = new ArrayList<>();
        for (Slide s : slides) if (tab.equals(s.tab)) l.add(s);
        return l;
    }

    /** The product, then per spec a row naming it (id, specifiName) and a row per value (specificasId, specifiValue). */
    static Object detail(long id, long memberId) {
        Product p = get(id);
        List<JsonObject> rows = new ArrayList<>();
        if (p == null) return ok("该商品不存在", rows);
        rows.add(view(p, memberId));
        for (Spec s : specs.getOrDefault(String.valueOf(p.productModel), List.of())) {
            rows.add(obj("id", s.id, "specifiName", s.name));
            for (String v : s.values) rows.add(obj("specificasId", s.id, "specifiValue", v));
        }
        return ok("", rows);
    }

    static Area area(List<Area> l, String name) {
        for (Area a : l) if (a.name.equals(name)) return a;
        return null;
    }

    static Area area(List<Area> l, long id) {
        for (Area a : l) {
            Area f = a.id == id ? a : area(a.children, id);
            if (f != null) return f;
        }
        return null;
    }

    /** The first kilo's cost (a city may set its own) and the province's cost per further kilo; null: no delivery. */
    static Double fee(String province, String city, double kg) {
        Area p = area(areas, province), c = p == null ? null : area(p.children, city);
        if (c == null) return null;
        return (c.firstCost != null ? c.firstCost : p.firstCost) + Math.ceil(Math.max(kg - 1, 0)) * p.addCost;
    }

    static List<JsonObject> names(List<Area> l) {
        List<JsonObject> v = new ArrayList<>();
        for (Area a : l) v.add(obj("id", a.id, "name", a.name));
        return v;
    }

    static void routes() {
        on("/view/goodchar/goodcharlist", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (int i = 0; i < tabs.size(); i++) l.add(obj("id", i + 1, "charName", tabs.get(i)));
            return ok("", l);
        });
        on("/view/good/goodlist", r -> { // slides, then the first product of each other tab, in tab order
            List<JsonObject> rows = new ArrayList<>();
            for (String t : tabs.subList(1, tabs.size()))
                shown().stream().filter(p -> t.equals(p.productChar)).findFirst().ifPresent(p -> rows.add(view(p, 0)));
            return ok("", List.of(slides(tabs.get(0)), rows));
        });
        on("/view/goodtuangou/allPagelist", r -> {
            String t = r.s("typeName");
            List<Product> l = new ArrayList<>(shown());
            l.removeIf(p -> !t.equals(p.productChar));
            if (t.equals("卫生巾") || t.equals("纸尿裤")) l.sort(Comparator.comparing(p -> p.productBrand));
            return ok("", List.of(slides(t), views(page(l, r))));
        });
        on("/view/goodgroup/groupOneList", r -> ok("", groups));
        on("/view/goodgroup/groupTwoList", r -> {
            for (Group g : groups) if (g.id == r.l("id")) return ok("", g.children);
            return fail("该分类不存在");
        });
        on("/view/goodgroup/toMobileBrandsView", r -> { // orderview: 1 newest, 2 oldest, 3 price down, 4 price up
            List<Product> l = new ArrayList<>(shown());
            l.removeIf(p -> !r.s("groupNames").equals(p.group));
            int o = r.i("orderview");
            Comparator<Product> c = o >= 3 ? Comparator.comparingDouble(p -> p.salePrice) : Comparator.comparingLong(p -> p.id);
            l.sort(o == 1 || o == 3 ? c.reversed() : c);
            return ok("", views(l));
        });
        on("/view/solr/solrsearch", r -> {
            String type = r.s("searchType"), v = r.s("searchValue");
            if (!type.equals("宝贝") && !type.equals("品牌")) return fail("请选择搜索类型");
            List<Product> l = new ArrayList<>(shown());
            l.removeIf(p -> !(type.equals("宝贝") ? p.productName : p.productBrand).contains(v));
            return ok("", views(l));
        });
        on("/view/goodtuangou/allIdslist", r -> detail(r.l("id"), r.l("memberId")));
        on("/view/goodgroup/toNormalGoodInfoView", r -> detail(r.l("goodId"), r.l("memberId")));
        on("/view/good/getRestore", r -> { // content: the product of the model with the chosen spec values
            Set<String> want = new HashSet<>(Arrays.asList(r.s("spec").split(",")));
            for (Product p : products)
                if (r.s("productModel").equals(p.productModel) && want.equals(new HashSet<>(Arrays.asList(p.goodSpec.split(",")))))
                    return p.restore > 0 ? ok("", String.valueOf(p.id)) : reply(2, "该规格暂时缺货", null);
            return reply(2, "暂无该规格的商品", null);
        });
        on("/view/delivery/getwuliucost", r -> { // lists provinces, the province's cities, and the chosen city's cost
            Area p = area(areas, r.s("province"));
            if (!r.s("province").isEmpty() && p == null) return fail("该地区暂不支持配送");
            JsonObject o = obj("provinceList", names(areas), "cityList", p == null ? List.of() : names(p.children));
            if (r.s("city").isEmpty()) return ok("", o);
            Double fee = fee(r.s("province"), r.s("city"), 1);
            if (fee == null) return fail("该地区暂不支持配送");
            o.add("DeliveryCost", obj("selProvince", p.name + " " + r.s("city"), "selFirstCost", fee));
            return ok("", o);
        });
        on("/view/area/getProvince", r -> ok("", names(areas)));
        on("/view/area/getArea", r -> {
            Area a = area(areas, r.l("areaId"));
            return a == null ? fail("该地区不存在") : ok("", names(a.children));
        });
    }
}
