package com.landaren.hotfix.runtime.patch.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * JSON to and from the patch platform's entities; a text that does not parse gives null.
 */
public class JsonConverter {
    private static final Gson GSON = new Gson();

    public static <T> T convert(String json, Class<T> type) {
        try {
            // Only a syntax error gives null here; other Gson failures still throw. Null or empty
            // text also yields null.
            return GSON.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static String toJsonString(Object object) {
        return GSON.toJson(object);
    }
}
