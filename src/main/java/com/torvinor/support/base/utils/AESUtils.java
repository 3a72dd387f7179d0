/*
 * Gives empty-tolerant entry points to CryptoUtils' AES wrappers: null or empty input is returned
 * unchanged, and anything else goes to CryptoUtils. The Context overloads ignore their context and
 * act exactly like the one-argument forms.
 */
package com.torvinor.support.base.utils;

import android.content.Context;
import android.text.TextUtils;

public class AESUtils {

    public static String decrypt(Context context, String str) throws Exception {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        return CryptoUtils.AESDecrypt(str);
    }

    public static String encrypt(Context context, String src) throws Exception {
        if (TextUtils.isEmpty(src)) {
            return src;
        }
        return CryptoUtils.AESEncrypt(src);
    }

    public static String decrypt(String str) throws Exception {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        return CryptoUtils.AESDecrypt(str);
    }

    public static String encrypt(String src) throws Exception {
        if (TextUtils.isEmpty(src)) {
            return src;
        }
        return CryptoUtils.AESEncrypt(src);
    }

}
