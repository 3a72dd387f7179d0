package com.landaRen.support.utils;

import com.google.gson.reflect.TypeToken;

/** A TypeToken for GsonUtils' generic helpers; it carries its own type variable, which Gson reads as Object. */
public class GsonTypeToken<T> extends TypeToken<T> {
    public GsonTypeToken() {
        super();
    }
}
