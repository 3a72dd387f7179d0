/*
 * Wraps one shared Gson instance, configured once in a static block, behind static parse and
 * serialize helpers. The Class and Type overloads pass straight to Gson. parseArray builds an
 * ArrayList<T> type at runtime with ArrayListType, so the element type survives erasure.
 */
package com.eldanex.storage;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GsonUtils {

    private static final String TAG = "GsonUtils";
    private static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static Gson gson;

    static {
        // With HTML escaping off, characters such as < > & = and ' are written as-is instead of as
        // unicode escapes. Date fields are written and read with the pattern yyyy-MM-dd HH:mm:ss.
        gson = new GsonBuilder().disableHtmlEscaping().setDateFormat(DEFAULT_DATE_FORMAT).create();
    }


    private GsonUtils() {

    }

    /**
     * Malformed JSON makes Gson throw, and nothing here catches it; a null string yields null.
     */
    public static <T> T parseObject(String jsonString, Class<T> clazz) {
        T t = null;

        if (gson != null) {
            t = gson.fromJson(jsonString, clazz);
        }
        return t;
    }

    /**
     * Use this overload for generic targets, passing a Type such as an ArrayListType. The result
     * is cast to T unchecked, so a wrong T fails only where the value is used.
     */
    public static <T> T parseObject(String jsonString, Type type) {
        T t = null;

        if (gson != null) {
            t = gson.fromJson(jsonString, type);
        }
        return t;
    }


    /**
     * With Object.class Gson builds a generic tree: objects become maps, arrays become lists,
     * numbers become Double, and strings and booleans keep their Java types.
     */
    public static Object parse(String jsonString) {
        return gson.fromJson(jsonString, Object.class);
    }

    /**
     * A null object serializes to the text null.
     */
    public static String toJSONString(Object object) {
        String t = null;
        if (gson != null) {
            t = gson.toJson(object);
        }
        return t;
    }

    /**
     * Describes ArrayList<elementType> for Gson, since a parameterized class literal cannot be
     * written in Java; new ArrayListType(String.class) stands for ArrayList<String>.
     */
    public static final class ArrayListType implements ParameterizedType {
        public Type elementType;

        public ArrayListType(Type elementType) {
            this.elementType = elementType;
        }

        @Override
        public final Type[] getActualTypeArguments() {
            return new Type[]{elementType};
        }

        @Override
        public final Type getRawType() {
            return ArrayList.class;
        }

        @Override
        public final Type getOwnerType() {
            // Null because ArrayList is a top-level class with no enclosing type.
            return null;
        }
    }

    public static <T> T fromJson(String jsonString, Class<T> clazz) {
        T t = null;

        if (gson != null) {
            t = gson.fromJson(jsonString, clazz);
        }
        return t;
    }

    /**
     * Gson returns null for null input, and that is replaced by an empty list so callers can
     * iterate without a check. Malformed JSON still throws.
     */
    public static <T> List<T> parseArray(String jsonString, Class<T> clazz) {
        List<T> list = gson.fromJson(jsonString, new ArrayListType(clazz));
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public static <T> T fromJson(String jsonString, Type type) {
        T t = null;

        if (gson != null) {
            t = gson.fromJson(jsonString, type);
        }
        return t;
    }
}
