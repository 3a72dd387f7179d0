package com.landaRen.support.utils;

/**
 * Receives the SDK's log lines (ComboLog.saveLog) once a host installs one with ComboLog.logIntercept.
 */
public interface LogInterceptor {
    void logDeliver(long time, int level, String tag, String message);
}
