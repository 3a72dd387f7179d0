package com.landaRen.support.utils;

import com.google.gson.reflect.TypeToken;

/** A TypeToken for GsonUtils' generic helpers; its type argument is the caller's T. */
public class GsonTypeToken<T> extends TypeToken<T> {
    /**
     * Use an anonymous subclass, e.g. new GsonTypeToken<List<X>>() {}, so the type argument
     * survives erasure.
     */
    public GsonTypeToken() {
        super();
    }
}
