/*
 * Plugin interface that holds one ICrashCatch instance through a getter and setter pair.
 */
package com.sytarix.bridge.crashsdk;

import com.sytarix.bridge.WLCGPluginInfo;

/**
 * 持有CrashCatch实例的插件接口
 */
public interface CrashCatchHandle extends WLCGPluginInfo {

    ICrashCatch getCrashCatch();

    void setCrashCatch(ICrashCatch crashCatch);

}
