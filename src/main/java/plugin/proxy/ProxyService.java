/*
 * Runs plugin services inside a host proxy service. Every lifecycle entry point takes the real
 * intent from the "agile_real_intent" extra before calling the base class. The first wrapped
 * intent also fixes the service and plugin names reported by getServiceName and getPluginName.
 * Intents without that extra are passed through unchanged.
 */
package plugin.proxy;

import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.calbetra.agileplugin.proxy.PluginProxyService;

import app.plugin.apk.PluginTag;

/**
 * 动态代理 Service
 */
public class ProxyService extends PluginProxyService {
    public String serviceName = null;
    public String pluginName = null;

    public String tag = PluginTag.wrapTag("DynamicProxyService");

    @Override
    public String getServiceName() {
        return serviceName;
    }

    @Override
    public String getPluginName() {
        return pluginName;
    }

    private Intent unwrapRealIntent(Intent proxyIntent) {
        if (proxyIntent == null) {
            return null;
        }
        Intent realIntent = (Intent) proxyIntent.getParcelableExtra("agile_real_intent");
        if (realIntent != null) {
            // The names are set once per instance, from the first wrapped intent. Later wrapped
            // intents with other names do not change them.
            if (serviceName == null) {
                serviceName = proxyIntent.getStringExtra("agile_component_name");
                pluginName = proxyIntent.getStringExtra("agile_plugin_name");
            }
            return realIntent;
        } else {
            // An intent without the wrapped extra is passed on as is, and the stored names stay
            // untouched.
            return proxyIntent;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Unwrapping happens before logging, so the first bind already logs the captured service
        // name.
        Intent realIntent = unwrapRealIntent(intent);
        Log.e(tag, "service onBind, service is " + getServiceName());
        return super.onBind(realIntent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Intent realIntent = unwrapRealIntent(intent);
        return super.onUnbind(realIntent);
    }

    @Override
    public void onRebind(Intent intent) {
        Intent realIntent = unwrapRealIntent(intent);
        super.onRebind(realIntent);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Intent realIntent = unwrapRealIntent(intent);
        super.onStart(realIntent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent realIntent = unwrapRealIntent(intent);
        Log.e(tag, "service onStartCommand, service is " + getServiceName());
        return super.onStartCommand(realIntent, flags, startId);
    }
}
