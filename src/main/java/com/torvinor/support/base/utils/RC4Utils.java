/*
 * Forwards directly to CryptoUtils.RC4Encrypt with no extra handling.
 */
package com.torvinor.support.base.utils;

/**
 * RC4加密工具类，注意：返回结果再次加密约定为base64编码
 */
public class RC4Utils {

    public static String encrypt(String data) {
        return CryptoUtils.RC4Encrypt(data);
    }
}
