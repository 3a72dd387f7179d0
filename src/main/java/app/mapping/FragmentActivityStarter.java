/*
 * Launches an already-built intent on behalf of a platform fragment, routing it through the host
 * activity with the stored request code and options.
 */
package app.mapping;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

public final class FragmentActivityStarter implements DynamicProxyHelper.IntentStarter {
    public final Activity activity;
    public final Fragment fragment;
    public final int requestCode;
    public final Bundle options;

    public FragmentActivityStarter(Activity activity, Fragment fragment, int requestCode, Bundle bundle) {
        this.activity = activity;
        this.fragment = fragment;
        this.requestCode = requestCode;
        this.options = bundle;
    }

    @Override
    public final void startIntent(Intent intent) {
        // Before API 16 the options bundle is dropped, because only the three-argument overload is
        // called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.activity.startActivityFromFragment(this.fragment, intent, this.requestCode, this.options);
        } else {
            this.activity.startActivityFromFragment(this.fragment, intent, this.requestCode);
        }
    }
}
