// Stand-in backend for the app's server: the in-memory data and the rules of the takeout part (/api/*).
package com.calvimex.takeout.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class Store {
    static final Gson GSON = new Gson();
    static final double TAX = 0.08;
    static final int[] TIPS = {0, 10, 15, 20};
    static final int PAGE_SIZE = 10;
    static final int REGISTER_POINTS = 100;

    /** A refusal: answered as the envelope with this code and msg (and data when set). */
    static class Fail extends RuntimeException {
        final int code;
        final Object data;

        Fail(int code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    static Fail fail(int code, String msg) {
        return new Fail(code, msg, null);
    }

    // ---- seed (seed.json) ----
    static class Seed {
        List<Market> markets;
        List<JsonObject> banners, articles, point_items;
        List<Named> tastes, hometowns, collages, majors, grades, jobs;
        List<JsonObject> affective_states, professions, complain_reasons;
        JsonObject app_param;
    }

    static class Named {
        int id;
        String name;
    }

    static class Market {
        int id;
        String name, address, open_time, close_time, image;
        double latitude, longitude;
        List<Shop> shops;
    }

    static class Shop {
        int id, freight;
        String name, logo, banner, latitude, longitude;
        List<Product> products;
    }

    static class Product {
        int id, price, stock;
        String name, name_en, describe;
        List<String> images;
        boolean can_order;
        /** Weekdays served, 1 = Monday .. 5 = Friday; absent = every weekday. */
        List<Integer> days;
    }

    // ---- stored state ----
    static class User {
        int id, points, userExtend, sex, stature, affective, profession, authState;
        String phone, name = "", avatar = "", gender = "", inviteCode, usedCode, city = "", idiograph = "",
                birthdayDate, company, authFail = "", examineAvatar = "";
        long birthday;
        boolean registerPointsGiven;
        List<Integer> tastes = new ArrayList<>();
        Integer hometown, collage, major, grade, job;
        Map<String, String> auth, devices = new LinkedHashMap<>();
    }

    static class CartItem {
        int id, user, market, product, quantity;
    }

    static class Line {
        int product, price, quantity;
        String name;
    }

    static class Sub {
        String date;
        Shop shop;
        List<Line> lines = new ArrayList<>();
    }

    static class Order {
        String no, status = "unpaid", driver = "begin", driverLat, driverLng;
        int user, market, tipsIndex, paidPoints;
        boolean discarded;
        List<Sub> subs = new ArrayList<>();
        JsonObject pointItem;
    }

    static class Upload {
        String type;
        byte[] data;
    }

    final Seed seed;
    final Map<Integer, Market> markets = new LinkedHashMap<>();
    final Map<Integer, Product> products = new HashMap<>();
    final Map<Product, Shop> shopOf = new HashMap<>();
    final Map<Shop, Market> marketOf = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, User> tokens = new HashMap<>();
    final Map<String, Integer> facebook = new HashMap<>();
    final List<User> users = new ArrayList<>();
    final List<CartItem> cart = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    final List<String> feedbacks = new ArrayList<>();
    final Map<String, Upload> files = new HashMap<>();
    final Random random = new SecureRandom();
    int nextId = 1, nextOrder = 100001;

    Store(String seedPath) throws IOException {
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(seedPath), StandardCharsets.UTF_8)) {
            seed = GSON.fromJson(in, Seed.class);
        }
        for (Market m : seed.markets) {
            markets.put(m.id, m);
            for (Shop s : m.shops) {
                marketOf.put(s, m);
                for (Product p : s.products) {
                    products.put(p.id, p);
                    shopOf.put(p, s);
                }
            }
        }
    }

    // ---- test hooks (small read methods, points for a test's user, and what a delivery service would report) ----

    /** The last SMS login code made for this phone and not yet used, or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public synchronized List<String> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /** The push tokens registered for this phone's user (token to device name); empty when none. */
    public synchronized Map<String, String> devices(String phone) {
        User u = byPhone(phone);
        return u == null ? new HashMap<String, String>() : new LinkedHashMap<>(u.devices);
    }

    /** The user's points, or -1 when no user has this phone. */
    public synchronized int points(String phone) {
        User u = byPhone(phone);
        return u == null ? -1 : u.points;
    }

    public synchronized void addPoints(String phone, int n) {
        User u = byPhone(phone);
        if (u == null) throw new IllegalArgumentException("no user with phone " + phone);
        u.points += n;
    }

    /** What a delivery service would report: the order's status, its driver's step and position (null: unknown). */
    public synchronized void deliver(String no, String status, String driver, String latitude, String longitude) {
        for (Order o : orders) {
            if (o.no.equals(no)) {
                o.status = status;
                o.driver = driver;
                o.driverLat = latitude;
                o.driverLng = longitude;
            }
        }
    }

    /** Plays the reviewer who turns down an identity verification under review, for the reason given. */
    public synchronized void failAuth(String phone, String reason) {
        User u = byPhone(phone);
        if (u == null || u.authState != 1) throw new IllegalStateException("no verification under review for " + phone);
        u.authState = 3;
        u.authFail = reason;
    }

    // ---- lookups ----
    User byPhone(String phone) {
        for (User u : users) if (u.phone.equals(phone)) return u;
        return null;
    }

    User byId(int id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    Market market(int id) {
        Market m = markets.get(id);
        if (m == null) throw fail(404, "No market " + id);
        return m;
    }

    Product product(int id) {
        Product p = products.get(id);
        if (p == null) throw fail(404, "No product " + id);
        return p;
    }

    String saveUpload(String fileName, String type, byte[] data) {
        Upload f = new Upload();
        f.type = type;
        f.data = data;
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        String ext = dot >= 0 ? fileName.substring(dot + 1).toLowerCase(Locale.US) : type.substring(type.indexOf('/') + 1);
        String path = "/files/" + (nextId++) + "." + ext;
        files.put(path, f);
        return path;
    }

    // ---- login and account ----
    Object sendCode(String phone) {
        if (phone == null || !phone.matches("\\d{7,15}")) throw fail(400, "The phone number must be 7 to 15 digits");
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, code);
        // The login code is only printed to standard output; unlike a real SMS login, nothing is
        // sent to the phone, so a client has to read the code from the log or from lastCode().
        System.out.println("SMS login code for " + phone + ": " + code);
        return null;
    }

    /** Checks the SMS code, creating the user on first login; returns the user and a new token. */
    User checkCode(String phone, String code) {
        if (phone == null || code == null) throw fail(400, "Phone number and code are required");
        String sent = codes.get(phone);
        if (sent == null) throw fail(400, "Ask for a login code first");
        if (!sent.equals(code.trim())) throw fail(400, "Wrong login code");
        codes.remove(phone);
        User u = byPhone(phone);
        if (u == null) {
            u = new User();
            u.id = nextId++;
            u.phone = phone;
            u.inviteCode = "T" + (1000 + u.id);
            users.add(u);
        }
        return u;
    }

    String newToken(User u) {
        String t = new java.math.BigInteger(128, random).toString(16);
        tokens.put(t, u);
        return t;
    }

    Object login(Req r) {
        User u = checkCode(r.s("phone_number"), r.s("code"));
        if ("Facebook".equals(r.s("account_from"))) facebook.put(r.need("access_token"), u.id);
        return loginJson(u, newToken(u));
    }

    Object facebookLogin(Req r) {
        // The access token is never checked with Facebook: only a token that an earlier phone
        // login recorded with account_from Facebook maps to a user, and any other token gives a
        // null reply instead of a login.
        Integer id = facebook.get(r.need("access_token"));
        if (id == null) return null;
        User u = byId(id);
        return loginJson(u, newToken(u));
    }

    JsonObject loginJson(User u, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        o.add("user", userJson(u));
        return o;
    }

    JsonObject userJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("name", u.name);
        o.addProperty("phone_number", u.phone);
        o.addProperty("avatar", u.avatar);
        o.addProperty("gender", u.gender);
        o.addProperty("points", u.points);
        o.addProperty("user_extend", u.userExtend);
        return o;
    }

    JsonObject userReply(User u) {
        JsonObject o = new JsonObject();
        o.add("user", userJson(u));
        return o;
    }

    Object setName(Req r) {
        User u = r.user();
        u.name = r.s("name") == null ? "" : r.s("name").trim();
        return userReply(u);
    }

    Object setGender(Req r) {
        User u = r.user();
        String g = r.need("gender");
        if (!g.equals("male") && !g.equals("female")) throw fail(400, "Gender must be male or female");
        u.gender = g;
        u.sex = g.equals("male") ? 1 : 2;
        return userReply(u);
    }

    Object setAvatar(Req r) {
        User u = r.user();
        if (!r.files.isEmpty()) {
            Req.Part f = r.files.get(0);
            u.avatar = saveUpload(f.fileName, f.type, f.data);
        } else {
            u.avatar = r.need("avatar_url");
        }
        return userReply(u);
    }

    Object steps(Req r) {
        User u = r.user();
        JsonObject o = new JsonObject();
        o.add("taste_select", GSON.toJsonTree(seed.tastes));
        JsonObject user = new JsonObject();
        user.addProperty("name", u.name);
        user.addProperty("gender", u.gender.isEmpty() ? null : u.gender);
        o.add("user", user);
        o.add("hometown_select", GSON.toJsonTree(seed.hometowns));
        o.add("collage_select", GSON.toJsonTree(seed.collages));
        o.add("major_select", GSON.toJsonTree(seed.majors));
        o.add("grade_select", GSON.toJsonTree(seed.grades));
        o.add("job_select", GSON.toJsonTree(seed.jobs));
        return o;
    }

    Object stepOne(Req r) {
        User u = r.user();
        List<Integer> tastes = new ArrayList<>();
        if (r.json != null && r.json.has("taste_ids")) {
            for (JsonElement e : r.json.getAsJsonArray("taste_ids")) tastes.add(pick(seed.tastes, e.getAsInt(), "taste").id);
        }
        if (tastes.isEmpty()) throw fail(400, "Choose at least one taste");
        u.tastes = tastes;
        if (r.s("name") != null) u.name = r.s("name").trim();
        if (r.s("gender") != null) setGender(r);
        return steps(r);
    }

    Object stepTwo(Req r) {
        User u = r.user();
        String birthday = r.s("birthday_date");
        if (birthday != null) {
            try {
                u.birthday = new SimpleDateFormat("MMM d, yyyy", Locale.US).parse(birthday).getTime();
                u.birthdayDate = birthday;
            } catch (ParseException e) {
                throw fail(400, "birthday_date must look like Jan 5, 1990");
            }
        }
        if (r.s("hometown_id") != null) u.hometown = pick(seed.hometowns, r.num("hometown_id"), "hometown").id;
        if (r.s("collage_id") != null) u.collage = pick(seed.collages, r.num("collage_id"), "college").id;
        if (r.s("major_id") != null) u.major = pick(seed.majors, r.num("major_id"), "major").id;
        if (r.s("grade_id") != null) u.grade = pick(seed.grades, r.num("grade_id"), "grade").id;
        if (r.s("job_id") != null) u.job = pick(seed.jobs, r.num("job_id"), "job").id;
        if (r.s("company_name") != null) u.company = r.s("company_name");
        u.userExtend = 1;
        // The registration reward is credited once, on the first completed profile.
        int reward = u.registerPointsGiven ? 0 : REGISTER_POINTS;
        u.registerPointsGiven = true;
        u.points += reward;
        JsonObject o = new JsonObject();
        o.addProperty("register_point", reward);
        return o;
    }

    static Named pick(List<Named> list, int id, String what) {
        for (Named n : list) if (n.id == id) return n;
        throw fail(400, "No " + what + " " + id);
    }

    // ---- markets and products ----
    JsonObject marketJson(Market m) {
        JsonObject o = GSON.toJsonTree(m).getAsJsonObject();
        o.remove("shops");
        return o;
    }

    static JsonObject shopJson(Shop s) {
        JsonObject o = GSON.toJsonTree(s).getAsJsonObject();
        o.remove("products");
        return o;
    }

    Object markets(Req r) {
        List<Market> list = new ArrayList<>(markets.values());
        if (r.s("latitude") != null && r.s("longitude") != null) {
            final double lat = r.dbl("latitude"), lng = r.dbl("longitude");
            Collections.sort(list, (a, b) -> Double.compare(distance(lat, lng, a), distance(lat, lng, b)));
        }
        JsonArray a = new JsonArray();
        for (Market m : list) a.add(marketJson(m));
        JsonObject o = new JsonObject();
        o.add("markets", a);
        return o;
    }

    /** Haversine distance in km. */
    static double distance(double lat, double lng, Market m) {
        double dLat = Math.toRadians(m.latitude - lat), dLng = Math.toRadians(m.longitude - lng);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(m.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** The next 5 weekdays, today included when it is one. */
    static List<LocalDate> week() {
        List<LocalDate> days = new ArrayList<>();
        for (LocalDate d = LocalDate.now(); days.size() < 5; d = d.plusDays(1)) {
            if (d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY) days.add(d);
        }
        return days;
    }

    static boolean serves(Product p, LocalDate d) {
        return p.days == null || p.days.contains(d.getDayOfWeek().getValue());
    }

    /** The day a product is ordered for: the first day of the coming week that serves it, or null. */
    static String dayOf(Product p) {
        for (LocalDate d : week()) if (serves(p, d)) return d.toString();
        return null;
    }

    static boolean canOrder(Product p) {
        return p.can_order && p.stock > 0;
    }

    Object home(Req r) {
        Market m = market(r.num("id"));
        JsonArray shopsByDay = new JsonArray(), productsByDay = new JsonArray();
        if (!m.shops.isEmpty()) {
            for (LocalDate d : week()) {
                JsonObject ws = new JsonObject(), wp = new JsonObject();
                JsonArray shops = new JsonArray(), list = new JsonArray();
                for (Shop s : m.shops) {
                    shops.add(shopJson(s));
                    for (Product p : s.products) {
                        if (!serves(p, d)) continue;
                        JsonObject o = new JsonObject();
                        o.addProperty("id", p.id);
                        o.addProperty("name", p.name);
                        o.addProperty("price", p.price);
                        o.addProperty("image", p.images.isEmpty() ? null : p.images.get(0));
                        o.addProperty("can_order", canOrder(p));
                        o.addProperty("stock", p.stock);
                        list.add(o);
                    }
                }
                ws.addProperty("date", d.toString());
                ws.addProperty("current", d.equals(LocalDate.now()));
                ws.add("shops", shops);
                wp.addProperty("date", d.toString());
                wp.add("products", list);
                shopsByDay.add(ws);
                productsByDay.add(wp);
            }
        }
        JsonObject o = new JsonObject();
        o.add("banners", GSON.toJsonTree(seed.banners));
        o.add("week_shops", shopsByDay);
        o.add("week_products", productsByDay);
        return o;
    }

    Object productDetail(Req r) {
        Product p = product(r.num("id"));
        JsonObject o = GSON.toJsonTree(p).getAsJsonObject();
        o.remove("days");
        o.addProperty("can_order", canOrder(p));
        return o;
    }

    // ---- cart ----
    Object cartReply(User u, int marketId) {
        Market m = market(marketId);
        TreeMap<String, JsonArray> byDay = new TreeMap<>();
        for (CartItem c : cart) {
            if (c.user != u.id || c.market != marketId) continue;
            Product p = products.get(c.product);
            JsonObject it = new JsonObject();
            it.addProperty("id", c.id);
            it.addProperty("name", p.name);
            it.addProperty("price", p.price);
            it.addProperty("quantity", c.quantity);
            String day = dayOf(p);
            if (!byDay.containsKey(day)) byDay.put(day, new JsonArray());
            byDay.get(day).add(it);
        }
        JsonArray carts = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byDay.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("data", e.getKey());
            o.add("market", marketJson(m));
            o.add("items", e.getValue());
            carts.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("carts", carts);
        return o;
    }

    Object getCart(Req r) {
        return cartReply(r.user(), r.num("market_id"));
    }

    Object addToCart(Req r) {
        User u = r.user();
        int marketId = r.num("market_id"), q = r.num("quantity", 1);
        Product p = product(r.num("product_id"));
        if (marketOf.get(shopOf.get(p)) != market(marketId)) throw fail(400, p.name + " is not sold at this market");
        if (!canOrder(p)) throw fail(400, p.name + " can't be ordered now");
        if (dayOf(p) == null) throw fail(400, p.name + " is not on this week's menu");
        if (q < 1) throw fail(400, "Quantity must be at least 1");
        addLine(u.id, marketId, p, q);
        return cartReply(u, marketId);
    }

    void addLine(int user, int marketId, Product p, int q) {
        for (CartItem c : cart) {
            if (c.user == user && c.market == marketId && c.product == p.id) {
                c.quantity += q;
                return;
            }
        }
        CartItem c = new CartItem();
        c.id = nextId++;
        c.user = user;
        c.market = marketId;
        c.product = p.id;
        c.quantity = q;
        cart.add(c);
    }

    /** Sets quantities (0 removes). More than the stock is cut to the stock and refused with the cart. */
    Object batchUpdate(Req r) {
        User u = r.user();
        int marketId = r.num("market_id");
        market(marketId);
        String problem = null;
        if (r.json != null && r.json.has("items")) {
            for (JsonElement e : r.json.getAsJsonArray("items")) {
                JsonObject it = e.getAsJsonObject();
                int id = it.get("id").getAsInt(), q = it.get("quantity").getAsInt();
                for (Iterator<CartItem> i = cart.iterator(); i.hasNext(); ) {
                    CartItem c = i.next();
                    if (c.id != id || c.user != u.id || c.market != marketId) continue;
                    Product p = products.get(c.product);
                    if (q <= 0) {
                        i.remove();
                    } else if (q > p.stock) {
                        c.quantity = p.stock;
                        problem = "Only " + p.stock + " of " + p.name + " left; the quantity was set to " + p.stock;
                        if (p.stock == 0) i.remove();
                    } else {
                        c.quantity = q;
                    }
                }
            }
        }
        Object reply = cartReply(u, marketId);
        if (problem != null) throw new Fail(400, problem, reply);
        return reply;
    }

    // ---- orders ----
    Object checkout(Req r) {
        User u = r.user();
        int marketId = r.num("market_id");
        market(marketId);
        List<CartItem> chosen = new ArrayList<>();
        if (r.json != null && r.json.has("item_ids")) {
            for (JsonElement e : r.json.getAsJsonArray("item_ids")) {
                CartItem found = null;
                for (CartItem c : cart) {
                    if (c.id == e.getAsInt() && c.user == u.id && c.market == marketId) found = c;
                }
                if (found == null) throw fail(404, "Item " + e.getAsString() + " is not in your cart");
                chosen.add(found);
            }
        }
        if (chosen.isEmpty()) throw fail(400, "Choose at least one cart item");
        for (CartItem c : chosen) {
            Product p = products.get(c.product);
            if (!canOrder(p) || dayOf(p) == null) throw fail(400, p.name + " can't be ordered now");
            if (c.quantity > p.stock) throw fail(400, "Only " + p.stock + " of " + p.name + " left");
        }
        Order o = new Order();
        o.no = "O" + (nextOrder++);
        o.user = u.id;
        o.market = marketId;
        TreeMap<String, Sub> subs = new TreeMap<>();
        for (CartItem c : chosen) {
            Product p = products.get(c.product);
            Shop s = shopOf.get(p);
            String key = dayOf(p) + String.format("%06d", s.id);
            Sub sub = subs.get(key);
            if (sub == null) {
                sub = new Sub();
                sub.date = dayOf(p);
                sub.shop = s;
                subs.put(key, sub);
            }
            Line l = new Line();
            l.product = p.id;
            l.name = p.name;
            l.price = p.price;
            l.quantity = c.quantity;
            sub.lines.add(l);
            p.stock -= c.quantity;
            cart.remove(c);
        }
        o.subs.addAll(subs.values());
        orders.add(o);
        return orderJson(o, u);
    }

    static int payout(Sub s) {
        int n = 0;
        for (Line l : s.lines) n += l.price * l.quantity;
        return n;
    }

    static int tips(Order o) {
        int pay = 0;
        for (Sub s : o.subs) pay += payout(s);
        return (int) Math.round(pay * TIPS[o.tipsIndex] / 100.0);
    }

    /** In cents: every sub-order's payout + freight + tax, plus the tips (a point order: its price). */
    static int total(Order o) {
        if (o.pointItem != null) return o.pointItem.get("price").getAsInt();
        int n = tips(o);
        for (Sub s : o.subs) n += payout(s) + s.shop.freight + (int) Math.round(payout(s) * TAX);
        return n;
    }

    static JsonArray linesJson(List<Line> lines) {
        JsonArray a = new JsonArray();
        for (Line l : lines) {
            JsonObject it = new JsonObject();
            it.addProperty("id", l.product);
            it.addProperty("name", l.name);
            it.addProperty("price", l.price);
            it.addProperty("quantity", l.quantity);
            a.add(it);
        }
        return a;
    }

    JsonObject orderJson(Order o, User u) {
        JsonObject j = new JsonObject();
        j.addProperty("order_no", o.no);
        j.addProperty("status", o.status);
        j.addProperty("total", total(o));
        JsonObject user = new JsonObject();
        user.addProperty("points", u.points);
        j.add("user", user);
        if (o.pointItem != null) {
            Line l = new Line();
            l.product = o.pointItem.get("id").getAsInt();
            l.name = o.pointItem.get("score").getAsInt() + " points";
            l.price = total(o);
            l.quantity = 1;
            j.add("items", linesJson(Collections.singletonList(l)));
            return j;
        }
        Market m = markets.get(o.market);
        JsonArray subs = new JsonArray(), items = new JsonArray();
        int payout = 0, freight = 0, taxFee = 0;
        for (Sub s : o.subs) {
            int pay = payout(s), fee = (int) Math.round(pay * TAX);
            JsonObject sj = new JsonObject();
            sj.addProperty("date", s.date);
            sj.add("shop", shopJson(s.shop));
            sj.add("market", marketJson(m));
            sj.addProperty("tax", TAX);
            sj.addProperty("payout", pay);
            sj.addProperty("freight", s.shop.freight);
            sj.addProperty("tax_fee", fee);
            sj.addProperty("total", pay + s.shop.freight + fee);
            sj.add("items", linesJson(s.lines));
            subs.add(sj);
            items.addAll(linesJson(s.lines));
            payout += pay;
            freight += s.shop.freight;
            taxFee += fee;
        }
        Sub first = o.subs.get(0);
        j.addProperty("date", first.date);
        j.add("market", marketJson(m));
        j.add("shop", shopJson(first.shop));
        j.addProperty("tax", TAX);
        j.addProperty("payout", payout);
        j.addProperty("freight", freight);
        j.addProperty("tax_fee", taxFee);
        j.addProperty("tips", tips(o));
        j.addProperty("qrcode", o.no);
        j.add("tips_select", GSON.toJsonTree(TIPS));
        j.addProperty("tips_selected_index", o.tipsIndex);
        j.add("orders", subs);
        j.add("items", items);
        if (o.status.equals("paid") || o.status.equals("received") || o.status.equals("on_the_way")) {
            // No delivery service here: the driver stays at the first step until deliver() moves it.
            JsonObject d = new JsonObject();
            d.addProperty("status", o.driver);
            d.addProperty("latitude", o.driverLat);
            d.addProperty("longitude", o.driverLng);
            d.addProperty("arrived_time", first.date + " " + m.open_time);
            j.add("driver", d);
        }
        return j;
    }

    Order order(User u, String no, boolean point) {
        for (Order o : orders) {
            if (o.no.equals(no) && o.user == u.id && (o.pointItem != null) == point) return o;
        }
        throw fail(404, "No order " + no);
    }

    /** unpaid = unpaid; proceeding = paid, received, on_the_way; done = done, canceled, rejected. */
    Object listOrders(Req r) {
        User u = r.user();
        String status = r.need("status");
        List<String> wanted;
        if (status.equals("unpaid")) wanted = Collections.singletonList("unpaid");
        else if (status.equals("proceeding")) wanted = java.util.Arrays.asList("paid", "received", "on_the_way");
        else if (status.equals("done")) wanted = java.util.Arrays.asList("done", "canceled", "rejected");
        else throw fail(400, "Status must be unpaid, proceeding or done");
        List<JsonElement> list = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.user == u.id && o.pointItem == null && !o.discarded && wanted.contains(o.status)) list.add(orderJson(o, u));
        }
        return paged(list, r.num("page_no", 1), "orders");
    }

    static JsonObject paged(List<? extends JsonElement> list, int page, String key) {
        int pages = Math.max(1, (list.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        if (page < 1) throw fail(400, "page_no starts at 1");
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) a.add(list.get(i));
        JsonObject o = new JsonObject();
        o.add(key, a);
        o.addProperty("current_page", page);
        o.addProperty("total_pages", pages);
        return o;
    }

    Object orderDetail(Req r) {
        User u = r.user();
        String no = r.s("no");
        for (Order o : orders) if (o.no.equals(no) && o.user == u.id) return orderJson(o, u);
        throw fail(404, "No order " + no);
    }

    static void mustBeUnpaid(Order o) {
        if (!o.status.equals("unpaid")) throw fail(400, "Order " + o.no + " is " + o.status + ", not unpaid");
    }

    Object setTips(Req r) {
        User u = r.user();
        Order o = order(u, r.s("no"), false);
        mustBeUnpaid(o);
        int tips = r.num("tips"), index = -1;
        for (int i = 0; i < TIPS.length; i++) if (TIPS[i] == tips) index = i;
        if (index < 0) throw fail(400, "Tips must be one of 0, 10, 15, 20 (percent)");
        o.tipsIndex = index;
        return orderJson(o, u);
    }

    /** Unpaid or paid orders only; points paid are given back, stock returns, back_to_cart=true refills the cart. */
    Object cancel(Req r) {
        User u = r.user();
        Order o = order(u, r.s("no"), false);
        if (!o.status.equals("unpaid") && !o.status.equals("paid")) throw fail(400, "A " + o.status + " order can't be canceled");
        u.points += o.paidPoints;
        o.paidPoints = 0;
        boolean back = "true".equals(r.s("back_to_cart"));
        for (Sub s : o.subs) {
            for (Line l : s.lines) {
                Product p = products.get(l.product);
                p.stock += l.quantity;
                if (back) addLine(u.id, o.market, p, l.quantity);
            }
        }
        o.status = "canceled";
        return orderJson(o, u);
    }

    Object discard(Req r) {
        Order o = order(r.user(), r.s("no"), false);
        if (!o.status.equals("canceled") && !o.status.equals("done") && !o.status.equals("rejected")) {
            throw fail(400, "Only canceled or done orders can be deleted; this one is " + o.status);
        }
        o.discarded = true;
        return null;
    }

    Object cardCharge(Req r) {
        mustBeUnpaid(order(r.user(), r.s("no"), r.path.startsWith("/api/point_orders")));
        throw fail(400, "Card payments are not available here (no payment service); the order stays unpaid");
    }

    Object citconCharge(Req r) {
        Order o = order(r.user(), r.s("no"), r.path.startsWith("/api/point_orders"));
        mustBeUnpaid(o);
        JsonObject j = new JsonObject();
        j.addProperty("citcon_url", "/pages/citcon?order_no=" + o.no + "&vendor=" + r.s("vendor"));
        return j;
    }

    /** Pays an order with points: 1 point = 1 cent of the total; a paid point order credits its item's score. */
    Object pointsCharge(Req r) {
        User u = r.user();
        Order o = order(u, r.s("no"), r.path.startsWith("/api/point_orders"));
        mustBeUnpaid(o);
        int total = total(o);
        if (u.points < total) {
            throw fail(400, "Not enough points: this order needs " + total + " points (1 point = 1 cent), you have " + u.points);
        }
        u.points -= total;
        o.paidPoints = total;
        o.status = "paid";
        if (o.pointItem != null) u.points += o.pointItem.get("score").getAsInt();
        return orderJson(o, u);
    }

    // ---- points, promo code, feedback, articles, devices ----
    Object pointItems(Req r) {
        JsonObject o = new JsonObject();
        o.add("point_items", GSON.toJsonTree(seed.point_items));
        return o;
    }

    Object newPointOrder(Req r) {
        User u = r.user();
        int id = r.num("item_id");
        JsonObject item = null;
        for (JsonObject i : seed.point_items) if (i.get("id").getAsInt() == id) item = i;
        if (item == null) throw fail(404, "No point item " + id);
        Order o = new Order();
        o.no = "P" + (nextOrder++);
        o.user = u.id;
        o.pointItem = item;
        orders.add(o);
        JsonObject j = new JsonObject();
        j.addProperty("order_no", o.no);
        j.addProperty("price", total(o));
        return j;
    }

    Object myCode(Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("invit_code", r.user().inviteCode);
        return o;
    }

    /** Records another user's invitation code, once per user. */
    Object useCode(Req r) {
        User u = r.user();
        String code = r.need("promo_code").trim();
        if (code.equalsIgnoreCase(u.inviteCode)) throw fail(400, "That is your own invitation code");
        if (u.usedCode != null) throw fail(400, "You have already entered an invitation code");
        User owner = null;
        for (User x : users) if (x.inviteCode.equalsIgnoreCase(code)) owner = x;
        if (owner == null) throw fail(404, "No such invitation code");
        u.usedCode = owner.inviteCode;
        return myCode(r);
    }

    Object feedback(Req r) {
        r.user();
        feedbacks.add(r.need("body").trim());
        return null;
    }

    Object articles(Req r) {
        return paged(seed.articles, r.num("page_no", 1), "articles");
    }

    /**
     * A placeholder standing for a Stripe ephemeral key: there is no billing service here, so it
     * holds no secret and opens no customer.
     */
    Object payKey(Req r) {
        r.user();
        JsonObject o = new JsonObject();
        o.addProperty("object", "ephemeral_key");
        o.addProperty("id", "placeholder");
        o.addProperty("secret", "");
        o.addProperty("api_version", r.s("api_version"));
        o.addProperty("livemode", false);
        o.add("associated_objects", new JsonArray());
        return o;
    }

    Object addDevice(Req r) {
        User u = r.user();
        String token = r.need("token");
        for (User x : users) x.devices.remove(token);
        u.devices.put(token, r.s("device_name"));
        return null;
    }

    /** No login needed: the app clears its token before it deletes the device. */
    Object deleteDevice(Req r) {
        String token = r.need("token");
        for (User x : users) x.devices.remove(token);
        return null;
    }
}
