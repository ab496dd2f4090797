/*
 * Stand-in for the app's backend server (stubs/server): the endpoints.
 * One method per path under /sbdep/ that the app posts to (service.heartbeat.RequestManager,
 * the new_model.* models, fusion.CrashReporter). Each answer is built from the store and the
 * request's SvcCont params, with the MsgType whose branch of models.entry.Response reads it; the
 * MyOkHttpClient path ignores MsgType and Gson-reads SvcCont into the model's bean.
 * A request naming an unknown (or expired) user gets Code 2001.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalrodex.yunkuaichong.util.Encryptor;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Api {

    /** Thrown when a request names a user the server does not know (any more). */
    private static final class LoginExpired extends RuntimeException {
        private static final long serialVersionUID = 1L;
    }

    private final Store store;
    private final Charging charging;

    Api(Store store) {
        this.store = store;
        this.charging = new Charging(store);
    }

    Reply handle(String path, Map<String, String> p) {
        try {
            switch (path) {
                // client
                case "client/upgrade.do": return upgrade(p);
                case "client/getClientParams.do": return clientParams(p);
                case "client/getAdvertisement.do": return advertisement(p);
                case "client/getMyMessage.do": return messages(p);
                case "client/pushChannel.do": return pushChannel(p);
                case "client/recordInterface.do":
                case "client/crashRecord.do": return Reply.ok("0010", "已收到", new JsonObject());
                // dictionaries
                case "dict/getDict.do": return dict();
                case "dict/getCarBrands.do": return carBrands();
                case "dict/getPermissions.do": return permissions(p);
                case "dict/getParams.do": return clientParams(p);
                case "dict/getBoundCarBrands.do": return boundCarBrands();
                case "dict/getBoundCarModels.do": return boundCarModels(p);
                // users
                case "user/sendCode.do": return sendCode(p);
                case "user/login.do": return login(p);
                case "user/register.do": return register(p);
                case "user/updatePwdByPhone.do": return updatePwdByPhone(p);
                case "user/associate.do": return associate(p);
                case "user/switchAccount.do": return switchAccount(p);
                case "user/boundCar.do": return boundCar(p);
                case "user/saveSuggestion.do": return saveSuggestion(p);
                case "user/collectionStation.do": return collect(p, true);
                case "user/deleteCollectionStation.do": return collect(p, false);
                case "user/getAllCollectionStation.do": return favouriteStations(p);
                case "user/getInvoiceSetting.do": return invoiceSettings(needUser(p, "uid"), "成功");
                case "user/invoiceSetting.do": return saveInvoiceSetting(p);
                case "profile/index.do": return Reply.ok("0002", userBody(needUser(p, "id")));
                case "profile/edit.do": return editProfile(p);
                case "profile/passwd.do": return changePassword(p);
                // stations and piles
                case "station/getStations.do": return stations(p);
                case "pile/getPiles.do": return piles(p);
                case "pile/getPile.do": return pile(p);
                // charging
                case "charge/checkUserAndPile.do": return checkUserAndPile(p);
                case "charge/lockDown.do": return lockDown(p);
                case "charge/command.do": return charging.command(needUser(p, "uid"), p);
                case "charge/getRecord.do": return charging.record(needUser(p, "uid"), p);
                case "charge/getRecordForHomepage.do": return charging.homepage(needUser(p, "uid"));
                case "charge/getChargingRecords.do": return charging.chargingRecords(needUser(p, "uid"));
                case "charge/getRecords.do": return chargeRecords(p);
                case "charge/getRecordDetail.do": return recordDetail(p);
                // coupons
                case "coupon/getMyCoupon.do": return myCoupons(p);
                case "coupon/exchangeCoupon.do": return exchangeCoupon(p);
                case "coupon/shareCouponSuccess.do": return shareCoupon(p);
                // accounts and payments
                case "account/getAccount.do": return account(p);
                case "account/accountDetails.do": return accountDetails(p);
                case "account/getChargeDiscount.do": return chargeDiscount(p);
                case "account/createAliPayNum.do": return createOrder(p, "160", "price");
                case "account/createPayNum.do": return createOrder(p, "0058", "price");
                case "account/upmpPayServer.do": return createOrder(p, "0088", "money");
                case "account/recharge.do": return recharge(p);
                case "account/cardRecharge.do": return cardRecharge(p);
                case "account/accountRefund.do": return refund(p);
                case "account/switchCoinsKey.do": return switchCoinsKey(p);
                case "account/accountDetailsForInvoice.do": return invoiceableFlows(p);
                case "account/applyInvoice.do": return applyInvoice(p);
                case "account/getMyInvoice.do": return myInvoices(p);
                default: return Reply.fail(404, "未知接口: " + path);
            }
        } catch (LoginExpired e) {
            return Reply.fail(2001, "登录已过期，请重新登录");
        }
    }

    // ---- client ----

    /** client/upgrade.do (appType, ver = versionCode, or a version name): 100 with the newer one, or 101. */
    private Reply upgrade(Map<String, String> p) {
        JsonObject latest = store.latestVersion;
        String ver = val(p, "ver");
        boolean older;
        try {
            older = Integer.parseInt(ver.trim()) < latest.get("versionCode").getAsInt();
        } catch (NumberFormatException e) {
            older = compareNames(ver, Store.str(latest, "versionName")) < 0;
        }
        if (!older) {
            return new Reply(101, "您当前使用的是最新版本!", "0001", new JsonObject());
        }
        JsonObject body = new JsonObject();
        body.addProperty("appUrl", store.appUrl());
        body.addProperty("key", new Encryptor().encrypt(store.apk()));
        body.addProperty("force", Store.str(latest, "force"));
        body.addProperty("versionName", Store.str(latest, "versionName"));
        return Reply.ok("0001", Store.str(latest, "message"), body);
    }

    /** ConfigBean: chargingRefresh, mapRefresh (milliseconds). */
    private Reply clientParams(Map<String, String> p) {
        optUser(p, "uid");
        return Reply.ok("011", store.seed.getAsJsonObject("clientParams").deepCopy());
    }

    private static int compareNames(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = number(i < x.length ? x[i] : "0") - number(i < y.length ? y[i] : "0");
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /** GetAdBean: loading, charge, homePage, games; an ad marked with a city shows only there. */
    private Reply advertisement(Map<String, String> p) {
        String city = val(p, "city");
        JsonObject body = new JsonObject();
        for (Map.Entry<String, JsonElement> kind : store.seed.getAsJsonObject("ads").entrySet()) {
            JsonArray list = new JsonArray();
            for (JsonElement e : kind.getValue().getAsJsonArray()) {
                String adCity = Store.str(e.getAsJsonObject(), "city");
                if (adCity.isEmpty() || city.contains(adCity)) {
                    list.add(e.deepCopy());
                }
            }
            body.add(kind.getKey(), list);
        }
        return Reply.ok("0020", body);
    }

    /** GetMsgBean {mymess}: phone, pushType ("0" = all), paged. */
    private Reply messages(Map<String, String> p) {
        String type = val(p, "pushType");
        List<JsonObject> list = new ArrayList<>();
        if (store.userByPhone(val(p, "phone")) != null) {
            for (JsonElement e : store.seed.getAsJsonArray("messages")) {
                JsonObject m = e.getAsJsonObject();
                if (type.isEmpty() || "0".equals(type) || type.equals(Store.str(m, "pushType"))) {
                    list.add(m);
                }
            }
        }
        return newestFirst("301", "mymess", list, p, 10);
    }

    private Reply pushChannel(Map<String, String> p) {
        optUser(p, "uid");
        return Reply.ok("0010", new JsonObject());
    }

    // ---- dictionaries ----

    /** GetSwitchParamsBean: brands (CarModelBean value/label), citys (CityBean label/latitude/longitude). */
    private Reply dict() {
        JsonObject body = new JsonObject();
        body.add("brands", store.seed.get("carModels").deepCopy());
        body.add("citys", store.seed.get("cities").deepCopy());
        return Reply.ok("0020", body);
    }

    private Reply carBrands() {
        JsonObject body = new JsonObject();
        body.add("brands", store.seed.get("carModels").deepCopy());
        return Reply.ok("901", body);
    }

    private Reply permissions(Map<String, String> p) {
        needUser(p, "uid");
        JsonObject body = new JsonObject();
        body.add("menus", store.seed.get("permissions").deepCopy());
        return Reply.ok("904", body);
    }

    /** MsgType 902: reslutMap {letter: [{value, label, url}]}. */
    private Reply boundCarBrands() {
        JsonObject body = new JsonObject();
        body.add("reslutMap", store.seed.get("boundCarBrands").deepCopy());
        return Reply.ok("902", body);
    }

    /** MsgType 903: models [{label, value}] of the brand. */
    private Reply boundCarModels(Map<String, String> p) {
        JsonElement models = store.seed.getAsJsonObject("boundCarModels").get(val(p, "brand"));
        JsonObject body = new JsonObject();
        body.add("models", models == null ? new JsonArray() : models.deepCopy());
        return Reply.ok("903", body);
    }

    // ---- users ----

    /** user/sendCode.do: account, type (1 register: must be new; 2 reset: must exist). */
    private Reply sendCode(Map<String, String> p) {
        String phone = val(p, "account");
        if (!phone.matches("1\\d{10}")) {
            return Reply.fail(102, "手机号格式不正确");
        }
        boolean known = store.userByPhone(phone) != null;
        if ("1".equals(val(p, "type")) && known) {
            return Reply.fail(102, "该手机号已注册");
        }
        if ("2".equals(val(p, "type")) && !known) {
            return Reply.fail(102, "该手机号未注册");
        }
        store.newSmsCode(phone);
        return Reply.ok("0003", "验证码已发送，请注意查收", new JsonObject());
    }

    /** user/login.do: account, pwd (Encryptor digest). 100 with user, 105 must change password. */
    private Reply login(Map<String, String> p) {
        JsonObject user = store.userByPhone(val(p, "account"));
        if (user == null) {
            return Reply.fail(102, "账号不存在");
        }
        if (!Store.str(user, "password").equals(val(p, "pwd"))) {
            return Reply.fail(102, "账号或密码错误");
        }
        String uid = Store.str(user, "id");
        store.expired.remove(uid);
        user.addProperty("loginType", val(p, "loginType"));
        user.addProperty("logindate", Store.now());
        if (store.mustChangePassword.contains(uid)) {
            return new Reply(105, "您的密码安全级别较低，请修改密码", "0009", userBody(user));
        }
        String message = "登录成功";
        if ("1".equals(Store.str(user, "boundStatus"))) {
            message = "登录成功，您还未绑定车辆，是否现在绑定？";
        }
        return Reply.ok("0009", message, userBody(user));
    }

    /** user/register.do: account, pwd (digest), sms (the last code sent to that phone). */
    private Reply register(Map<String, String> p) {
        String phone = val(p, "account");
        if (store.userByPhone(phone) != null) {
            return Reply.fail(102, "该手机号已注册");
        }
        String code = store.smsCodes.get(phone);
        if (code == null || !code.equals(val(p, "sms"))) {
            return Reply.fail(102, "验证码错误");
        }
        store.smsCodes.remove(phone);
        int id = 10001;
        while (store.userById(String.valueOf(id)) != null) {
            id++;
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", String.valueOf(id));
        user.addProperty("phone", phone);
        user.addProperty("name", "用户" + phone.substring(7));
        user.addProperty("nickName", "用户" + phone.substring(7));
        user.addProperty("roleName", "个人用户");
        user.addProperty("userType", "1");
        user.addProperty("status", "1");
        user.addProperty("boundStatus", "1");
        user.addProperty("associateStatus", "0");
        user.addProperty("coinsKey", "1");
        user.addProperty("headImage", "");
        user.addProperty("regway", val(p, "regWay"));
        user.addProperty("regDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        user.addProperty("password", val(p, "pwd"));
        store.addUser(user);
        return Reply.ok("0002", "注册成功", userBody(user));
    }

    /** user/updatePwdByPhone.do: account, sms, pwd (the screen sends the digest). */
    private Reply updatePwdByPhone(Map<String, String> p) {
        String phone = val(p, "account");
        JsonObject user = store.userByPhone(phone);
        if (user == null) {
            return Reply.fail(102, "该手机号未注册");
        }
        String code = store.smsCodes.get(phone);
        if (code == null || !code.equals(val(p, "sms"))) {
            return Reply.fail(102, "验证码错误");
        }
        store.smsCodes.remove(phone);
        user.addProperty("password", val(p, "pwd"));
        store.mustChangePassword.remove(Store.str(user, "id"));
        return Reply.ok("512", "找回密码成功", userBody(user));
    }

    /** profile/passwd.do: userId, pwd, newpwd (both digests). */
    private Reply changePassword(Map<String, String> p) {
        JsonObject user = needUser(p, "userId");
        if (!Store.str(user, "password").equals(val(p, "pwd"))) {
            return Reply.fail(102, "当前密码错误");
        }
        user.addProperty("password", val(p, "newpwd"));
        store.mustChangePassword.remove(Store.str(user, "id"));
        return Reply.ok("110", "修改密码成功", new JsonObject());
    }

    /** profile/edit.do: ID, name, nickname, sex, birthday, income, email, address, headImage (Base64). */
    private Reply editProfile(Map<String, String> p) {
        JsonObject user = needUser(p, "ID");
        String[][] fields = {{"name", "name"}, {"nickname", "nickName"}, {"sex", "sex"}, {"birthday", "birthday"},
                {"income", "income"}, {"email", "email"}, {"address", "address"}};
        for (String[] f : fields) {
            if (p.containsKey(f[0]) && !"null".equals(p.get(f[0]))) {
                user.addProperty(f[1], p.get(f[0]));
            }
        }
        String head = store.saveUpload(Store.str(user, "id"), "head", val(p, "headImage"), val(p, "headImageType"));
        if (head != null) {
            user.addProperty("headImage", head);
        }
        return Reply.ok("0002", "保存成功", userBody(user));
    }

    /** user/associate.do: account, password (digest) of another user, uid. */
    private Reply associate(Map<String, String> p) {
        JsonObject user = needUser(p, "uid");
        JsonObject other = store.userByPhone(val(p, "account"));
        if (other == null || !Store.str(other, "password").equals(val(p, "password"))) {
            return Reply.fail(102, "关联账号或密码错误");
        }
        if (other == user) {
            return Reply.fail(102, "不能关联自己的账号");
        }
        user.addProperty("associateStatus", "1");
        user.addProperty("_associateUid", Store.str(other, "id"));
        other.addProperty("associateStatus", "1");
        other.addProperty("_associateUid", Store.str(user, "id"));
        return Reply.ok("0002", "关联成功", userBody(user));
    }

    /** user/switchAccount.do: uid, associateDeviceUniqueId; answers the linked user. */
    private Reply switchAccount(Map<String, String> p) {
        JsonObject user = needUser(p, "uid");
        JsonObject other = store.userById(Store.str(user, "_associateUid"));
        if (other == null) {
            return Reply.fail(102, "未关联其他账号");
        }
        return Reply.ok("0002", "切换成功", userBody(other));
    }

    /**
     * user/boundCar.do: uid, brand, model, plateNum, engineNum, remark, vin, diyModel?, pic (Base64 or 'null').
     * A model typed in by hand (diyModel) comes without a brand.
     */
    private Reply boundCar(Map<String, String> p) {
        JsonObject user = needUser(p, "uid");
        if (val(p, "brand").isEmpty() && val(p, "diyModel").isEmpty() || val(p, "plateNum").isEmpty()) {
            return Reply.fail(102, "请填写完整的车辆信息");
        }
        user.addProperty("brand", val(p, "brand"));
        user.addProperty("brandLabel", label(store.seed.getAsJsonObject("boundCarBrands"), val(p, "brand")));
        user.addProperty("model", val(p, "model"));
        user.addProperty("modelLabel", label(store.seed.getAsJsonObject("boundCarModels"), val(p, "model")));
        user.addProperty("plateNum", val(p, "plateNum"));
        user.addProperty("engineNum", val(p, "engineNum"));
        user.addProperty("carRemark", val(p, "remark"));
        user.addProperty("vin", val(p, "vin"));
        user.addProperty("diyModel", val(p, "diyModel"));
        String pic = store.saveUpload(Store.str(user, "id"), "driver", val(p, "pic"), val(p, "picType"));
        if (pic != null) {
            user.addProperty("driverIdImage", pic);
        }
        user.addProperty("boundStatus", "2");
        return Reply.ok("0002", "车辆绑定成功", userBody(user));
    }

    /** The label of a value in {group: [{value, label}]}. */
    private static String label(JsonObject groups, String value) {
        for (Map.Entry<String, JsonElement> g : groups.entrySet()) {
            for (JsonElement e : g.getValue().getAsJsonArray()) {
                if (value.equals(Store.str(e.getAsJsonObject(), "value"))) {
                    return Store.str(e.getAsJsonObject(), "label");
                }
            }
        }
        return value;
    }

    private Reply saveSuggestion(Map<String, String> p) {
        needUser(p, "uid");
        if (val(p, "content").isEmpty()) {
            return Reply.fail(102, "反馈内容不能为空");
        }
        return Reply.ok("0010", "感谢您的反馈", new JsonObject());
    }

    /** user/collectionStation.do and user/deleteCollectionStation.do: uid, stationId. */
    private Reply collect(Map<String, String> p, boolean add) {
        JsonObject user = needUser(p, "uid");
        String stationId = val(p, "stationId");
        if (store.station(stationId) == null) {
            return Reply.fail(102, "电站不存在");
        }
        Set<String> favs = store.favourites.get(Store.str(user, "id"));
        if (add) {
            favs.add(stationId);
            return Reply.ok("005", "收藏成功", new JsonObject());
        }
        favs.remove(stationId);
        return Reply.ok("005", "取消成功", new JsonObject());
    }

    /** GetStationsBean {stations} of the user's favourites. */
    private Reply favouriteStations(Map<String, String> p) {
        JsonObject user = needUser(p, "uid");
        JsonArray list = new JsonArray();
        for (String id : store.favourites.get(Store.str(user, "id"))) {
            JsonObject station = store.station(id);
            if (station != null) {
                list.add(store.stationView(station));
            }
        }
        JsonObject body = new JsonObject();
        body.add("stations", list);
        return Reply.ok("002", body);
    }

    /**
     * MsgType 514: setting1 (ordinary invoice, type 0), setting2 (special VAT invoice, type 1).
     * A special one not yet submitted has status 0 (editable), so the screen offers its form.
     */
    private Reply invoiceSettings(JsonObject user, String message) {
        JsonObject settings = store.invoiceSettings.get(Store.str(user, "id"));
        JsonObject body = settings == null ? new JsonObject() : settings.deepCopy();
        if (!body.has("setting2")) {
            JsonObject none = new JsonObject();
            none.addProperty("invoiceType", "1");
            none.addProperty("status", "0");
            body.add("setting2", none);
        }
        return Reply.ok("514", message, body);
    }

    /**
     * user/invoiceSetting.do: uid, invoiceType, title, ..., pic1..3 (Base64). A special one
     * waits for review (status 1).
     */
    private Reply saveInvoiceSetting(Map<String, String> p) {
        JsonObject user = needUser(p, "uid");
        String uid = Store.str(user, "id");
        if (val(p, "title").isEmpty()) {
            return Reply.fail(102, "请填写发票抬头");
        }
        boolean special = "1".equals(val(p, "invoiceType"));
        JsonObject settings = store.invoiceSettings.computeIfAbsent(uid, k -> new JsonObject());
        String key = special ? "setting2" : "setting1";
        JsonObject old = settings.has(key) ? settings.getAsJsonObject(key) : new JsonObject();
        JsonObject s = new JsonObject();
        s.addProperty("invoiceType", special ? "1" : "0");
        String[] keys = {"title", "taxregistryNumber", "bankName", "accountNumber", "registAddress", "phone"};
        for (String f : keys) {
            s.addProperty(f, val(p, f));
        }
        for (int i = 1; i <= 3; i++) {
            String url = store.saveUpload(uid, "invoice_pic" + i, val(p, "pic" + i), val(p, "pic" + i + "Type"));
            s.addProperty("pic" + i, url != null ? url : Store.str(old, "pic" + i));
        }
        s.addProperty("status", special ? "1" : "2");
        settings.add(key, s);
        return invoiceSettings(user, special ? "已提交，等待审核" : "保存成功");
    }

    // ---- stations and piles ----

    /**
     * station/getStations.do: lng, lat, range (km), name, city, brands, pileKw, serviceObject,
     * isDiscount (Y), pageNumber, pageSize; nearest first when a position is given. MsgType 002
     * (UIStations and UISearchStationResult read lstStation1); notice for GetStationsBean.
     */
    private Reply stations(Map<String, String> p) {
        optUser(p, "uid");
        double lat = decimal(val(p, "lat"));
        double lng = decimal(val(p, "lng"));
        boolean located = lat != 0 && lng != 0;
        double range = decimal(val(p, "range"));
        List<JsonObject> found = new ArrayList<>();
        Map<JsonObject, Double> distance = new LinkedHashMap<>();
        for (JsonObject s : store.stations) {
            double km = 0;
            if (located) {
                km = km(lat, lng, decimal(Store.str(s, "latitude")), decimal(Store.str(s, "longitude")));
            }
            if (matches(s, p) && (!located || range <= 0 || km <= range)) {
                found.add(s);
                distance.put(s, km);
            }
        }
        if (located) {
            found.sort((a, b) -> Double.compare(distance.get(a), distance.get(b)));
        }
        JsonArray list = new JsonArray();
        for (JsonObject s : page(found, p, 20)) {
            JsonObject v = store.stationView(s);
            if (located) {
                v.addProperty("distance", String.format("%.2f", distance.get(s)));
            }
            list.add(v);
        }
        JsonObject body = new JsonObject();
        body.add("stations", list);
        body.addProperty("totalNumber", found.size());
        body.addProperty("notice", Store.str(store.seed, "notice"));
        return Reply.ok("002", body);
    }

    private boolean matches(JsonObject s, Map<String, String> p) {
        String city = val(p, "city");
        if (!city.isEmpty() && !city.contains(Store.str(s, "city"))) {
            return false;
        }
        String name = val(p, "name");
        if (!name.isEmpty() && !Store.str(s, "sName").contains(name) && !Store.str(s, "address").contains(name)) {
            return false;
        }
        if ("Y".equals(val(p, "isDiscount")) && !Store.str(s, "stationStatus").matches("2|4")) {
            return false;
        }
        String objects = val(p, "serviceObject");
        if (!objects.isEmpty() && !listOf(objects).contains(Store.str(s, "serviceObjectCode"))) {
            return false;
        }
        String brands = val(p, "brands");
        JsonArray supported = s.getAsJsonArray("brandValues");
        if (!brands.isEmpty() && supported.size() > 0) {
            boolean any = false;
            for (JsonElement b : supported) {
                any |= listOf(brands).contains(b.getAsString());
            }
            if (!any) {
                return false;
            }
        }
        String kw = val(p, "pileKw");
        if (!kw.isEmpty()) {
            boolean any = false;
            for (JsonObject pile : store.pilesOf(Store.str(s, "id"))) {
                for (String want : listOf(kw)) {
                    any |= pileMatches(pile, want);
                }
            }
            return any;
        }
        return true;
    }

    /** A pile-type filter label: 直流/快充 = DC, 交流/慢充 = AC, or a power such as "60KW". */
    private static boolean pileMatches(JsonObject pile, String want) {
        boolean dc = "1".equals(Store.str(pile, "pileType"));
        if (want.contains("直流") || want.contains("快充")) {
            return dc;
        }
        if (want.contains("交流") || want.contains("慢充")) {
            return !dc;
        }
        String digits = want.replaceAll("[^0-9]", "");
        return !digits.isEmpty() && digits.equals(Store.str(pile, "pileKw"));
    }

    /** pile/getPiles.do: stationId, uid?. MsgType 003: piles, totalNumber, isCollection. */
    private Reply piles(Map<String, String> p) {
        JsonObject user = optUser(p, "uid");
        String stationId = val(p, "stationId");
        if (store.station(stationId) == null) {
            return Reply.fail(102, "电站不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonObject pile : store.pilesOf(stationId)) {
            list.add(store.pileView(pile));
        }
        boolean collected = user != null && store.favourites.get(Store.str(user, "id")).contains(stationId);
        JsonObject body = new JsonObject();
        body.add("piles", list);
        body.addProperty("totalNumber", list.size());
        body.addProperty("isCollection", collected ? "1" : "0");
        return Reply.ok("003", body);
    }

    /** pile/getPile.do: pileNumber. MsgType 008 (UICharging reads pileBean). */
    private Reply pile(Map<String, String> p) {
        JsonObject pile = store.piles.get(val(p, "pileNumber"));
        if (pile == null) {
            return Reply.fail(102, "电桩不存在");
        }
        JsonObject body = new JsonObject();
        body.add("pile", store.pileView(pile));
        return Reply.ok("008", body);
    }

    /** charge/checkUserAndPile.do: uid, pileNumber (scanned or picked). MsgType 0110 (pileBeanNew). */
    private Reply checkUserAndPile(Map<String, String> p) {
        JsonObject user = needUser(p, "uid");
        String pileNumber = val(p, "pileNumber");
        JsonObject pile = store.piles.get(pileNumber);
        if (pile == null) {
            return Reply.fail(102, "电桩不存在，请扫描桩上的二维码");
        }
        boolean ownCharge = charging.inProgress(Store.str(user, "id"), pileNumber);
        String refusal = Charging.refusal(Store.str(pile, "pileStatus"), ownCharge);
        if (refusal != null) {
            return Reply.fail(103, refusal);
        }
        JsonObject body = new JsonObject();
        body.add("pile", store.pileView(pile));
        return Reply.ok("0110", body);
    }

    /** charge/lockDown.do: uid, pileNumber. 100 lowered now, 104 was already down. */
    private Reply lockDown(Map<String, String> p) {
        needUser(p, "uid");
        JsonObject pile = store.piles.get(val(p, "pileNumber"));
        if (pile == null) {
            return Reply.fail(102, "电桩不存在");
        }
        if (!"1".equals(Store.str(pile, "isLock"))) {
            return Reply.fail(103, "该桩没有地锁");
        }
        if (!"1".equals(Store.str(pile, "isNeedDownLock"))) {
            return Reply.fail(104, "地锁已降下");
        }
        pile.addProperty("isNeedDownLock", "0");
        return Reply.ok("0010", "地锁已降下", new JsonObject());
    }

    // ---- charge records ----

    /** charge/getRecords.do: uid, pageSize, pageNumber. MsgType 006: records (newest first), total. */
    private Reply chargeRecords(Map<String, String> p) {
        JsonObject user = needUser(p, "uid");
        return newestFirst("006", "records", store.records.get(Store.str(user, "id")), p, 20);
    }

    /** charge/getRecordDetail.do: tradeSeq. MsgType 007: detail, key. */
    private Reply recordDetail(Map<String, String> p) {
        String tradeSeq = val(p, "tradeSeq");
        for (List<JsonObject> list : store.records.values()) {
            for (JsonObject r : list) {
                if (tradeSeq.equals(Store.str(r, "tradeSeq"))) {
                    JsonObject body = new JsonObject();
                    body.add("detail", Store.view(r));
                    body.addProperty("key", "1");
                    return Reply.ok("007", body);
                }
            }
        }
        return Reply.fail(102, "充电记录不存在");
    }

    // ---- coupons ----

    /** coupon/getMyCoupon.do: id (uid), type (0 usable, 1 used or expired), paged. MsgType 202. */
    private Reply myCoupons(Map<String, String> p) {
        JsonObject user = needUser(p, "id");
        boolean usable = !"1".equals(val(p, "type"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : store.coupons.get(Store.str(user, "id"))) {
            if ("1".equals(Store.str(c, "status")) == usable) {
                list.add(c);
            }
        }
        return paged("202", "coupons", list, p, 20);
    }

    /** coupon/exchangeCoupon.do: id (uid), authcode; each code from the seed works once. */
    private Reply exchangeCoupon(Map<String, String> p) {
        JsonObject user = needUser(p, "id");
        JsonObject codes = store.seed.getAsJsonObject("exchangeCodes");
        String code = val(p, "authcode").trim();
        if (!codes.has(code)) {
            return Reply.fail(102, "兑换码无效或已使用");
        }
        JsonObject coupon = ((JsonObject) codes.remove(code)).deepCopy();
        coupon.addProperty("no", store.nextId("C"));
        coupon.addProperty("status", "1");
        coupon.addProperty("exchangeTime", Store.now());
        store.coupons.get(Store.str(user, "id")).add(coupon);
        return Reply.ok("0011", "兑换成功", new JsonObject());
    }

    /** coupon/shareCouponSuccess.do: uid?, tradeNo?; the message is the page to share. */
    private Reply shareCoupon(Map<String, String> p) {
        optUser(p, "uid");
        String url = store.baseUrl + "/sbdep/doc/app/share.html?tradeNo=" + val(p, "tradeNo");
        return Reply.ok("0011", url, new JsonObject());
    }

    // ---- accounts and payments ----

    /** account/getAccount.do: uid. MsgType 0053: account (MyAccount). */
    private Reply account(Map<String, String> p) {
        JsonObject user = needUser(p, "uid");
        JsonObject body = new JsonObject();
        body.add("account", store.accountView(Store.str(user, "id")));
        return Reply.ok("0053", body);
    }

    /** account/accountDetails.do: uid, source ("" all, 1 consume, 2 recharge, 3 coins), paged. MsgType 009. */
    private Reply accountDetails(Map<String, String> p) {
        JsonObject user = needUser(p, "uid");
        String source = val(p, "source");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : store.flows.get(Store.str(user, "id"))) {
            if (source.isEmpty() || source.equals(Store.str(f, "source"))) {
                list.add(f);
            }
        }
        return newestFirst("009", "flows", list, p, 20);
    }

    /** account/getChargeDiscount.do. MsgType 120: chargeDiscount [{chargeAmount, chargeDiscount}]. */
    private Reply chargeDiscount(Map<String, String> p) {
        optUser(p, "uid");
        JsonObject body = new JsonObject();
        body.add("chargeDiscount", store.seed.get("chargeDiscount").deepCopy());
        return Reply.ok("120", body);
    }

    /**
     * A pay order to be paid through Alipay (160: flowId, orderInfo), WeChat (0058: flowId) or
     * UnionPay (0088: tn, flowId; money in fen). account/recharge.do with its flowId credits it.
     */
    private Reply createOrder(Map<String, String> p, String msgType, String amountKey) {
        JsonObject user = needUser(p, "uid");
        BigDecimal amount = Store.money(val(p, amountKey));
        if ("0088".equals(msgType)) {
            amount = amount.movePointLeft(2);
        }
        if (amount.signum() <= 0) {
            return Reply.fail(102, "充值金额不正确");
        }
        String flowId = store.nextId("P");
        JsonObject order = new JsonObject();
        order.addProperty("uid", Store.str(user, "id"));
        order.addProperty("amount", Store.fmt(amount));
        order.addProperty("accountType", val(p, "type"));
        order.addProperty("status", "0");
        store.orders.put(flowId, order);
        JsonObject body = new JsonObject();
        body.addProperty("flowId", flowId);
        body.addProperty("orderInfo", "app_id=stub&out_trade_no=" + flowId + "&total_amount=" + Store.fmt(amount)
                + "&subject=云快充充值");
        body.addProperty("tn", "TN" + flowId);
        return Reply.ok(msgType, body);
    }

    /**
     * account/recharge.do: uid, chargeChannel, flowId. The user's unpaid order of that flowId has
     * its amount credited once (account type 0, UIPay's first tab = the discount account cardvalue,
     * else usefull); with no such order (no flowId, or an unknown one) nothing is credited. A
     * bonus of the seed's chargeDiscount goes to cardvalue.
     */
    private Reply recharge(Map<String, String> p) {
        JsonObject user = needUser(p, "uid");
        String uid = Store.str(user, "id");
        String channel = val(p, "chargeChannel");
        JsonObject order = store.orders.get(val(p, "flowId"));
        if (order == null || !uid.equals(Store.str(order, "uid"))) {
            return Reply.fail(102, "充值订单不存在");
        }
        if (!"0".equals(Store.str(order, "status"))) {
            return Reply.fail(102, "该订单已充值");
        }
        order.addProperty("status", "1");
        BigDecimal amount = Store.money(Store.str(order, "amount"));
        String balanceKey = "0".equals(Store.str(order, "accountType")) ? "cardvalue" : "usefull";
        String label = "0".equals(channel) ? "支付宝充值" : "1".equals(channel) ? "银联充值"
                : "3".equals(channel) ? "微信充值" : "在线充值";
        credit(uid, balanceKey, amount, label);
        BigDecimal bonus = BigDecimal.ZERO;
        for (JsonElement e : store.seed.getAsJsonArray("chargeDiscount")) {
            if (Store.money(Store.str(e.getAsJsonObject(), "chargeAmount")).compareTo(amount) == 0) {
                bonus = Store.money(Store.str(e.getAsJsonObject(), "bonus"));
            }
        }
        String message = "充值成功，已到账" + Store.fmt(amount) + "元";
        if (bonus.signum() > 0) {
            credit(uid, "cardvalue", bonus, "充值赠送");
            message += "，赠送" + Store.fmt(bonus) + "元";
        }
        return Reply.ok("0010", message, new JsonObject());
    }

    private void credit(String uid, String balanceKey, BigDecimal amount, String label) {
        JsonObject account = store.accounts.get(uid);
        account.addProperty(balanceKey, Store.fmt(Store.money(Store.str(account, balanceKey)).add(amount)));
        store.addFlow(uid, "1", "2", label, "充值", Store.fmt(amount), "2");
    }

    /** account/cardRecharge.do: id (uid), cardkey: a seed card's password, once. */
    private Reply cardRecharge(Map<String, String> p) {
        JsonObject user = needUser(p, "id");
        for (JsonObject card : store.rechargeCards) {
            if (Store.str(card, "password").equals(val(p, "cardkey").trim())) {
                if (card.has("_usedBy")) {
                    return Reply.fail(102, "该充值卡已使用");
                }
                card.addProperty("_usedBy", Store.str(user, "id"));
                BigDecimal amount = Store.money(Store.str(card, "amount"));
                credit(Store.str(user, "id"), "usefull", amount, "充值卡充值");
                return Reply.ok("0010", "充值成功，已到账" + Store.fmt(amount) + "元", new JsonObject());
            }
        }
        return Reply.fail(102, "充值卡密码错误");
    }

    /** account/accountRefund.do: uid, refund. Lowers usefull; the flow waits (type 2, status 1). */
    private Reply refund(Map<String, String> p) {
        JsonObject user = needUser(p, "uid");
        String uid = Store.str(user, "id");
        BigDecimal amount = Store.money(val(p, "refund"));
        JsonObject account = store.accounts.get(uid);
        BigDecimal usefull = Store.money(Store.str(account, "usefull"));
        if (amount.signum() <= 0) {
            return Reply.fail(102, "提现金额不正确");
        }
        if (amount.compareTo(usefull) > 0) {
            return Reply.fail(102, "提现金额不能超过可提现余额" + Store.fmt(usefull) + "元");
        }
        account.addProperty("usefull", Store.fmt(usefull.subtract(amount)));
        account.addProperty("withdrawfreeze",
                Store.fmt(Store.money(Store.str(account, "withdrawfreeze")).add(amount)));
        store.addFlow(uid, "2", "2", "提现", "提现", Store.fmt(amount.negate()), "1");
        return Reply.ok("0010", "提现申请已提交", new JsonObject());
    }

    private Reply switchCoinsKey(Map<String, String> p) {
        JsonObject user = needUser(p, "uid");
        user.addProperty("coinsKey", val(p, "key"));
        return Reply.ok("0010", "设置成功", new JsonObject());
    }

    /** account/accountDetailsForInvoice.do: the consume flows not yet invoiced (amounts positive). MsgType 140. */
    private Reply invoiceableFlows(Map<String, String> p) {
        JsonObject user = needUser(p, "uid");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : store.flows.get(Store.str(user, "id"))) {
            if (invoiceable(f)) {
                list.add(invoiceView(f));
            }
        }
        return newestFirst("140", "flows", list, p, 20);
    }

    /** A consume flow not yet invoiced. */
    private static boolean invoiceable(JsonObject flow) {
        return "1".equals(Store.str(flow, "source")) && !flow.has("_invoiced");
    }

    /** The flow as the invoice screens list it: its amount positive. */
    private static JsonObject invoiceView(JsonObject flow) {
        JsonObject v = Store.view(flow);
        v.addProperty("amount", Store.fmt(Store.money(Store.str(flow, "amount")).abs()));
        return v;
    }

    /** account/applyInvoice.do: uid, flowIds ("a,b,"), amount, title, address, invoiceType, recipient, phone. */
    private Reply applyInvoice(Map<String, String> p) {
        JsonObject user = needUser(p, "uid");
        String uid = Store.str(user, "id");
        List<JsonObject> chosen = new ArrayList<>();
        BigDecimal sum = BigDecimal.ZERO;
        for (String id : listOf(val(p, "flowIds"))) {
            JsonObject flow = null;
            for (JsonObject f : store.flows.get(uid)) {
                if (id.equals(Store.str(f, "id")) && invoiceable(f)) {
                    flow = f;
                }
            }
            if (flow == null) {
                return Reply.fail(102, "所选流水不能开票");
            }
            chosen.add(flow);
            sum = sum.add(Store.money(Store.str(flow, "amount")).abs());
        }
        if (chosen.isEmpty()) {
            return Reply.fail(102, "请选择开票流水");
        }
        if (val(p, "title").isEmpty() || val(p, "address").isEmpty()) {
            return Reply.fail(102, "请填写发票抬头和邮寄地址");
        }
        JsonArray flowList = new JsonArray();
        for (JsonObject f : chosen) {
            f.addProperty("_invoiced", true);
            flowList.add(invoiceView(f));
        }
        JsonObject invoice = new JsonObject();
        invoice.addProperty("id", store.nextId("I"));
        invoice.addProperty("orderId", "");
        invoice.addProperty("title", val(p, "title"));
        invoice.addProperty("address", val(p, "address"));
        invoice.addProperty("recipient", val(p, "recipient"));
        invoice.addProperty("phone", val(p, "phone"));
        invoice.addProperty("invoiceType", val(p, "invoiceType"));
        invoice.addProperty("amount", Store.fmt(sum));
        invoice.addProperty("applyDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        invoice.addProperty("expressCo", "");
        invoice.addProperty("expressNo", "");
        invoice.addProperty("remark", "");
        invoice.addProperty("status", "1");
        invoice.addProperty("statusLabel", "申请中");
        invoice.add("flowList", flowList);
        store.invoices.get(uid).add(invoice);
        return Reply.ok("0010", "发票申请已提交", new JsonObject());
    }

    /** account/getMyInvoice.do: uid, pageSize, pageNumber. MsgType 151: invoices, newest first. */
    private Reply myInvoices(Map<String, String> p) {
        JsonObject user = needUser(p, "uid");
        return newestFirst("151", "invoices", store.invoices.get(Store.str(user, "id")), p, 20);
    }

    // ---- helpers ----

    private JsonObject needUser(Map<String, String> p, String key) {
        String id = val(p, key);
        JsonObject user = store.userById(id);
        if (user == null || store.expired.contains(id)) {
            throw new LoginExpired();
        }
        return user;
    }

    /** The named user, null when the request names none; an unknown one is still 2001. */
    private JsonObject optUser(Map<String, String> p, String key) {
        return val(p, key).isEmpty() ? null : needUser(p, key);
    }

    private JsonObject userBody(JsonObject user) {
        JsonObject body = new JsonObject();
        body.add("user", Store.view(user));
        return body;
    }

    /** A param's value; "" when absent or when the app sent a null ('null'). */
    static String val(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null || "null".equals(v) ? "" : v;
    }

    /** One page (pageNumber from 1, pageSize) of the list. */
    private static List<JsonObject> page(List<JsonObject> list, Map<String, String> p, int defaultSize) {
        int size = number(val(p, "pageSize"));
        int number = number(val(p, "pageNumber"));
        size = size > 0 ? size : defaultSize;
        number = number > 0 ? number : 1;
        return list.subList(Math.min(list.size(), (number - 1) * size), Math.min(list.size(), number * size));
    }

    /** {key: one page of the list as view copies, total: the list's size}. */
    private static Reply paged(String msgType, String key, List<JsonObject> list, Map<String, String> p,
            int defaultSize) {
        JsonArray out = new JsonArray();
        for (JsonObject o : page(list, p, defaultSize)) {
            out.add(Store.view(o));
        }
        JsonObject body = new JsonObject();
        body.add(key, out);
        body.addProperty("total", list.size());
        return Reply.ok(msgType, body);
    }

    /** paged, the last added first. */
    private static Reply newestFirst(String msgType, String key, List<JsonObject> list, Map<String, String> p,
            int defaultSize) {
        List<JsonObject> newest = new ArrayList<>(list);
        Collections.reverse(newest);
        return paged(msgType, key, newest, p, defaultSize);
    }

    private static List<String> listOf(String commaList) {
        List<String> out = new ArrayList<>();
        for (String s : commaList.split(",")) {
            if (!s.trim().isEmpty()) {
                out.add(s.trim());
            }
        }
        return out;
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double decimal(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Great-circle distance in km. */
    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
