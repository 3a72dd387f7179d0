package com.landaRen.support.utils;

import android.util.Base64;

public class Base64Utils {
    /** Base64 text of the bytes, on one line. */
    public static String encode(byte[] data) {
        // NO_WRAP leaves out the line breaks that DEFAULT adds every 76 characters.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
