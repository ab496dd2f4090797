/*
 * Stand-in for the app's backend server (stubs/server): one answer of an endpoint, before the
 * wire encoding. Code 100 is success; other codes carry a message the screens show.
 */
package stubserver;

import com.google.gson.JsonObject;

public final class Reply {

    public final int code;
    public final String message;
    /** Selects the branch of models.entry.Response that reads the body. */
    public final String msgType;
    public final JsonObject body;

    public Reply(int code, String message, String msgType, JsonObject body) {
        this.code = code;
        this.message = message;
        this.msgType = msgType;
        this.body = body == null ? new JsonObject() : body;
    }

    public static Reply ok(String msgType, String message, JsonObject body) {
        return new Reply(100, message, msgType, body);
    }

    public static Reply ok(String msgType, JsonObject body) {
        return ok(msgType, "成功", body);
    }

    public static Reply fail(int code, String message) {
        return new Reply(code, message, "0010", new JsonObject());
    }
}
