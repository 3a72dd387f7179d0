/*
 * Delivers a broadcast to a plugin's statically declared receivers, using the receiver records
 * held by a PluginPackage. dispatchToPlugin resolves one receiver by class name. dispatchBroadcast
 * resolves receivers from the intent's component, from its selector, or by action and
 * intent-filter matching. Both hand each ComponentRecord to deliverToReceiver, which compares the
 * current process name with the process key DynamicProxyManager gives for that receiver. In the
 * same process it creates the receiver once through the plugin class loader, caches it on the
 * record and calls onReceive directly. Otherwise it sends the broadcast, wrapped in "agile_*"
 * extras, to the mapped host service that TransitService implements.
 */
package app.mapping;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calbetra.agileplugin.AgilePluginManager;
import com.calbetra.agileplugin.runtime.PluginClassLoader;

import app.plugin.core.log.Logger;
import app.model.PluginInfo;
import app.plugin.apk.PluginTag;
import app.plugin.apk.ProcessUtils;

import java.util.List;

/**
 * 分发广播到静态注册的广播接收器
 */
public final class StaticReceiverDispatcher {

    /**
     * 分发广播
     * 
     * @param intent             被分发的广播
     * @param receiverName       接收器类名
     * @param context            上下文对象
     * @param dynamicProxyPackage 管控器
     * @param pluginInfo         插件原始信息
     */
    public static void dispatchToPlugin(Intent intent, String receiverName, 
                                        Context context, PluginPackage dynamicProxyPackage, 
                                        PluginInfo pluginInfo) {
        // 按类名找到对应的接收器
        ComponentRecord proxyReceiver = dynamicProxyPackage.getReceiver(receiverName);
        // 将广播转发给对应的组件
        deliverToReceiver(intent, context, dynamicProxyPackage.pluginKey, proxyReceiver, pluginInfo);
    }

    /**
     * 分发广播
     * 
     * @param intent             接收到的原始广播对象
     * @param context            上下文对象
     * @param dynamicProxyPackage 宿主组件管控器
     * @param pluginInfo         插件原始信息
     */
    public static void dispatchBroadcast(Intent intent, Context context,
                                         PluginPackage dynamicProxyPackage, PluginInfo pluginInfo) {
        ComponentName component = intent.getComponent();
        Intent target = intent;
        // When the intent has no component but carries a selector, the selector supplies the
        // component and, later, the action used for filter matching. The original intent, not the
        // selector, is still what gets delivered.
        if (component == null && intent.getSelector() != null) { // 从selector中取组件
            target = intent.getSelector();
            component = target.getComponent();
        }
        if (component != null) { // 显式指定广播
            // Explicit intents aimed at any other package are dropped without a log. A class name
            // with no receiver record yields null, which deliverToReceiver ignores.
            if (component.getPackageName().equals(dynamicProxyPackage.packageInfo.packageName)) {
                // 找到显式指定的广播接收器
                ComponentRecord receiver = dynamicProxyPackage.getReceiver(component.getClassName());
                // 转发广播
                deliverToReceiver(intent, context, dynamicProxyPackage.pluginKey, receiver, pluginInfo);
            }
        } else { // 隐式指定广播
            // 获取Action对应的关联组件注册信息
            String action = target.getAction();
            // Implicit broadcasts are looked up by action first, so an intent with a null or empty
            // action never reaches filter matching and is only logged.
            if (!TextUtils.isEmpty(action)) {
                List<ComponentRecord> receivers = dynamicProxyPackage.actionReceivers.get(action);
                if (receivers == null) {
                    return;
                }
                // 遍历匹配intent filter
                for (ComponentRecord dynamicReceiver : receivers) {
                    // Each receiver whose filters match gets its own delivery, so one broadcast
                    // can fan out to several receivers in list order.
                    if (IntentMatcher.matchesAny(context, target, dynamicReceiver.filters)) {
                        // 当前接收器匹配成功, 转发广播
                        deliverToReceiver(intent, context, dynamicProxyPackage.pluginKey, dynamicReceiver, pluginInfo);
                    }
                }
            } else {
                Logger.error("sendBroadcastToStaticReceiver action null, intent:" + intent);
            }
        }
    }

    /**
     * 分发广播到真实的广播接收器
     * 
     * @param intent             被分发的广播
     * @param context            上下文对象
     * @param pluginKey          插件名
     * @param receiver           接收者
     * @param pluginInfo         插件原始信息
     */
    public static void deliverToReceiver(Intent intent, Context context, 
                                         String pluginKey, ComponentRecord receiver, 
                                         PluginInfo pluginInfo) {
        // A null record, as produced by an unknown class name in either dispatch method, is a
        // no-op.
        if (receiver == null) {
            return;
        }
        String receiverProcess = DynamicProxyManager.getInstance().getComponentKey(receiver);
        // Delivery counts as local only when the receiver's process key equals the current process
        // name exactly.
        boolean isCurrProcess = ProcessUtils.getCurrentProcessName(context).equals(receiverProcess);
        if (isCurrProcess) { // 在当前进程，可以直接转发
            // The instance is created at most once per record and then reused for later broadcasts
            // in this process. Creation needs a public no-argument constructor on the plugin
            // class.
            if (receiver.receiver == null) {
                try {
                    // 反射创建插件接收器实例
                    PluginClassLoader classLoader = 
                        AgilePluginManager.instance().getPlugin(pluginKey).getClassLoader();
                    receiver.receiver = (BroadcastReceiver) classLoader.loadClass(
                        receiver.component.name).getConstructor().newInstance();
                } catch (Exception e) {
                    // A load or construction failure leaves receiver.receiver null, which the
                    // check below turns into a warning rather than an exception.
                    e.printStackTrace();
                }
            }
            if (receiver.receiver != null) {
                // 将广播转发给原始接收器
                receiver.receiver.onReceive(context, intent);
            } else {
                Logger.warn(PluginTag.wrapTag(pluginKey), "sendBroadcastToStaticReceiver create receiver fail:" +
                        receiver.component.name);
            }
        } else { // 将广播转发到宿主Service, 再由宿主Service转发给目标Receiver
            // 查找转发的Service
            String component = DynamicProxyManager.getInstance().getComponentKey(receiver);
            // The receiver's process key is mapped to a host service component. With no mapping,
            // the broadcast is dropped silently.
            ComponentName serviceName = DynamicProxyManager.getInstance().findComponentName(component);
            if (serviceName != null) {
                Intent transitIntent = new Intent();
                transitIntent.setComponent(serviceName);
                // These extra keys must match what TransitService reads. The plugin info travels
                // as JSON, the original intent as a parcelable, and "transit_type_broadcast"
                // selects the broadcast branch there.
                transitIntent.putExtra("agile_component_name", receiver.component.name);
                transitIntent.putExtra("agile_plugin_info", pluginInfo.toJson());
                transitIntent.putExtra("agile_real_intent", intent);
                transitIntent.putExtra("agile_transit_type", "transit_type_broadcast");
                // From here, delivery continues in TransitService.onStartCommand, which calls
                // DynamicProxyHelper.sendBroadcastToReceiver with the same receiver name.
                context.startService(transitIntent);
            }
        }
    }
}
