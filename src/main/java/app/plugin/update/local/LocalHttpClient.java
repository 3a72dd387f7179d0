/*
 * Stands in for the POST client so that update lookups and downloads read from disk. The params
 * map is ignored, and every outcome is passed to the callback rather than returned.
 */
package app.plugin.update.local;

import android.text.TextUtils;
import android.util.Log;

import app.download.PostClient;
import app.download.StreamResponse;
import app.util.HostUtils;
import app.util.PluginLog;
import app.util.StringCipher;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * Answers requests with streams of local files instead of network responses;
 * the update marker url is answered with its own bytes, remote urls are refused.
 */
public final class LocalHttpClient implements PostClient {
    public static final String TAG = StringCipher.logTag("LocalHttpClient");

    @Override
    public final void post(String uri, Map<String, String> params, PostClient.PostCallback callback) {
        PluginLog.logVerbose(TAG, "load url:" + uri);
        if (TextUtils.equals(uri, "partner_update_by_localfile")) {
            byte[] json;
            // The length passed on is the string's char count. If encoding throws, an empty body
            // with length 0 is sent instead.
            int len = uri.length();
            try {
                json = uri.getBytes(Charset.forName("UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
                json = new byte[0];
                len = 0;
            }
            ByteArrayInputStream in = new ByteArrayInputStream(json);
            StreamResponse entity = new StreamResponse(in, len);
            callback.onSuccess(entity);
            return;
        } else if (HostUtils.isWebUrl(uri)) {
            Log.e(TAG, "localfile update not support remote url!");
            callback.onError(new IllegalStateException("localfile update not support remote url!"));
            return;
        }
        // The response length is the file size cast to int. A missing file goes to onError instead
        // of being thrown to the caller.
        File f = new File(uri);
        FileInputStream fis;
        try {
            fis = new FileInputStream(f);
            StreamResponse entity = new StreamResponse(fis, (int) f.length());
            callback.onSuccess(entity);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            callback.onError(e);
        }
    }
}
