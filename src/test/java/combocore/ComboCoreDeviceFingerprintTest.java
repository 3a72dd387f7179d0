/*
 * Checks how the device identifier is made, kept and handed out, all through the SDK's singletons
 * and preferences. obtain() after init makes a ten-digit id once, stores it in the fingerprint
 * preferences and announces it once to the registered listeners. The content provider answers the
 * seed id only after one is saved. Extension parameters are read without blocking on a silent
 * sensor and report storage and memory in megabytes. With the stub server, generateWithConfig
 * announces a server fingerprint and leaves a stored seed.
 */
package combocore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;

import com.landaren.combo.devicefingerprint.DeviceFingerprintSharedPreferences;
import com.landaren.combo.devicefingerprint.DeviceUniqueIdentifier;
import com.landaren.combo.devicefingerprint.Env;
import com.landaren.combo.devicefingerprint.FingerprintContentProvider;
import com.landaren.combo.devicefingerprint.RequiredParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;

/**
 * The device identifier as the SDK keeps it: without a server answer the first read makes a local
 * ten-digit id, stores it and tells the listeners; the seed-id provider hands other apps the stored seed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ComboCoreDeviceFingerprintTest {

    /**
     * Must match the authority the provider is set up under below, since the seed-id URI is built
     * from it.
     */
    private static final String AUTHORITY = "com.landaRen.cloudgames.yt.devicefingerprint";

    @Test
    public void firstReadMakesALocalIdThatStaysAndIsAnnounced() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> announced = new ArrayList<>();
        DeviceUniqueIdentifier.INSTANCE.init(app);
        // The listener is registered before the first obtain(), so the announcement of the new id
        // is captured.
        DeviceUniqueIdentifier.INSTANCE.registerFingerprintChangeListener(announced::add);

        String id = DeviceUniqueIdentifier.INSTANCE.obtain();
        assertTrue(id, id.matches("[0-9]{10}"));
        // The second obtain() returns the stored id rather than making another, and the listener
        // still holds exactly one entry.
        assertEquals(id, DeviceUniqueIdentifier.INSTANCE.obtain());
        assertEquals(id, DeviceFingerprintSharedPreferences.INSTANCE.getDeviceFingerprint(app));
        assertEquals(1, announced.size());
        assertEquals(id, announced.get(0));
    }

    @Test
    public void theProviderAnswersTheStoredSeedAndNothingBeforeIt() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(FingerprintContentProvider.class, AUTHORITY);
        Uri uri = Uri.parse("content://" + AUTHORITY + "/seedId");

        // Before any seed is saved the provider answers an empty cursor, not null;
        // try-with-resources closes each cursor after its check.
        try (Cursor none = app.getContentResolver().query(uri, null, null, null, null)) {
            assertEquals(0, none.getCount());
        }
        String seed = DeviceFingerprintSharedPreferences.INSTANCE.newSeedId();
        DeviceFingerprintSharedPreferences.INSTANCE.saveSeedId(app, seed);
        try (Cursor one = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(one.moveToFirst());
            assertEquals(seed, one.getString(one.getColumnIndex("seedId")));
        }
    }

    @Test
    public void aSensorThatGivesNoReadingLeavesItsValueEmptyInsteadOfHoldingTheRequest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Robolectric's shadow sensor delivers no readings, which is the silent-sensor case this
        // test needs.
        org.robolectric.Shadows.shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        List<Map<String, String>> values = new ArrayList<>();
        // the values are read on a worker thread, as the fingerprint request reads them
        Thread worker = new Thread(() -> values.add(new RequiredParams().processExtensionParams(app, new ArrayList<>(List.of("accelerometer", "board")))));
        // The worker is a daemon, so a read that never returns cannot keep the test JVM alive.
        // join waits at most 5 seconds, and a blocked read leaves values empty, which fails the
        // size check.
        worker.setDaemon(true);
        worker.start();
        worker.join(5000);
        assertEquals(1, values.size());
        assertEquals("", values.get(0).get("accelerometer"));
    }

    @Test
    public void withTheServerTheDeviceGetsTheServersFingerprintForItsSeed() throws Exception {
        server.StubServer.get();
        Application app = RuntimeEnvironment.getApplication();
        // a device has an Android id (one of the properties the server asks for) and answers it from the system
        // table too (Settings.System hands keys moved to Secure on); Robolectric's tables hold none
        android.provider.Settings.System.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5f2b8c0d9e1a3b47");
        DeviceUniqueIdentifier.INSTANCE.init(app);
        List<String> announced = new ArrayList<>();
        DeviceUniqueIdentifier.INSTANCE.registerFingerprintChangeListener(announced::add);

        DeviceUniqueIdentifier.INSTANCE.generateWithConfig(
                new DeviceUniqueIdentifier.ConfigBuilder("clgm_cn").deviceId("5f2b8c0d9e1a3b47").env(Env.RELEASE).build());
        // Polls at most 300 times at 100 ms, about 30 seconds. Each round idles the main looper so
        // work posted to it can run and reach the listener.
        for (int i = 0; i < 300 && announced.isEmpty(); i++) {
            Thread.sleep(100);
            org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, announced.size());
        // Thirteen lowercase hex characters, unlike the ten-digit local id made without the
        // server.
        assertTrue(announced.get(0), announced.get(0).matches("[0-9a-f]{13}"));
        assertTrue(DeviceFingerprintSharedPreferences.INSTANCE.getSeedId(app).contains("seedId"));
    }

    @Test
    public void storagePropertiesAnswerTheDataPartitionAndMemoryPropertiesTheMemory() {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, String> values = new RequiredParams().processExtensionParams(app,
                new ArrayList<>(List.of("romCapacity", "ramCapacity")));
        // Both values are whole megabytes. For example, a total of 2,147,483,648 bytes gives
        // 2147483648 / 1048576 = 2048.
        assertEquals(String.valueOf(Environment.getDataDirectory().getTotalSpace() / (1024 * 1024)), values.get("romCapacity"));
        assertEquals(String.valueOf(Runtime.getRuntime().maxMemory() / (1024 * 1024)), values.get("ramCapacity"));
    }
}
