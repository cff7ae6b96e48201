/*
 * Stand-in for the app's own server (the real one is not available): JDK HttpServer + Gson, seeded from
 * seed.json, all state in memory. Paths as in Utils.ConstantString: /api/<name>, /images/<file> (always 404),
 * /PCPaySDK/pagepay/pagepay.php (page pay). The page-pay page holds its QR link in exactly one line:
 *   <div id="qrcode" data-url="URL"></div>
 * URL has no '&', '"' or '<'. Orders are marked paid only by test code (Order.paid).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {

    public static class Order {
        public final String id;
        public final int action, actionId;
        public final String couponId;
        public volatile boolean paid;
        boolean granted;
        final Player player;

        Order(String id, int action, int actionId, String couponId, Player player) {
            this.id = id;
            this.action = action;
            this.actionId = actionId;
            this.couponId = couponId;
            this.player = player;
        }
    }

    static class Player {
        int id;
        String token, device;
        Map<Integer, String> owned = new LinkedHashMap<>();
        Set<Integer> read = new HashSet<>();
    }

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    public volatile String minVersion, latestVersion;
    public JsonObject seed;
    final Map<String, Player> byDevice = new HashMap<>(), byToken = new HashMap<>();
    final List<JsonObject> files = new ArrayList<>();
    private final HttpServer server;
    private final int port;

    public StubServer(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        this.port = server.getAddress().getPort();
        server.createContext("/", this::handle);
        reset();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Back to the seed: players, orders and uploads are dropped, versions reloaded. */
    public synchronized void reset() {
        try {
            String text = new String(StubServer.class.getResourceAsStream("seed.json").readAllBytes(), StandardCharsets.UTF_8);
            seed = JsonParser.parseString(text.replace("${base}", "http://localhost:" + port)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        minVersion = seed.get("min_version").getAsString();
        latestVersion = seed.get("latest_version").getAsString();
        orders.clear();
        byDevice.clear();
        byToken.clear();
        files.clear();
    }

    public static void main(String[] args) {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        s.start();
        System.out.println("stub server on http://localhost:" + s.port);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), q);
        byte[] body = ex.getRequestBody().readAllBytes();
        if (path.startsWith("/images/")) {
            send(ex, 404, "text/plain", "not found");
        } else if (path.equals("/PCPaySDK/pagepay/pagepay.php")) {
            send(ex, 200, "text/html; charset=utf-8", payPage(q, ex.getRequestHeaders().getFirst("Host")));
        } else if (path.equals("/api/upload")) {
            upload(ex.getRequestHeaders().getFirst("Content-Type"), body);
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(err(0, "上传成功")));
        } else if (path.startsWith("/api/")) {
            form(new String(body, StandardCharsets.UTF_8), q);
            JsonObject r;
            try {
                r = api(path.substring(5), q);
            } catch (RuntimeException e) {
                r = err(1000, "请求参数错误");
            }
            if (r == null) send(ex, 404, "text/plain", "not found");
            else send(ex, 200, "application/json; charset=utf-8", GSON.toJson(r));
        } else {
            send(ex, 404, "text/plain", "not found");
        }
    }

    private JsonObject api(String name, Map<String, String> q) {
        if (name.equals("notify")) return err(0, "ok");
        if (older(q.get("package_version"), minVersion)) return err(1001, "当前版本过低，请更新到最新版本");
        if (name.equals("login")) return login(q);
        Player p = byToken.get(q.get("access_token"));
        if (p == null) return err(1003, "登录信息已失效，请重新启动应用");
        switch (name) {
            case "config": {
                JsonObject r = err(0, "ok");
                for (String k : new String[]{"server_setting", "engine_setting", "audio_setting", "player_setting", "car_config", "gift_config"})
                    r.add(k, seed.get(k));
                r.add("coupon_config", new JsonArray());
                return r;
            }
            case "player":
                return withPlayer(err(0, "ok"), p);
            case "mail_read":
                p.read.add(num(q.get("mail_id")));
                // fall through: answers the mail list
            case "mail_list":
                return mails(p);
            case "coupon_use": {
                JsonObject c = find("coupons", "code", q.get("coupon_code"));
                if (c == null) return err(2006, "优惠码无效，请检查后重新输入");
                if (expired(c)) return err(2007, "该优惠券已过期");
                JsonObject r = withPlayer(err(0, "ok"), p);
                r.add("coupon_config", arr(c));
                return r;
            }
            case "coupon_confirm": {
                JsonObject c = coupon(q.get("coupon_id"));
                if (c == null) return err(2006, "优惠券不存在");
                if (expired(c)) return err(2007, "该优惠券已过期");
                List<Integer> cars = new ArrayList<>();
                if (c.get("mode").getAsInt() == 2) {
                    for (JsonElement car : seed.getAsJsonArray("car_config")) cars.add(car.getAsJsonObject().get("id").getAsInt());
                } else if (c.get("mode").getAsInt() == 1 && car(num(q.get("car_id"))) != null) {
                    cars.add(num(q.get("car_id")));
                } else {
                    return err(2008, "该优惠券不能用于绑定车型");
                }
                grant(p, cars);
                return withPlayer(err(0, "ok"), p);
            }
            case "car_buy":
                return buy(p, 1, num(q.get("car_id")), q.get("coupon_id"));
            case "gift_buy":
                return buy(p, 2, num(q.get("gift_id")), q.get("coupon_id"));
            case "aop_client":
                return err(0, "ok");
            case "purchase_prepare": {
                int action = num(q.get("action")), id = num(q.get("action_id"));
                List<Integer> cars = goods(action, id);
                if (cars == null) return err(2001, "商品不存在");
                if (p.owned.keySet().containsAll(cars))
                    return err(2015, action == 1 ? "您已拥有该车型声浪，无需重复购买" : "您已拥有礼包内全部声浪，无需重复购买");
                Order o = new Order(q.get("order_id"), action, id, q.get("coupon_id"), p);
                orders.put(o.id, o);
                return orderInfo(err(0, "ok"), o, 0);
            }
            case "purchase_check": {
                Order o = orders.get(q.get("order_id"));
                if (o == null) return err(2016, "订单不存在");
                if (!o.paid) return orderInfo(err(0, "ok"), o, 0);
                if (!o.granted) grant(o.player, goods(o.action, o.actionId));
                o.granted = true;
                return orderInfo(withPlayer(err(0, "ok"), o.player), o, 1);
            }
            case "file_list": {
                JsonObject r = err(0, "ok");
                JsonArray a = new JsonArray();
                for (JsonObject f : files) a.add(f);
                r.add("file_list", a);
                return r;
            }
            default:
                return null;
        }
    }

    private JsonObject login(Map<String, String> q) {
        String device = q.getOrDefault("device_id", "");
        Player p = byDevice.get(device);
        if (p == null) {
            p = new Player();
            p.id = 10001 + byDevice.size();
            p.device = device;
            p.token = java.util.UUID.randomUUID().toString().replace("-", "");
            byDevice.put(device, p);
            byToken.put(p.token, p);
            List<Integer> start = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("start_cars")) start.add(e.getAsInt());
            grant(p, start);
        }
        JsonObject r = older(q.get("package_version"), latestVersion) ? err(1002, "发现新版本，建议更新到最新版本") : err(0, "ok");
        JsonObject log = new JsonObject();
        log.addProperty("id", 1);
        log.addProperty("player_id", p.id);
        log.addProperty("login_time", LocalDateTime.now().format(TIME));
        log.addProperty("package_version", q.get("package_version"));
        r.add("login_log_info", arr(log));
        return withPlayer(r, p);
    }

    /** CarBuy (kind 1) and GiftBuy (kind 2): only when nothing is left to pay after the coupon. */
    private JsonObject buy(Player p, int kind, int id, String couponId) {
        JsonObject item = kind == 1 ? car(id) : find("gift_config", "id", String.valueOf(id));
        if (item == null) return err(2001, "商品不存在");
        BigDecimal left = new BigDecimal(item.get(kind == 1 ? "incar_buy_price" : "price").getAsString());
        if (couponId != null && !couponId.isEmpty()) {
            JsonObject c = coupon(couponId);
            if (c == null) return err(2006, "优惠券不存在");
            if (expired(c)) return err(2007, "该优惠券已过期");
            // as the buy screens compute it: is_common frees a car; the gift screen only subtracts discount_rmb
            left = kind == 1 && c.get("is_common").getAsInt() == 1 ? BigDecimal.ZERO
                    : left.subtract(new BigDecimal(c.get("discount_rmb").getAsString())).max(BigDecimal.ZERO);
        }
        if (left.signum() > 0) return err(2010, "需支付金额不为0，请先完成支付");
        grant(p, goods(kind, id));
        return withPlayer(err(0, "ok"), p);
    }

    /** The cars an action gives: 1 one car, 2 a gift's cars; null when unknown. */
    private List<Integer> goods(int action, int id) {
        List<Integer> cars = new ArrayList<>();
        if (action == 1 && car(id) != null) {
            cars.add(id);
        } else if (action == 2 && find("gift_config", "id", String.valueOf(id)) != null) {
            for (JsonElement e : find("gift_config", "id", String.valueOf(id)).getAsJsonArray("cars")) cars.add(e.getAsInt());
        } else {
            return null;
        }
        return cars;
    }

    private void grant(Player p, List<Integer> cars) {
        for (int id : cars) p.owned.putIfAbsent(id, LocalDateTime.now().format(TIME));
    }

    private JsonObject withPlayer(JsonObject r, Player p) {
        JsonObject info = seed.getAsJsonObject("player").deepCopy();
        info.addProperty("id", p.id);
        info.addProperty("access_token", p.token);
        info.addProperty("device_id", p.device);
        info.addProperty("nickname", "车主" + p.id);
        r.add("player_info", arr(info));
        JsonArray cars = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("car_config")) {
            int id = e.getAsJsonObject().get("id").getAsInt();
            JsonObject c = new JsonObject();
            c.addProperty("id", id);
            c.addProperty("player_id", p.id);
            c.addProperty("car_id", id);
            c.addProperty("own", p.owned.containsKey(id) ? 1 : 0);
            c.addProperty("own_time", p.owned.getOrDefault(id, ""));
            c.addProperty("try_time", 0);
            c.addProperty("expire_time", "");
            c.addProperty("is_delete", 0);
            cars.add(c);
        }
        r.add("car_info", cars);
        JsonObject set = new JsonObject();
        set.addProperty("id", p.id);
        set.addProperty("last_select_car", p.owned.isEmpty() ? 0 : p.owned.keySet().iterator().next());
        set.addProperty("last_drive_mode", 0);
        set.addProperty("is_delete", 0);
        r.add("player_setting_info", arr(set));
        return r;
    }

    /** The player's mails: read marks kept per player; a gift whose cars are all owned shows gift_enable 2. */
    private JsonObject mails(Player p) {
        JsonArray a = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("mail_info")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            m.addProperty("player_id", p.id);
            if (p.read.contains(m.get("id").getAsInt())) m.addProperty("read", 1);
            List<Integer> gift = goods(2, m.get("gift_id").getAsInt());
            if (m.get("mail_type").getAsInt() == 1 && gift != null && p.owned.keySet().containsAll(gift)) m.addProperty("gift_enable", 2);
            a.add(m);
        }
        JsonObject r = err(0, "ok");
        r.add("mail_info", a);
        return r;
    }

    private JsonObject orderInfo(JsonObject r, Order o, int stat) {
        JsonObject i = new JsonObject();
        i.addProperty("order_id", o.id);
        i.addProperty("action", o.action);
        i.addProperty("action_id", o.actionId);
        i.addProperty("coupon_id", o.couponId);
        i.addProperty("stat", stat);
        r.add("purchase_action_info", arr(i));
        return r;
    }

    /**
     * Alipay's PHP page-pay demo builds a form that sends the order to Alipay's gateway; this stub
     * answers with its own page instead, and its qrpay link reaches the 404 branch of handle when
     * opened here.
     */
    private String payPage(Map<String, String> q, String host) {
        String order = q.getOrDefault("WIDout_trade_no", "");
        String url = "http://" + (host != null ? host : "localhost:" + port) + "/PCPaySDK/qrpay?out_trade_no="
                + URLEncoder.encode(order, StandardCharsets.UTF_8);
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>扫码支付</title></head><body>\n"
                + "<p>" + html(q.get("WIDsubject")) + " ¥" + html(q.get("WIDtotal_amount")) + "</p>\n"
                + "<div id=\"qrcode\" data-url=\"" + url + "\"></div>\n"
                + "<p>订单号 " + html(order) + "，请使用支付宝扫码支付</p>\n</body></html>\n";
    }

    /** Keeps the name and size of the multipart part "file". */
    private void upload(String type, byte[] body) {
        String s = new String(body, StandardCharsets.ISO_8859_1);
        int h = type == null ? -1 : s.indexOf("name=\"file\"");
        if (h < 0) return;
        int n = s.indexOf("filename=\"", h) + 10, start = s.indexOf("\r\n\r\n", h) + 4;
        int end = s.indexOf("\r\n--" + type.substring(type.indexOf("boundary=") + 9), start);
        String name = new String(s.substring(n, s.indexOf('"', n)).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        files.removeIf(f -> f.get("fileName").getAsString().equals(name));
        JsonObject f = new JsonObject();
        f.addProperty("fileName", name);
        f.addProperty("fileSize", (end < 0 ? s.length() : end) - start);
        files.add(f);
    }

    private JsonObject car(int id) {
        return find("car_config", "id", String.valueOf(id));
    }

    private JsonObject coupon(String id) {
        return find("coupons", "id", id);
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement e : seed.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean expired(JsonObject c) {
        return LocalDateTime.parse(c.get("expiredate").getAsString(), TIME).isBefore(LocalDateTime.now());
    }

    /** Compares "1.2.0"-style versions part by part; a missing version counts as the oldest. */
    static boolean older(String v, String than) {
        String[] a = (v == null ? "" : v).split("\\."), b = than.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? part(a[i]) : 0, y = i < b.length ? part(b[i]) : 0;
            if (x != y) return x < y;
        }
        return false;
    }

    private static int part(String s) {
        String d = s.replaceAll("\\D.*", "");
        return d.isEmpty() ? 0 : Integer.parseInt(d);
    }

    private static int num(String s) {
        return Integer.parseInt(s.trim());
    }

    private static JsonObject err(int code, String desc) {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("desc", desc);
        JsonObject r = new JsonObject();
        r.add("error_code", e);
        return r;
    }

    private static JsonArray arr(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void form(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) into.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }
}
