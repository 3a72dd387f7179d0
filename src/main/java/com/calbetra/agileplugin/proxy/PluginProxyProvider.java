/*
 * Forwards every ContentProvider call to a provider object created from a plugin's class loader.
 * The platform calls attachInfo, which stores the ProviderInfo and then, through the base class,
 * runs onCreate. onCreate either calls init at once, when the plugin is ready, or hands
 * PluginProxy a Runnable that calls init. Until init sets mInitSuccess, queries, inserts and
 * updates answer with null or 0, and openFile throws. Subclasses name the plugin and the provider
 * class through the two abstract getters.
 */
package com.calbetra.agileplugin.proxy;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import com.calbetra.agileplugin.AgilePluginManager;
import com.calbetra.agileplugin.runtime.PluginClassLoader;
import com.calbetra.agileplugin.runtime.PluginContext;

import app.plugin.core.log.Logger;
import f.c.a.state.StateHolder;
import app.plugin.apk.PluginTag;

import java.io.FileNotFoundException;

/**
 * 内容提供者代理类.<p/>
 */
public abstract class PluginProxyProvider extends ContentProvider {
    public String TAG = "APlugin";

    public boolean mInitSuccess = false;
    public ProviderInfo mProviderInfo = null;
    public ContentProvider mRealProviderObject;
    public PluginProxy mPluginProxy;

    /**
     * <p>提供了一个扩展口，用于实现构造函数之前的定制化需求。</p>
     */
    public void initBeforeConstructor() {
    }

    public PluginProxyProvider() {
        // When StateHolder.isEnabled() is true, the hook is skipped and TAG keeps its default
        // value.
        if(StateHolder.isEnabled()) return;
        initBeforeConstructor();
        // getPluginName runs here, during base-class construction, so an override must not rely on
        // subclass instance fields, which are not yet initialized.
        TAG = PluginTag.wrapTag(getPluginName());
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        // Stored before super.attachInfo because the base attachInfo calls onCreate, which may
        // reach init, and init passes mProviderInfo on to the real provider.
        mProviderInfo = info;
        super.attachInfo(context, info);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mInitSuccess ? mRealProviderObject.delete(uri, selection, selectionArgs) : 0;
    }

    @Override
    public String getType(Uri uri) {
        return mInitSuccess ? mRealProviderObject.getType(uri) : null;
    }

    public void init() {
        try {

            PluginClassLoader classLoader = AgilePluginManager.instance().getPlugin(getPluginName()).getClassLoader();
            PluginContext pluginContext = AgilePluginManager.instance().getPlugin(getPluginName()).getPluginContext();

            // In opt start-up mode the class name comes from PluginProxy.getOptComponentName and
            // goes through loadClass; otherwise the provider name goes through loadOwnClass.
            Class<?> clazz = AgilePluginManager.instance().getPlugin(getPluginName()).isOptStartUp() ?
                    classLoader.loadClass(PluginProxy.getOptComponentName(getPluginName(), getProviderName())) :
                    classLoader.loadOwnClass(getProviderName());
            // newInstance needs an accessible no-argument constructor on the plugin class.
            mRealProviderObject = (ContentProvider) clazz.newInstance();
            // Attaching with the plugin context makes the real provider resolve resources and
            // files through the plugin, and also triggers its own onCreate.
            mRealProviderObject.attachInfo(pluginContext, mProviderInfo);

            mInitSuccess = true;
        } catch (Exception e) {
            Logger.e(TAG, "provider init fail: ", e);
            mInitSuccess = false;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return mInitSuccess ? mRealProviderObject.insert(uri, values) : null;
    }

    public boolean isPluginReady() {
        return AgilePluginManager.instance().isPluginReady(getPluginName());
    }

    @Override
    public boolean onCreate() {
        if(StateHolder.isEnabled()) return true;
        if (isPluginReady()) {
            init();
        } else {
            mPluginProxy = new PluginProxy(getPluginName());
            mPluginProxy.startAndDoInit(new Runnable() {
                @Override
                public void run() {
                    init();
                }
            });
        }
        // Reports success to the platform even when init failed or has not run yet.
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // No real provider exists to open the file, so the caller gets the same exception a
        // provider without file support would throw.
        if (!mInitSuccess) {
            throw new FileNotFoundException("No files supported by provider at " + uri);
        }
        return mRealProviderObject.openFile(uri, mode);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return mInitSuccess ? mRealProviderObject.query(uri, projection, selection, selectionArgs,
                sortOrder) : null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mInitSuccess ? mRealProviderObject.update(uri, values, selection, selectionArgs) : 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode, CancellationSignal signal) throws FileNotFoundException {
        if (!mInitSuccess) {
            throw new FileNotFoundException("No files supported by provider at " + uri);
        }
        // The real provider receives the two-argument call, without the signal.
        return mRealProviderObject.openFile(uri, mode);
    }

    public abstract String getPluginName();

    public abstract String getProviderName();
}
