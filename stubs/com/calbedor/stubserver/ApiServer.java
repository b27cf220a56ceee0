// Stand-in for the plug-in's API server (platform.app.example / platform.app.carsite.example):
// a small HTTP server on 127.0.0.1 that keeps cards, coupons, orders and uploads in memory,
// seeded from the plain files beside it (registry.txt, coupons.txt, areas.json, shop.json).
package com.calbedor.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ApiServer {
    private static final String API = "/platform_v8.2.0/api/";
    private static final DateTimeFormatter TICKET_DATE = DateTimeFormatter.ofPattern("yyyy.MM.dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter ORDER_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final Pattern BANNER = Pattern.compile("banner_([0-9a-fA-F]{6})\\.jpg");
    // 办卡申请的返回码与提示，同 OilCardToastInfoUtil
    private static final Map<Integer, String> AGENT_MESSAGES = new HashMap<>();
    static {
        AGENT_MESSAGES.put(-8, "详细地址不能为空");
        AGENT_MESSAGES.put(-9, "姓名不能为空");
        AGENT_MESSAGES.put(-10, "手机号不能为空");
        AGENT_MESSAGES.put(-11, "身份证正面照片不能为空");
        AGENT_MESSAGES.put(-12, "身份证反面照片不能为空");
        AGENT_MESSAGES.put(-15, "手机号格式不正确");
        AGENT_MESSAGES.put(-16, "邮寄省不能为空");
        AGENT_MESSAGES.put(-17, "邮寄市不能为空");
        AGENT_MESSAGES.put(-20, "邮寄省份和城市对应不正确");
        AGENT_MESSAGES.put(-23, "非法字符");
    }

    static class Reg { String cardnum, name, phone, address, cardtype; }
    static class Express { String express_province_name; List<String> express_city_name; }
    static class Area { String pid, name, price, bannercolor; int cardtype; Map<String, String> cityprice; List<Express> express; }
    static class Areas { @SerializedName("default") String defaultPid; List<String> tips; List<Area> areas; }
    static class Banner { String id, color, link; }
    static class Product { String goods_code, ProductName, OriginalPrice, SellPrice, type; }
    static class Shop { int maxcards; String defaultprice, consumerhotline, serviceagreementurl; List<Banner> banners; List<Product> products; }
    static class Card { String cardid, cardnum, name, phonenum, userid, cardtype, address, createtime; boolean default_card; }
    static class Coupon {
        int uniqueid;
        String ticketprice, ticketquota, ticketstarttime, ticketendtime, ticketinfo, tickettype;
        transient LocalDate start, end;
        transient boolean used;
    }
    static class Order { String ordernum, userid, title, amount, createtime; int paystate; }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private final ExecutorService executor;

    // 种子数据
    private final Map<String, Reg> registry = new LinkedHashMap<>();
    private final List<String[]> couponTemplates = new ArrayList<>();
    private final Areas areas;
    private final Shop shop;

    // 内存中的状态
    private final Map<String, List<Card>> cards = new HashMap<>();     // userid -> cards, newest first
    private final Map<String, List<Coupon>> coupons = new HashMap<>(); // userid -> coupons
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private int nextCardId = 101, nextCouponId = 1001, nextOrder = 1, nextImage = 1;

    private ApiServer(int port) throws IOException {
        for (String line : lines("registry.txt")) {
            String[] f = line.split("\\|");
            Reg r = new Reg();
            r.cardnum = f[0]; r.name = f[1]; r.phone = f[2]; r.address = f[3]; r.cardtype = f[4];
            registry.put(r.cardnum, r);
        }
        for (String line : lines("coupons.txt")) {
            couponTemplates.add(line.split("\\|"));
        }
        areas = gson.fromJson(seed("areas.json"), Areas.class);
        shop = gson.fromJson(seed("shop.json"), Shop.class);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-api-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println(s.baseUrl());
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = params(ex);
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + getPort() : host);
            if (path.startsWith(API)) {
                Object body;
                synchronized (this) {
                    body = api(path.substring(API.length()), p, base);
                }
                int status = body == null ? 404 : 200;
                if (body == null) {
                    body = res(404, "接口不存在", null);
                }
                send(ex, status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/pay/")) {
                String html;
                synchronized (this) {
                    html = payPage(path.substring(5));
                }
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? page("订单不存在", "<p>订单不存在</p>") : html).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/")) {
                byte[] img = image(path.substring(5));
                if (img == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "no such image".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "image/jpeg", img);
                }
            } else if (path.startsWith("/orders/")) {
                String html;
                synchronized (this) {
                    html = orderList(path.substring(8));
                }
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Object api(String name, Map<String, String> p, String base) {
        String uid = p.get("userid");
        switch (name) {
            case "addoil/cardlist": return cardList(uid);
            case "addoil/addcard": return addCard(p, uid);
            case "addoil/modify": return modifyCard(p, uid);
            case "addoil/delete": return deleteCard(p, uid);
            case "addoil/def": return defaultCard(p, uid);
            case "addoil/userdata": return userData(p);
            case "oilcard/getoilcard": return areaPrice(p, base);
            case "oilcard/oilcardagent": return applyOrder(p, uid, base);
            case "oilcard/getstatus": return orderStatus(p, uid);
            case "addoil/getlist": return refuelingPage(uid, base);
            case "addoil/getcouponinfo": return couponList(p, uid);
            case "addoil/oilcardrecharge": return rechargeOrder(p, uid, base);
            case "oilcard/uploadimg": return uploadImage(p, base);
            default: return null;
        }
    }

    // ---- 油卡 ----

    private Object cardList(String uid) {
        if (!signedIn(uid)) {
            return res(1, "用户未登录", null);
        }
        return res(0, "", map("carddata", cardsOf(uid), "count", shop.maxcards));
    }

    private Object addCard(Map<String, String> p, String uid) {
        if (!signedIn(uid)) {
            return res(1, "用户未登录", null);
        }
        String cardnum = digits(p.get("cardnum"));
        Object err = lookupError(cardnum, digits(p.get("phonenum")));
        if (err != null) {
            return err;
        }
        List<Card> list = cardsOf(uid);
        if (list.stream().anyMatch(c -> c.cardnum.equals(cardnum))) {
            return res(4, "该卡号已存在", null);
        }
        if (list.size() >= shop.maxcards) {
            return res(5, "最多可添加" + shop.maxcards + "张油卡", null);
        }
        Card c = fromRegistry(registry.get(cardnum));
        c.cardid = String.valueOf(nextCardId++);
        c.userid = uid;
        c.createtime = LocalDateTime.now().format(TIME);
        c.default_card = list.isEmpty(); // 第一张卡为默认卡
        list.add(0, c);
        return res(0, "", c);
    }

    private Object modifyCard(Map<String, String> p, String uid) {
        if (!signedIn(uid)) {
            return res(1, "用户未登录", null);
        }
        Card c = findCard(uid, p.get("cardid"));
        if (c == null) {
            return res(6, "油卡不存在", null);
        }
        String cardnum = digits(p.get("cardnum"));
        Object err = lookupError(cardnum, digits(p.get("phonenum")));
        if (err != null) {
            return err;
        }
        if (cardsOf(uid).stream().anyMatch(o -> o != c && o.cardnum.equals(cardnum))) {
            return res(4, "该卡号已存在", null);
        }
        Reg r = registry.get(cardnum);
        c.cardnum = r.cardnum; c.name = r.name; c.phonenum = r.phone; c.address = r.address; c.cardtype = r.cardtype;
        return res(0, "", c);
    }

    private Object deleteCard(Map<String, String> p, String uid) {
        Card c = signedIn(uid) ? findCard(uid, p.get("cardid")) : null;
        if (c == null) {
            return res(6, "油卡不存在", null);
        }
        List<Card> list = cardsOf(uid);
        list.remove(c);
        if (c.default_card && !list.isEmpty()) {
            list.get(0).default_card = true; // 删除默认卡后，列表第一张成为默认卡
        }
        return res(0, "", null);
    }

    private Object defaultCard(Map<String, String> p, String uid) {
        Card c = signedIn(uid) ? findCard(uid, p.get("cardid")) : null;
        if (c == null) {
            return res(6, "油卡不存在", null);
        }
        for (Card o : cardsOf(uid)) {
            o.default_card = o == c;
        }
        return res(0, "", null);
    }

    private Object userData(Map<String, String> p) {
        String cardnum = digits(p.get("cardnum"));
        Object err = lookupError(cardnum, digits(p.get("phonenum")));
        return err != null ? err : res(0, "", fromRegistry(registry.get(cardnum)));
    }

    private Object lookupError(String cardnum, String phone) {
        Reg r = registry.get(cardnum);
        if (r == null) {
            return res(2, "未查询到该油卡信息，请核对卡号", null);
        }
        if (!r.phone.equals(phone)) {
            return res(3, "油卡号与手机号不匹配", null);
        }
        return null;
    }

    private static Card fromRegistry(Reg r) {
        Card c = new Card();
        c.cardnum = r.cardnum; c.name = r.name; c.phonenum = r.phone; c.address = r.address; c.cardtype = r.cardtype;
        return c;
    }

    private List<Card> cardsOf(String uid) {
        return cards.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    private Card findCard(String uid, String cardid) {
        return cardsOf(uid).stream().filter(c -> c.cardid.equals(cardid)).findFirst().orElse(null);
    }

    // ---- 办卡 ----

    private Object areaPrice(Map<String, String> p, String base) {
        Area a = area(p.get("pid"));
        if (a == null) {
            a = area(areas.defaultPid); // 未开通的省份由默认省份办理
        }
        String price = a.cityprice != null && a.cityprice.containsKey(p.get("cid")) ? a.cityprice.get(p.get("cid")) : a.price;
        String company = company(a.cardtype);
        Object item = map("oil_card_type", a.cardtype, "handle_province_id", Integer.parseInt(a.pid),
                "handle_province_name", a.name, "handle_price", price, "handle_express", a.express);
        String tips = a.name + "地区办理" + company + "加油卡，办理费用" + price + "元|" + String.join("|", areas.tips);
        return res(0, "", map("bannerimage", base + "/img/banner_" + a.bannercolor + ".jpg",
                "serveritem", company + "加油卡办理", "priceandtips", map("areaspirces", List.of(item), "tips", tips)));
    }

    private Object applyOrder(Map<String, String> p, String uid, String base) {
        if (!signedIn(uid)) {
            return agentError(-1);
        }
        String name = str(p, "applyname"), phone = str(p, "phone"), address = str(p, "address");
        String province = str(p, "provincename"), city = str(p, "cityname");
        int code = name.isEmpty() ? -9 : phone.isEmpty() ? -10 : !phone.matches("1\\d{10}") ? -15
                : province.isEmpty() ? -16 : city.isEmpty() ? -17 : address.isEmpty() ? -8
                : str(p, "idpostiveimg").isEmpty() ? -11 : str(p, "idnegativeimg").isEmpty() ? -12
                : Pattern.compile("[<>\"'&;\\\\]").matcher(name + address).find() ? -23 : 0;
        if (code != 0) {
            return agentError(code);
        }
        Area a = area(str(p, "handle_province_id"));
        if (a == null) {
            return agentError(-13);
        }
        if (!String.valueOf(a.cardtype).equals(str(p, "oil_card_type"))) {
            return agentError(-14);
        }
        String price = str(p, "handle_price");
        if (!price.equals(a.price) && (a.cityprice == null || !a.cityprice.containsValue(price))) {
            return agentError(-18);
        }
        boolean mailable = a.express.stream().anyMatch(e -> e.express_province_name.equals(province)
                && e.express_city_name.contains(city));
        if (!mailable) {
            return agentError(-20);
        }
        Order o = newOrder(uid, company(a.cardtype) + "加油卡办理（" + a.name + "，寄往" + province + city + "）",
                new BigDecimal(price).setScale(2).toPlainString());
        return res(0, "", map("ordernum", o.ordernum, "paypageurl", base + "/pay/" + o.ordernum));
    }

    private Object agentError(int code) {
        return res(code, AGENT_MESSAGES.getOrDefault(code, "暂无法办理，稍后重试"), null);
    }

    private Object orderStatus(Map<String, String> p, String uid) {
        Order o = orders.get(str(p, "ordernum"));
        if (o == null || !o.userid.equals(uid)) {
            return res(10, "订单不存在", null);
        }
        return res(0, "", map("ordernum", o.ordernum, "orderstatename", o.paystate == 1 ? "已支付" : "待支付",
                "paystate", o.paystate));
    }

    private Area area(String pid) {
        return areas.areas.stream().filter(a -> a.pid.equals(pid)).findFirst().orElse(null);
    }

    private static String company(int cardtype) {
        return cardtype == 2 ? "中石油" : "中石化";
    }

    private Object uploadImage(Map<String, String> p, String base) {
        // 未编码的 "+" 在表单解码后变成空格，这里还原
        String img = str(p, "img").replace(' ', '+');
        if (img.isEmpty()) {
            return res(11, "图片不能为空", null);
        }
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(img);
        } catch (IllegalArgumentException e) {
            return res(11, "图片格式不正确", null);
        }
        String name = (nextImage++) + ".jpg";
        images.put(name, bytes);
        return res(0, "", map("imgdisplayurl", base + "/img/" + name));
    }

    // ---- 在线充值 ----

    private Object refuelingPage(String uid, String base) {
        List<Object> banners = new ArrayList<>();
        for (Banner b : shop.banners) {
            banners.add(map("imageurl", base + "/img/banner_" + b.color + ".jpg", "link", b.link, "id", b.id));
        }
        Card def = signedIn(uid) ? cardsOf(uid).stream().filter(c -> c.default_card).findFirst().orElse(null) : null;
        List<Object> products = new ArrayList<>();
        for (Product pr : shop.products) {
            Double quota = num(pr.OriginalPrice);
            List<Coupon> usable = usable(uid, quota, true);
            products.add(map("SellPrice", pr.SellPrice, "ProductName", pr.ProductName, "goods_code", pr.goods_code,
                    "OriginalPrice", pr.OriginalPrice, "type", pr.type,
                    "couponInfo", map("ticketavailablecount", usable.size(),
                            "ticketnotavailablecount", usable(uid, quota, false).size(), "tickets", usable)));
        }
        return res(0, "", map("bannerimg", banners, "defaultoilcard", def != null ? def : map(),
                "product", products, "serviceagreementurl", shop.serviceagreementurl,
                "consumerhotline", shop.consumerhotline, "defaultprice", shop.defaultprice,
                "orderurl", base + "/orders/" + (signedIn(uid) ? uid : "0")));
    }

    private Object couponList(Map<String, String> p, String uid) {
        if (!signedIn(uid)) {
            return res(1, "用户未登录", null);
        }
        String status = str(p, "ticketstatus");
        if (!status.equals("2") && !status.equals("4")) {
            return res(12, "ticketstatus 只能是 2（可使用）或 4（不可使用）", null);
        }
        Double quota = num(str(p, "ticketquota"));
        List<Coupon> yes = usable(uid, quota, true), no = usable(uid, quota, false);
        List<Coupon> list = status.equals("2") ? yes : no;
        int size = Math.max(1, toInt(str(p, "pagesize"), 20)), index = Math.max(1, toInt(str(p, "pageindex"), 1));
        int from = Math.min(list.size(), (index - 1) * size), to = Math.min(list.size(), from + size);
        return res(0, "", map("ticketavailablecount", yes.size(), "ticketnotavailablecount", no.size(),
                "isloadmore", to < list.size(), "tickets", list.subList(from, to)));
    }

    private Object rechargeOrder(Map<String, String> p, String uid, String base) {
        if (!signedIn(uid)) {
            return res(1, "用户未登录", null);
        }
        String cardnum = digits(p.get("cardnum"));
        Card card = cardsOf(uid).stream().filter(c -> c.cardnum.equals(cardnum)).findFirst().orElse(null);
        if (card == null) {
            return res(6, "油卡不存在，请先绑定油卡", null);
        }
        Product pr = shop.products.stream().filter(x -> x.goods_code.equals(str(p, "goodscode"))).findFirst().orElse(null);
        if (pr == null) {
            return res(7, "商品不存在", null);
        }
        if (!pr.type.equals(card.cardtype)) {
            return res(7, "该商品不适用于此油卡", null);
        }
        if (!same(pr.OriginalPrice, str(p, "price")) || !same(pr.SellPrice, str(p, "realprice"))) {
            return res(9, "商品价格已变动，请刷新后重试", null);
        }
        int uniqueid = toInt(str(p, "uniqueid"), 0);
        Coupon coupon = null;
        if (uniqueid != 0) {
            coupon = couponsOf(uid).stream().filter(c -> c.uniqueid == uniqueid).findFirst().orElse(null);
            if (coupon == null || !usable(coupon, num(pr.OriginalPrice))) {
                return res(8, "优惠券不可用", null);
            }
        }
        BigDecimal pay = new BigDecimal(pr.SellPrice).subtract(coupon == null ? BigDecimal.ZERO : new BigDecimal(coupon.ticketprice));
        pay = pay.max(new BigDecimal("0.01")).setScale(2);
        if (coupon != null) {
            coupon.used = true; // 已使用的券变为不可用
        }
        Order o = newOrder(uid, pr.ProductName + "（卡号 " + cardnum + (coupon == null ? "" : "，券 " + coupon.ticketprice + "元") + "）",
                pay.toPlainString());
        return res(0, "", map("ordernum", o.ordernum, "paypageurl", base + "/pay/" + o.ordernum));
    }

    /** The user's usable (or, with want false, not usable) coupons for an order of the given amount. */
    private List<Coupon> usable(String uid, Double quota, boolean want) {
        List<Coupon> list = new ArrayList<>();
        for (Coupon c : couponsOf(uid)) {
            if (usable(c, quota) == want) {
                list.add(c);
            }
        }
        if (want) { // 面值大的在前，商品默认用第一张
            list.sort(Comparator.comparing((Coupon c) -> -num(c.ticketprice)).thenComparing(c -> c.end)
                    .thenComparingInt(c -> c.uniqueid));
        }
        return list;
    }

    private static boolean usable(Coupon c, Double quota) {
        LocalDate today = LocalDate.now();
        return !c.used && !today.isBefore(c.start) && !today.isAfter(c.end)
                && ("2".equals(c.tickettype) || quota == null || num(c.ticketquota) <= quota);
    }

    private List<Coupon> couponsOf(String uid) {
        if (!signedIn(uid)) {
            return new ArrayList<>();
        }
        return coupons.computeIfAbsent(uid, k -> {
            List<Coupon> list = new ArrayList<>();
            LocalDate today = LocalDate.now();
            for (String[] t : couponTemplates) {
                for (int i = 0; i < Integer.parseInt(t[5]); i++) {
                    Coupon c = new Coupon();
                    c.uniqueid = nextCouponId++;
                    c.ticketprice = t[0]; c.ticketquota = t[1]; c.tickettype = t[2]; c.ticketinfo = t[6];
                    c.start = today.plusDays(Integer.parseInt(t[3]));
                    c.end = today.plusDays(Integer.parseInt(t[4]));
                    c.ticketstarttime = c.start.format(TICKET_DATE);
                    c.ticketendtime = c.end.format(TICKET_DATE);
                    list.add(c);
                }
            }
            return list;
        });
    }

    // ---- 订单与页面 ----

    private Order newOrder(String uid, String title, String amount) {
        Order o = new Order();
        LocalDateTime now = LocalDateTime.now();
        o.ordernum = now.format(ORDER_TIME) + String.format("%04d", nextOrder++);
        o.userid = uid; o.title = title; o.amount = amount; o.createtime = now.format(TIME);
        orders.put(o.ordernum, o);
        return o;
    }

    private String payPage(String ordernum) {
        Order o = orders.get(ordernum);
        if (o == null) {
            return null;
        }
        o.paystate = 1; // 打开支付页即视为支付成功
        return page("支付成功", "<h3>支付成功</h3><p>订单号：" + o.ordernum + "</p><p>" + o.title + "</p><p>实付：" + o.amount + "元</p>");
    }

    private String orderList(String uid) {
        if (!signedIn(uid)) {
            return page("充值订单", "<p>请先登录</p>");
        }
        StringBuilder sb = new StringBuilder();
        orders.values().stream().filter(o -> o.userid.equals(uid)).forEach(o -> sb.append("<p>").append(o.ordernum)
                .append(" ").append(o.title).append(" ").append(o.amount).append("元 ")
                .append(o.paystate == 1 ? "已支付" : "待支付").append("</p>"));
        return page("充值订单", "<h3>我的订单</h3>" + (sb.length() > 0 ? sb : "<p>暂无订单</p>"));
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
    }

    private byte[] image(String name) throws IOException {
        synchronized (this) {
            if (images.containsKey(name)) {
                return images.get(name);
            }
        }
        Matcher m = BANNER.matcher(name);
        if (!m.matches()) {
            return null;
        }
        // 横幅图：一张纯色占位图
        BufferedImage img = new BufferedImage(750, 300, BufferedImage.TYPE_INT_RGB);
        Arrays.fill(((DataBufferInt) img.getRaster().getDataBuffer()).getData(), Integer.parseInt(m.group(1), 16));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    // ---- 工具 ----

    private static Map<String, Object> res(int code, String message, Object result) {
        Map<String, Object> m = map("returncode", code, "message", message);
        if (result != null) {
            m.put("result", result);
        }
        return m;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static boolean signedIn(String uid) {
        return uid != null && uid.matches("[1-9]\\d*");
    }

    private static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\s", "");
    }

    private static Double num(String s) {
        try {
            return Double.valueOf(s);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static boolean same(String a, String b) {
        Double x = num(a), y = num(b);
        return x != null && x.equals(y);
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parse(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            p.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }

    private static String seed(String name) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException("missing seed file " + name);
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static List<String> lines(String name) throws IOException {
        List<String> list = new ArrayList<>();
        for (String line : seed(name).split("\n")) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                list.add(line);
            }
        }
        return list;
    }
}
