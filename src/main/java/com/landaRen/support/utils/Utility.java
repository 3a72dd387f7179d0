/*
 * Static helpers for resource strings. One tells whether a string names a network resource; the
 * other decodes Base64 text, optionally in data-URI form, and writes the bytes to a file. Both
 * hand the call to m__m's invocationDispatch when it reports a redirect for their index.
 */
package com.landaRen.support.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.io.FileOutputStream;
import java.io.IOException;

public class Utility {

    public static RuntimeDirector m__m;

    public static boolean isNetworkResource(String resUrl) {
        RuntimeDirector m__m = Utility.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (boolean) m__m.invocationDispatch(0, null, new Object[]{resUrl});
        }
        if (TextUtils.isEmpty(resUrl)) {
            return false;
        } else {
            resUrl = resUrl.toLowerCase();
        }
        return resUrl.startsWith("http");
    }

    public static boolean convertBase64ToFile(String data, String fileName) {
        RuntimeDirector m__m = Utility.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            return (boolean) m__m.invocationDispatch(1, null, new Object[]{data, fileName});
        }
        FileOutputStream out = null;
        try {
            // Exactly one comma, as in "data:image/png;base64,QUJD", selects the part after it; no
            // comma, or more than one, decodes the first part.
            String[] split = data.split(",");
            byte[] bytes = Base64.decode(split.length == 2 ? split[1] : split[0], Base64.DEFAULT);
            out = new FileOutputStream(fileName);
            out.write(bytes);
            // The file is opened for overwriting. If close fails in finally, the failure is only
            // logged and true is still returned.
            return true;
        } catch (IOException e) {
            LogUtils.d("decoderBase64File file write error", e);
        } catch (IllegalArgumentException e) {
            LogUtils.d("decoderBase64File bad base64 data", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogUtils.d("decoderBase64File close file failed", e);
                }
            }
        }
        return false;
    }
}
