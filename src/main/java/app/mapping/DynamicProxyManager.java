package app.mapping;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;

import app.model.PluginInfo;
import app.plugin.apk.FileDigest;

/**
 * Maps plugin components onto the proxy components the host declares: the registry of those
 * proxies (filled from the host manifest by AgilePluginManager) and the intents that start them.
 */
public final class DynamicProxyManager {
    private static final DynamicProxyManager INSTANCE = new DynamicProxyManager();

    public final DynamicComponentRegistry registry = new DynamicComponentRegistry();

    public static DynamicProxyManager getInstance() {
        return INSTANCE;
    }

    /** The host process that runs the plugin component. */
    public String getComponentKey(ComponentRecord record) {
        return registry.mapProcessName(record);
    }

    /** The transit service of that process, which hands broadcasts on to plugin receivers. */
    public ComponentName findComponentName(String processName) {
        return registry.findTransitService(processName);
    }

    /**
     * An intent for a free proxy slot of the component's process (and launch mode, for
     * activities), carrying the real intent and the plugin's name and info.
     */
    public Intent buildProxyIntent(ComponentRecord record, Intent intent, PluginInfo pluginInfo) {
        ComponentInfo component = record.component;
        String processName = getComponentKey(record);
        DynamicMappingTable table = registry.collector;
        ComponentInfo proxy;
        // Activity proxies are grouped per process and launch mode, services per process only.
        if (component instanceof ActivityInfo) {
            int launchMode = ((ActivityInfo) component).launchMode;
            // Same plugin, component, process and launch mode give the same digest, so a component
            // started again finds its earlier slot.
            String digest = FileDigest.md5OfBytes((record.owner.pluginKey + "_" + component.name + "_"
                    + processName + "_" + launchMode).getBytes());
            // A negative slot means the range has no free proxy for this digest.
            int slot = table.findOrInsert(0, table.activityRanges.get(processName + "_" + launchMode), digest);
            proxy = slot < 0 ? null : table.activities.get(slot);
        } else {
            String digest = FileDigest.md5OfBytes((record.owner.pluginKey + "_" + component.name + "_"
                    + processName).getBytes());
            int slot = table.findOrInsert(0, table.serviceRanges.get(processName), digest);
            proxy = slot < 0 ? null : table.services.get(slot);
        }
        if (proxy == null) {
            throw new IllegalStateException("no free proxy for " + component.name + " in " + processName);
        }
        Intent proxyIntent = new Intent();
        // The proxy is declared by the host, so the component uses the host package, not the
        // plugin's.
        proxyIntent.setComponent(new ComponentName(registry.packageName, proxy.name));
        // Flags are copied so launch flags of the real intent still apply when the proxy starts.
        proxyIntent.setFlags(intent.getFlags());
        proxyIntent.putExtra("agile_component_name", component.name);
        proxyIntent.putExtra("agile_plugin_name", record.owner.pluginKey);
        proxyIntent.putExtra("agile_plugin_info", pluginInfo.toJson());
        // The real intent travels as an extra so the proxy side can hand the plugin its own
        // intent.
        proxyIntent.putExtra("agile_real_intent", intent);
        return proxyIntent;
    }
}
