package com.landaRen.support.utils;

import com.google.gson.reflect.TypeToken;

/** A TypeToken for GsonUtils' generic list and map conversions. */
public class GsonTypeToken<T> extends TypeToken<T> {
}
