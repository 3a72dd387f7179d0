/*
 * Base screen logic that runs inside an SdkActivity. The constructor takes the launching intent,
 * pulls a back target out of "back_model", strips the routing extras and registers the screen with
 * ActivityManager under its runtime class name. On each resume the remaining extras are copied
 * into backIntent. onBackPressed then relaunches SdkActivity with "model" set to the back target,
 * plus those copied extras. Most lifecycle, key and touch hooks are no-op defaults for subclasses,
 * and onDestroy unregisters under the same class name used at construction.
 */
package com.landaRen.sdk.platform.module;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.landaRen.sdk.platform.SdkActivity;
import com.landaRen.support.utils.ActivityManager;

public class BaseActivity {
    public Intent intent;
    /**
     * Model name to relaunch on back; stays null when the intent had no non-empty "back_model".
     */
    public String backModel;
    public Intent backIntent;
    public SdkActivity mSdkActivity;

    public BaseActivity(SdkActivity activity) {
        this(activity, null);
    }

    public BaseActivity(SdkActivity activity, Intent intent) {
        if (intent != null) {
            String bmodel = intent.getStringExtra("back_model");
            // When a back target is present, "back_model", "model" and "dialog_style" are removed
            // from the intent object that was passed in, so copyIntent and getIntentExtras later
            // see only the payload extras.
            if (!TextUtils.isEmpty(bmodel)) {
                backModel = bmodel;
                intent.removeExtra("back_model");
                this.intent = intent;
                intent.removeExtra("model");
                if (intent.hasExtra("dialog_style")) {
                    intent.removeExtra("dialog_style");
                }
            } else {
                this.intent = intent;
            }
        }
        mSdkActivity = activity;
        // The key is the subclass name from getClass(), so two live instances of the same screen
        // class share one key; onDestroy passes the same key.
        ActivityManager.getInstance().setActivity(this.getClass().getName(), activity);
    }

    public boolean interceptBackPressed() {
        return false;
    }

    /**
     * Returns a new Intent holding every extra still on intent, or null when there is no back
     * target or no extras left; e.g. back_model "login" plus one extra "uid" yields an Intent
     * carrying only "uid".
     */
    public Intent copyIntent() {
        if (TextUtils.isEmpty(backModel)) {
            return null;
        }
        if (intent != null && intent.getExtras() != null && !intent.getExtras().isEmpty()) {
            Intent data = new Intent();
            data.putExtras(intent);
            return data;

        }
        return null;
    }

    public Intent getBackData() {
        return backIntent;
    }

    /**
     * Does nothing without a back target; with one, starts SdkActivity naming it in "model", adds
     * CLEAR_TOP when login is true and merges whatever getBackData returns.
     */
    public void onBackPressed(boolean login) {
        String bmodel = getBackModel();
        if (!TextUtils.isEmpty(bmodel)) {
            Intent intent = new Intent(mSdkActivity, SdkActivity.class);
            intent.putExtra("model", bmodel);
            if (login) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            if (getBackData() != null) {
                intent.putExtras(getBackData());
            }
            mSdkActivity.startActivity(intent);
        }
    }

    /** Back from a screen bound to a replaceable UI event; a plain screen goes back as on a login back. */
    public void onBackPressed(boolean isGuest, boolean isCustomer) {
        onBackPressed(isGuest);
    }

    /** Whether the screen is driven by a replaceable UI event; plain screens are not. */
    public boolean comboUIEvent() {
        return false;
    }

    /** Runs once the host activity has built this screen and set its content. */
    public void onCreate() {
    }

    public void onResume() {
        // Snapshot is retaken on every resume, so extras already consumed through getIntentExtras
        // are not carried back.
        backIntent = copyIntent();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onPause() {
    }

    public void onDestroy() {
        ActivityManager.getInstance().onDestroy(this.getClass().getName(), mSdkActivity);
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void finish() {
    }

    public void onRestart() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }

    public String getBackModel() {
        return backModel;
    }

    public SdkActivity getSdkActivity() {
        return mSdkActivity;
    }

    /**
     * Reads one extra and removes it from intent, so it is left out of later copyIntent snapshots;
     * the cast is unchecked, so a wrong type only fails where the result is used.
     */
    public <T> T getIntentExtras(Class<T> type, String key) {
        Object object = intent.getExtras().get(key);
        intent.removeExtra(key);
        return (T) object;
    }
}
