/*
 * Exercises the liveness flow under Robolectric in three ways. BiometricsNavigator is started with
 * a bundle and a recording callback proxy, and TrackerCore is started with an IdentityConfig and
 * an IdentityCallback. ABParamsHelper is also run directly on an action string. The first two open
 * ALBiometricsActivity from the recorded start intent and expect the run to end with code -10200.
 * Assertions read both the recorded callbacks and the keys written back into the same Bundle.
 */
package gamecloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.security.biometrics.activity.ALBiometricsActivity;
import com.alibaba.security.realidentity.RPResult;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.sdk.identity.IdentityCallback;
import app.sdk.identity.IdentityConfig;
import app.sdk.identity.TrackerCore;
import biometrics.core.BiometricsCallback;
import biometrics.core.BiometricsNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Face liveness: a run started through BiometricsNavigator with its options, up to the engine's answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GameCloudFaceLivenessTest {

    /** The liveness screen the run opened, created as Android would. */
    private static Activity openLivenessScreen(Intent started) {
        // The intent must name ALBiometricsActivity; it is then built and taken through setup like
        // a started screen.
        assertEquals(ALBiometricsActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ALBiometricsActivity.class, started).setup().get();
    }

    @Test
    public void startAppliesTheOptionsRefusesTheLicenceAndEndsInTheEnvironmentCheck() {
        List<String> calls = new ArrayList<>();
        // A dynamic proxy stands in for BiometricsCallback and records each method name, plus the
        // first argument for onCancel; returning null suits void methods.
        BiometricsCallback callback = (BiometricsCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BiometricsCallback.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + (method.getName().equals("onCancel") ? " " + args[0] : ""));
                    return null;
                });
        Bundle bundle = new Bundle();
        bundle.putInt("actionCount", 2);
        // actions lists ids separated by |, and detectOcclusion is given as 1; the results are
        // read back from this same Bundle object.
        bundle.putString("biometricsConfig", "{\"actions\":\"1|2\",\"detectOcclusion\":1,\"licenseData\":\"AAAA\"}");
        Context context = RuntimeEnvironment.getApplication();
        // The subclass supplies the proxy as controller and the prepared bundle, so start works
        // with these instead of its own.
        BiometricsNavigator navigator = new BiometricsNavigator(context) {
            @Override
            public BiometricsCallback createController() {
                return callback;
            }

            @Override
            public Bundle createBundle() {
                return bundle;
            }
        };

        // Started with the application context, so the liveness intent is later taken from the
        // application's shadow.
        navigator.start(context, null);

        // the start event, then the liveness screen
        assertEquals(List.of("onEvent"), calls);
        // actionCount 2 from the bundle reaches the controller's options.
        assertEquals(2, navigator.controller.getOptions().actionCount);
        // The string 1|2 is split on | into int[]{1, 2} and written back as strategy.
        assertArrayEquals(new int[]{1, 2}, bundle.getIntArray("strategy"));
        // The 1 in the JSON becomes boolean true; with actions present the image check is on as
        // well.
        assertTrue(bundle.getBoolean("detectOcclusion"));
        assertTrue(bundle.getBoolean("faceImgCheckEnable"));
        // the engine licence is not accepted: nothing decodes it, so no licence reaches the engine
        assertFalse(bundle.containsKey("licenseData"));

        // the screen's components check the device first; the face engine is not loaded, so the run is cancelled
        Activity screen = openLivenessScreen(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Opening the screen adds a cancel with code -10200 after the start event.
        assertEquals(List.of("onEvent", "onCancel -10200"), calls);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void faceVerifyConfigRunsTheLivenessScreenAndReportsNotPassedWithTheEngineError() {
        List<String> calls = new ArrayList<>();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // the config FaceVerifyActivity builds
        IdentityConfig config = new IdentityConfig.Builder().setEnableFace(false).setEnableVoice(true).build();

        // init runs before start on the same host, whose shadow then holds the liveness intent.
        TrackerCore.init(host);
        TrackerCore.start(host, "verify-token", config, new IdentityCallback() {
            @Override
            public void onStart() {
                calls.add("onStart");
            }

            @Override
            public void onBiometricsFinish(int what) {
                calls.add("onBiometricsFinish " + what);
            }

            @Override
            public void onFinish(RPResult result, String code, String msg) {
                calls.add("onFinish " + result + " " + code);
            }
        });
        // Before the screen is opened, only onStart has been called.
        assertEquals(List.of("onStart"), calls);

        openLivenessScreen(shadowOf(host).getNextStartedActivity());
        // The same -10200 reaches onBiometricsFinish and then onFinish, with the result AUDIT_NOT.
        assertEquals(List.of("onStart", "onBiometricsFinish -10200", "onFinish AUDIT_NOT -10200"), calls);
    }

    @Test
    public void oneBadActionTokenDropsTheWholeStrategy() {
        Bundle bundle = new Bundle();
        bundle.putInt("actionCount", 0);
        // The empty token between the two bars leaves no strategy at all, not a list of the two
        // good ids.
        bundle.putString("biometricsConfig", "{\"actions\":\"1||2\"}");
        // The constructor reads and writes the bundle; the object itself is not kept.
        new app.face.params.ABParamsHelper(bundle);
        assertFalse(bundle.containsKey("strategy"));
        // no action configured: steps adjust and no image check
        assertTrue(bundle.getBoolean("stepAdjust"));
        assertFalse(bundle.getBoolean("faceImgCheckEnable"));
    }
}
