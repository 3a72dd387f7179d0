/*
 * Holds the host package's proxy components and maps plugin processes onto them. The register
 * methods take the host's declared activities, services and providers and keep only those whose
 * names carry the dynamic component prefix. Transit services are set aside by process.
 * mapProcessName picks one of the proxy process names for a plugin component, and that name then
 * keys the provider and transit-service maps. The public fields packageName, defaultProcessName
 * and processNames are read here but are never set in this class.
 */
package app.mapping;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.plugin.core.log.Logger;
import app.plugin.apk.PluginTag;
import app.plugin.apk.ProcessUtils;

public final class DynamicComponentRegistry {
    public static final String TAG = PluginTag.wrapTag("DynamicProxy");
    public String packageName;
    public String defaultProcessName;
    /**
     * Ordered proxy process names. A plugin process's index selects its entry, so the order of
     * this list fixes the mapping.
     */
    public List<String> processNames = new ArrayList();
    /**
     * Transit services keyed by their declared process name. A later service with the same process
     * replaces an earlier one.
     */
    public Map<String, ServiceInfo> transitServices = new HashMap();
    /**
     * One dynamic provider per process name, filled by registerProviders. When two share a
     * process, the last one seen is kept.
     */
    public Map<String, ProviderInfo> providers = new HashMap();
    public DynamicMappingTable collector = new DynamicMappingTable();

    public final void registerActivities(ActivityInfo[] activityInfoArr) {
        if (activityInfoArr == null) {
            return;
        }
        ArrayList arrayList = new ArrayList();
        for (ActivityInfo activityInfo : activityInfoArr) {
            // Only names with the dynamic component prefix are kept; every other entry in the
            // array is ignored.
            if (activityInfo.name.startsWith("com.calbetra.agileplugin.dynamic.component")) {
                // A missing process name means the component runs in the default process. The
                // ActivityInfo in the caller's array is changed in place.
                if (activityInfo.processName == null) {
                    activityInfo.processName = this.defaultProcessName;
                }
                arrayList.add(activityInfo);
            }
        }
        this.collector.addActivities(arrayList);
    }

    public final void registerServices(ServiceInfo[] serviceInfoArr) {
        if (serviceInfoArr == null) {
            return;
        }
        ArrayList arrayList = new ArrayList();
        for (ServiceInfo serviceInfo : serviceInfoArr) {
            if (serviceInfo.name.startsWith("com.calbetra.agileplugin.dynamic.component")) {
                if (serviceInfo.processName == null) {
                    serviceInfo.processName = this.defaultProcessName;
                }
                arrayList.add(serviceInfo);
            } else if (serviceInfo.name.startsWith("com.calbetra.agileplugin.dynamic.transit")) {
                this.transitServices.put(serviceInfo.processName, serviceInfo);
            }
        }
        this.collector.addServices(arrayList);
    }

    public final void registerProviders(ProviderInfo[] providerInfoArr) {
        String processName;
        if (providerInfoArr != null) {
            for (ProviderInfo providerInfo : providerInfoArr) {
                if (providerInfo.name.startsWith("com.calbetra.agileplugin.dynamic.component")) {
                    // Empty as well as null process names fall back to the default. Unlike the
                    // activity and service paths, the ProviderInfo itself is not rewritten.
                    if (TextUtils.isEmpty(providerInfo.processName)) {
                        processName = this.defaultProcessName;
                    } else {
                        processName = providerInfo.processName;
                    }
                    this.providers.put(processName, providerInfo);
                }
            }
        }
    }

    // Maps a plugin component's process onto one of the host's dynamic proxy processes.
    public String mapProcessName(ComponentRecord componentRecord) {
        ComponentInfo componentInfo = componentRecord.component;
        PluginPackage pluginPackage = componentRecord.owner;
        String processName = null;
        // Non-dynamic plugins: a component in the caller's process gets the default process. Any
        // other component is spread over processNames by its process index.
        if (!pluginPackage.dynamic) {
            if (ProcessUtils.belongsToCurrentProcess(componentInfo)) {
                processName = this.defaultProcessName;
            } else {
                int indexOfProcessName = pluginPackage.indexOfProcessName(componentInfo.processName);
                // Indexes past the end wrap around. With three names, index 4 becomes 4 % 3 = 1.
                if (indexOfProcessName >= this.processNames.size()) {
                    indexOfProcessName %= this.processNames.size();
                }
                processName = this.processNames.get(indexOfProcessName);
            }
        } else {
            // Dynamic plugins: a component in the current process is first given the application's
            // process name, or the package name when that is null. The component info is changed
            // in place before its index is looked up.
            if (ProcessUtils.belongsToCurrentProcess(componentInfo)) {
                String appProcessName = componentInfo.applicationInfo.processName;
                if (appProcessName != null) {
                    processName = appProcessName;
                } else {
                    processName = componentInfo.packageName;
                }
                componentInfo.processName = processName;
            }
            int indexOfProcessName2 = pluginPackage.indexOfProcessName(componentInfo.processName);
            if (indexOfProcessName2 >= this.processNames.size()) {
                indexOfProcessName2 %= this.processNames.size();
            }
            processName = this.processNames.get(indexOfProcessName2);
        }
        Logger.info(TAG, "dynamic process mapping from " + componentInfo.processName + " to " + processName + ", is third: " + pluginPackage.dynamic);
        return processName;
    }

    /**
     * Returns a component in the host package for the transit service registered under this
     * process name, or null when none is registered.
     */
    public ComponentName findTransitService(String processName) {
        ServiceInfo serviceInfo = this.transitServices.get(processName);
        if (serviceInfo != null) {
            return new ComponentName(this.packageName, serviceInfo.name);
        }
        return null;
    }
}
