package com.calbetra.agileplugin.component;

import android.app.Activity;
import android.content.Context;

/**
 * Base of plugin activities. In plugin mode the host's proxy activity is the real one on screen
 * (mRealActivity) and the plugin's context is mApplication; otherwise the activity runs as itself.
 */
public class CompatPluginActivity extends Activity {
    /**
     * Used only when mIsPluginMode is true; otherwise this activity is the one on screen.
     */
    public Activity mRealActivity;
    public Context mApplication;
    public boolean mIsPluginMode;
}
