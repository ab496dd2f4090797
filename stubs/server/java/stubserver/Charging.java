/*
 * Stand-in for the app's backend server (stubs/server): commanding the charge piles.
 * A charge session is a new_model.beans.ChargeStatusBean-shaped JsonObject whose tradeStatus
 * moves as UICharging expects:
 *   command auth  -> "1" (authorising; the pile turns busy)
 *   next query    -> answers "1", then it is "2" (authorised; the app sends charge)
 *   command charge-> "5" (starting; the pile is charging)
 *   next query    -> answers "5", then it is "7"
 *   each query at "7" adds 10 minutes of charging (energy = kW x time, price = energy x the
 *                    pile's price) and answers "7"; when the battery is full (DC) or the
 *                    balance is used up it becomes "8"
 *   command stop  -> "8" (settling); before charging started it cancels back to "0"; with no
 *                    charge in progress it answers 107 (the app goes home)
 *   next query    -> answers "8", then settles: the money comes off the balance, a consume flow
 *                    and a charge record are written, the pile is idle again, and it is "10"
 * A pile the user has no session at answers "0" (ready to start) with the balance.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

final class Charging {

    private static final int STEP_MINUTES = 10;

    private final Store store;

    Charging(Store store) {
        this.store = store;
    }

    /** charge/command.do: uid, pileNumber?, tradeSeq?, cmd (auth, charge, stop), source. */
    Reply command(JsonObject user, Map<String, String> p) {
        String uid = Store.str(user, "id");
        String cmd = Api.val(p, "cmd");
        JsonObject session = find(uid, Api.val(p, "pileNumber"), Api.val(p, "tradeSeq"));
        if ("auth".equals(cmd)) {
            return auth(user, Api.val(p, "pileNumber"), Api.val(p, "source"), session);
        }
        if ("charge".equals(cmd)) {
            String status = Store.str(session, "tradeStatus");
            if (!"2".equals(status) && !"6".equals(status)) {
                return Reply.fail(104, "请先完成鉴权");
            }
            session.addProperty("tradeStatus", "5");
            JsonObject pile = store.piles.get(Store.str(session, "pileNumber"));
            pile.addProperty("pileStatus", "3");
            pile.addProperty("soc", Store.str(session, "soc"));
            return Reply.ok("110", "充电指令已发送", new JsonObject());
        }
        if ("stop".equals(cmd)) {
            String status = Store.str(session, "tradeStatus");
            if ("5".equals(status) || "7".equals(status)) {
                session.addProperty("tradeStatus", "8");
                return Reply.ok("110", "结束指令已发送", new JsonObject());
            }
            if ("1".equals(status) || "2".equals(status)) {
                session.addProperty("tradeStatus", "0");
                freePile(Store.str(session, "pileNumber"));
                return Reply.ok("110", "已取消充电", new JsonObject());
            }
            return Reply.fail(107, "当前没有进行中的充电");
        }
        return Reply.fail(102, "未知指令: " + cmd);
    }

    private Reply auth(JsonObject user, String pileNumber, String source, JsonObject session) {
        String uid = Store.str(user, "id");
        JsonObject pile = store.piles.get(pileNumber);
        if (pile == null) {
            return Reply.fail(102, "电桩不存在");
        }
        if (inProgress(session)) {
            return Reply.ok("110", "充电进行中", new JsonObject());
        }
        String refusal = refusal(Store.str(pile, "pileStatus"), false);
        if (refusal != null) {
            return Reply.fail(104, refusal);
        }
        if ("1".equals(Store.str(pile, "isNeedDownLock"))) {
            return Reply.fail(104, "请先降下地锁");
        }
        if (Store.money(store.balance(uid)).signum() <= 0) {
            return Reply.fail(104, "账户余额不足，请先充值");
        }
        JsonObject s = new JsonObject();
        s.addProperty("_uid", uid);
        s.addProperty("_steps", 0);
        s.addProperty("id", store.nextId("C"));
        s.addProperty("tradeSeq", store.nextId("TS"));
        s.addProperty("pileNumber", pileNumber);
        s.addProperty("pileType", Store.str(pile, "pileType"));
        s.addProperty("pileStatus", "1");
        s.addProperty("tradeStatus", "1");
        s.addProperty("chargingSource", source);
        s.addProperty("startTime", Store.now());
        s.addProperty("pileV", Store.str(pile, "pileV"));
        s.addProperty("pileA", Store.str(pile, "pileA"));
        s.addProperty("serverPrice", "0");
        s.addProperty("endFlag", "0");
        s.addProperty("failReason", "");
        setProgress(s, 0, BigDecimal.ZERO, BigDecimal.ZERO);
        store.sessions.add(s);
        pile.addProperty("pileStatus", "5");
        return Reply.ok("110", "鉴权指令已发送", new JsonObject());
    }

    /** charge/getRecord.do: the session's state now, which then moves on (see the top). */
    Reply record(JsonObject user, Map<String, String> p) {
        String uid = Store.str(user, "id");
        String pileNumber = Api.val(p, "pileNumber");
        JsonObject session = find(uid, pileNumber, Api.val(p, "tradeSeq"));
        JsonObject record;
        if (session != null && !"0".equals(Store.str(session, "tradeStatus"))) {
            record = advance(session);
        } else if (!pileNumber.isEmpty() && !store.piles.containsKey(pileNumber)) {
            return Reply.fail(102, "电桩不存在");
        } else {
            record = idleRecord(uid, pileNumber);
        }
        JsonObject body = new JsonObject();
        body.add("record", record);
        return Reply.ok("004", body);
    }

    /** charge/getRecordForHomepage.do: the user's charge in progress, if any (moves on too). */
    Reply homepage(JsonObject user) {
        JsonObject body = new JsonObject();
        JsonObject active = null;
        for (JsonObject s : store.sessions) {
            if (Store.str(s, "_uid").equals(Store.str(user, "id")) && inProgress(s)) {
                active = s;
            }
        }
        if (active != null) {
            body.add("record", advance(active));
        }
        return Reply.ok("004", body);
    }

    /** charge/getChargingRecords.do: the user's charges that are charging now (no move). */
    Reply chargingRecords(JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonObject s : store.sessions) {
            if (Store.str(s, "_uid").equals(Store.str(user, "id"))
                    && Store.str(s, "tradeStatus").matches("5|7")) {
                list.add(snapshot(s));
            }
        }
        JsonObject body = new JsonObject();
        body.add("records", list);
        return Reply.ok("0020", body);
    }

    /** Whether the user's latest charge at this pile is in progress (authorising to settling). */
    boolean inProgress(String uid, String pileNumber) {
        return inProgress(find(uid, pileNumber, ""));
    }

    private static boolean inProgress(JsonObject session) {
        return Store.str(session, "tradeStatus").matches("1|2|5|7|8");
    }

    /**
     * Why a pile in this state can't start a charge: offline (0, 4), fault (1), busy (3, 5) unless
     * the charge there is the user's own; null when it can.
     */
    static String refusal(String pileStatus, boolean ownCharge) {
        switch (pileStatus) {
            case "0":
            case "4":
                return "电桩离线，暂时无法充电";
            case "1":
                return "电桩故障，暂时无法充电";
            case "3":
            case "5":
                return ownCharge ? null : "电桩正在被使用";
            default:
                return null;
        }
    }

    private JsonObject find(String uid, String pileNumber, String tradeSeq) {
        JsonObject found = null;
        for (JsonObject s : store.sessions) {
            if (!uid.equals(Store.str(s, "_uid"))) {
                continue;
            }
            if (!tradeSeq.isEmpty()) {
                if (tradeSeq.equals(Store.str(s, "tradeSeq"))) {
                    return s;
                }
            } else if (pileNumber.isEmpty() || pileNumber.equals(Store.str(s, "pileNumber"))) {
                found = s;
            }
        }
        return found;
    }

    /** Answers the session's state, then moves it one step on. */
    private JsonObject advance(JsonObject s) {
        String status = Store.str(s, "tradeStatus");
        JsonObject answer;
        switch (status) {
            case "1":
                answer = snapshot(s);
                s.addProperty("tradeStatus", "2");
                return answer;
            case "5":
                answer = snapshot(s);
                s.addProperty("tradeStatus", "7");
                return answer;
            case "7":
                step(s);
                answer = snapshot(s);
                if (!"0".equals(Store.str(s, "endFlag"))) {
                    s.addProperty("tradeStatus", "8");
                }
                return answer;
            case "8":
                answer = snapshot(s);
                settle(s);
                return answer;
            default:
                return snapshot(s);
        }
    }

    /** Ten more minutes of charging at the pile's power and price. */
    private void step(JsonObject s) {
        JsonObject pile = store.piles.get(Store.str(s, "pileNumber"));
        int steps = s.get("_steps").getAsInt() + 1;
        s.addProperty("_steps", steps);
        int minutes = steps * STEP_MINUTES;
        BigDecimal kw = Store.money(Store.str(pile, "pileKw"));
        BigDecimal energy = kw.multiply(BigDecimal.valueOf(minutes))
                .divide(BigDecimal.valueOf(60), 2, RoundingMode.HALF_UP);
        BigDecimal price = energy.multiply(Store.money(Store.str(pile, "price")));
        BigDecimal balance = Store.money(store.balance(Store.str(s, "_uid")));
        if (price.compareTo(balance) >= 0) {
            price = balance;
            s.addProperty("endFlag", "2");
        }
        setProgress(s, minutes, energy, price);
        if ("1".equals(Store.str(s, "pileType")) && "100".equals(Store.str(s, "soc"))) {
            s.addProperty("endFlag", "1");
        }
        pile.addProperty("soc", Store.str(s, "soc"));
        pile.addProperty("chargedTime", minutes + "分钟");
        pile.addProperty("leftTime", Store.str(s, "leftTime") + "分钟");
    }

    private void setProgress(JsonObject s, int minutes, BigDecimal energy, BigDecimal price) {
        s.addProperty("chargedTime", String.valueOf(minutes));
        s.addProperty("chargedHour", String.valueOf(minutes / 60));
        s.addProperty("chargedMinute", String.valueOf(minutes % 60));
        s.addProperty("chargedPower", Store.fmt(energy));
        s.addProperty("chargedPrice", Store.fmt(price));
        if ("1".equals(Store.str(s, "pileType"))) {
            int soc = Math.min(100, 30 + minutes);
            int left = (100 - soc) * 6 / 10;
            s.addProperty("soc", String.valueOf(soc));
            s.addProperty("leftTime", String.valueOf(left));
            s.addProperty("leftHour", String.valueOf(left / 60));
            s.addProperty("leftMinute", String.valueOf(left % 60));
            s.addProperty("batteryTemperature", "32");
        } else {
            s.addProperty("soc", "0");
            s.addProperty("leftTime", "0");
            s.addProperty("leftHour", "0");
            s.addProperty("leftMinute", "0");
        }
    }

    /** The charge ends: pay from the balance, write the flow and the record, free the pile. */
    private void settle(JsonObject s) {
        String uid = Store.str(s, "_uid");
        JsonObject pile = store.piles.get(Store.str(s, "pileNumber"));
        JsonObject station = store.station(Store.str(pile, "stationId"));
        BigDecimal consume = Store.money(Store.str(s, "chargedPrice"));
        JsonObject account = store.accounts.get(uid);
        account.addProperty("usefull", Store.fmt(Store.money(Store.str(account, "usefull")).subtract(consume)));
        String seconds = Store.nowSeconds();
        String tradeNo = "NO" + Store.str(s, "tradeSeq").substring(2);

        store.addFlow(uid, "1", "1", "充电消费", "消费", Store.fmt(consume.negate()), "2");

        String minutes = Store.str(s, "chargedTime");
        JsonObject r = new JsonObject();
        r.addProperty("id", store.nextId("R"));
        r.addProperty("tradeSeq", Store.str(s, "tradeSeq"));
        r.addProperty("tradeNo", tradeNo);
        r.addProperty("sName", Store.str(station, "sName"));
        r.addProperty("stationName", Store.str(station, "sName"));
        r.addProperty("address", Store.str(station, "address"));
        for (String key : new String[] {"pileNumber", "pileType", "pileKw", "pileV", "pileA", "parkingNumber"}) {
            r.addProperty(key, Store.str(pile, key));
        }
        r.addProperty("chargeTime", seconds);
        r.addProperty("startTime", Store.str(s, "startTime"));
        r.addProperty("endTime", Store.now());
        r.addProperty("chargedTime", minutes);
        r.addProperty("chargedHour", Store.str(s, "chargedHour"));
        r.addProperty("chargedMinute", Store.str(s, "chargedMinute"));
        r.addProperty("fmtChargedTime", minutes + "分钟");
        r.addProperty("timeSpan", minutes + "分钟");
        r.addProperty("chargedPower", Store.str(s, "chargedPower"));
        r.addProperty("chargedPrice", Store.fmt(consume));
        r.addProperty("consume", Store.fmt(consume));
        r.addProperty("usefullConsume", Store.fmt(consume));
        r.addProperty("cardConsume", "0.00");
        r.addProperty("orderTotalAmount", Store.fmt(consume));
        r.addProperty("preferentialAmount", "0.00");
        r.addProperty("discount", "0.00");
        r.addProperty("parkingPrice", "0");
        r.addProperty("parkedPrice", "0");
        store.records.get(uid).add(r);

        s.addProperty("tradeStatus", "10");
        s.addProperty("chargedPrice", Store.fmt(consume));
        freePile(Store.str(s, "pileNumber"));
    }

    private void freePile(String pileNumber) {
        JsonObject pile = store.piles.get(pileNumber);
        pile.addProperty("pileStatus", "2");
        pile.remove("soc");
        pile.remove("leftTime");
        pile.remove("chargedTime");
    }

    private JsonObject idleRecord(String uid, String pileNumber) {
        JsonObject r = new JsonObject();
        r.addProperty("tradeStatus", "0");
        r.addProperty("pileNumber", pileNumber);
        JsonObject pile = store.piles.get(pileNumber);
        if (pile != null) {
            r.addProperty("pileType", Store.str(pile, "pileType"));
            r.addProperty("pileV", Store.str(pile, "pileV"));
            r.addProperty("pileA", Store.str(pile, "pileA"));
        }
        r.addProperty("pileStatus", "1");
        r.addProperty("usefull", store.balance(uid));
        return r;
    }

    private JsonObject snapshot(JsonObject s) {
        JsonObject r = Store.view(s);
        r.addProperty("usefull", store.balance(Store.str(s, "_uid")));
        return r;
    }
}
