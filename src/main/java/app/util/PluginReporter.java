/*
 * Reports plugin install and update outcomes to the protocol implementations registered in
 * ProtocolRegistry. Each result is null-checked, serialized to JSON through HostUtils, then sent
 * both as an event broadcast (type 100 for install, 200 for update, with the mode as code) and as
 * a log report tagged with the result channel. A missing protocol is logged and that step is
 * skipped. Main-thread scheduling helpers share one Handler.
 */
package app.util;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sytarix.gamesdk.entity.PluginUpdateAction;
import com.sytarix.gamesdk.entity.WLPluginInstallResult;
import com.sytarix.gamesdk.entity.WLPluginUpdateResult;

import plugin.protocol.EventBroadcastProtocol;
import plugin.protocol.LogReporterProtocol;
import plugin.protocol.ProtocolRegistry;
import plugin.protocol.UpdateActionReportProtocol;

public final class PluginReporter {

    public static final String LOG_TAG = StringCipher.makeTag("ReportUtils");

    /**
     * Bound to the main looper, so every posted runnable runs on the UI thread.
     */
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs right away, before this method returns; from other
        // threads it is queued and runs later.
        if (HostUtils.isMainThread()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    public static void runDelayed(Runnable runnable, long delays) {
        // Always posts, even from the main thread; the delay is in milliseconds.
        MAIN_HANDLER.postDelayed(runnable, delays);
    }

    public static void reportPluginInstallUpdateEvent(Application application, int eventType, int eventCode, String eventMessage) {
        EventBroadcastProtocol protocol = ProtocolRegistry.get(EventBroadcastProtocol.class);
        if (protocol == null) {
            Log.e(LOG_TAG, "reportPluginInstallUpdateResultEvent WLCGGameEventProtocol is null");
            return;
        }
        protocol.sendEventBroadcast(application, eventType, eventCode, eventMessage);
    }

    public static void sendPluginAction(Application application, int code, String pluginName, String message) {
        PluginLog.logVerbose(LOG_TAG, "sendPluginAction2Server will report this message,code:" + code);
        LogReporterProtocol protocol = ProtocolRegistry.get(LogReporterProtocol.class);
        if (protocol == null) {
            Log.e(LOG_TAG, "sendPluginInstallUpdateResult2Server SendPluginActionProtocol is null");
            return;
        }
        protocol.reportLog(application, code, pluginName, message);
    }

    public static void reportPluginUpdateActionEvent(Application application, String message) {
        EventBroadcastProtocol protocol = ProtocolRegistry.get(EventBroadcastProtocol.class);
        if (protocol == null) {
            Log.e(LOG_TAG, "reportPluginUpdateActionEvent WLCGGameEventProtocol is null");
            return;
        }
        // Update-action events use the fixed type 200 with code 300.
        protocol.sendEventBroadcast(application, 200, 300, message);
    }

    public static final void reportPluginInstallResult(Application application, int installMode, WLPluginInstallResult installResult) {
        try {
            if (HostUtils.isNullAndLog(application, "hostApplication")) {
                return;
            }
            if (HostUtils.isNullAndLog(installResult, "WLPluginInstallResult")) {
                return;
            }
            String installResultMessage = HostUtils.toJsonString(installResult);
            // The broadcast goes out before the log report; an exception in either is caught and
            // only printed, so the caller never sees it.
            reportPluginInstallUpdateEvent(application, 100, installMode, installResultMessage);
            // The result's channel field is passed as the plugin name for the log report.
            sendPluginAction(application, installMode, installResult.channel, installResultMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final void reportPluginUpdateResult(Application application, int updateMode, WLPluginUpdateResult updateResult) {
        try {
            if (HostUtils.isNullAndLog(application, "hostApplication")) {
                return;
            }
            if (HostUtils.isNullAndLog(updateResult, "WLPluginUpdateResult")) {
                return;
            }
            String updateResultMessage = HostUtils.toJsonString(updateResult);
            reportPluginInstallUpdateEvent(application, 200, updateMode, updateResultMessage);
            sendPluginAction(application, updateMode, updateResult.channel, updateResultMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final void reportPluginUpdateAction(Application application, PluginUpdateAction action) {
        if (HostUtils.isNullAndLog(application, "hostApplication")) {
            return;
        }
        if (HostUtils.isNullAndLog(action, "pluginUpdateAction")) {
            return;
        }
        // The time is stamped on the action before it is serialized, so both reports carry the
        // same action.
        action.setNowTime(System.currentTimeMillis());
        reportPluginUpdateActionEvent(application, HostUtils.toJsonString(action));
        // The broadcast above is sent even when no UpdateActionReportProtocol is registered.
        // Unlike the two methods above, exceptions here reach the caller.
        UpdateActionReportProtocol protocol = ProtocolRegistry.get(UpdateActionReportProtocol.class);
        if (protocol == null) {
            Log.e(LOG_TAG, "reportPluginUpdateAction ReportPluginUpdateActionProtocol is null");
            return;
        }
        protocol.reportUpdateAction(action);
    }

}
