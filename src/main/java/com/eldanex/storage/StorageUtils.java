/*
 * Static helpers shared by the storage code: log tag building, quiet closing of streams, request
 * signing, SIM operator lookup, and AES and MD5 wrappers around AesUtils and HashUtils. Most
 * failures are caught and logged, and a fallback value such as an empty string or UNKNOW is
 * returned instead of an exception.
 */
package com.eldanex.storage;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.Closeable;
import java.security.MessageDigest;

import crypto.AesUtils;
import crypto.HashUtils;

public class StorageUtils {
    private static final String TAG = "WL_Storage";

    /**
     * Gives every logger one prefix, e.g. buildLogTAG("TryAgain") returns WL_Storage[TryAgain].
     */
    public static final String buildLogTAG(String name) {
        return TAG + "[" + name + "]";
    }

    /**
     * Null is ignored and a failure to close is only printed, so callers can use this in finally
     * blocks without a nested try.
     */
    public static void closeIO(Closeable io) {
        if (io != null) {
            try {
                io.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * The signature is the MD5 of the AES-encrypted payload (request data, timestamp and a
     * constant) joined with two more constants, followed by the millisecond timestamp in decimal.
     * With digest D at time 12345 ms, the result is D12345.
     */
    public static String signRequest(String requestData) {
        // The same timestamp string goes both into the encrypted text and onto the end of the
        // result.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String enData = null;
        try {
            String aesSign = "SIGN_KEY_PLACEHOLDER";
            enData = AesUtils.encrypt(requestData + timeStamp + aesSign, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String md5Data = HashUtils.md5(enData + "SIGN_KEY_PLACEHOLDER" + "SIGN_SALT_PLACEHOLDER");
        return md5Data + timeStamp;
    }

    private static final String EMPTY = "";

    /**
     * Returns one of four fixed provider labels by matching the start of the SIM operator code
     * against groups of five-character prefixes. An empty code, an unmatched prefix, or any
     * exception (such as one from a null context) gives UNKNOW.
     */
    public static String getOperator(Context context) {
        String provider = EMPTY;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = telephonyManager.getSimOperator();
            android.util.Log.d(TAG, "getOperator: " + operator);
            if (!TextUtils.isEmpty(operator)) {
                if (operator.startsWith("46000") || operator.startsWith("46002") || operator.startsWith("46004") || operator.startsWith("46007") || operator.startsWith("46008")) {
                    provider = "中国移动";
                } else if (operator.startsWith("46001") || operator.startsWith("46006") || operator.startsWith("46009")) {
                    provider = "中国联通";
                } else if (operator.startsWith("46003") || operator.startsWith("46005") || operator.startsWith("46011")) {
                    provider = "中国电信";
                } else if (operator.startsWith("46015")) {
                    provider = "中国广电";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            android.util.Log.e(TAG, "getOperator：" + e);
        }
        if (TextUtils.isEmpty(provider)) {
            provider = "UNKNOW";
        }
        return provider;
    }

    /**
     * No exception is caught here, unlike most helpers in this class.
     */
    public static String encodeByAes(String content, String key) {
        return AesUtils.encrypt(content, key);
    }

    public static String decodeByAes(String content, String key) {
        return AesUtils.decrypt(content, key);
    }

    /**
     * A non-empty key is first passed, together with a built-in constant, through
     * HashUtils.deriveKey, and the result is the decryption key. A null or empty key decrypts with
     * that constant itself.
     */
    public static String decodeByAesWithMd5Key(String content, String key) {
        String secretKey_16 = "AES_KEY_PLACEHOLDER";
        if (!TextUtils.isEmpty(key)) {
           key = HashUtils.deriveKey(key, secretKey_16);
            return AesUtils.decrypt(content, key);
        } else {
            return AesUtils.decrypt(content, secretKey_16);
        }
    }

    /**
     * Null or empty input logs an error and returns an empty string. Otherwise the string's bytes,
     * in the platform default charset, are hashed with MD5 and hex-encoded by HashUtils. If the
     * digest cannot be created, the empty string is returned too.
     */
    public static String getMD5FromString(String str) {
        String result = "";
        if (TextUtils.isEmpty(str)) {
            android.util.Log.e(TAG, "gen md5 error:str is empty!!!");
        } else {
            try {
                java.security.MessageDigest md5 = java.security.MessageDigest.getInstance("MD5");
                byte[] digest = md5.digest(str.getBytes());
                result = HashUtils.toHexString(digest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
