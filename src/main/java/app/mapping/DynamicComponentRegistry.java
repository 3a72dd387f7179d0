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

/**
 * Holds the host's declared proxy components, grouped by process name, that plugin components are
 * mapped onto.
 */
public final class DynamicComponentRegistry {
    public static final String TAG = PluginTag.wrapTag("DynamicProxy");
    public String packageName;
    public String defaultProcessName;
    public List<String> processNames = new ArrayList();
    public Map<String, ServiceInfo> transitServices = new HashMap();
    public Map<String, ProviderInfo> providers = new HashMap();
    public DynamicMappingTable collector = new DynamicMappingTable();

    /**
     * Keeps only dynamic component stubs. A missing process name is filled in with the default
     * process, which changes the passed ActivityInfo objects in place.
     */
    public final void registerActivities(ActivityInfo[] activityInfoArr) {
        if (activityInfoArr == null) {
            return;
        }
        ArrayList arrayList = new ArrayList();
        for (ActivityInfo activityInfo : activityInfoArr) {
            if (activityInfo.name.startsWith("com.calbetra.agileplugin.dynamic.component")) {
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

    /**
     * One proxy provider per process; a later provider in the same process replaces the earlier
     * one.
     */
    public final void registerProviders(ProviderInfo[] providerInfoArr) {
        String str;
        if (providerInfoArr != null) {
            for (ProviderInfo providerInfo : providerInfoArr) {
                if (providerInfo.name.startsWith("com.calbetra.agileplugin.dynamic.component")) {
                    String str2 = providerInfo.processName;
                    if (TextUtils.isEmpty(str2)) {
                        str = this.defaultProcessName;
                    } else {
                        str = str2;
                    }
                    this.providers.put(str, providerInfo);
                }
            }
        }
    }

    // Maps a plugin component's process onto one of the host's dynamic proxy processes.
    public String mapProcessName(ComponentRecord componentRecord) {
        ComponentInfo componentInfo = componentRecord.component;
        PluginPackage pluginPackage = componentRecord.owner;
        String str = null;
        if (!pluginPackage.dynamic) {
            if (ProcessUtils.belongsToCurrentProcess(componentInfo)) {
                str = this.defaultProcessName;
            } else {
                int indexOfProcessName = pluginPackage.indexOfProcessName(componentInfo.processName);
                if (indexOfProcessName >= this.processNames.size()) {
                    indexOfProcessName %= this.processNames.size();
                }
                str = this.processNames.get(indexOfProcessName);
            }
        } else {
            if (ProcessUtils.belongsToCurrentProcess(componentInfo)) {
                String str2 = componentInfo.applicationInfo.processName;
                if (str2 != null) {
                    str = str2;
                } else {
                    str = componentInfo.packageName;
                }
                componentInfo.processName = str;
            }
            int indexOfProcessName2 = pluginPackage.indexOfProcessName(componentInfo.processName);
            if (indexOfProcessName2 >= this.processNames.size()) {
                indexOfProcessName2 %= this.processNames.size();
            }
            str = this.processNames.get(indexOfProcessName2);
        }
        Logger.info(TAG, "dynamic process mapping from " + componentInfo.processName + " to " + str + ", is third: " + pluginPackage.dynamic);
        return str;
    }

    /**
     * Returns null when no transit service is declared for that process.
     */
    public ComponentName findTransitService(String str) {
        ServiceInfo serviceInfo = this.transitServices.get(str);
        if (serviceInfo != null) {
            return new ComponentName(this.packageName, serviceInfo.name);
        }
        return null;
    }
}
