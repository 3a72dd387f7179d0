/*
 * Converts between JSON text and Java objects with Gson. Most methods use one shared Gson created
 * in the static initialiser. On a parse failure they return null, an empty or partial list, or an
 * empty string instead of throwing. toListMaps does not catch, so its parse errors reach the
 * caller.
 */
package com.landaRen.support.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * json与对象互相转换的工具类
 */

public class GsonUtils {

    public static Gson gson = null;

    static {
        if (gson == null) {
            gson = new Gson();
        }
    }

    /**
     * json字符串转成对象
     */
    public static <T> T toBean(String gsonString, Class<T> cls) {
        // The whole JSON input is written to the debug log before parsing.
        LogUtils.d("开始解析json " + gsonString);
        T t = null;
        try {
            if (gson != null) {
                // Gson returns null for null input, and a parse failure is caught and logged, so
                // callers must handle a null result.
                t = gson.fromJson(gsonString, cls);
            }
        } catch (Exception e) {
            LogUtils.d("解析json出错:" + e.getMessage());
        }
        return t;
    }

    /**
     * json字符串转成list
     */
    public static <T> List<T> toList(String gsonString, Class<T> cls) {
        List<T> list = new ArrayList<T>();
        try {
            JsonArray array = new JsonParser().parse(gsonString).getAsJsonArray();
            JsonElement elem;
            Gson sonGson = new Gson();
            for (Iterator<JsonElement> iter = array.iterator(); iter.hasNext(); ) {
                elem = iter.next();
                // If an element fails to convert, the catch returns the elements added before it;
                // for example, two items come back when the third of five is malformed.
                list.add(sonGson.fromJson(elem, cls));
            }
        } catch (Exception e) {
            return list;
        }
        return list;
    }

    /**
     * json字符串转成list中有map的
     */
    public static <T> List<Map<String, T>> toListMaps(String gsonString) {
        List<Map<String, T>> list = null;
        final TypeToken<List<Map<String, T>>> token = new GsonTypeToken<>();
        if (gson != null) {
            list = gson.fromJson(gsonString, token.getType());
        }
        return list;
    }

    /**
     * json字符串转成map的
     */
    public static <T> Map<String, T> toMaps(String gsonString) {
        Map<String, T> map = null;
        try {
            if (gson != null) {
                final TypeToken<?> token = new GsonTypeToken<>();
                //noinspection unchecked
                map = gson.fromJson(gsonString, token.getType());
            }
        } catch (Exception e) {
            return map;
        }
        return map;
    }

    /**
     * 对象转换成json字符串
     */
    public static String toString(Object obj) {
        String str = "";
        try {
            if (gson != null) {
                // Gson writes a null obj as the text "null", so a null object returns "null"
                // rather than an empty string.
                str = gson.toJson(obj);
            }
            if (str != null) {
                return str;
            } else {
                return "";
            }
        } catch (Exception e) {
            return str;
        }
    }


}
