/*
 * Rewrites in place the String fields of an object that carry the AESFiled annotation, passing
 * each through AESUtils and returning the same object. Only fields declared by the object's own
 * class are visited, not inherited ones. Non-String or null field values are left as they are, and
 * a null object returns null.
 */
package com.torvinor.support.base.utils;

import android.content.Context;

import com.torvinor.support.base.annotations.AESFiled;

import java.lang.reflect.Field;

public class ClassFieldAESUtils {

    @SuppressWarnings("unchecked")
    public static <T> T decrypt(Context context, T t) throws Exception {
        if (null == t) {
            return null;
        }
        Class clazz;
        clazz = t.getClass();
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            if (field.isAnnotationPresent(AESFiled.class)) {
                // Needed so private fields can be read and written through reflection.
                field.setAccessible(true);
                Object obj = field.get(t);
                if (obj instanceof String) {
                    field.set(t, com.torvinor.support.base.utils.AESUtils.decrypt(context, (String) obj));
                }

            }

        }
        return t;
    }

    @SuppressWarnings("unchecked")
    public static <T> T encrypt(Context context, T t) throws Exception {
        if (null == t) {
            return null;
        }
        Class clazz = t.getClass();
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            if (field.isAnnotationPresent(AESFiled.class)) {
                field.setAccessible(true);
                Object obj = field.get(t);
                if (obj instanceof String) {
                    field.set(t, com.torvinor.support.base.utils.AESUtils.encrypt(context, (String) obj));
                }

            }
        }
        return t;
    }

}
