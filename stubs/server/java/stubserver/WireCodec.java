/*
 * Stand-in for the app's backend server (stubs/server): the wire codec.
 * Decodes the SvcCont field that the app sends and encodes the replies, with the app's own
 * classes (util.DesCipher, util.GzipUtil, util.ByteConverter), mirroring what the app does in
 * models.entry.PostEntry / com.melvetix.model.PostEntry (requests) and models.entry.Response /
 * com.melvetix.net.MyOkHttpClient (replies).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.jalrodex.yunkuaichong.util.ByteConverter;
import com.jalrodex.yunkuaichong.util.DesCipher;
import com.jalrodex.yunkuaichong.util.GzipUtil;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WireCodec {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** The end of one quoted value: "', " followed by the next "key='". */
    private static final Pattern NEXT_ENTRY = Pattern.compile("', (?=[^=',{}]+=')");

    private WireCodec() {
    }

    /**
     * Request side. The app URL-encodes the text; with IsSec=1 it then DES-encrypts, gzips when
     * IsZip=1, and Base64-encodes. With IsSec=0 the URL-encoded text travels as it is (a zip
     * without encryption is thrown away by the app). A form layer, if any, is already removed.
     */
    public static String decodeSvcCont(String value, boolean sec, boolean zip) throws Exception {
        if (value == null) {
            return "";
        }
        if (!sec) {
            return URLDecoder.decode(value, "UTF-8");
        }
        byte[] bytes = ByteConverter.decode(value.trim().getBytes(StandardCharsets.US_ASCII));
        if (zip) {
            bytes = GzipUtil.decompress(bytes);
        }
        bytes = DesCipher.decryptDes(bytes);
        return URLDecoder.decode(new String(bytes, StandardCharsets.UTF_8), "UTF-8");
    }

    /**
     * Parses HashMap.toString() of quoted values: {key='value', key2='value2'}. Values may hold
     * commas; a value ends at "', " when the next "key='" follows, or at the last quote. Keys are
     * trimmed (the app sends some with a trailing space, e.g. "adCode ").
     */
    public static Map<String, String> parseParams(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        String s = text == null ? "" : text.trim();
        if (s.startsWith("{")) {
            s = s.substring(1);
        }
        if (s.endsWith("}")) {
            s = s.substring(0, s.length() - 1);
        }
        Matcher next = NEXT_ENTRY.matcher(s);
        int pos = 0;
        while (pos < s.length()) {
            int eq = s.indexOf("='", pos);
            if (eq < 0) {
                break;
            }
            String key = s.substring(pos, eq).trim();
            int start = eq + 2;
            int end;
            if (next.find(start)) {
                end = next.start();
                pos = next.end();
            } else {
                end = s.lastIndexOf('\'');
                if (end < start) {
                    end = s.length();
                }
                pos = s.length();
            }
            map.put(key, s.substring(start, end));
        }
        return map;
    }

    /**
     * Reply side: {MsgType, Code, message, currentTime, IsSec, IsZip, SvcCont}. With IsSec=1 the
     * SvcCont is Base64(DES(gzip-if-IsZip(URL-encoded JSON text))), the inverse of the app's
     * decode (Base64, DES, gunzip, URL-decode). With IsSec=0 it is the JSON object itself.
     */
    public static String encodeReply(Reply reply, boolean sec, boolean zip) throws Exception {
        JsonObject out = new JsonObject();
        out.addProperty("MsgType", reply.msgType);
        out.addProperty("Code", reply.code);
        out.addProperty("message", reply.message);
        out.addProperty("currentTime", System.currentTimeMillis());
        out.addProperty("IsSec", sec ? "1" : "0");
        out.addProperty("IsZip", zip ? "1" : "0");
        if (sec) {
            String text = URLEncoder.encode(GSON.toJson(reply.body), "UTF-8");
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            if (zip) {
                bytes = GzipUtil.compress(bytes);
            }
            bytes = DesCipher.encryptDes(bytes);
            out.addProperty("SvcCont", new String(ByteConverter.encode(bytes), StandardCharsets.US_ASCII));
        } else {
            out.add("SvcCont", reply.body);
        }
        return GSON.toJson(out);
    }
}
