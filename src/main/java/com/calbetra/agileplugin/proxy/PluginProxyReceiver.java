/*
 * Forwards broadcasts to a BroadcastReceiver loaded from a plugin, and buffers the broadcasts that
 * arrive before that receiver exists. The constructor either calls init right away, when the
 * plugin is ready, or passes PluginProxy a Runnable that calls init. init loads and instantiates
 * the real receiver, sets mInitSuccess, and then replays each queued ReceiveTask with the plugin's
 * Application as context. onReceive delivers directly once mInitSuccess is set; until then it
 * appends a ReceiveTask to mReceiveTasks.
 */
package com.calbetra.agileplugin.proxy;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calbetra.agileplugin.AgilePluginManager;
import com.calbetra.agileplugin.runtime.PluginClassLoader;

import app.plugin.core.log.Logger;
import f.c.a.state.StateHolder;
import app.plugin.apk.PluginTag;
import app.plugin.apk.PluginUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * BroadcastReceiver代理类.<p/>
 */
public abstract class PluginProxyReceiver extends BroadcastReceiver {

    public String TAG = "APlugin";

    public boolean mInitSuccess = false;
    public List<ReceiveTask> mReceiveTasks = new ArrayList<>();
    public BroadcastReceiver mRealReceiverObject;

    public PluginProxyReceiver() {
        // This runs before TAG is wrapped, so the message is logged under the default tag, and
        // getReceiverName is called before any subclass field is initialized.
        Logger.d(TAG, "init receiver: " + getReceiverName());
        // Unlike the provider, the hook runs even when StateHolder.isEnabled() returns true.
        initBeforeConstructor();

        if(StateHolder.isEnabled()) return;

        TAG = PluginTag.wrapTag(getPluginName());

        // Init starts from the constructor, so a receiver built before the plugin is ready depends
        // on the PluginProxy callback to become usable.
        if (isPluginReady()) {
            init();
        } else {
            PluginProxy mPluginProxy = new PluginProxy(getPluginName());
            mPluginProxy.startAndDoInit(new Runnable() {
                @Override
                public void run() {
                    init();
                }
            });
        }
    }

    /**
     * <p>提供了一个扩展口，用于实现构造函数之前的定制化需求。</p>
     */
    public void initBeforeConstructor() {
    }

    public void init() {
        try {

            PluginClassLoader classLoader = AgilePluginManager.instance().getPlugin(getPluginName()).getClassLoader();

            String componentName = getReceiverName();
            Class<?> clazz = null;
            if (AgilePluginManager.instance().getPlugin(getPluginName()).isOptStartUp()) {
                // The opt start-up name replaces componentName so that the failure log below
                // reports the name that was actually looked up.
                componentName = PluginProxy.getOptComponentName(getPluginName(), getReceiverName());
                clazz = classLoader.loadClass(componentName);
            } else {
                clazz = classLoader.loadOwnClass(componentName);
            }
            if (clazz != null) {
                mRealReceiverObject = (BroadcastReceiver) clazz.newInstance();
                // Set before the replay, so a broadcast that arrives during the loop is delivered
                // directly and is not queued into the list being iterated.
                mInitSuccess = true;

                // 获取Application
                Application app = AgilePluginManager.instance().getPlugin(getPluginName()).getApplication();

                // Queued broadcasts are replayed in arrival order, each with the plugin
                // Application as context rather than the context captured when it was queued.
                for (ReceiveTask receiveTask: mReceiveTasks){
                    receiveTask.execute(mRealReceiverObject, app, classLoader);
                }
                // Cleared only after a full replay; when an exception interrupts the loop, the
                // tasks stay in the list.
                mReceiveTasks.clear();
            } else {
                Logger.d(TAG, "receiver init fail, can not found class: " + componentName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mInitSuccess = false;
        }
    }

    public boolean isPluginReady() {
        return AgilePluginManager.instance().isPluginReady(getPluginName());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d(TAG, "receiver intent: " + intent + " at " + getReceiverName());

        if (mInitSuccess) {
            // The intent gets the class loader of the real receiver before it is handed over.
            PluginUtils.setIntentClassLoader(intent, mRealReceiverObject.getClass().getClassLoader());

            // 获取Application
            Application app = AgilePluginManager.instance().getPlugin(getPluginName()).getApplication();
            // The real receiver sees the plugin Application, not the context the system delivered
            // the broadcast with.
            mRealReceiverObject.onReceive(app, intent);
        } else {
            Logger.d(TAG, "receiver intent: " + intent + " at " + getReceiverName() +
                    ", but plugin not init complete.");
            // The broadcast is held until init runs; if init never succeeds, the entry remains in
            // mReceiveTasks.
            mReceiveTasks.add(ReceiveTask.create(context, intent));
        }
    }

    public abstract String getPluginName();

    public abstract String getReceiverName();

    /**
     * Holds one early broadcast until init can replay it against the real receiver.
     */
    public static class ReceiveTask {

        public Intent mIntent;
        public Context mContext;

        public static ReceiveTask create(Context context, Intent intent) {
            ReceiveTask task = new ReceiveTask();
            task.mIntent = intent;
            task.mContext = context;
            return task;
        }

        public void execute(BroadcastReceiver receiver, Context context, ClassLoader classLoader) {
            Logger.d(PluginTag.wrapTag("ReceiveTask"), "execute delay receive task for receiver: " + receiver);
            // The class loader that init passes in is applied to the intent before delivery, in
            // the same way as the direct path in onReceive.
            PluginUtils.setIntentClassLoader(mIntent, classLoader);
            receiver.onReceive(context, mIntent);
        }
    }
}
