/*
 * Answers a plugin version request by reading four settings from the registered StoreProtocol and
 * logging them. It then passes the version list parsed from the versionListJson field to the
 * callback. The stored values are only logged, so the list handed back is the same whatever they
 * hold, and the agilePlugin and int arguments are not read. The callback gets the parsed list
 * through onResult; if parsing or that call throws, the error is logged and onResult is called
 * with null.
 */
package app.plugin.update;

import android.app.Application;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.calbetra.agileplugin.AgilePlugin;
import com.sytarix.gamesdk.entity.PluginVersionBean;

import app.update.PluginCallback;
import plugin.protocol.ProtocolRegistry;
import plugin.protocol.StoreProtocol;
import plugin.protocol.VersionRequestProtocol;
import app.util.HostUtils;
import app.util.PluginLog;
import app.util.StringCipher;

import java.util.List;

public final class PluginVersionLoader implements VersionRequestProtocol {
    public Application application;
    /**
     * These four fields are refilled from StoreProtocol on each request and keep their earlier
     * values (null at first) when no StoreProtocol is registered.
     */
    public String tenantKey;
    public String appPackageName;
    public String appEnv;
    public String appDeviceId;
    // Built-in version list that is handed to the callback instead of a server response
    public String versionListJson = "[{\"id\": \"aaaaaa\",\"tenantId\": \"123456789\",\"systemType\": \"2\",\"appPackName\": \"yuanshen\",\"env\": \"live\",\"version\": \"101\",\"type\": \"1\",\"packageName\": \"aa\",\"packageAddress\": \"aa\",\"packageLen\": 10,\"packageMd5\": \"1235\",\"serviceName\": \"aa.1\",\"serviceAddress\": \"aa\",\"serviceLen\": 10,\"serviceMd5\": \"1235\",\"deviceId\": [{\"deviceId\":\"testuser\"},{\"deviceId\":\"456\"}],\"equipment\": [{\"equipment\":\"samsung\"},{\"equipment\":\"456\"}],\"model\": [{\"model\":\"SM-N9600\"},{\"model\":\"456\"}],\"status\": 1}, {\"id\": \"aaaaaa\",\"tenantId\": \"123456789\",\"systemType\": \"2\",\"appPackName\": \"yuanshen\",\"env\": \"live\",\"version\": \"101\",\"type\": \"1\",\"packageName\": \"aa\",\"packageAddress\": \"aa\",\"packageLen\": 10,\"packageMd5\": \"1235\",\"serviceName\": \"aa.2\",\"serviceAddress\": \"aa\",\"serviceLen\": 10,\"serviceMd5\": \"1235\",\"deviceId\": [{\"deviceId\":\"testuser\"},{\"deviceId\":\"456\"}],\"equipment\": [{\"equipment\":\"samsung\"},{\"equipment\":\"456\"}],\"model\": [{\"model\":\"SM-N9600\"},{\"model\":\"456\"}],\"status\": 1}]";
    public String logTag = StringCipher.decode("PluginVersionListLocalJson");

    @Override
    public final void startVersionRequest(Application application, AgilePlugin agilePlugin, int i, PluginCallback pluginCallback) {
        PluginLog.logVerbose(logTag, "start request");
        this.application = application;
        // When no StoreProtocol is registered this is null, and the request continues, logging
        // whatever the fields already hold.
        StoreProtocol storeProtocol = ProtocolRegistry.get(StoreProtocol.class);
        if (storeProtocol != null) {
            this.tenantKey = storeProtocol.getStoreValue(this.application, "tenant_key");
            this.appPackageName = storeProtocol.getStoreValue(this.application, "app_packagename");
            this.appEnv = storeProtocol.getStoreValue(this.application, "app_environment");
            this.appDeviceId = storeProtocol.getStoreValue(this.application, "app_device_id");
        } else {
            Log.e(logTag, "WLCGStoreProtocol is null");
        }
        PluginLog.logVerbose(logTag, "tenantKey=" + this.tenantKey + " appPackageName=" + this.appPackageName + " appEnv=" + this.appEnv + " appDeviceId=" + this.appDeviceId);
        try {
            // fastjson maps each object in the array to a PluginVersionBean; a malformed string
            // throws and lands in the catch.
            List<PluginVersionBean> pvb = JSON.parseArray(this.versionListJson, PluginVersionBean.class);
            pluginCallback.onResult(pvb);
        } catch (Exception e) {
            Log.e(logTag, HostUtils.getStackTraceString(e));
            // If the earlier onResult call itself threw, the callback is invoked a second time
            // here, with null.
            pluginCallback.onResult(null);
        }
    }
}
