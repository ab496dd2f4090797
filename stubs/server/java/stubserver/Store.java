/*
 * Stand-in for the app's backend server (stubs/server): the in-memory store.
 * Loaded from the seed file /stubserver/seed.json (stubs/server/resources), it holds the
 * stations with their piles, the users with their accounts, flows, coupons, charge records,
 * favourites and invoices, and the server's settings (latest version, client params, ads...).
 * Entities are Gson JsonObjects whose keys are the app's bean fields, so an answer is mostly a
 * copy of them. Keys starting with "_" and "password" are the store's own and never sent.
 * Every public method is synchronized on the store, as is the server's handling of a request.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalrodex.yunkuaichong.util.Encryptor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public final class Store {

    /** A 1x1 PNG for every picture the seed names (ads, heads, brands, stations). */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    final String baseUrl;
    final JsonObject seed;
    final JsonObject latestVersion;
    final List<JsonObject> users = new ArrayList<>();
    final Map<String, JsonObject> accounts = new HashMap<>();
    final Map<String, List<JsonObject>> flows = new HashMap<>();
    final Map<String, List<JsonObject>> records = new HashMap<>();
    final Map<String, List<JsonObject>> coupons = new HashMap<>();
    final Map<String, List<JsonObject>> invoices = new HashMap<>();
    final Map<String, JsonObject> invoiceSettings = new HashMap<>();
    final Map<String, Set<String>> favourites = new HashMap<>();
    final List<JsonObject> stations = new ArrayList<>();
    final Map<String, JsonObject> piles = new LinkedHashMap<>();
    final List<JsonObject> rechargeCards = new ArrayList<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Set<String> expired = new HashSet<>();
    final Set<String> mustChangePassword = new HashSet<>();
    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    final List<JsonObject> sessions = new ArrayList<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    private final Random random = new Random();
    private int sequence = 1;

    private Store(String baseUrl, JsonObject seed) {
        this.baseUrl = baseUrl;
        this.seed = seed;
        this.latestVersion = seed.getAsJsonObject("latestVersion");
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject().deepCopy();
            user.addProperty("password", new Encryptor().encrypt(str(user, "password")));
            addUser(user);
        }
        for (JsonElement e : seed.getAsJsonArray("stations")) {
            JsonObject station = e.getAsJsonObject().deepCopy();
            JsonArray stationPiles = (JsonArray) station.remove("piles");
            int n = 1;
            for (JsonElement p : stationPiles) {
                JsonObject pile = p.getAsJsonObject();
                pile.addProperty("id", str(station, "id") + "-" + n++);
                pile.addProperty("stationId", str(station, "id"));
                piles.put(str(pile, "pileNumber"), pile);
            }
            stations.add(station);
        }
        for (JsonElement e : seed.getAsJsonArray("rechargeCards")) {
            rechargeCards.add(e.getAsJsonObject().deepCopy());
        }
    }

    /** Reads /stubserver/seed.json from the class path; {base} becomes the server's base URL. */
    public static Store load(String baseUrl) {
        try (InputStream in = Store.class.getResourceAsStream("/stubserver/seed.json")) {
            if (in == null) {
                throw new IllegalStateException("/stubserver/seed.json is not on the class path");
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            String text = buf.toString(StandardCharsets.UTF_8).replace("{base}", baseUrl);
            return new Store(baseUrl, WireCodec.GSON.fromJson(text, JsonObject.class));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the seed", e);
        }
    }

    /**
     * Takes a seed-shaped user whose password is already the digest: its account, flows,
     * records, coupons and favourites go to their own maps.
     */
    void addUser(JsonObject user) {
        String id = str(user, "id");
        JsonObject account = user.has("account") ? (JsonObject) user.remove("account") : new JsonObject();
        for (String key : new String[] {"usefull", "cardvalue", "freeze", "withdrawfreeze"}) {
            account.addProperty(key, fmt(money(str(account, key))));
        }
        accounts.put(id, account);
        flows.put(id, takeList(user, "flows"));
        records.put(id, takeList(user, "records"));
        coupons.put(id, takeList(user, "coupons"));
        invoices.put(id, new ArrayList<>());
        Set<String> favs = new LinkedHashSet<>();
        JsonElement seedFavs = user.remove("favourites");
        if (seedFavs != null) {
            for (JsonElement e : seedFavs.getAsJsonArray()) {
                favs.add(e.getAsString());
            }
        }
        favourites.put(id, favs);
        users.add(user);
    }

    private static List<JsonObject> takeList(JsonObject owner, String key) {
        List<JsonObject> list = new ArrayList<>();
        JsonElement value = owner.remove(key);
        if (value != null) {
            for (JsonElement e : value.getAsJsonArray()) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    // ---- for tests and the start: look and change ----

    /** The live user by id or phone (password holds the Encryptor digest), or null. */
    public synchronized JsonObject user(String idOrPhone) {
        JsonObject u = userById(idOrPhone);
        return u != null ? u : userByPhone(idOrPhone);
    }

    public synchronized String balance(String uid) {
        return str(accounts.get(uid), "usefull");
    }

    public synchronized void setBalance(String uid, String yuan) {
        accounts.get(uid).addProperty("usefull", fmt(money(yuan)));
    }

    /** The version client/upgrade.do offers; a ver lower than versionCode gets it. */
    public synchronized void setLatestVersion(int versionCode, String versionName, boolean force) {
        latestVersion.addProperty("versionCode", versionCode);
        latestVersion.addProperty("versionName", versionName);
        latestVersion.addProperty("force", force ? "1" : "0");
    }

    /** A feature switch that dict/getPermissions.do answers: "1" on, anything else off. */
    public synchronized void setPermission(String code, String value) {
        seed.getAsJsonObject("permissions").addProperty(code, value);
    }

    /** One more message for client/getMyMessage.do (sent now, so listed first). */
    public synchronized void addMessage(String pushType, String type, String content, String link) {
        JsonObject m = new JsonObject();
        m.addProperty("pushType", pushType);
        m.addProperty("type", type);
        m.addProperty("sendtime", now());
        m.addProperty("content", content);
        m.addProperty("link", link);
        seed.getAsJsonArray("messages").add(m);
    }

    public synchronized JsonObject pile(String pileNumber) {
        return piles.get(pileNumber);
    }

    /** hasLock: the pile has a ground lock (isLock); raised: it must be lowered first (isNeedDownLock). */
    public synchronized void setPileLock(String pileNumber, boolean hasLock, boolean raised) {
        JsonObject pile = piles.get(pileNumber);
        pile.addProperty("isLock", hasLock ? "1" : "0");
        pile.addProperty("isNeedDownLock", hasLock && raised ? "1" : "0");
    }

    public synchronized JsonObject station(String id) {
        for (JsonObject s : stations) {
            if (id.equals(str(s, "id"))) {
                return s;
            }
        }
        return null;
    }

    /** Adds a station like the given one under a new id and name, without piles (for paging). */
    public synchronized JsonObject copyStation(String id, String newId, String name) {
        JsonObject copy = station(id).deepCopy();
        copy.addProperty("id", newId);
        copy.addProperty("sName", name);
        stations.add(copy);
        return copy;
    }

    /** The code user/sendCode.do last sent to this phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Every later request naming this uid gets Code 2001 until the user logs in again. */
    public synchronized void expireSession(String uid) {
        expired.add(uid);
    }

    /** Login then answers 105 (change your password) until the password changes. */
    public synchronized void setMustChangePassword(String idOrPhone, boolean must) {
        String id = str(user(idOrPhone), "id");
        if (must) {
            mustChangePassword.add(id);
        } else {
            mustChangePassword.remove(id);
        }
    }

    public synchronized List<JsonObject> chargeRecords(String uid) {
        return new ArrayList<>(records.get(uid));
    }

    /** Adds a finished charge (models.bean.ChargeRecordBean fields) after the user's others. */
    public synchronized void addChargeRecord(String uid, JsonObject record) {
        records.get(uid).add(record);
    }

    // ---- used by the endpoints (under the store's lock) ----

    JsonObject userById(String id) {
        for (JsonObject u : users) {
            if (str(u, "id").equals(id)) {
                return u;
            }
        }
        return null;
    }

    JsonObject userByPhone(String phone) {
        for (JsonObject u : users) {
            if (str(u, "phone").equals(phone)) {
                return u;
            }
        }
        return null;
    }

    String nextId(String prefix) {
        return prefix + new SimpleDateFormat("yyMMdd").format(new Date()) + String.format("%04d", sequence++);
    }

    /** One more entry of the user's money flows (models.bean.Stream), dated now. */
    void addFlow(String uid, String type, String source, String label, String sourceLabel, String amount,
            String status) {
        JsonObject f = new JsonObject();
        f.addProperty("id", nextId("F"));
        f.addProperty("type", type);
        f.addProperty("source", source);
        f.addProperty("label", label);
        f.addProperty("sourceLabel", sourceLabel);
        f.addProperty("amount", amount);
        f.addProperty("status", status);
        f.addProperty("seconds", nowSeconds());
        flows.get(uid).add(f);
    }

    String newSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        return code;
    }

    String appUrl() {
        return baseUrl + "/sbdep/download/yunkuaichong-" + str(latestVersion, "versionName") + ".apk";
    }

    /** The upgrade's stand-in apk, as the text it is made of. */
    String apk() {
        return "PK\u0003\u0004 stand-in apk of yunkuaichong " + str(latestVersion, "versionName");
    }

    /** Keeps an uploaded picture (Base64 from the app) and gives its URL on this server. */
    String saveUpload(String uid, String name, String base64, String type) {
        if (base64 == null || base64.isEmpty() || "null".equals(base64)) {
            return null;
        }
        String path = "upload/" + uid + "/" + name + (type == null || type.isEmpty() ? ".jpg" : type);
        uploads.put(path, Base64.getMimeDecoder().decode(base64));
        return baseUrl + "/sbdep/" + path;
    }

    /** The bytes of a GET under /sbdep/: help pages, pictures, the upgrade's apk, uploads. */
    synchronized byte[] file(String path) {
        if (path.startsWith("doc/app/")) {
            JsonObject page = seed.getAsJsonObject("pages").getAsJsonObject(path.substring("doc/app/".length()));
            if (page == null) {
                return null;
            }
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + str(page, "title")
                    + "</title></head><body><h3>" + str(page, "title") + "</h3><p>" + str(page, "body")
                    + "</p></body></html>";
            return html.getBytes(StandardCharsets.UTF_8);
        }
        if (uploads.containsKey(path)) {
            return uploads.get(path);
        }
        if (path.startsWith("img/")) {
            return PNG;
        }
        if (appUrl().equals(baseUrl + "/sbdep/" + path)) {
            return apk().getBytes(StandardCharsets.UTF_8);
        }
        return null;
    }

    // ---- views: copies as the app's beans read them ----

    static JsonObject view(JsonObject o) {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (!e.getKey().startsWith("_") && !e.getKey().equals("password")) {
                copy.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        return copy;
    }

    /** models.bean.MyAccount; coins is the number of usable coupons. */
    JsonObject accountView(String uid) {
        JsonObject a = view(accounts.get(uid));
        a.addProperty("id", uid);
        a.addProperty("uid", uid);
        int coins = 0;
        for (JsonObject c : coupons.get(uid)) {
            if ("1".equals(str(c, "status"))) {
                coins++;
            }
        }
        a.addProperty("coins", String.valueOf(coins));
        return a;
    }

    /** models.bean.PileBean, with the station's address and the state's label. */
    JsonObject pileView(JsonObject pile) {
        JsonObject p = view(pile);
        p.addProperty("address", str(station(str(pile, "stationId")), "address"));
        p.addProperty("statusLabel", pileStatusLabel(str(pile, "pileStatus")));
        return p;
    }

    static String pileStatusLabel(String status) {
        switch (status) {
            case "1": return "故障";
            case "2": return "空闲";
            case "3": return "充电中";
            case "5": return "占用";
            default: return "离线";
        }
    }

    /** models.bean.StationBean, with pile counts (AC = pileType 2, DC = 1) counted from the piles. */
    JsonObject stationView(JsonObject station) {
        JsonObject s = view(station);
        s.remove("serviceObjectCode");
        s.remove("brandValues");
        int ac = 0;
        int dc = 0;
        int freeAc = 0;
        int freeDc = 0;
        for (JsonObject pile : pilesOf(str(station, "id"))) {
            boolean free = "2".equals(str(pile, "pileStatus"));
            if ("1".equals(str(pile, "pileType"))) {
                dc++;
                freeDc += free ? 1 : 0;
            } else {
                ac++;
                freeAc += free ? 1 : 0;
            }
        }
        s.addProperty("alternativeCount", String.valueOf(ac));
        s.addProperty("directCount", String.valueOf(dc));
        s.addProperty("freeAlternativeCount", String.valueOf(freeAc));
        s.addProperty("freeDirectCount", String.valueOf(freeDc));
        s.addProperty("pileCount", String.valueOf(ac + dc));
        List<String> types = new ArrayList<>();
        if (dc > 0) {
            types.add("直流快充");
        }
        if (ac > 0) {
            types.add("交流慢充");
        }
        s.addProperty("pileTypes", String.join(",", types));
        return s;
    }

    List<JsonObject> pilesOf(String stationId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject pile : piles.values()) {
            if (stationId.equals(str(pile, "stationId"))) {
                list.add(pile);
            }
        }
        return list;
    }

    // ---- small helpers ----

    static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return "";
        }
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static BigDecimal money(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    static String fmt(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String nowSeconds() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
