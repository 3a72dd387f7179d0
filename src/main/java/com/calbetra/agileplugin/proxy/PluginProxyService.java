/*
 * Hosts a plugin Service behind this platform Service and forwards its lifecycle calls once the
 * plugin service exists. The first onBind, onRebind or onStartCommand calls checkInit, which makes
 * a single attempt to run init, either directly or through a PluginProxy callback. The PluginProxy
 * is built from the JSON in the "agile_plugin_info" extra when that extra parses, and otherwise
 * from the plugin name. Before init succeeds, start commands are queued, and binds receive a
 * ProxyBinder whose transactions either wait on mWaitInitLock or are copied into the
 * BinderTransactTask queue. init creates the real service, attaches the plugin context, runs
 * onCreate, signals waiting threads, and then replays both queues. ProxyBinder obtains the real
 * binder through onBind on the main thread and caches it.
 */
package com.calbetra.agileplugin.proxy;

import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.calbetra.agileplugin.AgilePluginManager;
import com.calbetra.agileplugin.runtime.PluginClassLoader;
import com.calbetra.agileplugin.runtime.PluginContext;

import app.plugin.core.log.Logger;
import app.model.PluginInfo;
import f.c.a.state.StateHolder;
import app.plugin.apk.PluginTag;
import app.plugin.apk.PluginUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Service代理类.<p/>
 */
public abstract class PluginProxyService extends Service {

    /**
     * Initialized while the base class is being constructed, so getPluginName must not depend on
     * subclass fields.
     */
    public final String TAG = PluginTag.wrapTag(getPluginName());

    public boolean mInitSuccess = false;
    /**
     * Guards mInitSuccess for binder threads in ProxyBinder.onTransact, which wait here until init
     * signals either success or failure.
     */
    public final Object mWaitInitLock = new Object();
    public List<StartCommandTask> mStartCommandTasks = new ArrayList<>();
    public List<BinderTransactTask> mBinderTransactTasks = new ArrayList<>();
    public Service mRealServiceObject;
    /**
     * Bound to the main looper so that ProxyBinder can run the real onBind there when a
     * transaction arrives on a binder thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());

    private void attachPluginContext(Service service, Context context) {
        try {
            // A service created with newInstance never receives a base context from the system, so
            // the protected ContextWrapper.attachBaseContext is invoked by reflection to give it
            // the plugin context.
            Method attachBaseContext = ContextWrapper.class
                    .getDeclaredMethod("attachBaseContext", Context.class);
            attachBaseContext.setAccessible(true);
            attachBaseContext.invoke(service, context);
        } catch (Exception e) {
            // A failure is only logged, and init still calls onCreate on the service even though
            // it has no base context.
            Logger.e(TAG, "service attachBaseContext fail: ", e);
        }
    }

    public boolean hasInit = false;

    public void checkInit(Intent intent) {
        if (hasInit) {
            return;
        }
        // Set before any work, so later lifecycle calls skip initialization even when this attempt
        // fails or the plugin is still starting.
        hasInit = true;

        if(StateHolder.isEnabled()) return;

        if (isPluginReady()) {
            init();
        } else {
            PluginInfo pluginInfo = null;
            // The platform can pass a null intent to onStartCommand when it restarts a service, so
            // the extra is read only when an intent exists.
            if(intent != null) {
                pluginInfo = PluginInfo.fromJson(intent.getStringExtra("agile_plugin_info"));
            }
            PluginProxy pluginProxy = null;
            if(pluginInfo == null){
                //intent中没有插件信息时按插件名启动
                pluginProxy = new PluginProxy(getPluginName());
            }else{
                pluginProxy = new PluginProxy(pluginInfo);
            }
            pluginProxy.startAndDoInit(new Runnable() {
                        @Override
                        public void run() {
                            init();
                        }
                    }
            );
        }
    }

    public void init() {
        try {
            PluginClassLoader classLoader = AgilePluginManager.instance().getPlugin(getPluginName()).getClassLoader();
            PluginContext pluginContext = AgilePluginManager.instance().getPlugin(getPluginName()).getPluginContext();

            Class<?> clazz = AgilePluginManager.instance().getPlugin(getPluginName()).isOptStartUp() ?
                    classLoader.loadClass(PluginProxy.getOptComponentName(getPluginName(), getServiceName())) :
                    classLoader.loadOwnClass(getServiceName());
            mRealServiceObject = (Service) clazz.newInstance();

            // The context is attached before onCreate, which is the same order the system uses for
            // its own services.
            attachPluginContext(mRealServiceObject, pluginContext);
            mRealServiceObject.onCreate();

            // mInitSuccess is set under the lock, and notifyAll wakes every binder thread blocked
            // in ProxyBinder.onTransact.
            synchronized (mWaitInitLock) {
                mInitSuccess = true;
                mWaitInitLock.notifyAll();
            }

            // Queued start commands replay before queued transactions, each in arrival order, and
            // each queue is cleared only after its loop completes.
            for (StartCommandTask startCommandTask: mStartCommandTasks){
                startCommandTask.execute(mRealServiceObject, classLoader);
            }
            mStartCommandTasks.clear();

            for(BinderTransactTask binderTransactTask : mBinderTransactTasks){
                binderTransactTask.execute(mRealServiceObject, classLoader);
            }
            mBinderTransactTasks.clear();

        } catch (Exception e) {
            // A failure after the notify, such as in a replayed task, leaves mInitSuccess set since
            // the real service already exists.
            Logger.e(TAG, "service init fail: ", e);
            // Binder threads waiting in ProxyBinder.onTransact resume and queue their transaction.
            synchronized (mWaitInitLock) {
                mWaitInitLock.notifyAll();
            }
        }
    }

    public boolean isPluginReady() {
        return AgilePluginManager.instance().isPluginReady(getPluginName());
    }

    @Override
    public IBinder onBind(Intent intent) {
        checkInit(intent);
        // Once the real service exists, its own binder is returned, so clients talk to it
        // directly.
        if (mInitSuccess) {
            PluginUtils.setIntentClassLoader(intent, mRealServiceObject.getClassLoader());
            return mRealServiceObject.onBind(intent);
        } else {
            Logger.d(TAG, "return proxy binder for intent: " + intent);
            // Each early bind gets a new ProxyBinder that remembers this bind intent for the real
            // onBind call later.
            return new ProxyBinder(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy is forwarded only when a real service was created.
        if (mInitSuccess) {
            mRealServiceObject.onDestroy();
        }
    }

    @Override
    public void onRebind(Intent intent) {
        checkInit(intent);
        if (mInitSuccess) {
            PluginUtils.setIntentClassLoader(intent, mRealServiceObject.getClassLoader());
            mRealServiceObject.onRebind(intent);
        }
        // The base onRebind runs after the real service has handled the call.
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        checkInit(intent);
        if (mInitSuccess) {
            PluginUtils.setIntentClassLoader(intent, mRealServiceObject.getClassLoader());
            return mRealServiceObject.onStartCommand(intent, flags, startId);
        } else {
            Logger.d(TAG, "delay start command for intent: "+intent+", service: "+getServiceName());
            mStartCommandTasks.add(StartCommandTask.create(intent, flags, startId));
            // A queued command returns the base class's default start mode, because the real
            // service's answer is not known yet.
            return super.onStartCommand(intent, flags, startId);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // onUnbind does not call checkInit; it forwards only when init has already succeeded.
        if (mInitSuccess) {
            PluginUtils.setIntentClassLoader(intent, mRealServiceObject.getClassLoader());
            return mRealServiceObject.onUnbind(intent);
        }
        return super.onUnbind(intent);
    }

    public abstract String getPluginName();

    public abstract String getServiceName();

    /**
     * Keeps the arguments of one early onStartCommand so that init can replay it with the same
     * flags and start id.
     */
    public static class StartCommandTask {

        public Intent mIntent;
        public int mFlags;
        public int mStartId;

        public static StartCommandTask create(Intent intent, int flags, int startId) {
            StartCommandTask task = new StartCommandTask();
            task.mIntent = intent;
            task.mFlags = flags;
            task.mStartId = startId;
            return task;
        }

        public void execute(Service service, ClassLoader classLoader) {
            Logger.d(PluginTag.wrapTag("StartCommandTask"), "execute delay start command for service: " + service);
            PluginUtils.setIntentClassLoader(mIntent, classLoader);
            service.onStartCommand(mIntent, mFlags, mStartId);
        }
    }

    public static class BinderTransactTask {

        public Intent mIntent;
        public int mCode;
        public Parcel mData;
        public Parcel mReply;
        public int mFlags;

        public static BinderTransactTask create(Intent intent, int code,
                                                Parcel data, Parcel reply, int flags) {
            BinderTransactTask task = new BinderTransactTask();
            task.mIntent = intent;
            task.mCode = code;
            // Both parcels are copied into new ones and rewound to position 0, because the
            // originals belong to the binder call in progress and are recycled after onTransact
            // returns.
            task.mData = Parcel.obtain();
            task.mData.appendFrom(data, 0, data.dataSize());
            task.mData.setDataPosition(0);
            task.mReply = Parcel.obtain();
            // The replay writes its results into this copy, not into the caller's original reply
            // parcel.
            task.mReply.appendFrom(reply, 0, reply.dataSize());
            task.mReply.setDataPosition(0);
            task.mFlags = flags;
            return task;
        }

        public void execute(Service service, ClassLoader classLoader) {
            PluginUtils.setIntentClassLoader(mIntent, classLoader);
            // onBind on the real service runs once for each replayed transaction, using the intent
            // of the ProxyBinder that queued it.
            IBinder binder = service.onBind(mIntent);
            if (binder != null){
                Logger.d(PluginTag.wrapTag("BinderTransactTask"), "execute delay transact, code: " + mCode + ", service: " + service);
                try {
                    binder.transact(mCode, mData, mReply, mFlags);
                } catch (RemoteException e) {
                    // The wrapped exception propagates out of the replay loop in init and reaches
                    // its catch block.
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * Wraps the real onBind in a Callable so that a FutureTask can run it on the main looper and
     * return the binder to a waiting thread.
     */
    public static class ServiceBindCallable implements Callable<IBinder> {

        public Service service;
        public Intent intent;

        private ServiceBindCallable(Intent intent, Service service) {
            this.intent = intent;
            this.service = service;
        }

        @Override
        public IBinder call() {
            return service.onBind(intent);
        }
    }

    /**
     * Handed out while the real service does not exist yet, and it uses the outer service's lock,
     * flag and queues.
     */
    public class ProxyBinder extends Binder {
        public IBinder mIBinder;
        public Intent mIntent;

        public ProxyBinder(Intent intent) {
            this.mIntent = intent;
        }

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            // With no local interface, callers in the same process also go through transact, so
            // every call reaches onTransact below.
            return null;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only binder threads block here; the main thread never waits, so a main-thread call
            // made before init goes straight to the queue.
            if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                synchronized (mWaitInitLock) {
                    if (!mInitSuccess) {
                        try {
                            Logger.d(TAG, "wait for service init: " + getServiceName());
                            // The wait happens once, without a loop, and mInitSuccess is checked
                            // again below because init also wakes waiters when it fails.
                            mWaitInitLock.wait();
                            Logger.d(TAG, "service init success: " + getServiceName());
                        } catch (InterruptedException e) {
                        }
                    }
                }
            }
            // The call is queued and true is returned, so the caller gets back its reply parcel
            // without any result from the real service.
            if (!mInitSuccess) {
                Logger.d(TAG, "delay transact, code: " + code + ", service: " + getServiceName());
                mBinderTransactTasks.add(BinderTransactTask.create(mIntent, code, data, reply, flags));
                return true;
            }

            PluginUtils.setIntentClassLoader(mIntent, mRealServiceObject.getClass().getClassLoader());
            // The real binder is fetched once per ProxyBinder and reused for every later
            // transaction.
            if (mIBinder == null) {
                FutureTask<IBinder> future = new FutureTask<>(new ServiceBindCallable(mIntent, mRealServiceObject));
                // On the main thread the future runs inline, because posting it to the main
                // handler and then blocking in get on that same thread would deadlock.
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    future.run();
                } else {
                    mHandler.post(future);
                }
                try {
                    mIBinder = future.get();
                } catch (Exception e) {
                    // The failure leaves mIBinder null, so the next transaction tries to bind
                    // again.
                    Logger.e(TAG, "get binder exception.", e);
                }
            }
            if (mIBinder != null) {
                return mIBinder.transact(code, data, reply, flags);
            }
            // Without a real binder, the default Binder handling answers the call.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
