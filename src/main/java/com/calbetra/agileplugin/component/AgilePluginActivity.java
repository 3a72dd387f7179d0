/*
 * Lets one Activity subclass run either as an ordinary activity or hosted inside another activity,
 * chosen at runtime by mIsPluginMode. initContext switches the object into plugin mode, records
 * the host in mRealActivity and attaches the given context as its base. It has to run before the
 * plugin is used, because the overrides read mIsPluginMode and many of them use mRealActivity.
 * Most overrides branch on the flag: when it is off they call the Activity superclass; when it is
 * on they forward the call to the host, pass the host to a static helper in
 * SuperPluginActivity.Super, return a fixed default, or do nothing. Theme and layout-inflater
 * state are kept on this object and built lazily.
 */
package com.calbetra.agileplugin.component;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.LoaderManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.calbetra.agileplugin.redirect.Redirect;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Kept abstract so a concrete plugin activity extends it. The same subclass can run in either mode
 * because the choice is made by the runtime flag, not by the type. The fields used in plugin mode
 * (mRealActivity, mApplication and mIsPluginMode) come from SuperPluginActivity.
 */
public abstract class AgilePluginActivity extends SuperPluginActivity {

    /**
     * Value 1, returned by getActivityType in both modes. It labels the kind of activity, not
     * whether plugin mode is on; isPluginMode reports that.
     */
    public static final int ACTIVITY_TYPE_PLUGIN = 1;

    /**
     * Inflater cloned from the host's inflater. It is created on the first LAYOUT_INFLATER_SERVICE
     * lookup in plugin mode and reused afterwards, so all plugin-mode inflation shares one
     * instance; outside plugin mode it stays null.
     */
    public LayoutInflater mInflater;

    /**
     * Theme style id last passed to setTheme in plugin mode, where 0 means none. setTheme skips an
     * id equal to this value, so a first setTheme(0) does nothing.
     */
    public int mThemeResource = 0;
    /**
     * Theme built lazily by getTheme in plugin mode and returned by every later call; null means
     * it has not been built yet.
     */
    public Resources.Theme mTheme = null;

    /**
     * 初始化
     */
    public void initContext(Activity activity, Context context) {
        // The fields are set before attaching because, once mIsPluginMode is true, the
        // attachBaseContext override ignores its argument and reads mApplication instead.
        // ContextWrapper accepts a base context only once, so this can run only once, and only on
        // an instance that has no base yet.
        mRealActivity = activity;
        mApplication = context;
        mIsPluginMode = true;
        attachBaseContext(context);
    }

    /**
     * 获取当前Activity的类型
     */
    public int getActivityType() {
        // Returns the constant unconditionally, in normal and plugin mode alike.
        return ACTIVITY_TYPE_PLUGIN;
    }

    /**
     * 返回Application
     */
    public Application _getApplication() {
        // In plugin mode the Application is taken from Redirect rather than from
        // Activity.getApplication on this object.
        if (!mIsPluginMode) {
            return super.getApplication();
        } else {
            return Redirect.getApplication();
        }
    }

    /**
     * 内部方法，请勿调用此方法
     */
    public void _requestPermissions(String[] permissions, int requestCode) {
        // Runtime permission requests exist from API 23. On older releases the call is dropped in
        // both modes and no result callback follows.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!mIsPluginMode) {
                super.requestPermissions(permissions, requestCode);
            } else {
                // The host issues the request, so the result is delivered to the host; this
                // class's onRequestPermissionsResult ignores results in plugin mode.
                mRealActivity.requestPermissions(permissions, requestCode);
            }
        }
    }

    /**
     * 内部方法，请勿调用此方法
     */
    public boolean _requestWindowFeature(int featureId) {
        if (!mIsPluginMode) {
            return super.requestWindowFeature(featureId);
        } else {
            try {
                // Looked up by name on the host's runtime class. getMethod finds only public
                // methods, inherited ones included, so the host must expose a public
                // _requestWindowFeature(int).
                Method method = mRealActivity.getClass().getMethod("_requestWindowFeature",
                        int.class);
                // The boxed Boolean is unboxed here; a null return would throw and land in the
                // catch below.
                return (boolean) method.invoke(mRealActivity, featureId);
            } catch (Exception e) {
                // Any reflection failure reads as the feature not being granted, whether the host
                // lacks the method or the method itself throws.
                return false;
            }
        }
    }

    /**
     * 内部方法，请勿调用此方法。
     */
    public void _setResult(int resultCode) {
        // In plugin mode the result is set on the host, so the host's result is what reaches
        // whoever started it.
        if (!mIsPluginMode) {
            super.setResult(resultCode);
        } else {
            mRealActivity.setResult(resultCode);
        }
    }

    /**
     * Same routing as the one-argument form; the Intent is passed straight to the host.
     */
    public void _setResult(int resultCode, Intent data) {
        if (!mIsPluginMode) {
            super.setResult(resultCode, data);
        } else {
            mRealActivity.setResult(resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Lifecycle callbacks follow one pattern. In plugin mode the Activity superclass method is
        // not run on this object; the host is passed to the matching SuperPluginActivity.Super
        // helper instead. onStart through onDestroy below repeat it.
        if (!mIsPluginMode) {
            super.onCreate(savedInstanceState);
        } else {
            SuperPluginActivity.Super.onCreate(mRealActivity, savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        if (!mIsPluginMode) {
            super.onStart();
        } else {
            SuperPluginActivity.Super.onStart(mRealActivity);
        }
    }

    @Override
    public void onRestart() {
        if (!mIsPluginMode) {
            super.onRestart();
        } else {
            SuperPluginActivity.Super.onRestart(mRealActivity);
        }
    }

    @Override
    public void onResume() {
        if (!mIsPluginMode) {
            super.onResume();
        } else {
            SuperPluginActivity.Super.onResume(mRealActivity);
        }
    }

    @Override
    public void onPause() {
        if (!mIsPluginMode) {
            super.onPause();
        } else {
            SuperPluginActivity.Super.onPause(mRealActivity);
        }
    }

    @Override
    public void onStop() {
        if (!mIsPluginMode) {
            super.onStop();
        } else {
            SuperPluginActivity.Super.onStop(mRealActivity);
        }
    }

    @Override
    public void onDestroy() {
        if (!mIsPluginMode) {
            super.onDestroy();
        } else {
            SuperPluginActivity.Super.onDestroy(mRealActivity);
        }
    }

    @Override
    public View onCreateView(View view, String name, Context context, AttributeSet attrs) {
        if (!mIsPluginMode) {
            return super.onCreateView(view, name, context, attrs);
        } else {
            // The four-argument factory hook goes through the Super helper with the host, while
            // the three-argument form below returns null in plugin mode.
            return SuperPluginActivity.Super.onCreateView(mRealActivity, view, name, context, attrs);
        }
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        if (!mIsPluginMode) {
            return super.onCreateView(name, context, attrs);
        } else {
            // A null factory result tells LayoutInflater that no view was created here, so it
            // falls back to its own creation for that tag.
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        if (!mIsPluginMode) {
            super.onBackPressed();
        } else {
            SuperPluginActivity.Super.onBackPressed(mRealActivity);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        if (!mIsPluginMode) {
            super.onPostCreate(savedInstanceState);
            return;
        }

        SuperPluginActivity.Super.onPostCreate(mRealActivity, savedInstanceState);
    }

    @Override
    public void recreate() {
        if (!mIsPluginMode) {
            super.recreate();
        } else {
            // Recreating the host rebuilds the whole screen the plugin is shown in, not just this
            // object.
            mRealActivity.recreate();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (!mIsPluginMode) {
            super.onRestoreInstanceState(savedInstanceState);
        } else {
            SuperPluginActivity.Super.onRestoreInstanceState(mRealActivity, savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (!mIsPluginMode) {
            super.onSaveInstanceState(outState);
        } else {
            SuperPluginActivity.Super.onSaveInstanceState(mRealActivity, outState);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (!mIsPluginMode) {
            super.onConfigurationChanged(newConfig);
        } else {
            SuperPluginActivity.Super.onConfigurationChanged(mRealActivity, newConfig);
        }
    }

    @Override
    public void onPostResume() {
        if (!mIsPluginMode) {
            super.onPostResume();
        } else {
            SuperPluginActivity.Super.onPostResume(mRealActivity);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // In plugin mode new intents are not handled here; getIntent and setIntent read and change
        // the host's Intent instead.
        if (!mIsPluginMode) {
            super.onNewIntent(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results are ignored in plugin mode. Because startActivityForResult is forwarded
        // to the host, the results of those requests arrive at the host's own onActivityResult.
        if (!mIsPluginMode) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        if (!mIsPluginMode) {
            super.onAttachFragment(fragment);
        } else {
            SuperPluginActivity.Super.onAttachFragment(mRealActivity, fragment);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Like the other overrides with an empty plugin branch, plugin mode skips the superclass
        // call and does nothing else.
        if (!mIsPluginMode) {
            super.onDetachedFromWindow();
        }
    }

    @Override
    public void onStateNotSaved() {
        if (!mIsPluginMode) {
            super.onStateNotSaved();
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Nothing is retained from this object in plugin mode, yet getLastNonConfigurationInstance
        // below reads the host's value, so a plugin only sees what the host itself retained.
        if (!mIsPluginMode) {
            return super.onRetainNonConfigurationInstance();
        } else {
            return null;
        }
    }

    @Override
    public Object getLastNonConfigurationInstance() {
        if (!mIsPluginMode) {
            return super.getLastNonConfigurationInstance();
        } else {
            return mRealActivity.getLastNonConfigurationInstance();
        }
    }

    @Override
    public void onTitleChanged(CharSequence title, int color) {
        if (!mIsPluginMode) {
            super.onTitleChanged(title, color);
        }
    }

    @Override
    public void onChildTitleChanged(Activity childActivity, CharSequence title) {
        if (!mIsPluginMode) {
            super.onChildTitleChanged(childActivity, title);
        }
    }

    @Override
    public void onLowMemory() {
        if (!mIsPluginMode) {
            super.onLowMemory();
        } else {
            SuperPluginActivity.Super.onLowMemory(mRealActivity);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        if (!mIsPluginMode) {
            super.onTrimMemory(level);
            return;
        }

        SuperPluginActivity.Super.onTrimMemory(mRealActivity, level);
    }

    @Override
    public boolean onCreateThumbnail(Bitmap outBitmap, Canvas canvas) {
        if (!mIsPluginMode) {
            return super.onCreateThumbnail(outBitmap, canvas);
        } else {
            return false;
        }
    }

    @Override
    public CharSequence onCreateDescription() {
        if (!mIsPluginMode) {
            return super.onCreateDescription();
        } else {
            return null;
        }
    }

    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {
        if (!mIsPluginMode) {
            super.onProvideKeyboardShortcuts(data, menu, deviceId);
        }
    }

    @Override
    public boolean onSearchRequested() {
        if (!mIsPluginMode) {
            return super.onSearchRequested();
        } else {
            return false;
        }
    }

    // start onWindowStartingActionMode //
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        // A null result from this hook makes the window fall back to its default action-mode
        // handling; both overloads return null in plugin mode.
        if (!mIsPluginMode) {
            return super.onWindowStartingActionMode(callback);
        } else {
            return null;
        }
    }


    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        if (!mIsPluginMode) {
            return super.onWindowStartingActionMode(callback, type);
        } else {
            return null;
        }
    }
    // end onWindowStartingActionMode //

    @Override
    public void onActionModeStarted(ActionMode mode) {
        if (!mIsPluginMode) {
            super.onActionModeStarted(mode);
        }
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        if (!mIsPluginMode) {
            super.onActionModeFinished(mode);
        }
    }

    @Override
    public void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
        // In plugin mode the style is forced onto the given theme directly, whatever first is,
        // instead of going through the superclass handling.
        if (!mIsPluginMode) {
            super.onApplyThemeResource(theme, resid, first);
        } else {
            theme.applyStyle(resid, true);
        }
    }

    @Override
    public void onAttachedToWindow() {
        if (!mIsPluginMode) {
            super.onAttachedToWindow();
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (!mIsPluginMode) {
            return super.onContextItemSelected(item);
        } else {
            return false;
        }
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
        if (!mIsPluginMode) {
            super.onContextMenuClosed(menu);
        }
    }

    @Override
    @Deprecated
    public Dialog onCreateDialog(int id) {
        if (!mIsPluginMode) {
            return super.onCreateDialog(id);
        } else {
            return null;
        }
    }

    @Override
    @Deprecated
    public Dialog onCreateDialog(int id, Bundle args) {
        if (!mIsPluginMode) {
            return super.onCreateDialog(id, args);
        } else {
            return null;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        if (!mIsPluginMode) {
            super.onCreateContextMenu(menu, v, menuInfo);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!mIsPluginMode) {
            return super.onCreateOptionsMenu(menu);
        } else {
            // Plugin mode reports the options menu as created without adding items.
            // onPrepareOptionsMenu likewise returns true, while onCreatePanelMenu and
            // onPreparePanel return false.
            return true;
        }
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        if (!mIsPluginMode) {
            return super.onCreatePanelMenu(featureId, menu);
        } else {
            return false;
        }
    }

    @Override
    public View onCreatePanelView(int featureId) {
        if (!mIsPluginMode) {
            return super.onCreatePanelView(featureId);
        } else {
            return null;
        }
    }



    @Override
    public void onOptionsMenuClosed(Menu menu) {
        if (!mIsPluginMode) {
            super.onOptionsMenuClosed(menu);
        }
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        if (!mIsPluginMode) {
            super.onPanelClosed(featureId, menu);
        }
    }

    @Override
    @Deprecated
    public void onPrepareDialog(int id, Dialog dialog) {
        if (!mIsPluginMode) {
            super.onPrepareDialog(id, dialog);
        }
    }

    @Override
    public boolean onNavigateUp() {
        if (!mIsPluginMode) {
            return super.onNavigateUp();
        } else {
            return false;
        }
    }

    @Override
    public boolean onNavigateUpFromChild(Activity child) {
        if (!mIsPluginMode) {
            return super.onNavigateUpFromChild(child);
        } else {
            return false;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (!mIsPluginMode) {
            return super.onPrepareOptionsMenu(menu);
        } else {
            return true;
        }
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        if (!mIsPluginMode) {
            return super.onPreparePanel(featureId, view, menu);
        } else {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (!mIsPluginMode) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public Object getSystemService(String name) {
        if (!mIsPluginMode) {
            return super.getSystemService(name);
        } else {
            // Views inflated through the returned inflater get this object as their Context, so
            // they see the theme that getTheme builds here.
            if (LAYOUT_INFLATER_SERVICE.equals(name)) {
                // inflater bound to this context but cloned from the host activity's inflater
                if (mInflater == null) {
                    // Cached after the first call. getLayoutInflater and setContentView(int) reach
                    // this same instance through LayoutInflater.from(this).
                    mInflater = LayoutInflater.from(mRealActivity).cloneInContext(this);
                }
                return mInflater;
            } else if (WINDOW_SERVICE.equals(name) || SEARCH_SERVICE.equals(name)) {
                // Window and search services come from the host, whose window is the one getWindow
                // returns in plugin mode; every other service falls through to the superclass
                // lookup.
                return mRealActivity.getSystemService(name);
            }

            return super.getSystemService(name);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!mIsPluginMode) {
            return super.dispatchTouchEvent(ev);
        } else {
            // Input dispatch uses the same helper pattern as the lifecycle callbacks, handing the
            // host over together with the event.
            return SuperPluginActivity.Super.dispatchTouchEvent(mRealActivity, ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mIsPluginMode) {
            return super.onTouchEvent(event);
        } else {
            return SuperPluginActivity.Super.onTouchEvent(mRealActivity, event);
        }
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        if (!mIsPluginMode) {
            return super.onTrackballEvent(event);
        } else {
            return SuperPluginActivity.Super.onTrackballEvent(mRealActivity, event);
        }
    }

    // Start call parent
    @Override
    public void registerForContextMenu(View view) {
        if (!mIsPluginMode) {
            super.registerForContextMenu(view);
        } else {
            // From here on, calls that act on a window, menu, task or other activities are
            // forwarded to the host in plugin mode, the activity whose window getWindow returns.
            mRealActivity.registerForContextMenu(view);
        }
    }

    @Override
    public void unregisterForContextMenu(View view) {
        if (!mIsPluginMode) {
            super.unregisterForContextMenu(view);
        } else {
            mRealActivity.unregisterForContextMenu(view);
        }
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        if (!mIsPluginMode) {
            super.overridePendingTransition(enterAnim, exitAnim);
        } else {
            mRealActivity.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    @Override
    public void onVisibleBehindCanceled() {
        if (!mIsPluginMode) {
            super.onVisibleBehindCanceled();
        }
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        if (!mIsPluginMode) {
            super.onWindowAttributesChanged(params);
        } else {
            SuperPluginActivity.Super.onWindowAttributesChanged(mRealActivity, params);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!mIsPluginMode) {
            super.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if (!mIsPluginMode) {
            return super.onGenericMotionEvent(event);
        } else {
            return SuperPluginActivity.Super.onGenericMotionEvent(mRealActivity, event);
        }
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        if (!mIsPluginMode) {
            return super.dispatchGenericMotionEvent(ev);
        } else {
            return SuperPluginActivity.Super.dispatchGenericMotionEvent(mRealActivity, ev);
        }
    }

    @Override
    public void onUserLeaveHint() {
        if (!mIsPluginMode) {
            super.onUserLeaveHint();
        }
    }

    @Override
    public void onContentChanged() {
        if (!mIsPluginMode) {
            super.onContentChanged();
        }
    }

    @Override
    public void onUserInteraction() {
        if (!mIsPluginMode) {
            super.onUserInteraction();
        }
    }

    @Override
    public void openContextMenu(View view) {
        if (!mIsPluginMode) {
            super.openContextMenu(view);
        } else {
            mRealActivity.openContextMenu(view);
        }
    }

    @Override
    public void openOptionsMenu() {
        if (!mIsPluginMode) {
            super.openOptionsMenu();
        } else {
            mRealActivity.openOptionsMenu();
        }
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        if (!mIsPluginMode) {
            super.addContentView(view, params);
        } else {
            mRealActivity.addContentView(view, params);
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // In plugin mode newBase is ignored and mApplication, the context handed to initContext,
        // becomes the base. initContext passes that same context, so at that call either branch
        // attaches it; mApplication must be non-null before this runs in plugin mode.
        if (mIsPluginMode) {
            super.attachBaseContext(mApplication);
        } else {
            super.attachBaseContext(newBase);
        }
    }

    @Override
    public void closeContextMenu() {
        if (!mIsPluginMode) {
            super.closeContextMenu();
        } else {
            mRealActivity.closeContextMenu();
        }
    }

    @Override
    public void closeOptionsMenu() {
        if (!mIsPluginMode) {
            super.closeOptionsMenu();
        } else {
            mRealActivity.closeOptionsMenu();
        }
    }


    @Override
    public PendingIntent createPendingResult(int requestCode, Intent data, int flags) {
        if (!mIsPluginMode) {
            return super.createPendingResult(requestCode, data, flags);
        } else {
            return mRealActivity.createPendingResult(requestCode, data, flags);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (!mIsPluginMode) {
            return super.dispatchKeyEvent(event);
        } else {
            return SuperPluginActivity.Super.dispatchKeyEvent(mRealActivity, event);
        }
    }


    @Override
    public void finish() {
        if (!mIsPluginMode) {
            super.finish();
        } else {
            // Ends the host activity, and with it the screen that shows the plugin.
            mRealActivity.finish();
        }
    }

    @Override
    public void finishActivity(int requestCode) {
        if (!mIsPluginMode) {
            super.finishActivity(requestCode);
        } else {
            mRealActivity.finishActivity(requestCode);
        }
    }

    @Override
    public void finishFromChild(Activity child) {
        if (!mIsPluginMode) {
            super.finishFromChild(child);
        } else {
            mRealActivity.finishFromChild(child);
        }
    }

    @Override
    public ActionBar getActionBar() {
        if (!mIsPluginMode) {
            return super.getActionBar();
        } else {
            return mRealActivity.getActionBar();
        }
    }

    @Override
    public int getChangingConfigurations() {
        if (!mIsPluginMode) {
            return super.getChangingConfigurations();
        } else {
            return mRealActivity.getChangingConfigurations();
        }
    }

    @Override
    public ComponentName getComponentName() {
        if (!mIsPluginMode) {
            return super.getComponentName();
        } else {
            return mRealActivity.getComponentName();
        }
    }

    @Override
    public View getCurrentFocus() {
        if (!mIsPluginMode) {
            return super.getCurrentFocus();
        } else {
            return mRealActivity.getCurrentFocus();
        }
    }

    @Override
    public FragmentManager getFragmentManager() {
        if (!mIsPluginMode) {
            return super.getFragmentManager();
        } else {
            // Fragments are managed by the host's FragmentManager, so fragments added from the
            // plugin belong to the host.
            return mRealActivity.getFragmentManager();
        }
    }

    @Override
    public Intent getIntent() {
        if (!mIsPluginMode) {
            return super.getIntent();
        } else {
            // Plugin mode reads the host's Intent, so the extras seen are whatever the host was
            // started with.
            return mRealActivity.getIntent();
        }
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        if (!mIsPluginMode) {
            return super.getLayoutInflater();
        } else {
            // LayoutInflater.from(this) asks this object's getSystemService, so plugin mode
            // returns the cached clone built there rather than the host's own inflater.
            return LayoutInflater.from(this);
        }
    }

    @Override
    public LoaderManager getLoaderManager() {
        if (!mIsPluginMode) {
            return super.getLoaderManager();
        } else {
            return mRealActivity.getLoaderManager();
        }
    }

    @Override
    public String getLocalClassName() {
        if (!mIsPluginMode) {
            return super.getLocalClassName();
        } else {
            return mRealActivity.getLocalClassName();
        }
    }

    @Override
    public MenuInflater getMenuInflater() {
        if (!mIsPluginMode) {
            return super.getMenuInflater();
        } else {
            // The menu inflater is the host's, so menu resources resolve through the host's
            // context rather than this one.
            return mRealActivity.getMenuInflater();
        }
    }

    @Override
    public int getRequestedOrientation() {
        if (!mIsPluginMode) {
            return super.getRequestedOrientation();
        } else {
            return mRealActivity.getRequestedOrientation();
        }
    }

    /**
     * Task and finishing queries answer for the host, so a plugin sees the host's task id,
     * task-root status and isFinishing.
     */
    @Override
    public int getTaskId() {
        if (!mIsPluginMode) {
            return super.getTaskId();
        } else {
            return mRealActivity.getTaskId();
        }
    }

    @Override
    public void invalidateOptionsMenu() {
        if (!mIsPluginMode) {
            super.invalidateOptionsMenu();
        } else {
            mRealActivity.invalidateOptionsMenu();
        }
    }

    @Override
    public boolean isChangingConfigurations() {
        if (!mIsPluginMode) {
            return super.isChangingConfigurations();
        } else {
            return mRealActivity.isChangingConfigurations();
        }
    }

    @Override
    public boolean isFinishing() {
        if (!mIsPluginMode) {
            return super.isFinishing();
        } else {
            return mRealActivity.isFinishing();
        }
    }

    @Override
    public boolean isTaskRoot() {
        if (!mIsPluginMode) {
            return super.isTaskRoot();
        } else {
            return mRealActivity.isTaskRoot();
        }
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        if (!mIsPluginMode) {
            return super.moveTaskToBack(nonRoot);
        } else {
            return mRealActivity.moveTaskToBack(nonRoot);
        }
    }


    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        if (!mIsPluginMode) {
            return super.dispatchKeyShortcutEvent(event);
        } else {
            return SuperPluginActivity.Super.dispatchKeyShortcutEvent(mRealActivity, event);
        }
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        if (!mIsPluginMode) {
            return super.dispatchPopulateAccessibilityEvent(event);
        } else {
            return SuperPluginActivity.Super.dispatchPopulateAccessibilityEvent(mRealActivity, event);
        }
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        if (!mIsPluginMode) {
            return super.dispatchTrackballEvent(ev);
        } else {
            return SuperPluginActivity.Super.dispatchTrackballEvent(mRealActivity, ev);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!mIsPluginMode) {
            return super.onKeyDown(keyCode, event);
        } else {
            return SuperPluginActivity.Super.onKeyDown(mRealActivity, keyCode, event);
        }
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (!mIsPluginMode) {
            return super.onKeyLongPress(keyCode, event);
        } else {
            return SuperPluginActivity.Super.onKeyLongPress(mRealActivity, keyCode, event);
        }
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        if (!mIsPluginMode) {
            return super.onKeyMultiple(keyCode, repeatCount, event);
        } else {
            return SuperPluginActivity.Super.onKeyMultiple(mRealActivity, keyCode, repeatCount, event);
        }
    }

    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        if (!mIsPluginMode) {
            return super.onKeyShortcut(keyCode, event);
        } else {
            return SuperPluginActivity.Super.onKeyShortcut(mRealActivity, keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (!mIsPluginMode) {
            return super.onKeyUp(keyCode, event);
        } else {
            return SuperPluginActivity.Super.onKeyUp(mRealActivity, keyCode, event);
        }
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (!mIsPluginMode) {
            return super.onMenuItemSelected(featureId, item);
        } else {
            // Menu item selection is not handled in plugin mode; this hook and
            // onOptionsItemSelected both report false, meaning the item was not consumed.
            return false;
        }
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (!mIsPluginMode) {
            return super.onMenuOpened(featureId, menu);
        } else {
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!mIsPluginMode) {
            return super.onOptionsItemSelected(item);
        } else {
            return false;
        }
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        if (!mIsPluginMode) {
            return super.startActionMode(callback);
        } else {
            // The action mode is started on the host, while this object's onActionModeStarted and
            // onActionModeFinished ignore it in plugin mode.
            return mRealActivity.startActionMode(callback);
        }
    }

    @Override
    public void startActivities(Intent[] intents) {
        if (!mIsPluginMode) {
            super.startActivities(intents);
        } else {
            mRealActivity.startActivities(intents);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        if (!mIsPluginMode) {
            super.startActivity(intent);
        } else {
            mRealActivity.startActivity(intent);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (!mIsPluginMode) {
            super.startActivityForResult(intent, requestCode);
        } else {
            // Requests are started from the host, so results return to the host's onActivityResult
            // and not to this object's, which ignores results in plugin mode.
            mRealActivity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void startActivityFromChild(Activity child, Intent intent,
                                       int requestCode) {
        if (!mIsPluginMode) {
            super.startActivityFromChild(child, intent, requestCode);
        } else {
            mRealActivity.startActivityFromChild(child, intent, requestCode);
        }
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent,
                                          int requestCode) {
        if (!mIsPluginMode) {
            super.startActivityFromFragment(fragment, intent, requestCode);
        } else {
            mRealActivity.startActivityFromFragment(fragment, intent, requestCode);
        }
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode) {
        if (!mIsPluginMode) {
            return super.startActivityIfNeeded(intent, requestCode);
        } else {
            return mRealActivity.startActivityIfNeeded(intent, requestCode);
        }
    }

    @Override
    public void startManagingCursor(Cursor c) {
        if (!mIsPluginMode) {
            super.startManagingCursor(c);
        } else {
            // Managed cursors are registered with the host, so their management follows the host's
            // lifecycle rather than this object's.
            mRealActivity.startManagingCursor(c);
        }
    }

    @Override
    public boolean startNextMatchingActivity(Intent intent) {
        if (!mIsPluginMode) {
            return super.startNextMatchingActivity(intent);
        } else {
            return mRealActivity.startNextMatchingActivity(intent);
        }
    }


    @Override
    public void stopManagingCursor(Cursor c) {
        if (!mIsPluginMode) {
            super.stopManagingCursor(c);
        } else {
            mRealActivity.stopManagingCursor(c);
        }
    }

    @Override
    public Window getWindow() {
        if (!mIsPluginMode) {
            return super.getWindow();
        } else {
            // Plugin mode returns the host's window, which is also the window that
            // applyConfigureShowOrDismissWallpaper changes.
            return mRealActivity.getWindow();
        }
    }

    @Override
    public WindowManager getWindowManager() {
        if (!mIsPluginMode) {
            return super.getWindowManager();
        } else {
            return mRealActivity.getWindowManager();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        if (!mIsPluginMode) {
            super.setContentView(layoutResID);
        } else {
            // Inflated through this object's inflater, so the layout id is resolved in this
            // context before the finished view is handed to the host. With no parent given, the
            // root element gets no LayoutParams from inflation, and the host's
            // setContentView(View) applies its default.
            View view = LayoutInflater.from(this).inflate(layoutResID, null);
            mRealActivity.setContentView(view);
        }
    }


    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (!mIsPluginMode) {
            super.setContentView(view, params);
        } else {
            // Caller-supplied params are passed on with the view, unlike the layout-id form above.
            mRealActivity.setContentView(view, params);
        }
    }

    @Override
    public void setContentView(View view) {
        if (!mIsPluginMode) {
            super.setContentView(view);
        } else {
            mRealActivity.setContentView(view);
        }
    }


    @Override
    public void setFinishOnTouchOutside(boolean finish) {
        if (!mIsPluginMode) {
            super.setFinishOnTouchOutside(finish);
        } else {
            mRealActivity.setFinishOnTouchOutside(finish);
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        if (!mIsPluginMode) {
            super.setIntent(newIntent);
        } else {
            mRealActivity.setIntent(newIntent);
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (!mIsPluginMode) {
            super.setRequestedOrientation(requestedOrientation);
        } else {
            mRealActivity.setRequestedOrientation(requestedOrientation);
        }
    }

    @Override
    public void setTheme(int resid) {
        if (!mIsPluginMode) {
            super.setTheme(resid);
        } else {
            // Re-applying the current id is skipped, so repeated setTheme calls with the same id
            // do no work, and setTheme(0) before any theme is set is a no-op.
            if (resid != mThemeResource) {
                // Stored before getTheme runs, so on a first call getTheme applies this id while
                // it builds mTheme.
                mThemeResource = resid;
                // Arguments are evaluated left to right. For a first setTheme(id), with mTheme
                // still null, getTheme() builds mTheme and applies id inside it, so mTheme == null
                // is then false and the style is applied a second time here. The plugin-mode
                // onApplyThemeResource ignores that flag anyway.
                onApplyThemeResource(getTheme(), mThemeResource, mTheme == null);
                // 适配application窗口主题
                applyConfigureShowOrDismissWallpaper();
            }
        }
    }

    /**
     * 适配application窗口主题
     */
    private void applyConfigureShowOrDismissWallpaper() {
        // Indices into the TypedArray follow this array's order: 0 is the background and 1 is the
        // translucency flag, so the reads below must change whenever this order does.
        int[] attrs = {
                android.R.attr.windowBackground,
                android.R.attr.windowIsTranslucent,
                android.R.attr.windowAnimationStyle
        };

        TypedArray ap = getTheme().obtainStyledAttributes(attrs);
        // 透明
        if (ap.getBoolean(1, false)) {
            // A translucent theme gives the host window a transparent background, and
            // windowBackground is not consulted in that case.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            // Otherwise the theme's windowBackground drawable is set, but only when the theme
            // defines one; an id of 0 leaves the current background in place.
            int res = ap.getResourceId(0, 0);
            if (res != 0) {
                getWindow().setBackgroundDrawable(getResources().getDrawable(res));
            }
        }
        // Returns the TypedArray to the framework's pool; it must not be read after this.
        ap.recycle();
    }

    @Override
    public Resources.Theme getTheme() {

        if (!mIsPluginMode) {
            return super.getTheme();
        } else {
            // Built once from the superclass theme. A theme id that setTheme stored before the
            // first getTheme is applied at this point, so an early setTheme is not lost.
            if (mTheme == null) {
                mTheme = super.getTheme();
                if (mThemeResource != 0) {
                    onApplyThemeResource(mTheme, mThemeResource, true);
                }
            }
            return mTheme;
        }
    }

    /**
     * 设置主题
     */
    public void setThemeResource(int themeId) {
        // Behaves exactly like setTheme, including the plugin-mode skip for an unchanged id.
        setTheme(themeId);
    }

    @Override
    public void setTitle(CharSequence title) {
        if (!mIsPluginMode) {
            super.setTitle(title);
        } else {
            // Sets the title on the host, the activity whose window is shown.
            mRealActivity.setTitle(title);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        if (!mIsPluginMode) {
            super.setVisible(visible);
        } else {
            mRealActivity.setVisible(visible);
        }
    }

    public boolean isPluginMode() {
        // Reports the flag that initContext sets and that every mode-dependent override checks.
        return mIsPluginMode;
    }

    public Activity getPluginActivity() {
        // Returns this object in both modes, never the host; code that needs the host must use
        // mRealActivity.
        return this;
    }
}
