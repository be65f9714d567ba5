// Stand-in backend for the app's server: main, routing and the HTTP plumbing over the JDK's HttpServer.
package com.calvimex.takeout.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Answers HTTP requests on the loopback address by matching each path against the routes
 * registered in the constructor, where segments in braces capture path variables, and calling the
 * matching handler on the shared Store while holding its lock. Before that, the bearer token, the
 * query string and any JSON, form or multipart body are gathered into a Req. Every JSON reply is
 * sent with HTTP status 200 and an envelope whose code follows HTTP statuses for /api/ paths but
 * is 1 or 0 for the rest. Store-issued relative paths in that envelope become absolute links built
 * from the Host header. GET requests outside /api/ for uploaded files, placeholder images and
 * pages are answered directly before routing.
 */
public class TakeoutServer {
    private final java.util.concurrent.atomic.AtomicInteger served = new java.util.concurrent.atomic.AtomicInteger();
    interface Handler {
        Object handle(Req r);
    }

    private static class Route {
        String method;
        String[] parts;
        Handler handler;
    }

    private final HttpServer http;
    private final Store store;
    private final List<Route> routes = new ArrayList<>();

    private TakeoutServer(int port) throws IOException {
        store = new Store(System.getProperty("takeout.seed", "stubs/server/seed.json"));
        final Social social = new Social(store);
        final Store s = store;
        route("POST", "/api/logins/code", r -> s.sendCode(r.s("phone_number")));
        route("GET", "/api/logins/code", r -> s.sendCode(r.s("phone")));
        route("POST", "/api/logins", r -> r.s("phone_number") != null ? s.login(r) : social.login(r));
        route("POST", "/api/logins/facebook", s::facebookLogin);
        route("GET", "/api/logins/me", social::me);
        route("POST", "/api/logins/pay_key", s::payKey);
        route("POST", "/api/user/name", s::setName);
        route("POST", "/api/user/gender", s::setGender);
        route("POST", "/api/user/avatar", s::setAvatar);
        route("GET", "/api/user/steps", s::steps);
        route("POST", "/api/user/step_one", s::stepOne);
        route("POST", "/api/user/step_two", s::stepTwo);
        route("GET", "/api/markets", s::markets);
        route("GET", "/api/markets/{id}", s::home);
        route("GET", "/api/products/{id}", s::productDetail);
        route("GET", "/api/carts", s::getCart);
        route("POST", "/api/carts", s::addToCart);
        route("POST", "/api/carts/batch_update", s::batchUpdate);
        route("POST", "/api/carts/checkout", s::checkout);
        route("GET", "/api/orders", s::listOrders);
        route("GET", "/api/orders/{no}", s::orderDetail);
        route("POST", "/api/orders/{no}/tips", s::setTips);
        route("POST", "/api/orders/{no}/cancel", s::cancel);
        route("POST", "/api/orders/{no}/discard", s::discard);
        route("POST", "/api/orders/{no}/charges", s::cardCharge);
        route("POST", "/api/orders/{no}/citcon_charges", s::citconCharge);
        route("POST", "/api/orders/{no}/points_charges", s::pointsCharge);
        route("GET", "/api/point_items", s::pointItems);
        route("POST", "/api/point_orders", s::newPointOrder);
        route("POST", "/api/point_orders/{no}/charges", s::cardCharge);
        route("POST", "/api/point_orders/{no}/citcon_charges", s::citconCharge);
        route("POST", "/api/point_orders/{no}/points_charges", s::pointsCharge);
        route("GET", "/api/promo_code", s::myCode);
        route("POST", "/api/promo_code", s::useCode);
        route("POST", "/api/feedbacks", s::feedback);
        route("GET", "/api/articles", s::articles);
        route("POST", "/api/devices", s::addDevice);
        route("POST", "/api/devices/delete", s::deleteDevice);
        route("POST", "/user/uploadFile", social::uploadFile);
        route("POST", "/user/uploadFiles", social::uploadFiles);
        route("POST", "/user/replenishUserInfo", social::replenish);
        route("POST", "/user/wechatLogin", social::wechatLogin);
        route("GET", "/user/getBaseInfo", social::baseInfo);
        route("POST", "/user/updateUserInfo", social::updateInfo);
        route("GET", "/user/getUserAffectiveState", social::affectiveStates);
        route("GET", "/user/getUserProfession", social::professions);
        route("GET", "/user/picture/list", social::pictureList);
        route("POST", "/user/picture/upload", social::uploadPictures);
        route("GET", "/user/picture/othersList", social::othersPictures);
        route("GET", "/user/auth/center", social::authCenter);
        route("POST", "/user/auth/submitV1", social::submitAuth);
        route("GET", "/user/dynamic/myList", social::myDynamics);
        route("GET", "/user/dynamic/othersList", social::othersDynamics);
        route("GET", "/user/dynamic/mainVideoList", social::mainVideos);
        route("POST", "/user/dynamic/create", social::createDynamic);
        route("POST", "/user/dynamic/favour/create", social::favour);
        route("GET", "/user/dynamic/replies/list", social::replies);
        route("POST", "/user/dynamic/replies/create", social::reply);
        route("GET", "/user/visit/list", social::visitList);
        route("GET", "/user/systemInform/list", social::informList);
        route("POST", "/user/systemInform/read", social::informRead);
        route("GET", "/user/complain/list", social::complainList);
        route("POST", "/user/complain/create", social::complain);
        route("GET", "/app/getAppParam", social::appParam);
        route("GET", "/main/banner/list", social::banners);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
    }

    /** Starts the server on the loopback address; port 0 picks a free port. */
    public static TakeoutServer start(int port) throws IOException {
        TakeoutServer server = new TakeoutServer(port);
        server.http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public Store store() {
        return store;
    }

    /** How many requests it has answered: tests wait for it to stand still before the next test. */
    public int served() {
        return served.get();
    }

    public static void main(String[] args) throws IOException {
        TakeoutServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Takeout server at http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getPort());
    }

    private void route(String method, String pattern, Handler handler) {
        Route r = new Route();
        r.method = method;
        r.parts = pattern.split("/");
        r.handler = handler;
        routes.add(r);
    }

    private void serve(HttpExchange ex) throws IOException {
        served.incrementAndGet();
        try {
            String path = ex.getRequestURI().getPath();
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            if (ex.getRequestMethod().equals("GET") && !path.startsWith("/api/") && serveRaw(ex, path)) return;
            boolean api = path.startsWith("/api/");
            JsonObject env = new JsonObject();
            try {
                Object data;
                synchronized (store) {
                    data = dispatch(ex, path, base);
                }
                env.addProperty("code", api ? 200 : 1);
                env.addProperty("msg", "");
                env.add("data", absolute(Store.GSON.toJsonTree(data), base));
            } catch (Store.Fail f) {
                env.addProperty("code", api ? f.code : 0);
                env.addProperty("msg", f.getMessage());
                env.add("data", absolute(Store.GSON.toJsonTree(f.data), base));
            } catch (RuntimeException e) {
                e.printStackTrace();
                env.addProperty("code", api ? 500 : 0);
                env.addProperty("msg", "Server error: " + e);
                env.add("data", null);
            }
            send(ex, 200, "application/json; charset=utf-8", env.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Object dispatch(HttpExchange ex, String path, String base) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = path;
        r.base = base;
        r.store = store;
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) r.token = auth.substring(7).trim();
        form(ex.getRequestURI().getRawQuery(), r);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (type.startsWith("application/json") && body.length > 0) {
            JsonElement e;
            try {
                e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            } catch (RuntimeException x) {
                throw Store.fail(400, "The body is not JSON");
            }
            if (!e.isJsonObject()) throw Store.fail(400, "The JSON body must be an object");
            r.json = e.getAsJsonObject();
        } else if (type.startsWith("multipart/form-data")) {
            multipart(body, ex.getRequestHeaders().getFirst("Content-Type"), r);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), r);
        }
        boolean pathKnown = false;
        String[] parts = path.split("/");
        for (Route route : routes) {
            if (route.parts.length != parts.length) continue;
            boolean match = true;
            for (int i = 0; i < parts.length && match; i++) {
                match = route.parts[i].startsWith("{") || route.parts[i].equals(parts[i]);
            }
            if (!match) continue;
            pathKnown = true;
            if (!route.method.equals(r.method)) continue;
            for (int i = 0; i < parts.length; i++) {
                if (route.parts[i].startsWith("{")) {
                    r.vars.put(route.parts[i].substring(1, route.parts[i].length() - 1), URLDecoder.decode(parts[i], "UTF-8"));
                }
            }
            return route.handler.handle(r);
        }
        throw Store.fail(pathKnown ? 405 : 404, (pathKnown ? "Method not allowed: " : "No such endpoint: ") + r.method + " " + path);
    }

    /** Paths handed out by the store ("/files/..", "/img/..", "/pages/..") become absolute links. */
    private static JsonElement absolute(JsonElement e, String base) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(absolute(en.getValue(), base));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, absolute(a.get(i), base));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.startsWith("/files/") || s.startsWith("/img/") || s.startsWith("/pages/")) return new JsonPrimitive(base + s);
        }
        return e;
    }

    private static void form(String query, Req r) throws IOException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            r.params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void multipart(byte[] body, String contentType, Req r) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!bm.find()) throw Store.fail(400, "The multipart body has no boundary");
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "(?i)[; ]name=\"([^\"]*)\""), fileName = attr(head, "(?i)filename=\"([^\"]*)\"");
            if (fileName != null) {
                Req.Part p = new Req.Part();
                p.fileName = fileName;
                String type = attr(head, "(?i)content-type:\\s*([^\\r\\n]+)");
                p.type = type == null ? "application/octet-stream" : type.trim();
                p.data = data;
                r.files.add(p);
            } else if (name != null) {
                r.params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String regex) {
        Matcher m = Pattern.compile(regex).matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Uploaded files, placeholder images and the few plain pages; false when the path is none of them. */
    private boolean serveRaw(HttpExchange ex, String path) throws IOException {
        if (path.startsWith("/files/")) {
            Store.Upload f;
            synchronized (store) {
                f = store.files.get(path);
            }
            if (f == null) send(ex, 404, "text/plain", "No such file".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, f.type, f.data);
            return true;
        }
        if (path.startsWith("/img/")) {
            // Placeholder art: one solid square whose colour comes from the name.
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
            for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            send(ex, 200, "image/png", out.toByteArray());
            return true;
        }
        if (!path.startsWith("/pages/")) return false;
        Req r = new Req();
        form(ex.getRequestURI().getRawQuery(), r);
        String title, text;
        if (path.equals("/pages/citcon")) {
            title = "Alipay is not available";
            text = "There is no payment service here, so order " + esc(r.s("order_no")) + " stays unpaid."
                    + "<p><a href=\"http://shop.example/pay_success?order_no=" + esc(r.s("order_no")) + "\">Back to the app</a>";
        } else if (path.equals("/pages/points_charge")) {
            title = "Buy points";
            text = "Points are bought in the app: Me &gt; Buy points.";
        } else if (path.startsWith("/pages/articles/") && path.substring(16).matches("\\d+")
                && Integer.parseInt(path.substring(16)) >= 1 && Integer.parseInt(path.substring(16)) <= store.seed.articles.size()) {
            JsonObject a = store.seed.articles.get(Integer.parseInt(path.substring(16)) - 1);
            title = esc(a.get("title").getAsString());
            text = esc(a.get("sub_title").getAsString());
        } else {
            send(ex, 404, "text/plain", "No such page".getBytes(StandardCharsets.UTF_8));
            return true;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        return true;
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
