package com.landaren.hotfix.runtime.patch.entity;

/**
 * The patch platform's reply envelope: retcode, message and the parsed data.
 */
public class PlatResponse<T> {
    public int returnCode;
    public String message;
    /**
     * T is erased, so Gson fills it as T only when given the full generic type.
     */
    public T data;
}
