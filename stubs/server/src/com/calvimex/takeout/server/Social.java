// Stand-in backend for the app's server: the social part (/user/*, /app/*, /main/*, the social fields of /api/logins*).
package com.calvimex.takeout.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.calvimex.takeout.server.Store.fail;

class Social {
    static class Picture {
        int user, isPrivate;
        String url, thumUrl;
    }

    static class Dynamic {
        int id, user, type, isPrivate;
        String content;
        long timestamp;
        JsonArray resources = new JsonArray();
        Set<Integer> favours = new HashSet<>();
        List<JsonObject> replies = new ArrayList<>();
    }

    private final Store store;
    private final List<Picture> pictures = new ArrayList<>();
    private final List<Dynamic> dynamics = new ArrayList<>();
    private final List<long[]> visits = new ArrayList<>();
    private final List<JsonObject> informs = new ArrayList<>();
    private final List<int[]> complaints = new ArrayList<>();
    private long lastTime;

    Social(Store store) {
        this.store = store;
    }

    /** Strictly increasing milliseconds, so timestamps work as list cursors. */
    private long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    private static String value(List<JsonObject> items, int key) {
        for (JsonObject o : items) if (o.get("key").getAsInt() == key) return o.get("value").getAsString();
        return "";
    }

    private static boolean hasKey(List<JsonObject> items, int key) {
        for (JsonObject o : items) if (o.get("key").getAsInt() == key) return true;
        return false;
    }

    /**
     * Newest-first items, size per call. A "timestamp" of a listed item is a cursor: the items after it. Any other
     * timestamp (e.g. 9999999999999) is a snapshot time: the items older than it, by page. Without one, by page.
     */
    private static JsonObject list(String key, List<JsonObject> items, Req r, String timeField) {
        int size = r.num("size", 20), page = r.num("page", 1);
        List<JsonObject> rest = items;
        if (timeField != null && r.s("timestamp") != null) {
            long ts;
            try {
                ts = Long.parseLong(r.need("timestamp").trim());
            } catch (NumberFormatException e) {
                throw fail(0, "timestamp must be milliseconds");
            }
            rest = new ArrayList<>();
            boolean cursor = false;
            for (JsonObject o : items) {
                if (o.get(timeField).getAsLong() < ts) rest.add(o);
                cursor |= o.get(timeField).getAsLong() == ts;
            }
            if (cursor) page = 1;
        }
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(rest.size(), page * size); i++) a.add(rest.get(i));
        JsonObject o = new JsonObject();
        o.add(key, a);
        return o;
    }

    private Store.User other(Req r) {
        Store.User u = store.byId(r.num("toUserId"));
        if (u == null) throw fail(404, "No user " + r.s("toUserId"));
        return u;
    }

    private void visit(Store.User me, Store.User other) {
        if (me.id != other.id) visits.add(new long[]{me.id, other.id, now()});
    }

    // ---- login and profile ----

    /** The social phone login (phone, verifyCode): LoginResp. */
    Object login(Req r) {
        Store.User u = store.checkCode(r.s("phone"), r.s("verifyCode"));
        return loginResp(u, store.newToken(u));
    }

    private static JsonObject loginResp(Store.User u, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        o.addProperty("infoState", !u.name.isEmpty() && u.sex != 0 ? 1 : 0);
        // No instant-messaging service here: the IM account is the user id, with no IM token.
        o.addProperty("accid", "" + u.id);
        o.addProperty("imToken", "");
        return o;
    }

    /** GET /api/logins/me: {user{..}} for the takeout models plus MeInfoResp's fields at the top. */
    Object me(Req r) {
        Store.User u = r.user();
        JsonObject o = store.userReply(u);
        o.addProperty("nickName", u.name);
        o.addProperty("sex", u.sex);
        o.addProperty("avatar", u.avatar);
        o.addProperty("examineAvatar", u.examineAvatar);
        o.addProperty("examineState", u.examineAvatar.isEmpty() ? 0 : 1);
        o.addProperty("birthday", u.birthday);
        o.addProperty("city", u.city);
        o.addProperty("affectiveState", value(store.seed.affective_states, u.affective));
        o.addProperty("profession", value(store.seed.professions, u.profession));
        o.addProperty("stature", u.stature);
        o.addProperty("idiograph", u.idiograph);
        o.addProperty("failReason", "");
        return o;
    }

    private JsonObject fileJson(Req.Part f) {
        int[] size = imageSize(f.data);
        String path = store.saveUpload(f.fileName, f.type, f.data);
        JsonObject o = new JsonObject();
        o.addProperty("url", path);
        o.addProperty("thumUrl", path); // no resizing here: the thumbnail is the file itself
        o.addProperty("width", size[0]);
        o.addProperty("height", size[1]);
        return o;
    }

    Object uploadFile(Req r) {
        r.user();
        if (r.files.isEmpty()) throw fail(0, "No file sent");
        return fileJson(r.files.get(0));
    }

    Object uploadFiles(Req r) {
        r.user();
        if (r.files.isEmpty()) throw fail(0, "No file sent");
        JsonArray a = new JsonArray();
        for (Req.Part f : r.files) a.add(fileJson(f));
        JsonObject o = new JsonObject();
        o.add("files", a);
        return o;
    }

    /** Width and height from a PNG or JPEG header, else 0 x 0. */
    static int[] imageSize(byte[] b) {
        if (b.length > 24 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return new int[]{int32(b, 16), int32(b, 20)};
        }
        if (b.length > 4 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) {
            int i = 2;
            while (i + 9 < b.length && (b[i] & 0xff) == 0xFF) {
                int marker = b[i + 1] & 0xff;
                if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC) {
                    return new int[]{u16(b, i + 7), u16(b, i + 5)};
                }
                i += 2 + u16(b, i + 2);
            }
        }
        return new int[]{0, 0};
    }

    private static int u16(byte[] b, int i) {
        return ((b[i] & 0xff) << 8) | (b[i + 1] & 0xff);
    }

    private static int int32(byte[] b, int i) {
        return (u16(b, i) << 16) | u16(b, i + 2);
    }

    Object replenish(Req r) {
        Store.User u = r.user();
        int sex = r.num("sex");
        if (sex != 1 && sex != 2) throw fail(0, "sex must be 1 (male) or 2 (female)");
        u.name = r.need("nickName").trim();
        u.sex = sex;
        u.gender = sex == 1 ? "male" : "female";
        if (r.s("avatar") != null) u.avatar = r.s("avatar");
        return loginResp(u, r.token);
    }

    Object baseInfo(Req r) {
        Store.User u = r.user();
        JsonObject o = new JsonObject();
        o.addProperty("userId", "" + u.id);
        o.addProperty("nickName", u.name);
        o.addProperty("avatar", u.avatar);
        o.addProperty("sex", "" + u.sex);
        o.addProperty("isVip", 0);
        o.addProperty("isAuth", u.authState == 2 ? 1 : 0);
        return o;
    }

    Object updateInfo(Req r) {
        Store.User u = r.user();
        if (r.s("affectiveState") != null && !hasKey(store.seed.affective_states, r.num("affectiveState"))) {
            throw fail(0, "No such affective state");
        }
        if (r.s("profession") != null && !hasKey(store.seed.professions, r.num("profession"))) {
            throw fail(0, "No such profession");
        }
        u.name = r.need("nickName").trim();
        try {
            if (r.s("birthday") != null) u.birthday = Long.parseLong(r.s("birthday").trim());
        } catch (NumberFormatException e) {
            throw fail(0, "birthday must be milliseconds");
        }
        if (r.s("city") != null) u.city = r.s("city");
        if (r.s("affectiveState") != null) u.affective = r.num("affectiveState");
        if (r.s("profession") != null) u.profession = r.num("profession");
        if (r.s("stature") != null) u.stature = r.num("stature");
        if (r.s("idiograph") != null) u.idiograph = r.s("idiograph");
        // A new avatar waits for review (examineState 1); nobody reviews it here.
        if (r.s("avatar") != null) u.examineAvatar = r.s("avatar");
        return null;
    }

    Object affectiveStates(Req r) {
        JsonObject o = new JsonObject();
        o.add("affectiveStateItems", Store.GSON.toJsonTree(store.seed.affective_states));
        return o;
    }

    Object professions(Req r) {
        JsonObject o = new JsonObject();
        o.add("professionItems", Store.GSON.toJsonTree(store.seed.professions));
        return o;
    }

    // ---- album ----
    private List<JsonObject> picturesOf(Store.User u) {
        List<JsonObject> list = new ArrayList<>();
        for (int i = pictures.size() - 1; i >= 0; i--) {
            Picture p = pictures.get(i);
            if (p.user != u.id) continue;
            JsonObject o = new JsonObject();
            o.addProperty("url", p.url);
            o.addProperty("thumUrl", p.thumUrl);
            o.addProperty("isPrivate", p.isPrivate);
            o.addProperty("state", 0);
            list.add(o);
        }
        return list;
    }

    private static JsonArray filesParam(Req r) {
        JsonElement e;
        try {
            e = new JsonParser().parse(r.need("file"));
        } catch (RuntimeException ex) {
            throw fail(0, "file must be a JSON list of uploaded files");
        }
        if (!e.isJsonArray() || e.getAsJsonArray().size() == 0) throw fail(0, "file must list at least one uploaded file");
        return e.getAsJsonArray();
    }

    Object pictureList(Req r) {
        return list("pictureList", picturesOf(r.user()), r, null);
    }

    Object othersPictures(Req r) {
        Store.User me = r.user(), other = other(r);
        visit(me, other);
        return list("pictureList", picturesOf(other), r, null);
    }

    Object uploadPictures(Req r) {
        Store.User u = r.user();
        int isPrivate = r.num("isPrivate", 0);
        for (JsonElement e : filesParam(r)) {
            Picture p = new Picture();
            p.user = u.id;
            p.isPrivate = isPrivate == 1 ? 1 : 0;
            p.url = e.getAsJsonObject().get("url").getAsString();
            p.thumUrl = e.getAsJsonObject().has("thumUrl") ? e.getAsJsonObject().get("thumUrl").getAsString() : p.url;
            pictures.add(p);
        }
        return null;
    }

    // ---- identity verification and system messages ----
    Object authCenter(Req r) {
        Store.User u = r.user();
        JsonObject o = new JsonObject();
        o.addProperty("state", u.authState);
        o.addProperty("avatar", u.avatar);
        o.addProperty("failReason", u.authFail);
        o.addProperty("isAuth", u.authState == 2 ? 1 : 0);
        o.addProperty("nickName", u.name);
        return o;
    }

    /** Stores the four files and puts the request under review (state 1); nobody reviews it here. */
    Object submitAuth(Req r) {
        Store.User u = r.user();
        if (u.authState == 1) throw fail(0, "Your verification is already under review");
        if (u.authState == 2) throw fail(0, "You are already verified");
        u.auth = new java.util.HashMap<>();
        for (String k : new String[]{"selfiePic", "vedioUrl", "idFrontPic", "idBackendPic"}) u.auth.put(k, r.need(k));
        u.authState = 1;
        u.authFail = "";
        JsonObject m = new JsonObject();
        m.addProperty("user", u.id);
        m.addProperty("type", 1);
        m.addProperty("location", 2);
        m.addProperty("createTime", now());
        m.addProperty("title", "Identity verification submitted");
        m.addProperty("content", "Your verification is under review.");
        m.addProperty("read", false);
        informs.add(m);
        return null;
    }

    Object informList(Req r) {
        Store.User u = r.user();
        List<JsonObject> list = new ArrayList<>();
        for (int i = informs.size() - 1; i >= 0; i--) if (informs.get(i).get("user").getAsInt() == u.id) list.add(informs.get(i));
        return list("systemInformList", list, r, null);
    }

    Object informRead(Req r) {
        Store.User u = r.user();
        for (JsonObject m : informs) if (m.get("user").getAsInt() == u.id) m.addProperty("read", true);
        return null;
    }

    // ---- trends (dynamics) ----
    private JsonObject dynamicJson(Dynamic d, Store.User viewer) {
        Store.User u = store.byId(d.user);
        JsonObject o = new JsonObject();
        o.addProperty("dynamicId", d.id);
        o.addProperty("userId", u.id);
        o.addProperty("nickName", u.name);
        o.addProperty("avatar", u.avatar);
        o.addProperty("sex", u.sex);
        o.addProperty("idiograph", u.idiograph);
        o.addProperty("type", d.type);
        o.addProperty("state", 0);
        o.addProperty("content", d.content);
        o.addProperty("isPrivate", d.isPrivate);
        o.addProperty("favourCount", d.favours.size());
        o.addProperty("repliesCount", d.replies.size());
        o.addProperty("timestamp", d.timestamp);
        o.addProperty("isFavour", d.favours.contains(viewer.id) ? 1 : 0);
        o.add("resourceVO", d.resources);
        return o;
    }

    private List<JsonObject> dynamicsOf(Store.User viewer, Integer user, boolean videosOnly) {
        List<JsonObject> list = new ArrayList<>();
        for (int i = dynamics.size() - 1; i >= 0; i--) {
            Dynamic d = dynamics.get(i);
            if (user != null && d.user != user) continue;
            if (videosOnly && (d.type != 1 || d.isPrivate == 1)) continue;
            list.add(dynamicJson(d, viewer));
        }
        return list;
    }

    private Dynamic dynamic(Req r) {
        int id = r.num("dynamicId");
        for (Dynamic d : dynamics) if (d.id == id) return d;
        throw fail(0, "No trend " + id);
    }

    Object myDynamics(Req r) {
        Store.User u = r.user();
        return list("dynamicList", dynamicsOf(u, u.id, false), r, "timestamp");
    }

    Object othersDynamics(Req r) {
        Store.User me = r.user(), other = other(r);
        visit(me, other);
        return list("dynamicList", dynamicsOf(me, other.id, false), r, "timestamp");
    }

    Object mainVideos(Req r) {
        return list("videoDynamicList", dynamicsOf(r.user(), null, true), r, "timestamp");
    }

    Object createDynamic(Req r) {
        Store.User u = r.user();
        int type = r.num("type");
        if (type != 0 && type != 1) throw fail(0, "type must be 0 (photos) or 1 (video)");
        Dynamic d = new Dynamic();
        for (JsonElement e : filesParam(r)) {
            JsonObject f = e.getAsJsonObject(), res = new JsonObject();
            res.add("url", f.get("url"));
            res.add("thumUrl", f.has("thumUrl") ? f.get("thumUrl") : f.get("url"));
            res.add("blurryUrl", res.get("thumUrl"));
            res.addProperty("width", f.has("width") ? f.get("width").getAsInt() : 0);
            res.addProperty("height", f.has("height") ? f.get("height").getAsInt() : 0);
            d.resources.add(res);
        }
        d.id = store.nextId++;
        d.user = u.id;
        d.type = type;
        d.isPrivate = r.num("isPrivate", 0) == 1 ? 1 : 0;
        d.content = r.s("content") == null ? "" : r.s("content");
        d.timestamp = now();
        dynamics.add(d);
        return null;
    }

    Object favour(Req r) {
        Store.User u = r.user();
        if (!dynamic(r).favours.add(u.id)) throw fail(0, "You already like this trend");
        return null;
    }

    Object replies(Req r) {
        r.user();
        List<JsonObject> list = new ArrayList<>(dynamic(r).replies);
        java.util.Collections.reverse(list);
        return list("repliesList", list, r, "createTime");
    }

    Object reply(Req r) {
        Store.User u = r.user();
        Dynamic d = dynamic(r);
        JsonObject o = new JsonObject();
        o.addProperty("nickName", u.name);
        o.addProperty("avatar", u.avatar);
        o.addProperty("content", r.need("content"));
        o.addProperty("createTime", now());
        d.replies.add(o);
        return null;
    }

    // ---- visitors, reports, app parameters, banners ----
    Object visitList(Req r) {
        Store.User u = r.user();
        List<JsonObject> list = new ArrayList<>();
        for (int i = visits.size() - 1; i >= 0; i--) {
            long[] v = visits.get(i);
            if (v[1] != u.id) continue;
            Store.User from = store.byId((int) v[0]);
            JsonObject o = new JsonObject();
            o.addProperty("fromUserId", from.id);
            o.addProperty("toUserId", u.id);
            o.addProperty("nickName", from.name);
            o.addProperty("formUserAvatar", from.avatar);
            o.addProperty("fromUserSex", from.sex);
            o.addProperty("fromUserIdiograph", from.idiograph);
            o.addProperty("visitTime", v[2]);
            list.add(o);
        }
        return list("visitList", list, r, null);
    }

    Object complainList(Req r) {
        JsonObject o = new JsonObject();
        o.add("complainList", Store.GSON.toJsonTree(store.seed.complain_reasons));
        return o;
    }

    Object complain(Req r) {
        Store.User u = r.user(), other = other(r);
        int reason = r.num("complainId");
        boolean known = false;
        for (JsonObject c : store.seed.complain_reasons) known |= c.get("complainId").getAsInt() == reason;
        if (!known) throw fail(0, "No such report reason");
        complaints.add(new int[]{u.id, other.id, reason});
        return null;
    }

    Object appParam(Req r) {
        JsonObject o = store.seed.app_param.deepCopy();
        o.addProperty("imgServer", ""); // every url handed out is absolute, so the prefix is empty
        return o;
    }

    Object banners(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject b : store.seed.banners) {
            JsonObject o = new JsonObject();
            o.add("link", b.get("href"));
            o.add("coverImgUrl", b.get("image"));
            o.add("titile", b.get("title"));
            a.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("bannerList", a);
        return o;
    }

    Object wechatLogin(Req r) {
        throw fail(0, "WeChat login is not available here; log in with your phone number");
    }
}
