// Stand-in for the face-liveness SDK's parameter helper (com.sdk.face, part of the Alibaba real-person SDK,
// which cannot be had): works on the caller's Bundle, puts the values the subclass puts into it, and binds them to the
// config type T: each public field of T takes the Bundle value stored under its own name; a JSON string stored
// for a field of another class type is parsed into that class.
package com.sdk.face.client.app.base.helper;

import android.os.Bundle;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;

public abstract class BundleParams<T> {
    protected final Bundle params;
    private T config;

    public BundleParams(Bundle bundle) {
        params = bundle == null ? new Bundle() : bundle;
    }

    public T getConfig() {
        if (config == null) config = bind();
        return config;
    }

    /** The config with every value put so far. */
    public T build() {
        config = bind();
        return config;
    }

    public void put(String key, boolean value) { params.putBoolean(key, value); }
    public void put(String key, int value) { params.putInt(key, value); }
    public void put(String key, float value) { params.putFloat(key, value); }
    public void put(String key, int[] value) { params.putIntArray(key, value); }
    public void put(String key, String value) { params.putString(key, value); }

    @SuppressWarnings("unchecked")
    private T bind() {
        try {
            Class<T> type = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            T target = type.getDeclaredConstructor().newInstance();
            for (Field field : type.getFields()) {
                if (Modifier.isStatic(field.getModifiers()) || !params.containsKey(field.getName())) continue;
                Object value = params.get(field.getName());
                Class<?> ft = field.getType();
                if (value instanceof String && !ft.isPrimitive() && ft != String.class) {
                    field.set(target, new Gson().fromJson((String) value, ft));
                } else if (value != null && (ft.isInstance(value) || ft.isPrimitive())) {
                    try {
                        field.set(target, value);
                    } catch (IllegalArgumentException wrongType) {
                        // a value of another type under the field's name is not bound
                    }
                }
            }
            return target;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
