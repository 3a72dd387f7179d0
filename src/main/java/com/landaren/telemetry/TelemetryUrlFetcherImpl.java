/*
 * Performs HTTP requests for native code and reports each result back to it. Native code calls
 * create(), then init() with its own object address, then fetchResponse(). The request runs on
 * TelemetryJavaThreadExecutor and ends with onURLFetchComplete, which carries that address, the
 * response body and the status code.
 */
package com.landaren.telemetry;

import android.util.Log;

import com.landaren.telemetry.base.annotations.CalledByNative;
import com.landaren.telemetry.base.annotations.JNINamespace;
import com.landaren.telemetry.base.annotations.NativeClassQualifiedName;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

@JNINamespace("mihoyo::telemetry")
public class TelemetryUrlFetcherImpl {

    private static final String TAG = "TelemetryUrlFetcherImplAndroid";
    /**
     * Set by init and passed back unchanged with every callback. It stays 0 if init is never
     * called.
     */
    private long mNativePtr;

    private TelemetryUrlFetcherImpl() {
    }

    @CalledByNative
    public static TelemetryUrlFetcherImpl create() {
        return new TelemetryUrlFetcherImpl();
    }

    public interface Natives {
        @NativeClassQualifiedName("MiHoYoURLFetcherAndroid")
        void onURLFetchComplete(long nativePtr, TelemetryUrlFetcherImpl caller, String response, int code);
    }

    /**
     * readLine strips line terminators and the lines are joined with nothing between them, so a
     * body of a, newline, b comes back as ab.
     */
    private String readBody(InputStream is) throws IOException {
        BufferedReader bis = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = bis.readLine()) != null) {
            sb.append(line);
        }
        is.close();
        return sb.toString();
    }

    private void writeBody(byte[] data, OutputStream os) throws IOException {
        os.write(data);
        os.flush();
        os.close();
    }

    @CalledByNative
    public void fetchResponse(final String url, final byte[] data, final String method, final HashMap<String, String> header) {
        Log.d(TAG, "fetchResponse from Java side start.");
        TelemetryJavaThreadExecutor.doTask(() -> {
            String response = "";
            int code = -1;
            try {
                HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
                // The method is upper-cased, so post and POST behave the same. Only POST sends the
                // data bytes.
                urlConnection.setRequestMethod(method.toUpperCase());
                urlConnection.setConnectTimeout(3000);
                urlConnection.setReadTimeout(3000);
                // Set before the caller's headers, so a header entry named Content-Type replaces
                // this value.
                urlConnection.setRequestProperty("Content-Type", "application/json");
                for (Map.Entry<String, String> entry : header.entrySet()) {
                    urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
                }
                if ("POST".equals(method.toUpperCase())) {
                    urlConnection.setDoOutput(true);
                    writeBody(data, urlConnection.getOutputStream());
                }
                urlConnection.connect();
                // code is set before the body is read. For example, a 404 whose getInputStream
                // throws still reports 404, with an empty response. A failure before this line
                // reports -1.
                code = urlConnection.getResponseCode();
                Log.d(TAG, "http code: " + code);
                Log.d(TAG, "http message: " + urlConnection.getResponseMessage());
                response = readBody(urlConnection.getInputStream());
                Log.d(TAG, "http reponse: " + response);
            } catch (Exception ex) {
                Log.d(TAG, ex.getMessage());
            } finally {
                // The finally block makes the callback run even after an exception; this refers to
                // the fetcher, not the lambda.
                TelemetryUrlFetcherImplJni.get().onURLFetchComplete(mNativePtr,
                        this, response, code);
            }
        });
    }

    @CalledByNative
    public void init(long nativePtr) {
        this.mNativePtr = nativePtr;
    }
}
