/*
 * Stands in on screen for an activity that lives in a plugin. onCreate either builds the plugin
 * activity or, while the plugin is not ready, shows a loading view and recreates itself once
 * PluginProxy has started the plugin. After a successful init, mInitSuccess routes every
 * overridden input, lifecycle and system callback to mRealActivity, with the protected lifecycle
 * calls going through ActivityImpl; before that, or after a failed init, each callback falls back
 * to plain Activity behaviour. The plugin activity reaches Activity's own behaviour through the
 * public super* methods, and superOnCreate records in mSuperCreated that Activity.onCreate has
 * already run.
 */
package com.calbetra.agileplugin.proxy;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.calbetra.agileplugin.AgilePlugin;
import com.calbetra.agileplugin.AgilePluginManager;
import com.calbetra.agileplugin.component.AgilePluginActivity;
import com.calbetra.agileplugin.runtime.PluginClassLoader;

import app.model.PluginInfo;
import app.plugin.apk.PluginTag;
import app.plugin.core.log.Logger;

/**
 * Activity代理类: the host activity on screen for a plugin activity (an AgilePluginActivity).
 * <p/>
 * Once the plugin is ready the plugin activity is created from the plugin's class loader and runs in
 * plugin mode on the plugin's context with this activity as its real one: this activity's callbacks go
 * to it, and it calls back the public super* methods below for the Activity behaviour. Until then a
 * loading view shows, the plugin is installed and the activity is recreated when it is ready.
 */
public abstract class PluginProxyActivity extends Activity {

    /**
     * The plugin activity built by init; only meaningful while mInitSuccess is true, since it
     * stays null until a class is instantiated and is not cleared when a later step of init fails.
     */
    public Activity mRealActivity;
    /**
     * Gate for every override below: true sends callbacks to mRealActivity, false lets this
     * activity handle them itself. It is set just before the plugin's onCreate runs and reset if
     * that or any earlier step throws.
     */
    public boolean mInitSuccess = false;
    /** Set when Activity.onCreate has run for this activity, through the plugin activity or directly. */
    public boolean mSuperCreated = false;

    /**
     * Key handed to AgilePluginManager to find the plugin, and the tag for this activity's log
     * lines.
     */
    public abstract String getPluginName();

    /**
     * Class name of the plugin activity; on the optimized start-up it is mapped through
     * PluginProxy.getOptComponentName, otherwise it is loaded as is with loadOwnClass.
     */
    public abstract String getActivityName();

    /** 2 marks a proxy activity (see PluginProxy.isProxyActivity). */
    public int getActivityType() {
        return 2;
    }

    /**
     * Asked twice in onCreate: once to decide whether to build the plugin activity, and again to
     * decide whether to start the plugin and wait for it.
     */
    public boolean isPluginReady() {
        return AgilePluginManager.instance().isPluginReady(getPluginName());
    }

    /** Shown while the plugin is not ready; subclasses show their own view. */
    public void showLoadingView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When ready, init runs before Activity.onCreate here, so the plugin activity's own
        // onCreate comes first and may run Activity.onCreate itself through superOnCreate.
        if (isPluginReady()) {
            init(savedInstanceState);
        }
        // Android requires Activity.onCreate to run for each creation; this covers the not-ready
        // path and a plugin activity that did not call superOnCreate, and skips a second call when
        // it did.
        if (!mSuperCreated) {
            super.onCreate(savedInstanceState);
            mSuperCreated = true;
        }
        // Only the not-ready case waits: if the plugin is ready but init failed, no loading view
        // is shown and the activity stays a plain, empty Activity with every callback going to
        // super.
        if (!mInitSuccess && !isPluginReady()) {
            showLoadingView();
            // A plugin info sent in the intent as JSON is used when it yields one; otherwise the
            // proxy is built from the plugin name alone.
            PluginInfo pluginInfo = PluginInfo.fromJson(getIntent().getStringExtra("agile_plugin_info"));
            PluginProxy pluginProxy = pluginInfo == null ? new PluginProxy(getPluginName()) : new PluginProxy(pluginInfo);
            pluginProxy.startAndDoInit(new Runnable() {
                @Override
                public void run() {
                    // recreate destroys this instance and builds a new one whose fields start at
                    // false again, so its onCreate finds the plugin ready and goes through init.
                    recreate();
                }
            });
        }
    }

    /** Creates the plugin activity and hands it this activity's creation. */
    public void init(Bundle savedInstanceState) {
        // Any failure here, such as a null plugin, a class that does not load or cannot be
        // instantiated, or an exception from the plugin's onCreate, is caught and logged, leaving
        // the proxy in fallback mode.
        try {
            AgilePlugin plugin = AgilePluginManager.instance().getPlugin(getPluginName());
            PluginClassLoader classLoader = plugin.getClassLoader();
            // On the optimized start-up the mapped name goes through the ordinary loader;
            // otherwise loadOwnClass looks in the plugin's own dex before the host's.
            Class<?> clazz = plugin.isOptStartUp()
                    ? classLoader.loadClass(PluginProxy.getOptComponentName(getPluginName(), getActivityName()))
                    : classLoader.loadOwnClass(getActivityName());
            mRealActivity = (Activity) clazz.newInstance();
            // Lets the intent's extras be unparcelled with the plugin's classes, which the host's
            // loader may lack; initContext then ties the plugin activity to this activity and to
            // the plugin's context.
            getIntent().setExtrasClassLoader(classLoader);
            ((AgilePluginActivity) mRealActivity).initContext(this, plugin.getPluginContext());
            // Set before the plugin's onCreate runs, so callbacks arriving during it already reach
            // the plugin activity.
            mInitSuccess = true;
            // onCreate is protected on Activity, so Java allows no direct call on mRealActivity
            // from this package; ActivityImpl makes it, as it does for the other lifecycle calls
            // below.
            ActivityImpl.onCreate(mRealActivity, savedInstanceState);
        } catch (Exception e) {
            Logger.e(PluginTag.wrapTag(getPluginName()), "activity init fail: ", e);
            mInitSuccess = false;
        }
    }

    /**
     * The forwarding overrides share one shape: once init succeeded the plugin activity decides,
     * and its result, such as whether an event was consumed, is returned as is; otherwise plain
     * Activity behaviour applies.
     */
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        if (mInitSuccess) {
            return mRealActivity.dispatchGenericMotionEvent(event);
        }
        return super.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mInitSuccess) {
            // Key events are forwarded through ActivityImpl rather than by calling the plugin
            // activity's method directly.
            return ActivityImpl.dispatchKeyEvent(mRealActivity, event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        if (mInitSuccess) {
            return mRealActivity.dispatchKeyShortcutEvent(event);
        }
        return super.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        if (mInitSuccess) {
            return mRealActivity.dispatchPopulateAccessibilityEvent(event);
        }
        return super.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mInitSuccess) {
            return mRealActivity.dispatchTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        if (mInitSuccess) {
            return mRealActivity.dispatchTrackballEvent(event);
        }
        return super.dispatchTrackballEvent(event);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        if (mInitSuccess) {
            mRealActivity.onAttachFragment(fragment);
        } else {
            super.onAttachFragment(fragment);
        }
    }

    @Override
    public void onBackPressed() {
        if (mInitSuccess) {
            mRealActivity.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (mInitSuccess) {
            mRealActivity.onConfigurationChanged(newConfig);
        } else {
            super.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onDestroy() {
        // When forwarded, Activity.onDestroy runs only if the plugin activity calls
        // superOnDestroy, and Android throws if it is skipped; onStart, onResume, onPause, onStop
        // and onRestart are forwarded on the same terms.
        if (mInitSuccess) {
            ActivityImpl.onDestroy(mRealActivity);
        } else {
            super.onDestroy();
        }
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if (mInitSuccess) {
            return mRealActivity.onGenericMotionEvent(event);
        }
        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mInitSuccess) {
            return mRealActivity.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (mInitSuccess) {
            return mRealActivity.onKeyLongPress(keyCode, event);
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        if (mInitSuccess) {
            return mRealActivity.onKeyMultiple(keyCode, repeatCount, event);
        }
        return super.onKeyMultiple(keyCode, repeatCount, event);
    }

    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        if (mInitSuccess) {
            return mRealActivity.onKeyShortcut(keyCode, event);
        }
        return super.onKeyShortcut(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mInitSuccess) {
            return mRealActivity.onKeyUp(keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onLowMemory() {
        if (mInitSuccess) {
            mRealActivity.onLowMemory();
        } else {
            super.onLowMemory();
        }
    }

    @Override
    protected void onPause() {
        if (mInitSuccess) {
            ActivityImpl.onPause(mRealActivity);
        } else {
            super.onPause();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        if (mInitSuccess) {
            ActivityImpl.onPostCreate(mRealActivity, savedInstanceState);
        } else {
            super.onPostCreate(savedInstanceState);
        }
    }

    @Override
    protected void onPostResume() {
        if (mInitSuccess) {
            ActivityImpl.onPostResume(mRealActivity);
        } else {
            super.onPostResume();
        }
    }

    @Override
    protected void onRestart() {
        if (mInitSuccess) {
            ActivityImpl.onRestart(mRealActivity);
        } else {
            super.onRestart();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (mInitSuccess) {
            ActivityImpl.onRestoreInstanceState(mRealActivity, savedInstanceState);
        } else {
            super.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        if (mInitSuccess) {
            ActivityImpl.onResume(mRealActivity);
        } else {
            super.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // If the plugin activity does not call superOnSaveInstanceState, Activity's own saving of
        // the window's view state does not happen.
        if (mInitSuccess) {
            ActivityImpl.onSaveInstanceState(mRealActivity, outState);
        } else {
            super.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onStart() {
        if (mInitSuccess) {
            ActivityImpl.onStart(mRealActivity);
        } else {
            super.onStart();
        }
    }

    @Override
    protected void onStop() {
        if (mInitSuccess) {
            ActivityImpl.onStop(mRealActivity);
        } else {
            super.onStop();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mInitSuccess) {
            return mRealActivity.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        if (mInitSuccess) {
            return mRealActivity.onTrackballEvent(event);
        }
        return super.onTrackballEvent(event);
    }

    @Override
    public void onTrimMemory(int level) {
        if (mInitSuccess) {
            mRealActivity.onTrimMemory(level);
        } else {
            super.onTrimMemory(level);
        }
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        if (mInitSuccess) {
            mRealActivity.onWindowAttributesChanged(params);
        } else {
            super.onWindowAttributesChanged(params);
        }
    }

    // The Activity behaviour the plugin activity calls back for (SuperPluginActivity.Super).

    public boolean superDispatchGenericMotionEvent(MotionEvent event) {
        // Each super* method runs Activity's own implementation; the plugin activity cannot get it
        // by calling the overridden method, since that would send the call straight back to it
        // through the forwarding above and recurse.
        return super.dispatchGenericMotionEvent(event);
    }

    public boolean superDispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    public boolean superDispatchKeyShortcutEvent(KeyEvent event) {
        return super.dispatchKeyShortcutEvent(event);
    }

    public boolean superDispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return super.dispatchPopulateAccessibilityEvent(event);
    }

    public boolean superDispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    public boolean superDispatchTrackballEvent(MotionEvent event) {
        return super.dispatchTrackballEvent(event);
    }

    public void superOnAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    public void superOnBackPressed() {
        super.onBackPressed();
    }

    public void superOnConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recorded so that the onCreate in progress does not run Activity.onCreate a second time.
        mSuperCreated = true;
    }

    public View superOnCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // onCreateView has no forwarding override here, so this matches calling it on the activity
        // unless a subclass overrides it.
        return super.onCreateView(parent, name, context, attrs);
    }

    public void superOnDestroy() {
        super.onDestroy();
    }

    public boolean superOnGenericMotionEvent(MotionEvent event) {
        return super.onGenericMotionEvent(event);
    }

    public boolean superOnKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public boolean superOnKeyLongPress(int keyCode, KeyEvent event) {
        return super.onKeyLongPress(keyCode, event);
    }

    public boolean superOnKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return super.onKeyMultiple(keyCode, repeatCount, event);
    }

    public boolean superOnKeyShortcut(int keyCode, KeyEvent event) {
        return super.onKeyShortcut(keyCode, event);
    }

    public boolean superOnKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    public void superOnLowMemory() {
        super.onLowMemory();
    }

    public void superOnPause() {
        super.onPause();
    }

    public void superOnPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    public void superOnPostResume() {
        super.onPostResume();
    }

    public void superOnRestart() {
        super.onRestart();
    }

    public void superOnRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    public void superOnResume() {
        super.onResume();
    }

    public void superOnSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void superOnStart() {
        super.onStart();
    }

    public void superOnStop() {
        super.onStop();
    }

    public boolean superOnTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public boolean superOnTrackballEvent(MotionEvent event) {
        return super.onTrackballEvent(event);
    }

    public void superOnTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * Window attribute changes reach Activity's handling only through this call while the proxy
     * forwards them.
     */
    public void superOnWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
    }
}
