/*
 * STAND-IN for the app's backend (APIClient's server) and the live-TV API, which cannot be had here.
 * It serves data.json and keeps accounts, likes, alerts, comments, support messages and orders in
 * memory. StandInServer does the HTTP; this class only turns (method, path, parameters, body) into a
 * Reply. Sentinel values and statuses: see StandInServer.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

final class Backend {

    static final String PAID = "پرداخت شده";
    static final String UNPAID = "پرداخت نشده";

    /** One HTTP answer: status, content type (null for none) and body (empty for none). */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static final class Account {
        String name, email, password, codeMaref, imei, code, userId;
        boolean confirmed;
        LocalDate registered = LocalDate.now();
        LocalDate paidFrom, paidUntil;

        long daysLeft() {
            if (paidUntil == null) return 0;
            return Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), paidUntil));
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject data;
    private final List<JsonObject> films, serials, fasls, parts, songs, clips, lives;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final List<JsonObject> likes = new ArrayList<>(), alerts = new ArrayList<>();
    private final List<JsonObject> comments = new ArrayList<>(), supports = new ArrayList<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final List<String> log = new CopyOnWriteArrayList<>();
    private int updateVersion;

    Backend(JsonObject data) {
        this.data = data;
        films = list("films");
        serials = list("serials");
        fasls = list("fasls");
        parts = list("parts");
        songs = list("songs");
        clips = list("clips");
        lives = list("lives");
        updateVersion = list("updates").get(0).get("versionApp").getAsInt();
        for (JsonObject u : list("users")) {
            Account a = newAccount(str(u, "name"), str(u, "email"), str(u, "password"), str(u, "codeMaref"), str(u, "imei"));
            a.confirmed = true;
        }
        for (JsonObject c : list("comments")) {
            addComment(str(c, "type"), str(c, "post_id"), str(c, "user_id"), str(c, "matn"), str(c, "datex"));
        }
    }

    // ---- methods for tests (through StandInServer) ----

    List<String> log() {
        return Collections.unmodifiableList(new ArrayList<>(log));
    }

    synchronized String confirmationCode(String email) {
        Account a = accounts.get(key(email));
        return a == null ? null : a.code;
    }

    synchronized void addUser(String name, String email, String password) {
        newAccount(name, email, password, "", "").confirmed = true;
    }

    /** The only way to a paid subscription: days from today; the user's unpaid orders become paid. */
    synchronized void markPaid(String email, int days) {
        Account a = accounts.get(key(email));
        if (a == null) throw new IllegalArgumentException("no stand-in user " + email);
        a.paidFrom = LocalDate.now();
        a.paidUntil = a.paidFrom.plusDays(days);
        for (JsonObject o : ordersOf(a)) o.addProperty("state", PAID);
    }

    synchronized void setUpdateVersion(int version) {
        updateVersion = version;
    }

    synchronized List<JsonObject> supportMessages() {
        return new ArrayList<>(supports);
    }

    // ---- the API ----

    synchronized Reply handle(String method, String path, Map<String, String> q, String body) {
        switch (method + " " + path) {
            // films
            case "GET /GetFilmx/": return page("resultsFilm", withoutLinks(byIdOrAll(films, "filmID", q.get("idf")), "quality720"), q);
            case "GET /GetFilmxFilter": return page("resultsFilm", withoutLinks(filter(films, q.get("filters"),
                    "sub_Group", "group_Name", "keshvar", "onvanFilm", "nameLatin"), "quality720"), q);
            case "GET /GetLinkFilmx": return link(films, "filmID", q.get("idfilm"), q.get("iduser"));
            case "GET /GetSliderFilmx": return json(sliders("filmSliders", films, "filmID", "quality720", "group_Name"));
            // serials, seasons, parts
            case "GET /GetSerialx/": return page("resultsSerial", byIdOrAll(serials, "serialID", q.get("idS")), q);
            case "GET /GetSerialxFilter/": return page("resultsSerial", filter(serials, q.get("filters"),
                    "janer", "nameGroup", "mahsolKeshvar", "onvanFarsiSerial", "onvanLatinSerial"), q);
            case "GET /GetUpdateSerialx": return page("resultsSerial", updatedSerials(q.get("idS")), q);
            case "GET /GetFaslx/": return json(slice(seasons(q.get("idFS"), q.get("idS")), q));
            case "GET /GetPartx": return json(slice(withoutLinks(where(parts, "fasl_ID", q.get("idF")), "linkPart720"), q));
            case "GET /GetLinkPartx": return link(parts, "partID", q.get("idpart"), q.get("iduser"));
            // music, clips, live items, news, update
            case "GET /GetMusicx/": return page("resultsMusic", filter(songs, q.get("filter"),
                    "groups", "janer", "khanandeh", "musicName", "albumName"), q);
            case "GET /GetAlbumx/": return page("resultsMusic", albums(q.get("filter")), q);
            case "GET /GetSliderMusicx": return json(sliders("musicSliders", songs, "idMusic"));
            case "GET /GetClipx/": return page("resultsClip", filter(clips, q.get("type"), "typeClip", "clipName"), q);
            case "GET /GetLivex/": return page("resultsLive", filter(lives, q.get("filter"), "groupLive", "nameLive"), q);
            case "GET /GetNewsx": return json(data.get("news"));
            case "GET /GetUpdateAppx": return json(updates());
            // accounts
            case "POST /api/Reg/Regx": return register(obj(body));
            case "POST /api/Reg/Verifyx": return verify(obj(body));
            case "POST /api/Reg/Resend": return resend(q.get("Email"));
            case "POST /api/Reg/ForgetPassx": return forgetPass(q.get("Email"));
            case "POST /reqtokenx": return token(form(body));
            case "GET /GetUserx": return user(q.get("Email"));
            case "GET /GetDaysx": return days(q.get("Email"));
            // likes, alerts (waiting list), comments, support, orders
            case "POST /api/other/Likex": return save(likes, obj(body), 201, null, 201);
            case "POST /api/other/DeleteLikex": return delete(likes, obj(body), 200, null);
            case "GET /GetLikeOnex": return one(likes, q);
            case "GET /GetFavoritex": return page("resultsFavorite", entriesOf(likes, q), q);
            case "POST /api/other/Alertx": return save(alerts, obj(body), 201, "{}", 302);
            case "POST /api/other/DeleteAlertx": return delete(alerts, obj(body), 302, "{}");
            case "GET /GetAlertOnex": return one(alerts, q);
            case "GET /GetAlertx": return page("resultsFavorite", entriesOf(alerts, q), q);
            case "POST /api/other/Commentx": return comment(obj(body));
            case "GET /GetCommentx/": return json(slice(commentsOf(q.get("typePost"), q.get("idPost")), q));
            case "POST /api/other/Supportx": return support(obj(body));
            case "POST /api/shop/Buyx": return buy(obj(body));
            case "GET /GetBuyx": return buyList(q.get("id"));
            // the live-TV API (host sepehr.irib.ir)
            case "GET /api/v1.0.1/channel/getLiveAppJsonMin/url=get-child": return json(data.get("liveTv"));
            default: return status(404);
        }
    }

    // ---- lists, filters, paging ----

    /** The app's R.string sentinels mean "all": "all", an empty value, or a "{...}" placeholder. */
    static boolean isAll(String v) {
        if (v == null) return true;
        String t = v.trim();
        return t.isEmpty() || t.equalsIgnoreCase("all") || (t.startsWith("{") && t.endsWith("}"));
    }

    private List<JsonObject> byIdOrAll(List<JsonObject> items, String idKey, String id) {
        return isAll(id) ? items : where(items, idKey, id);
    }

    private List<JsonObject> where(List<JsonObject> items, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        if (value == null) return out;
        for (JsonObject o : items) if (str(o, key).equals(value.trim())) out.add(o);
        return out;
    }

    /** Items whose given fields contain the word (case and Arabic/Persian letter forms ignored). */
    private List<JsonObject> filter(List<JsonObject> items, String word, String... fields) {
        if (isAll(word)) return items;
        String w = norm(word);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) {
            for (String f : fields) {
                if (norm(str(o, f)).contains(w)) {
                    out.add(o);
                    break;
                }
            }
        }
        return out;
    }

    private static String norm(String s) {
        return s.trim().replace('ي', 'ی').replace('ى', 'ی').replace('ك', 'ک').replace('\u200c', ' ')
                .toLowerCase(Locale.ROOT);
    }

    /** page is a 0-based index, PageSize the items per page (default 20). */
    private List<JsonObject> slice(List<JsonObject> items, Map<String, String> q) {
        int size = Math.max(1, num(q.get("PageSize"), 20));
        int from = Math.max(0, num(q.get("page"), 0)) * size;
        if (from >= items.size()) return new ArrayList<>();
        return new ArrayList<>(items.subList(from, Math.min(items.size(), from + size)));
    }

    /** A page wrapper: {"<listKey>": [...], "totalPages": number of pages}. */
    private Reply page(String listKey, List<JsonObject> items, Map<String, String> q) {
        int size = Math.max(1, num(q.get("PageSize"), 20));
        JsonObject o = new JsonObject();
        o.add(listKey, gson.toJsonTree(slice(items, q)));
        o.addProperty("totalPages", (items.size() + size - 1) / size);
        return json(o);
    }

    private List<JsonObject> withoutLinks(List<JsonObject> items, String linkKey) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) {
            JsonObject c = o.deepCopy();
            c.remove(linkKey);
            out.add(c);
        }
        return out;
    }

    /** idS: the sentinel (all, newest update first), a serial id, or a filter word (the app sends both). */
    private List<JsonObject> updatedSerials(String idS) {
        List<JsonObject> out;
        if (isAll(idS)) out = new ArrayList<>(serials);
        else if (idS.trim().matches("\\d+")) out = where(serials, "serialID", idS);
        else out = new ArrayList<>(filter(serials, idS, "janer", "nameGroup", "mahsolKeshvar", "onvanFarsiSerial", "onvanLatinSerial"));
        out.sort(Comparator.comparing((JsonObject o) -> str(o, "lastUpdate")).reversed());
        return out;
    }

    /** idFS: the sentinel (every season of serial idS) or one season id. */
    private List<JsonObject> seasons(String idFS, String idS) {
        List<JsonObject> out = isAll(idFS) ? fasls : where(fasls, "idFasl", idFS);
        return isAll(idS) ? out : where(out, "serial_ID", idS);
    }

    /** One entry per album (its first song), for the songs that match the filter. */
    private List<JsonObject> albums(String filter) {
        Map<String, JsonObject> first = new LinkedHashMap<>();
        for (JsonObject s : filter(songs, filter, "groups", "janer", "khanandeh", "musicName", "albumName")) {
            if (!str(s, "albumName").isEmpty()) first.putIfAbsent(str(s, "albumName"), s);
        }
        return new ArrayList<>(first.values());
    }

    /** Slider entries of the data file completed with the fields of the item their idPost names. */
    private JsonArray sliders(String key, List<JsonObject> items, String idKey, String... drop) {
        JsonArray out = new JsonArray();
        for (JsonObject s : list(key)) {
            List<JsonObject> item = where(items, idKey, str(s, "idPost"));
            JsonObject o = item.isEmpty() ? new JsonObject() : item.get(0).deepCopy();
            o.remove(idKey);
            for (String d : drop) o.remove(d);
            for (String k : s.keySet()) o.add(k, s.get(k));
            out.add(o);
        }
        return out;
    }

    private JsonArray updates() {
        JsonArray out = new JsonArray();
        for (JsonObject u : list("updates")) {
            JsonObject c = u.deepCopy();
            c.addProperty("versionApp", updateVersion);
            out.add(c);
        }
        return out;
    }

    /** The link only for a user with a paid subscription: 200 [item], 204 otherwise, 404 no such item. */
    private Reply link(List<JsonObject> items, String idKey, String id, String user) {
        List<JsonObject> item = where(items, idKey, id);
        if (item.isEmpty()) return status(404);
        Account a = accounts.get(key(user));
        if (a == null || a.daysLeft() <= 0) return status(204);
        return json(item);
    }

    // ---- accounts ----

    private Account newAccount(String name, String email, String password, String codeMaref, String imei) {
        Account a = new Account();
        a.name = name;
        a.email = email.trim();
        a.password = password;
        a.codeMaref = codeMaref;
        a.imei = imei;
        a.userId = String.valueOf(1001 + accounts.size());
        accounts.put(key(email), a);
        return a;
    }

    private Reply register(JsonObject u) {
        String email = str(u, "Email"), password = str(u, "Password");
        if (email.isEmpty() || password.isEmpty()) return status(400);
        Account a = accounts.get(key(email));
        if (a != null && a.confirmed) return status(302);
        if (a == null) a = newAccount(str(u, "Name"), email, password, str(u, "CodeMaref"), str(u, "IMEI"));
        a.name = str(u, "Name");
        a.password = password;
        sendCode(a);
        return status(200);
    }

    private void sendCode(Account a) {
        a.code = String.valueOf(10000 + random.nextInt(90000));
        mail(a.email, "confirmation code " + a.code);
    }

    private void mail(String email, String text) {
        // Nothing is e-mailed: the text only goes to standard output and to the log that log()
        // returns to tests.
        String line = "Stand-in mail to " + email + ": " + text;
        System.out.println(line);
        log.add(line);
    }

    private Reply verify(JsonObject u) {
        Account a = accounts.get(key(str(u, "Email")));
        if (a == null || a.code == null || !a.code.equals(str(u, "ConfrimCode").trim())) return status(404);
        a.confirmed = true;
        return status(200);
    }

    private Reply resend(String email) {
        Account a = accounts.get(key(email));
        if (a == null) return status(404);
        sendCode(a);
        return status(200);
    }

    private Reply forgetPass(String email) {
        Account a = accounts.get(key(email));
        if (a == null) return status(404);
        mail(a.email, "password reminder");
        return status(200);
    }

    /** grant_type password (username + password of a confirmed user) or refresh_token. */
    private Reply token(Map<String, String> f) {
        String grant = f.getOrDefault("grant_type", "");
        Account a;
        if (grant.equals("password")) {
            a = accounts.get(key(f.get("username")));
            if (a == null) return error(404, "The user name or password is incorrect.");
            if (!a.confirmed || !a.password.equals(f.get("password"))) return error(400, "The user name or password is incorrect.");
        } else if (grant.equals("refresh_token")) {
            String email = refreshTokens.remove(f.getOrDefault("refresh_token", ""));
            a = email == null ? null : accounts.get(email);
            String user = f.getOrDefault("username", "");
            if (a == null || !(user.isEmpty() || key(user).equals(email))) return error(400, "The refresh token is invalid.");
        } else {
            return error(400, "unsupported_grant_type");
        }
        String refresh = "rt-" + hex();
        refreshTokens.put(refresh, key(a.email));
        JsonObject t = new JsonObject();
        t.addProperty("access_token", "at-" + hex());
        t.addProperty("token_type", "bearer");
        t.addProperty("expires_in", 86399);
        t.addProperty("refresh_token", refresh);
        t.addProperty("userName", a.email);
        t.addProperty("typeAccount", typeOf(a));
        return json(t);
    }

    private String hex() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    private static String typeOf(Account a) {
        return a.daysLeft() > 0 ? "VIP" : "Normal";
    }

    private Reply user(String email) {
        Account a = accounts.get(key(email));
        if (a == null) return status(404);
        JsonObject u = new JsonObject();
        u.addProperty("codeMaref", a.codeMaref);
        u.addProperty("dateEnd", a.paidUntil == null ? "" : a.paidUntil.toString());
        u.addProperty("dateStart", a.paidFrom == null ? "" : a.paidFrom.toString());
        u.addProperty("datex", a.registered.toString());
        u.addProperty("email", a.email);
        u.addProperty("imei", a.imei);
        u.addProperty("name", a.name);
        u.addProperty("typeAccunt", typeOf(a));
        u.addProperty("userID", a.userId);
        JsonArray out = new JsonArray();
        out.add(u);
        return json(out);
    }

    private Reply days(String email) {
        Account a = accounts.get(key(email));
        return a == null ? status(404) : json(new JsonPrimitive(a.daysLeft()));
    }

    // ---- likes and alerts: {type "F"/"S", user_id (e-mail), post_id, nameFilm, imgFilm} ----

    private JsonObject post(String type, String id) {
        List<JsonObject> p = "F".equals(type) ? where(films, "filmID", id) : "S".equals(type) ? where(serials, "serialID", id) : List.of();
        return p.isEmpty() ? null : p.get(0);
    }

    private JsonObject find(List<JsonObject> entries, String user, String type, String postId) {
        for (JsonObject e : entries) {
            if (str(e, "user_id").equalsIgnoreCase(user == null ? "" : user.trim()) && str(e, "type").equals(type)
                    && str(e, "post_id").equals(postId == null ? "" : postId.trim())) return e;
        }
        return null;
    }

    private Reply save(List<JsonObject> entries, JsonObject b, int created, String createdBody, int exists) {
        String user = str(b, "user_id"), type = str(b, "type"), id = str(b, "post_id");
        JsonObject p = post(type, id);
        if (p == null || !accounts.containsKey(key(user))) return status(404);
        Reply r = new Reply(exists, createdBody == null ? null : "application/json; charset=utf-8", bytes(createdBody));
        if (find(entries, user, type, id) != null) return r;
        JsonObject e = new JsonObject();
        e.addProperty("type", type);
        e.addProperty("user_id", user);
        e.addProperty("post_id", id);
        e.addProperty("nameFilm", str(p, type.equals("F") ? "onvanFilm" : "onvanFarsiSerial"));
        e.addProperty("imgFilm", str(p, type.equals("F") ? "imageFilm" : "imageSerial"));
        entries.add(0, e);
        return new Reply(created, r.type, r.body);
    }

    private Reply delete(List<JsonObject> entries, JsonObject b, int removed, String removedBody) {
        JsonObject e = find(entries, str(b, "user_id"), str(b, "type"), str(b, "post_id"));
        if (e == null) return status(404);
        entries.remove(e);
        return new Reply(removed, removedBody == null ? null : "application/json; charset=utf-8", bytes(removedBody));
    }

    /** 302 (no Location) with the entry when it exists; 200 with an empty Favorite when not. */
    private Reply one(List<JsonObject> entries, Map<String, String> q) {
        JsonObject e = find(entries, q.get("userId"), q.get("type"), q.get("post_id"));
        JsonObject o = new JsonObject();
        JsonArray list = new JsonArray();
        if (e != null) list.add(e);
        o.add("resultsFavorite", list);
        o.addProperty("totalPages", list.size());
        Reply r = json(o);
        return e == null ? r : new Reply(302, r.type, r.body);
    }

    private List<JsonObject> entriesOf(List<JsonObject> entries, Map<String, String> q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : entries) {
            if (str(e, "user_id").equalsIgnoreCase(q.getOrDefault("userId", "").trim()) && str(e, "type").equals(q.get("type"))) out.add(e);
        }
        return out;
    }

    // ---- comments, support, orders ----

    private void addComment(String type, String postId, String user, String matn, String date) {
        Account a = accounts.get(key(user));
        JsonObject c = new JsonObject();
        c.addProperty("idNazar", comments.size() + 1);
        c.addProperty("user_id", user);
        c.addProperty("datex", date);
        c.addProperty("type", type);
        c.addProperty("matn", matn);
        c.addProperty("nazarDahande", a == null ? user : a.name);
        c.addProperty("post_id", postId);
        c.addProperty("state", "1");
        comments.add(0, c);
    }

    private Reply comment(JsonObject b) {
        String type = str(b, "type"), id = str(b, "post_id"), user = str(b, "user_id"), matn = str(b, "matn");
        if (post(type, id) == null || !accounts.containsKey(key(user)) || matn.trim().isEmpty()) return status(404);
        addComment(type, id, user, matn, LocalDate.now().toString());
        return status(200);
    }

    private List<JsonObject> commentsOf(String type, String postId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : comments) {
            if (str(c, "type").equals(type) && str(c, "post_id").equals(postId == null ? "" : postId.trim())) out.add(c);
        }
        return out;
    }

    private Reply support(JsonObject b) {
        if (str(b, "matn").trim().isEmpty()) return status(404);
        b.addProperty("id", supports.size() + 1);
        supports.add(b);
        return status(200);
    }

    /** user_id of an order or id of GetBuyx: the user's e-mail or userID. */
    private Account accountFor(String id) {
        if (id == null) return null;
        Account a = accounts.get(key(id));
        if (a != null) return a;
        for (Account x : accounts.values()) if (x.userId.equals(id.trim())) return x;
        return null;
    }

    private List<JsonObject> ordersOf(Account a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : orders) if (accountFor(str(o, "user_id")) == a) out.add(o);
        return out;
    }

    /** Records the order unpaid: there is no payment service here. */
    private Reply buy(JsonObject b) {
        if (accountFor(str(b, "user_id")) == null) return status(404);
        JsonObject o = new JsonObject();
        o.addProperty("buyId", orders.size() + 1);
        for (String k : new String[] {"tel_id", "user_id", "price", "giftCard", "sharh"}) o.addProperty(k, str(b, k));
        o.addProperty("datex", LocalDate.now().toString());
        o.addProperty("state", UNPAID);
        orders.add(o);
        return status(200);
    }

    private Reply buyList(String id) {
        Account a = accountFor(id);
        return a == null ? status(404) : json(ordersOf(a));
    }

    // ---- small helpers ----

    private List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    private static String key(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(String v, int def) {
        try {
            return v == null ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static JsonObject obj(String body) {
        try {
            JsonElement e = new JsonParser().parse(body);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    static Map<String, String> form(String s) {
        Map<String, String> out = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return out;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static byte[] bytes(String s) {
        return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
    }

    private Reply json(Object o) {
        return new Reply(200, "application/json; charset=utf-8", bytes(gson.toJson(o)));
    }

    private Reply error(int status, String description) {
        JsonObject e = new JsonObject();
        e.addProperty("error", "invalid_grant");
        e.addProperty("error_description", description);
        Reply r = json(e);
        return new Reply(status, r.type, r.body);
    }

    private static Reply status(int status) {
        return new Reply(status, null, new byte[0]);
    }
}
