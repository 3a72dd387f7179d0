/*
 * Receives the transit intents built by StaticReceiverDispatcher.deliverToReceiver. For the
 * broadcast type, it hands the plugin info, receiver class name and original intent to
 * DynamicProxyHelper.sendBroadcastToReceiver. A missing intent, plugin info or real intent is
 * logged and skipped, and every path returns START_STICKY.
 */
package plugin.transit;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.plugin.core.log.Logger;
import app.mapping.DynamicProxyHelper;
import app.model.PluginInfo;
import app.plugin.apk.PluginTag;

/**
 * 转发插件广播或服务
 */
public class TransitService extends Service {
    public static final String tag = PluginTag.wrapTag("AgileTransitService");

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A START_STICKY service can be restarted with a null intent, so this case is logged and
        // ignored.
        if (intent == null) {
            Logger.warn(tag, "onStartCommand intent null!");
            return START_STICKY;
        }
        // 获取当前的插件信息
        PluginInfo pluginInfo = PluginInfo.fromJson(intent.getStringExtra("agile_plugin_info"));
        if (pluginInfo == null) {
            Logger.warn(tag, "onStartCommand pluginInfo null!");
            return START_STICKY;
        }
        // 获取原始的Intent
        Intent realIntent = (Intent) intent.getParcelableExtra("agile_real_intent");
        if (realIntent == null) {
            Logger.warn(tag, "onStartCommand realIntent null!");
            return START_STICKY;
        }
        // 分发广播
        String transitType = intent.getStringExtra("agile_transit_type");
        switch (transitType) {
            case "transit_type_broadcast":
                DynamicProxyHelper.sendBroadcastToReceiver(
                        pluginInfo, intent.getStringExtra("agile_component_name"), 
                        realIntent, getApplicationContext());
                break;
            case "transit_type_start_service":
                break;
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; only start requests are handled.
        return null;
    }
}
