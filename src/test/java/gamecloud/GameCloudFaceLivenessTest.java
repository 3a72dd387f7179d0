package gamecloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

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

    @Test
    public void startAppliesTheOptionsRefusesTheLicenceAndEndsInTheEngineRefusal() {
        List<String> calls = new ArrayList<>();
        BiometricsCallback callback = (BiometricsCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BiometricsCallback.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + (method.getName().equals("onCancel") ? " " + args[0] : ""));
                    return null;
                });
        Bundle bundle = new Bundle();
        bundle.putInt("actionCount", 2);
        bundle.putString("biometricsConfig", "{\"actions\":\"1|2\",\"detectOcclusion\":1,\"licenseData\":\"AAAA\"}");
        Context context = RuntimeEnvironment.getApplication();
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

        navigator.start(context, null);

        // the start event, then the liveness screen: no face engine here, so the run is cancelled
        assertEquals(List.of("onEvent", "onCancel -10202"), calls);
        assertEquals(2, navigator.controller.getOptions().actionCount);
        assertArrayEquals(new int[]{1, 2}, bundle.getIntArray("strategy"));
        assertTrue(bundle.getBoolean("detectOcclusion"));
        assertTrue(bundle.getBoolean("faceImgCheckEnable"));
        // the engine licence is not accepted: nothing decodes it, so no licence reaches the engine
        assertFalse(bundle.containsKey("licenseData"));
    }

    @Test
    public void oneBadActionTokenDropsTheWholeStrategy() {
        Bundle bundle = new Bundle();
        bundle.putInt("actionCount", 0);
        bundle.putString("biometricsConfig", "{\"actions\":\"1||2\"}");
        new app.face.params.ABParamsHelper(bundle);
        assertFalse(bundle.containsKey("strategy"));
        // no action configured: steps adjust and no image check
        assertTrue(bundle.getBoolean("stepAdjust"));
        assertFalse(bundle.getBoolean("faceImgCheckEnable"));
    }
}
