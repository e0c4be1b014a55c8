/*
 * Stand-in for the shop server: cart, goods favourites, addresses, orders (create, pay strings,
 * paid, cancel, delete, receipt, counts), logistics and returns.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import shopserver.Goods.Product;
import shopserver.Members.Member;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import static shopserver.ShopServer.*;

class CartOrders {
    static class Line {
        long id, memberId, goodId;
        int goodNum;
        double goodPrice;
        String specifications;
    }

    static class Favourite {
        long id, memberId, goodId;
    }

    static class Address {
        long id, memberId;
        String sendManName, mobile, zipCode, province, city, country, memberAddress, receiveTime, remark;
        int gender, whetherDefault;
    }

    static class Rec {
        long id, goodId, shoppingCartId;
        String goodName, productName, specifications, productClientPic, isDelete;
        double goodPrice, salePrice, memberPrice, weight;
        int goodNum, returnGoodNum, isList;
    }

    static class Order {
        long id, memberId, addressId;
        String orderId, orderStatus, payName, createdTime, deliveryTime, goodChars, address;
        double goodPriceTotal, deductionPrice, transportFee, weight;
        int goodTotalNum;
        transient List<Rec> recs = new ArrayList<>();
        transient Address addr;
        transient String paidTime, wuliuNo;
        transient List<JsonObject> events = new ArrayList<>(); // newest last
    }

    static List<Line> cart;
    static List<Favourite> favourites;
    static List<Address> addresses;
    static List<Order> orders;
    static String wuliuName;

    static void load(JsonObject seed) {
        cart = list(seed, "cart", Line.class);
        favourites = list(seed, "favourites", Favourite.class);
        addresses = list(seed, "addresses", Address.class);
        orders = new ArrayList<>();
        wuliuName = seed.get("wuliuName").getAsString();
    }

    static Favourite favourite(long memberId, long goodId) {
        for (Favourite f : favourites) if (f.memberId == memberId && f.goodId == goodId) return f;
        return null;
    }

    static Address address(long memberId, long id) {
        for (Address a : addresses) if (a.id == id && a.memberId == memberId) return a;
        return null;
    }

    static List<Address> addresses(long memberId) {
        List<Address> l = new ArrayList<>();
        for (Address a : addresses) if (a.memberId == memberId) l.add(a.whetherDefault == 1 ? 0 : l.size(), a);
        return l;
    }

    static Order order(String orderId) {
        for (Order o : orders) if (o.orderId.equals(orderId)) return o;
        return null;
    }

    static JsonObject cartView(Line c, Member m) {
        Product p = Goods.get(c.goodId);
        return obj("id", c.id, "goodId", p.id, "charId", p.id, "goodName", p.productName, "goodPicUrl", Goods.pic(p),
                "productChar", p.productChar, "goodNum", c.goodNum, "weight", p.weight, "pecifications", c.specifications,
                "goodPrice", c.goodPrice, "vipPrice", p.memberPrice, "isVip", m.isVip, "restore", p.restore,
                "isList", p.isList, "isDelete", p.isDelete);
    }

    static JsonObject listView(Order o) {
        JsonObject v = tree(o);
        v.addProperty("productPic", o.recs.get(0).productClientPic);
        return v;
    }

    static Object orders(Req r, Predicate<String> state) {
        if (Members.get(r.l("memberId")) == null) return fail("请先登录");
        List<JsonObject> l = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.memberId == r.l("memberId") && state.test(o.orderStatus)) l.add(listView(o));
        }
        return ok("", page(l, r));
    }

    static void event(Order o, String text) {
        o.events.add(obj("time", now(), "context", text));
    }

    /** Gives back the stock and the coins of an order that was never paid. */
    static void release(Order o, Member m) {
        for (Rec c : o.recs) {
            Product p = Goods.get(c.goodId);
            p.restore += c.goodNum;
            p.people -= c.goodNum;
        }
        m.virtualCurrency += Math.round(o.deductionPrice * 100);
    }

    static String or(String v, String old) {
        return v.isEmpty() ? old : v;
    }

    /** Sets the fields the request gives (addAddress writes SendManName). */
    static void fill(Address a, Req r) {
        a.sendManName = or(r.s("SendManName"), or(r.s("sendManName"), a.sendManName));
        a.mobile = or(r.s("mobile"), a.mobile);
        a.zipCode = or(r.s("zipCode"), a.zipCode);
        a.province = or(r.s("province"), a.province);
        a.city = or(r.s("city"), a.city);
        a.country = or(r.s("country"), a.country);
        a.memberAddress = or(r.s("memberAddress"), a.memberAddress);
        a.receiveTime = or(r.s("receiveTime"), a.receiveTime);
        a.remark = r.s("remark");
        if (r.i("gender") > 0) a.gender = r.i("gender");
    }

    static boolean incomplete(Address a) {
        return a.sendManName == null || a.mobile == null || a.province == null || a.city == null || a.memberAddress == null;
    }

    static void routes() {
        on("/view/shoppingcart/getShoppingCartList", r -> {
            Member m = Members.get(r.l("id"));
            if (m == null) return fail("请先登录");
            List<JsonObject> l = new ArrayList<>();
            for (Line c : cart) if (c.memberId == m.id) l.add(cartView(c, m));
            return ok("", l);
        });
        on("/view/shoppingcart/deleteShoppingCartByShoppingCartIdAndMemberId",
                r -> cart.removeIf(c -> c.id == r.l("sid") && c.memberId == r.l("mid")) ? ok("删除成功", null)
                        : fail("购物车中没有该商品"));
        on("/view/shoppingcart/addShoppingCart", r -> {
            Member m = Members.get(r.l("memberId"));
            Product p = Goods.get(r.l("goodId"));
            if (m == null) return fail("请先登录");
            if (p == null || p.isList == 1 || "是".equals(p.isDelete)) return fail("该商品已下架");
            String spec = r.s("specifications");
            Line c = cart.stream().filter(x -> x.memberId == m.id && x.goodId == p.id && spec.equals(x.specifications))
                    .findFirst().orElse(null);
            int n = r.i("goodNum") + (c == null ? 0 : c.goodNum);
            if (r.i("goodNum") <= 0 || n > p.restore) return fail("库存不足");
            if (c == null) {
                c = new Line();
                c.id = nextId();
                c.memberId = m.id;
                c.goodId = p.id;
                c.specifications = spec;
                cart.add(c);
            }
            c.goodNum = n;
            c.goodPrice = r.d("goodPrice") > 0 ? r.d("goodPrice") : p.salePrice;
            return ok("加入购物车成功", null);
        });
        on("/view/shoppingcart/toGoodCounts", r -> {
            if (Members.get(r.l("memberId")) == null) return fail("请先登录");
            return ok("", String.valueOf(cart.stream().filter(c -> c.memberId == r.l("memberId")).count()));
        });

        on("/view/collection/addCollection", r -> {
            Member m = Members.get(r.l("mid"));
            Product p = Goods.get(r.l("gid"));
            if (m == null) return fail("请先登录");
            if (p == null) return fail("该商品不存在");
            if (favourite(m.id, p.id) != null) return fail("您已收藏过该商品");
            Favourite f = new Favourite();
            f.id = nextId();
            f.memberId = m.id;
            f.goodId = p.id;
            favourites.add(f);
            return ok("收藏成功", null);
        });
        on("/view/collection/cancelCollection", r -> favourites.remove(favourite(r.l("memberId"), r.l("goodId")))
                ? ok("已取消收藏", null) : fail("您还没有收藏该商品"));
        on("/view/collection/getCollectionList", r -> {
            if (Members.get(r.l("mid")) == null) return fail("请先登录");
            List<JsonObject> l = new ArrayList<>();
            for (Favourite f : favourites) {
                Product p = Goods.get(f.goodId);
                if (f.memberId == r.l("mid")) l.add(obj("id", f.id, "goodId", p.id, "goodName", p.productName,
                        "salePrice", p.salePrice, "costPrice", p.marketPrice, "productPic", Goods.pic(p), "isList", p.isList,
                        "goodCharId", p.id, "goodChar", p.productChar, "isDelete", p.isDelete));
            }
            return ok("", l);
        });
        on("/view/collection/deleteCollection", r -> favourites.removeIf(f -> f.id == r.l("cid"))
                ? ok("删除成功", null) : fail("该收藏不存在"));

        on("/view/address/getAddressById", r -> Members.get(r.l("id")) == null ? fail("请先登录")
                : ok("", addresses(r.l("id"))));
        on("/view/address/getDefaultAddress", r -> {
            List<Address> l = addresses(r.l("id"));
            return l.isEmpty() || l.get(0).whetherDefault != 1 ? fail("请先添加收货地址") : ok("", l.get(0));
        });
        on("/view/address/addAddress", r -> {
            if (Members.get(r.l("memberId")) == null) return fail("请先登录");
            Address a = new Address();
            fill(a, r);
            if (incomplete(a)) return fail("请填写完整的收货信息");
            a.id = nextId();
            a.memberId = r.l("memberId");
            a.whetherDefault = addresses(a.memberId).isEmpty() ? 1 : 0;
            addresses.add(a);
            return ok("添加成功", null);
        });
        on("/view/address/updateAddress", r -> {
            Address a = addresses.stream().filter(x -> x.id == r.l("id", "addressId")).findFirst().orElse(null);
            if (a == null) return fail("该地址不存在");
            fill(a, r);
            return ok("修改成功", null);
        });
        on("/view/address/deleteAddress", r -> {
            Address a = address(r.l("mid"), r.l("aid"));
            if (a == null) return fail("该地址不存在");
            addresses.remove(a);
            List<Address> rest = addresses(a.memberId);
            if (a.whetherDefault == 1 && !rest.isEmpty()) rest.get(0).whetherDefault = 1;
            return ok("删除成功", null);
        });
        on("/view/address/updateDefaultAddress", r -> {
            Address a = address(r.l("memberId"), r.l("addressId"));
            if (a == null) return fail("该地址不存在");
            for (Address x : addresses(a.memberId)) x.whetherDefault = x == a ? 1 : 0;
            return ok("设置成功", null);
        });
        on("/view/delivery/getDeliveryCost", r -> {
            Address a = addresses.stream().filter(x -> x.id == r.l("addressId")).findFirst().orElse(null);
            Double fee = a == null ? null : Goods.fee(a.province, a.city, r.d("weight"));
            return fee == null ? fail("该地址暂不支持配送") : ok("", obj("DeliveryCost", fee));
        });

        on("/view/order/addOrder", CartOrders::addOrder);
        on("/view/alipay/getOrderAlipay", r -> pay(r, false));
        on("/view/alipay/getOrderAipg", r -> pay(r, false));
        on("/view/alipay/getOrderUnionPay", r -> pay(r, true));
        on("/view/order/orderPaySuccess", r -> {
            Order o = order(r.s("orderId"));
            if (o == null) return fail("订单不存在");
            if (o.paidTime != null) return ok("订单已支付", null);
            if (!o.orderStatus.equals("待支付")) return fail("该订单已取消");
            o.paidTime = now();
            o.orderStatus = "待收货"; // the stand-in ships at once
            o.wuliuNo = "EX" + o.orderId;
            event(o, "您的订单已付款");
            event(o, "商家已发货，" + wuliuName + "运单号：" + o.wuliuNo);
            return ok("支付成功", null);
        });
        on("/view/order/orderListNotCost", r -> orders(r, "待支付"::equals));
        on("/view/order/orderListNotReceive", r -> orders(r, s -> s.equals("待发货") || s.equals("待收货")));
        on("/view/order/getOrderAllList", r -> orders(r, s -> true));
        on("/view/order/getOrderReturnList", r -> orders(r, s -> s.startsWith("退货")));
        on("/view/order/orderDetail", r -> {
            Order o = order(r.s("orderId"));
            if (o == null) return fail("订单不存在");
            for (Rec c : o.recs) {
                Product p = Goods.get(c.goodId);
                c.isList = p.isList;
                c.isDelete = p.isDelete;
            }
            return ok("", obj("orderDetail", o, "orderRecord", o.recs, "address", o.addr));
        });
        on("/view/order/cancelOrder", r -> {
            Order o = order(r.s("orderId"));
            if (o == null || !o.orderStatus.equals("待支付")) return fail("该订单不能取消");
            release(o, Members.get(o.memberId));
            o.orderStatus = "订单已取消";
            return ok("订单已取消", null);
        });
        on("/view/order/deleteOrder", r -> {
            Order o = order(r.s("orderId"));
            if (o == null || !o.orderStatus.equals("订单已取消")) return fail("该订单不能删除");
            orders.remove(o);
            return ok("删除成功", null);
        });
        on("/view/order/confirmOrder", r -> {
            Order o = order(r.s("orderId"));
            if (o == null || o.memberId != r.l("memberId") || !o.orderStatus.equals("待收货")) return fail("该订单不能确认收货");
            o.orderStatus = "已收货";
            event(o, "已签收，感谢使用" + wuliuName);
            return ok("确认收货成功", null);
        });
        on("/view/order/getOrderAllCountByMemberId", r -> ok("",
                String.valueOf(orders.stream().filter(o -> o.memberId == r.l("memberId")).count())));
        on("/view/order/getOrderCount", r -> ok("", String.valueOf(orders.stream()
                .filter(o -> o.memberId == r.l("memberId") && o.orderStatus.equals(r.s("orderStatus"))).count())));
        on("/view/deliverybill/deliveryBillOrderId", r -> {
            Order o = order(r.s("orderId"));
            if (o == null || o.paidTime == null) return fail("该订单还未发货");
            Rec first = o.recs.get(0);
            List<JsonObject> events = new ArrayList<>(o.events);
            Collections.reverse(events);
            return ok("", obj("goods", obj("good", o.recs, "productName", first.productName, "salePrice", first.salePrice,
                    "productClientPic", first.productClientPic, "wuliuNo", o.wuliuNo, "wuliuName", wuliuName,
                    "orderId", o.orderId, "transportFee", String.valueOf(o.transportFee)),
                    "wuliuMsg", obj("status", o.orderStatus.equals("待收货") ? 0 : 1, "kuaiDiDataList", events)));
        });
        on("/view/order/returnOrder", CartOrders::returnOrder);
    }

    /** orderMsg: a new order from the goods lines, or (待支付 with orderKeyId) new payment details for that order. */
    static Object addOrder(Req r) {
        JsonObject b = JsonParser.parseString(r.s("orderMsg")).getAsJsonObject();
        Member m = Members.get(b.get("memberId").getAsLong());
        if (m == null) return fail("请先登录");
        Address a = address(m.id, b.get("addressId").getAsLong());
        if (a == null) return fail("请选择收货地址");
        long keyId = b.has("orderKeyId") ? b.get("orderKeyId").getAsLong() : 0;
        Order o = null;
        if (keyId != 0) {
            for (Order x : orders) if (x.id == keyId && x.memberId == m.id && x.orderStatus.equals("待支付")) o = x;
            if (o == null) return fail("该订单不能支付");
        }
        long coins = Math.round(b.get("deductionPrice").getAsDouble() * 100);
        if (coins > m.virtualCurrency + (o == null ? 0 : Math.round(o.deductionPrice * 100))) return fail("海豚币不足");
        if (o == null) {
            JsonArray goods = b.getAsJsonArray("goods");
            if (goods == null || goods.size() == 0) return fail("请选择商品");
            for (JsonElement e : goods) {
                Product p = Goods.get(e.getAsJsonObject().get("goodId").getAsLong());
                int n = e.getAsJsonObject().get("goodNum").getAsInt();
                if (p == null || p.isList == 1 || "是".equals(p.isDelete)) return fail("商品已下架");
                if (n <= 0 || n > p.restore) return fail(p.productName + "库存不足");
            }
            o = new Order();
            o.id = nextId();
            o.orderId = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.id;
            o.memberId = m.id;
            o.orderStatus = "待支付";
            o.createdTime = now();
            double sum = 0;
            for (JsonElement e : goods) {
                JsonObject g = e.getAsJsonObject();
                Product p = Goods.get(g.get("goodId").getAsLong());
                Rec c = new Rec();
                c.id = nextId();
                c.goodId = p.id;
                c.goodNum = g.get("goodNum").getAsInt();
                c.goodName = p.goodname;
                c.productName = p.productName;
                c.specifications = g.has("specifications") ? g.get("specifications").getAsString() : "";
                c.shoppingCartId = g.has("shoppingCartId") ? g.get("shoppingCartId").getAsLong() : 0;
                c.goodPrice = c.salePrice = g.get("goodPrice").getAsDouble();
                c.memberPrice = p.memberPrice;
                c.weight = Goods.weight(p);
                c.productClientPic = Goods.pic(p);
                o.recs.add(c);
                p.restore -= c.goodNum;
                p.people += c.goodNum;
                long line = c.shoppingCartId;
                cart.removeIf(x -> x.id == line && x.memberId == m.id);
                sum += c.salePrice * c.goodNum;
                o.weight += c.weight * c.goodNum;
                o.goodTotalNum += c.goodNum;
            }
            o.goodPriceTotal = sum;
            o.goodChars = b.has("goodChars") ? b.get("goodChars").getAsString() : "";
            orders.add(o);
        } else {
            m.virtualCurrency += Math.round(o.deductionPrice * 100);
            o.goodPriceTotal += o.deductionPrice - o.transportFee;
        }
        m.virtualCurrency -= coins;
        o.deductionPrice = coins / 100.0;
        o.transportFee = b.get("transportFee").getAsDouble();
        o.goodPriceTotal = round2(o.goodPriceTotal + o.transportFee - o.deductionPrice);
        o.payName = b.get("payName").getAsString();
        o.deliveryTime = b.has("deliveryTime") ? b.get("deliveryTime").getAsString() : "";
        o.addressId = a.id;
        o.addr = G.fromJson(G.toJson(a), Address.class);
        o.address = String.join("@", a.sendManName, a.mobile, a.province, a.city, a.country, a.memberAddress);
        return ok("订单提交成功", o.orderId);
    }

    /** The string handed to the pay stand-in: an Alipay order-info string or a UnionPay transaction number. */
    static Object pay(Req r, boolean union) {
        Order o = order(r.s("orderNo"));
        if (o == null || o.memberId != r.l("memberId")) return fail("订单不存在");
        if (!o.orderStatus.equals("待支付")) return fail("该订单已支付或已取消");
        String total = String.format("%.2f", o.goodPriceTotal);
        if (union) return ok("正在打开银联支付", "TN" + o.orderId + "-" + total.replace(".", ""));
        String subject = r.s("goodName").isEmpty() ? o.recs.get(0).goodName : r.s("goodName");
        return ok("正在打开支付宝", "out_trade_no=\"" + o.orderId + "\"&subject=\"" + subject + "\"&total_fee=\"" + total + "\"");
    }

    static Object returnOrder(Req r) {
        Order o = order(r.s("orderId"));
        if (o == null || o.memberId != r.l("memberId") || !o.orderStatus.equals("已收货")) return fail("该订单不能申请退货");
        JsonArray recs = JsonParser.parseString(r.s("orderRecordIdStr")).getAsJsonObject().getAsJsonArray("orderRecords");
        if (recs == null || recs.size() == 0) return fail("请选择要退货的商品");
        if (r.s("reason").isEmpty()) return fail("请填写退货原因");
        for (JsonElement e : recs) {
            JsonObject x = e.getAsJsonObject();
            Rec c = o.recs.stream().filter(y -> y.id == x.get("orderRecordId").getAsLong()).findFirst().orElse(null);
            if (c == null || x.get("goodNum").getAsInt() < 1 || x.get("goodNum").getAsInt() > c.goodNum)
                return fail("退货商品或数量有误");
        }
        for (JsonElement e : recs)
            for (Rec c : o.recs)
                if (c.id == e.getAsJsonObject().get("orderRecordId").getAsLong()) c.returnGoodNum = e.getAsJsonObject().get("goodNum").getAsInt();
        o.orderStatus = "退货中";
        return ok("退货申请已提交，请等待审核", null);
    }
}
