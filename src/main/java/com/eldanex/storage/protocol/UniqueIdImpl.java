/*
 * Resolves a device identifier once and hands it to a GetUniqueIdListener. get returns the
 * in-memory value first, then the value saved in the private "obrevo_storage" preferences. Only
 * when both are empty does it run a background lookup through AsyncTask.run. That lookup tries the
 * MediaDrm device id, then two Settings.System values, then an MD5 hash of Build fields, and
 * finally a random UUID. Each source adds its own prefix, and the winning value is cached in the
 * field and saved with commit before the listener is told.
 */
package com.eldanex.storage.protocol;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaDrm;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.eldanex.storage.AsyncTask;
import com.sytarix.bridge.listener.GetUniqueIdListener;

import java.security.MessageDigest;
import java.util.UUID;

public class UniqueIdImpl implements UniqueIdProtocol {

    /**
     * Filled from preferences or by the background task. Any non-empty value here makes get answer
     * at once, without touching storage.
     */
    private String uniqueId;
    /**
     * Assigned in get before the background task is scheduled, so the task reads the same
     * preferences instance.
     */
    private SharedPreferences mSharedPreferences;

    private static final String TAG = "WL_Storage[UniqueId]";

    /**
     * Last-resort id built by concatenating Build fields and hashing them. MD5 gives 16 bytes,
     * which Base64 with NO_WRAP turns into 24 characters, so the result is "device_" plus 24
     * characters. If hashing throws, the "random_" UUID differs on every call and stays stable
     * only because get persists it.
     */
    private String getUniqueIdByDevice(Context context) {
        Log.d(TAG, "getUniqueIdByDevices");
        try {
            String info = android.os.Build.BOARD +
                    android.os.Build.BRAND +
                    android.os.Build.DEVICE +
                    android.os.Build.DISPLAY +
                    android.os.Build.HOST +
                    android.os.Build.ID +
                    android.os.Build.BOOTLOADER +
                    android.os.Build.MANUFACTURER +
                    android.os.Build.FINGERPRINT +
                    android.os.Build.CPU_ABI +
                    android.os.Build.CPU_ABI2 +
                    android.os.Build.MODEL +
                    android.os.Build.PRODUCT +
                    android.os.Build.TAGS +
                    android.os.Build.TYPE +
                    android.os.Build.USER +
                    android.os.Build.VERSION.SDK_INT +
                    android.os.Build.VERSION.RELEASE;
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so the hash depends on it as well as
            // on the Build values.
            byte[] digest = algorithm.digest(info.getBytes());
            return "device_" + Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "random_" + UUID.randomUUID().toString();
        }
    }

    /**
     * Needs API 18, which get checks before calling. Any failure propagates, and the caller then
     * falls back to getUniqueIdByOthers.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private String getUniqueIdByMediaDrm() throws Exception {
        Log.d(TAG, "getUniqueIdByMediaDrm");
        // Widevine DRM scheme UUID
        UUID uuid = new UUID(-0x121074568629b532L, -0x5c37d8232ae2de13L);
        MediaDrm mediaDrm = new MediaDrm(uuid);
        byte[] id = mediaDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
        String unique = Base64.encodeToString(id, Base64.NO_WRAP);
        // close() exists from API 28; older devices free the MediaDrm with release() instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mediaDrm.close();
        } else {
            mediaDrm.release();
        }
        return "MediaDrm_" + unique;
    }

    /**
     * Tries the Settings.System values first and switches to the Build hash whenever that attempt
     * throws.
     */
    private String getUniqueIdByOthers(Context context) {
        try {
            return getUniqueIdByUtdId(context);
        } catch (Exception e) {
            e.printStackTrace();
            return getUniqueIdByDevice(context);
        }
    }

    /**
     * Reads two Settings.System keys in order, and the first non-empty value wins. If both are
     * empty, it throws IllegalStateException on purpose so that getUniqueIdByOthers moves on to
     * getUniqueIdByDevice.
     */
    private String getUniqueIdByUtdId(Context context) {
        Log.d(TAG, "getUniqueIdByUtdId");
        String uniqueID = Settings.System.getString(context.getContentResolver(), "mqBRboGZkQPcAkyk");
        if (TextUtils.isEmpty(uniqueID)) {
            Log.w(TAG, "getUniqueIdByUtdId by [mqBRboGZkQPcAkyk] fail");
            uniqueID = Settings.System.getString(context.getContentResolver(), "dxCRMxhQkdGePGnp");
            if (TextUtils.isEmpty(uniqueID)) {
                Log.w(TAG, "getUniqueIdByUtdId by [dxCRMxhQkdGePGnp] fail");
                throw new IllegalStateException("getUniqueIdByUtdId fail will do getUniqueIdByDevices()!!!");
            }
        }
        return "utdid_" + uniqueID;
    }

    @Override
    public void get(final Context context, final GetUniqueIdListener listener) {
        // Fast path: the listener runs synchronously on the caller's thread.
        if (!TextUtils.isEmpty(uniqueId)) {
            listener.getSuccess(uniqueId);
            return;
        }
        mSharedPreferences = context.getSharedPreferences("obrevo_storage", Context.MODE_PRIVATE);
        // The default "" counts as missing under TextUtils.isEmpty, just like an absent key.
        uniqueId = mSharedPreferences.getString("uniqueId", "");
        if (!TextUtils.isEmpty(uniqueId)) {
            listener.getSuccess(uniqueId);
            return;
        }
        // The listener is called from whatever thread AsyncTask.run uses. Calls that arrive before
        // this task finishes see an empty uniqueId, so each one schedules its own lookup.
        AsyncTask.run(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "start get uniqueId");
                // Below API 18 MediaDrm is skipped entirely.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    try {
                        uniqueId = getUniqueIdByMediaDrm();
                    } catch (Exception e) {
                        Log.e(TAG, "getUniqueIdByMediaDrm fail will getUniqueIdByOthers()!!!");
                        e.printStackTrace();
                        uniqueId = getUniqueIdByOthers(context);
                    }
                } else {
                    uniqueId = getUniqueIdByOthers(context);
                }
                Log.d(TAG, "uniqueId=" + uniqueId);
                if (mSharedPreferences != null) {
                    // commit writes synchronously, so the value is on disk before the listener
                    // hears of it, and later get calls hit the preference path.
                    mSharedPreferences.edit().putString("uniqueId", uniqueId).commit();
                }
                listener.getSuccess(uniqueId);
            }
        }, 101);
    }
}
