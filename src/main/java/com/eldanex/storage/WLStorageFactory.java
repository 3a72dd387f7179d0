/*
 * Process-wide singleton holding storage settings: the host app's package details, the chosen
 * StorageEnum and a debug flag. The instance lives in the nested SingletonHolder. Host app info is
 * read from PackageManager on first request and cached for later calls.
 */
package com.eldanex.storage;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.eldanex.storage.entity.HostAppInfo;
import com.eldanex.storage.entity.StorageEnum;

public class WLStorageFactory {

    private final static String TAG = StorageUtils.buildLogTAG("WLStorageFactory");

    /**
     * Initializing this holder class creates the instance once, on first access. The JVM
     * serializes that class initialization across threads.
     */
    public static final class SingletonHolder {
        public static final WLStorageFactory instance = new WLStorageFactory();

        public static WLStorageFactory getInstance() {
            return instance;
        }
    }

    public static final WLStorageFactory getInstance() {
        return WLStorageFactory.SingletonHolder.getInstance();
    }
    private HostAppInfo mHostAppInfo;
    /**
     * Defaults to the first constant of StorageEnum until setStorageEnum replaces it.
     */
    private StorageEnum mStorageEnum = StorageEnum.云原神SDK;
    private boolean debugMode = false;

    static {
        Log.d(TAG, "version：1.1.0");
    }

    private WLStorageFactory() {
    }

    /**
     * The context is only read on the first call; later calls return the cached object whatever
     * context is passed. The object is assigned before the lookup, so if the lookup throws, the
     * partly filled object is still cached and later calls do not retry.
     */
    public HostAppInfo getStorageHostAppInfo(Context context) {
        if (mHostAppInfo == null) {
            mHostAppInfo = new HostAppInfo();
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                mHostAppInfo.setPackageName(packageInfo.packageName);
                mHostAppInfo.setVersionCode(packageInfo.versionCode);
                mHostAppInfo.setVersionName(packageInfo.versionName);
                String applicationClassName = packageInfo.applicationInfo.className;
                mHostAppInfo.setApplicationClassName(applicationClassName);
                // The operator label comes from StorageUtils, which gives UNKNOW when it cannot
                // tell.
                mHostAppInfo.setProviderName(StorageUtils.getOperator(context));
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "getHostAppInfo has exception:" + e);
            }
            Log.d(TAG, "getStorageHostAppInfo: "+mHostAppInfo.toString());
        }
        return mHostAppInfo;
    }
    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }
    /**
     * A null argument is logged and ignored, keeping the previous value.
     */
    public  void setStorageEnum(StorageEnum storeEnum) {
        if (storeEnum == null) {
            Log.e(TAG, "setStorageEnum storeEnum can not be null!");
            return;
        }else {
            this.mStorageEnum =  storeEnum;
            Log.d(TAG, "setStorageEnum: " + storeEnum.toString());
        }
    }

}
