package app.common.util2;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/** The app's JSON helpers on one Gson. Reading answers null (or an empty map) where the text is no such JSON. */
public class JsonUtils {
    /**
     * One shared Gson; a Gson instance can be used from several threads.
     */
    public static final Gson gson = new Gson();
    /** The instance form the app uses to hand in its parser ({@link #setJsonParser}). */
    public static final JsonUtils instance = new JsonUtils();
    /**
     * Volatile, and each use reads it once into a local, so one call never mixes two parsers.
     */
    private static volatile ReportCallback parser;

    /** The app's parser: toJson and fromJson go through it once set. */
    public void setJsonParser(ReportCallback jsonParser) {
        parser = jsonParser;
    }

    /** The parser the app handed in (null until it did). */
    public ReportCallback getJsonParser() {
        return parser;
    }

    public static Gson gson() {
        return gson;
    }

    public static String toJson(Object value) {
        ReportCallback p = parser;
        // A null value always goes to Gson, which writes the text "null"; the app parser only sees
        // values that are not null.
        if (p != null && value != null) return p.toJson(value);
        return gson.toJson(value);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return fromJson(json, (Type) type);
    }

    public static <T> T fromJson(String json, Type type) {
        // Null or empty text gives null without reaching either parser.
        if (json == null || json.isEmpty()) return null;
        try {
            ReportCallback p = parser;
            return p != null ? p.<T>fromJson(json, type) : gson.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** True when the text is a JSON object or array. */
    public static boolean isJson(String text) {
        if (text == null) return false;
        try {
            JsonElement element = JsonParser.parseString(text);
            // A JSON primitive such as 42 or "x" is valid JSON but returns false.
            return element.isJsonObject() || element.isJsonArray();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** A JSON object's members as text (nested values as their JSON text); empty for anything else. */
    public static Map<String, String> toStringMap(String json) {
        Map<String, String> out = new LinkedHashMap<>();
        if (!isJson(json)) return out;
        JsonElement element = JsonParser.parseString(json);
        // An array passes isJson, so this check is still needed: "[1]" gives an empty map.
        if (!element.isJsonObject()) return out;
        for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
            JsonElement v = e.getValue();
            // Example: {"a":1,"b":"x","c":{"d":2},"e":null} gives a as "1", b as "x", c as the
            // text {"d":2}, and e as null.
            out.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        return out;
    }

    public static Map<String, String> parseStringMap(String json) {
        return toStringMap(json);
    }

    /** A JSON object as a map of Gson's plain values (numbers as Double); null when it is no JSON object. */
    public static Map<String, Object> jsonToMap(String json) {
        // Goes through fromJson, so the app parser answers here once it is set.
        return fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
    }
}
