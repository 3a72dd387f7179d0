/*
 * Launches an already-built intent on behalf of an embedded child activity, so that the parent
 * activity starts it with the stored request code and options and the result can reach the child.
 */
package app.mapping;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

public final class ChildActivityStarter implements DynamicProxyHelper.IntentStarter {
    public final Activity activity;
    public final Activity childActivity;
    public final int requestCode;
    public final Bundle options;

    public ChildActivityStarter(Activity activity, Activity childActivity, int requestCode, Bundle bundle) {
        this.activity = activity;
        this.childActivity = childActivity;
        this.requestCode = requestCode;
        this.options = bundle;
    }

    @Override
    public final void startIntent(Intent intent) {
        // Options are passed only on API 16 and newer. Older releases call the overload without
        // them, so the options are dropped there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.activity.startActivityFromChild(this.childActivity, intent, this.requestCode, this.options);
        } else {
            this.activity.startActivityFromChild(this.childActivity, intent, this.requestCode);
        }
    }
}
