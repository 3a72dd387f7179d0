/*
 * Shows the auto-login loading notice and closes it on its own if loading lasts too long. onCreate
 * schedules a TimerTask for 80000 ms (80 seconds) and records the start time. If the task fires,
 * it sends a report with both recorded times and, when this screen is still the activity's current
 * model, finishes the activity on the UI thread. finish records the finish time, and onDestroy
 * cancels the pending task, so a screen that closes in time neither reports nor finishes the
 * activity later. Each overridden method first asks m__m about a redirect for its index and, if
 * there is one, hands the call over.
 */
package com.landaRen.sdk.platform.module.login;

import android.content.Intent;

import com.landaRen.sdk.platform.SdkActivity;
import com.landaRen.sdk.platform.module.login.view.AutoLoginNoticeNewLayout;
import com.landaRen.sdk.platform.module.login.view.BaseInterfaceActivity;
import com.landaren.combo.trace.KibanaDataReport;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import app.runtime.EmptyArray;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class NewAutoLoginActivity extends BaseInterfaceActivity {

    public static RuntimeDirector m__m;

    public AutoLoginNoticeNewLayout mLayout;

    /**
     * Created in onCreate and cleared in onDestroy; keeping this reference is what lets onDestroy
     * cancel the scheduled run.
     */
    public TimerTask reportTask = null;

    /**
     * Both hold System.currentTimeMillis() as decimal strings, set by onCreate and finish
     * respectively; until then they keep their initial values.
     */
    public String loadingStartTime = "";
    public String loadingFinishTime = "";

    public NewAutoLoginActivity(SdkActivity sdkActivity, Intent intent) {
        super("Common.Loading", sdkActivity);

        mLayout = new AutoLoginNoticeNewLayout(sdkActivity);
        sdkActivity.setContentView(mLayout);
    }

    @Override
    public boolean interceptBackPressed() {
        RuntimeDirector m__m = this.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (boolean) m__m.invocationDispatch(0, this, EmptyArray.EMPTY);
        }
        return true;
    }

    private void kibanaReport(){
        RuntimeDirector m__m = this.m__m;
        if (m__m != null && m__m.isRedirect(4)) {
            m__m.invocationDispatch(4, this, EmptyArray.EMPTY);
            return;
        }
        // If the timer fires while the screen is still open, finish has not run yet, so
        // loading_finish_time carries the field's initial value.
        Map<String, String> attachData = new HashMap<>();
        attachData.put("error_type", "autologin loading always");
        attachData.put("loading_start_time", loadingStartTime);
        attachData.put("loading_finish_time", loadingFinishTime);
        KibanaDataReport.Companion.getInstance().report(attachData);
    }

    @Override
    public void finish() {
        RuntimeDirector m__m = this.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, EmptyArray.EMPTY);
            return;
        }
        super.finish();
        // Replaces the closing transition with no enter animation (0) and the platform fade-out
        // for the screen that leaves.
        getSdkActivity().overridePendingTransition(0, android.R.anim.fade_out);
        loadingFinishTime = String.valueOf(System.currentTimeMillis());
    }

    @Override
    public void onCreate() {
        RuntimeDirector m__m = this.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, EmptyArray.EMPTY);
            return;
        }
        super.onCreate();
        // The task runs once, 80000 ms after the new Timer below schedules it; cancelling it in
        // onDestroy stops that run if the screen closes sooner.
        reportTask = new TimerTask() {
            public static RuntimeDirector m__m;

            @Override
            public void run() {
                RuntimeDirector m__m = this.m__m;
                if (m__m != null && m__m.isRedirect(0)) {
                    m__m.invocationDispatch(0, this, EmptyArray.EMPTY);
                    return;
                }
                // 埋点上报
                kibanaReport();
                // 销毁页面
                SdkActivity activity = NewAutoLoginActivity.this.getSdkActivity();
                // run executes on the Timer's background thread, so the activity is checked for
                // still being alive and still showing this model, and the actual finish is posted
                // to the UI thread.
                if (activity != null && !activity.isFinishing()) {
                    if (activity.getBaseModel() instanceof NewAutoLoginActivity) {
                        activity.runOnUiThread(new Runnable() {
                            public static RuntimeDirector m__m;

                            public void run() {
                                RuntimeDirector m__m = this.m__m;
                                if (m__m != null && m__m.isRedirect(0)) {
                                    m__m.invocationDispatch(0, this, EmptyArray.EMPTY);
                                    return;
                                }
                                activity.finish();
                            }
                        });
                    }
                }
            }
        };
        //计时
        new Timer().schedule(reportTask, 80000L);
        loadingStartTime = String.valueOf(System.currentTimeMillis());
    }

    @Override
    public void onDestroy() {
        RuntimeDirector m__m = this.m__m;
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, EmptyArray.EMPTY);
            return;
        }
        super.onDestroy();
        // The null check keeps a repeated onDestroy, or one without a prior onCreate, from
        // failing; nulling the field drops the cancelled task.
        if (reportTask != null) {
            reportTask.cancel();
            reportTask = null;
        }
    }
}
