/*
 * Holds switches that other code can read to enable extra logging, progress-event reporting and
 * URL protocol testing, and all of them start false. It also has a hook that puts a version-list
 * JSON string into the registered version loader. The one instance is reached through getInstance,
 * and the flags are plain fields with no synchronization.
 */
package com.sytarix.gamesdk.utils;

import android.util.Log;

import plugin.protocol.ProtocolRegistry;
import plugin.protocol.VersionRequestProtocol;
import app.plugin.update.PluginVersionLoader;
import app.util.PluginLog;
import app.util.StringCipher;

/**
 * 仅供测试使用的工具类
 */
@Deprecated
public class WLCGSdkSingleTest {
    public static final String TAG = StringCipher.decrypt("SingleTest");

    /**
     * The JVM creates INSTANCE only when this holder class is first used, which happens on the
     * first getInstance call. Class initialization is thread-safe, so no lock is needed.
     */
    public static final class InstanceHolder {
        public static final  WLCGSdkSingleTest INSTANCE = new WLCGSdkSingleTest();
        public static WLCGSdkSingleTest get() {
            return INSTANCE;
        }
    }

    public static WLCGSdkSingleTest getInstance() {
        return InstanceHolder.get();
    }

    public boolean openImportantLog = false;
    public boolean reportPluginUpdateCheckProgressEvent = false;
    public boolean urlProtocolTest = false;

    public WLCGSdkSingleTest() {

    }

    public boolean isOpenImportantLog() {
        return openImportantLog;
    }

    public boolean isReportPluginUpdateCheckProgressEvent() {
        return reportPluginUpdateCheckProgressEvent;
    }

    public boolean isUrlProtocolTest() {
        return urlProtocolTest;
    }

    /**
     * Unlike the other setters, this stores nothing here and switches PluginLog on or off
     * directly.
     */
    public void openSdkLog(boolean open) {
        PluginLog.setEnabled(open);
    }

    public void setOpenImportantLog(boolean open) {
        this.openImportantLog = open;
    }

    public void setReportPluginUpdateCheckProgressEvent(boolean report) {
        this.reportPluginUpdateCheckProgressEvent = report;
    }

    /**
     * Stores the JSON only when the registered VersionRequestProtocol is a PluginVersionLoader. If
     * the protocol has another type, or none is registered, it logs a warning or an error and
     * changes nothing.
     */
    public void setTestPluginVersionList(String versionListJson) {
        VersionRequestProtocol protocol = ProtocolRegistry.get(VersionRequestProtocol.class);
        if(protocol!=null){
            if(protocol instanceof PluginVersionLoader){
                PluginLog.logVerbose(((PluginVersionLoader) protocol).logTag,"setTestPluginVersionList");
                PluginLog.logByLevel(((PluginVersionLoader) protocol).logTag,versionListJson);
                ((PluginVersionLoader) protocol).versionListJson = versionListJson;
            }else{
                Log.w(TAG,"WLCGPluginVersionListRequestProtocol is not PluginVersionListLocalJsonImpl");
            }
        }else{
            Log.e(TAG,"WLCGPluginVersionListRequestProtocol is null");
        }

    }

    public void setUrlProtocolTest(boolean test) {
        this.urlProtocolTest = test;
    }
}
