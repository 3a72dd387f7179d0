/*
 * Stops the liveness presenter whenever the screen turns off while the page is active. init
 * registers a screen-off receiver for the activity through ReceiverRegistrar before the base init
 * runs. isVisible, which ComponentManager calls during destroy dispatch, unregisters that
 * receiver.
 */
package app.ui.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import sdk.common.util.ReceiverRegistrar;
import biometrics.core.BiometricsCallback;
import app.face.params.ActivityCallback;
import biometrics.core.config.ResultCallback;

/**
 * 屏幕关闭检测组件
 *
 */
public class ScreenOffComponent extends PageComponent {

    // 广播，判断屏幕是否关闭
    public final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                // 当屏幕关闭时，需要停止人脸引擎
                LivenessPresenter livenessPresenter = ComponentManager
                        .getComponent(LivenessComponent.class).presenter;
                if (null != livenessPresenter) {
                    livenessPresenter.stop();
                }
            }
        }
    };

    @Override
    public boolean init(Activity activity, ActivityCallback activityCallback,
            ResultCallback resultCallback, BiometricsCallback upgradeCallback) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        ReceiverRegistrar.of(activity).register(screenOffReceiver, filter);
        return super.init(activity, activityCallback, resultCallback, upgradeCallback);
    }

    @Override
    public boolean isVisible() {
        ReceiverRegistrar.of(activity).unregister(screenOffReceiver);
        return super.isVisible();
    }

}
