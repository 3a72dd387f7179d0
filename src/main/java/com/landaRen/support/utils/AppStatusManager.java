/*
 * Holds one shared record of whether the app started normally or after its process was killed and
 * restarted. The instance is created lazily under the class lock, and the status reads
 * STATUS_FORCE_KILLED until setAppStatus changes it.
 */
package com.landaRen.support.utils;

/**
 * Description: 记录app状态
 */

public class AppStatusManager {

    public static AppStatusManager mAppStatusManager;
    public AppStatus mAppStatus = AppStatus.STATUS_FORCE_KILLED;

    public static AppStatusManager getInstance() {
        synchronized (AppStatusManager.class) {
            if (mAppStatusManager == null) {
                mAppStatusManager = new AppStatusManager();
            }
        }
        return mAppStatusManager;
    }

    public AppStatus getAppStatus() {
        return mAppStatus;
    }

    public void setAppStatus(AppStatus appStatus) {
        mAppStatus = appStatus;
    }

    public enum AppStatus {
        /** app进程被kill，然后系统重新拉活的进程，这个时候要注意的是app数据可能全部丢失，包括数据库等等*/
        STATUS_FORCE_KILLED,
        /** app正常加载的情况。*/
        STATUS_NORMAL
    }
}
