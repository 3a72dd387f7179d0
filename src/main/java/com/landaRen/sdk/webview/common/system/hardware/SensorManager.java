/*
 * Turns Android motion sensors into orientation angles and delivers them as JSON strings to
 * handlers registered per SensorType. open() looks up the default hardware sensor for each type,
 * caches it, and attaches one listener per sensor. Every reading then goes through
 * onSensorChanged, which picks the matching handler and converts the values to alpha/beta/gamma. A
 * handler must be set with setSensorEventListener before readings are delivered; until then events
 * are dropped. All state lives in one lazily created shared instance, and close() or closeAll()
 * detach the listeners again.
 */
package com.landaRen.sdk.webview.common.system.hardware;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.text.TextUtils;

import com.landaRen.support.utils.LogUtils;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorManager {

    /**
     * Created lazily by getInstance, so the maps and the platform manager below are shared by
     * every caller in the process.
     */
    public static SensorManager sInstance = null;

    /**
     * Receives one JSON object string per reading, holding the keys alpha, beta and gamma.
     */
    public static interface SensorEventHandlerListener {
        public void handle(String sensorJson);
    }

    /**
     * TYPE_ORIENTATION combines accelerometer and magnetic-field sensors, TYPE_OLD_ORIENTATION
     * reads the platform orientation sensor, and TYPE_ROTATION_VECTOR reads the rotation-vector
     * sensor.
     */
    public enum SensorType {
        TYPE_ORIENTATION,
        TYPE_OLD_ORIENTATION,
        TYPE_ROTATION_VECTOR
    }

    public android.hardware.SensorManager mSensorManager;
    /**
     * Keyed by the Android Sensor.TYPE_* constant; an entry means that sensor currently has a
     * listener attached.
     */
    public ConcurrentMap<Integer, Sensor> mSensorMap;
    /**
     * Latest event per Android sensor type; onOrientationChange reads the stored magnetic-field
     * reading from here.
     */
    public ConcurrentMap<Integer, SensorEvent> mSensorEventMap;
    public ConcurrentMap<Integer, SensorEventListener> mSensorEventListenerMap;
    /**
     * Holds one handler per SensorType; a later registration for the same type replaces the
     * earlier one.
     */
    public ConcurrentMap<SensorType, SensorEventHandlerListener> mHandlerListenerMap;

    /**
     * Null arguments are ignored, and the handler map is created on first use.
     */
    public void setSensorEventListener(SensorType type, SensorEventHandlerListener listener) {
        if (listener == null || type == null) {
            return;
        }
        if (mHandlerListenerMap == null) {
            mHandlerListenerMap = new ConcurrentHashMap<>();
        }
        mHandlerListenerMap.put(type, listener);
    }

    public static SensorManager getInstance() {
        if (sInstance == null) {
            synchronized (SensorManager.class) {
                if (sInstance == null) {
                    sInstance = new SensorManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * The system service is fetched only on the first call, so the context passed first is the one
     * used.
     */
    private void checkSensorManager(Context context) {
        if (mSensorManager == null) {
            mSensorManager = (android.hardware.SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
    }

    private void checkSensorMap() {
        if (mSensorMap == null) {
            mSensorMap = new ConcurrentHashMap<>();
        }
    }

    /**
     * Attaches sensors for the requested type; a sensor that is already registered is not attached
     * twice.
     */
    public void open(Context context, SensorType sensorType) {
        checkSensorManager(context);
        checkSensorMap();
        if (sensorType == SensorType.TYPE_ORIENTATION) {
            // Because of short-circuit evaluation, the magnetic sensor is tried only if the
            // accelerometer registered; if the accelerometer succeeds and the magnetic sensor
            // fails, the accelerometer stays attached.
            if (!registerSensorByType(Sensor.TYPE_ACCELEROMETER) || !registerSensorByType(Sensor.TYPE_MAGNETIC_FIELD)) {
                LogUtils.w("opening sensor with type " + sensorType.name() + " failed");
            }
        } else if (sensorType == SensorType.TYPE_OLD_ORIENTATION) {
            registerSensorByType(Sensor.TYPE_ORIENTATION);
        } else if (sensorType == SensorType.TYPE_ROTATION_VECTOR) {
            registerSensorByType(Sensor.TYPE_ROTATION_VECTOR);
        }
    }

    /**
     * Detaches the same Android sensors that open attached for this type; types that were never
     * opened are skipped inside unRegisterSensorByType.
     */
    public void close(Context context, SensorType sensorType) {
        checkSensorManager(context);
        if (sensorType == SensorType.TYPE_ORIENTATION) {
            unRegisterSensorByType(Sensor.TYPE_ACCELEROMETER);
            unRegisterSensorByType(Sensor.TYPE_MAGNETIC_FIELD);
        } else if (sensorType == SensorType.TYPE_OLD_ORIENTATION) {
            unRegisterSensorByType(Sensor.TYPE_ORIENTATION);
        } else if (sensorType == SensorType.TYPE_ROTATION_VECTOR) {
            unRegisterSensorByType(Sensor.TYPE_ROTATION_VECTOR);
        }
    }

    /**
     * Closes every type that has a handler, whether or not it was opened; the handlers themselves
     * stay in the map.
     */
    public void closeAll(Context context) {
        checkSensorManager(context);
        if (mHandlerListenerMap == null) {
            return;
        }
        Set<SensorType> keySet = mHandlerListenerMap.keySet();
        Iterator<SensorType> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            SensorType next = iterator.next();
            close(context, next);
        }
    }

    /**
     * Returns true if the sensor is already cached or was newly found and given a listener, and
     * false if the managers are not set up or the device has no such sensor.
     */
    private boolean registerSensorByType(int sensorType) {
        if (mSensorMap == null || mSensorManager == null) {
            return false;
        }
        Sensor sensor = mSensorMap.get(sensorType);
        if (sensor != null) {
            // once sensor were registered, then return true
            return true;
        }

        // When the device has no default sensor of this type, the method logs the failure and
        // returns false without caching anything.
        sensor = mSensorManager.getDefaultSensor(sensorType);
        if (sensor != null) {
            mSensorMap.put(sensorType, sensor);
            return registerSensorListenerByType(sensorType);
        } else {
            LogUtils.w("register sensor failed, because sensor with type" + sensorType + " not exists");
            return false;
        }
    }

    private boolean registerSensorListenerByType(int sensorType) {
        if (mSensorMap == null || mSensorManager == null) {
            return false;
        }
        Sensor sensor = mSensorMap.get(sensorType);
        if (sensor == null) {
            return false;
        }
        // Both callbacks forward to the outer instance, so every sensor shares one processing
        // path.
        SensorEventListener listener = new SensorEventListener() {

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
                SensorManager.this.onAccuracyChanged(sensor, accuracy);
            }

            @Override
            public void onSensorChanged(SensorEvent event) {
                SensorManager.this.onSensorChanged(event);
            }

        };
        mSensorManager.registerListener(listener, sensor, Sensor.REPORTING_MODE_CONTINUOUS, Sensor.REPORTING_MODE_CONTINUOUS);
        if (mSensorEventListenerMap == null) {
            mSensorEventListenerMap = new ConcurrentHashMap<>();
        }
        // The listener is stored so unRegisterSensorByType can detach exactly this object;
        // reopening replaces the entry.
        mSensorEventListenerMap.put(sensorType, listener);
        return true;
    }

    /**
     * Only logs the change; accelerometer and magnetic-field changes are tagged as affecting
     * TYPE_ORIENTATION.
     */
    private void onAccuracyChanged(Sensor sensor, int accuracy) {
        String affectedBusinessName = null;
        int sensorType = sensor.getType();
        if (sensorType == Sensor.TYPE_ACCELEROMETER || sensorType == Sensor.TYPE_MAGNETIC_FIELD) {
            affectedBusinessName = SensorType.TYPE_ORIENTATION.name();
        }
        LogUtils.i(sensor.getName() + " accuracy changed and accuracy is" + accuracy + (TextUtils.isEmpty(affectedBusinessName) ? "" : ", affecting business " + affectedBusinessName));
    }

    private void onSensorChanged(SensorEvent sensorEvent) {
        if (mSensorEventMap == null) {
            mSensorEventMap = new ConcurrentHashMap<>();
        }
        if (mHandlerListenerMap == null) {
            return;
        }
        SensorType sensorType = null;
        // Maps the Android sensor type back to the SensorType whose handler should receive the
        // event.
        int type = sensorEvent.sensor.getType();
        if (type == Sensor.TYPE_ACCELEROMETER || type == Sensor.TYPE_MAGNETIC_FIELD) {
            sensorType = SensorType.TYPE_ORIENTATION;
        } else if (type == Sensor.TYPE_ORIENTATION) {
            sensorType = SensorType.TYPE_OLD_ORIENTATION;
        } else if (type == Sensor.TYPE_ROTATION_VECTOR) {
            sensorType = SensorType.TYPE_ROTATION_VECTOR;
        }
        // Events from unmapped sensors, or from types without a handler, are neither dispatched
        // nor stored.
        if (sensorType == null || !mHandlerListenerMap.containsKey(sensorType)) {
            return;
        }
        if (sensorType == SensorType.TYPE_ORIENTATION) {
            onOrientationChange(sensorEvent, sensorType);
        } else if (sensorType == SensorType.TYPE_OLD_ORIENTATION) {
            onOldOrientationChange(sensorEvent, sensorType);
        } else if (sensorType == SensorType.TYPE_ROTATION_VECTOR) {
            onRotationVectorChange(sensorEvent, sensorType);
        }
        // Stored after dispatch, so an accelerometer event is paired with the magnetic reading
        // from an earlier event, never with itself.
        mSensorEventMap.put(type, sensorEvent);
    }

    /**
     * Converts a rotation-vector reading to a rotation matrix, then to azimuth, pitch and roll in
     * radians.
     */
    private void onRotationVectorChange(SensorEvent sensorEvent, SensorType sensorType) {
        if (mHandlerListenerMap == null) {
            return;
        }
        SensorEventHandlerListener sensorEventHandlerListener = mHandlerListenerMap.get(sensorType);
        if (sensorEventHandlerListener == null) {
            return;
        }
        float[] rotationValues = new float[3];
        // Only the first three components are copied and passed to the matrix conversion.
        float[] values = copyEventValues(sensorEvent);

        float[] R = new float[9];
        android.hardware.SensorManager.getRotationMatrixFromVector(R, values);
        android.hardware.SensorManager.getOrientation(R, rotationValues);

        try {
            JSONObject jsonObject = new JSONObject();
            // Radians become degrees; for example, an azimuth of 1.5708 rad is sent as about 90.0.
            jsonObject.put("alpha", Math.toDegrees(rotationValues[0]));
            jsonObject.put("beta", Math.toDegrees(rotationValues[1]));
            jsonObject.put("gamma", Math.toDegrees(rotationValues[2]));
            sensorEventHandlerListener.handle(jsonObject.toString());
        } catch (JSONException e) {
            LogUtils.w(e);
        }
    }

    /**
     * Only accelerometer events produce output; magnetic-field events are just stored by
     * onSensorChanged for later use.
     */
    private void onOrientationChange(SensorEvent sensorEvent, SensorType sensorType) {
        if (mHandlerListenerMap == null) {
            return;
        }
        float[] magneticValues = new float[3];
        // The magnetic values stay all zero until a magnetic-field event has been stored.
        if (mSensorEventMap != null) {
            SensorEvent mSensorEvent = mSensorEventMap.get(Sensor.TYPE_MAGNETIC_FIELD);
            if (mSensorEvent != null) {
                magneticValues = copyEventValues(mSensorEvent);
            }
        }
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float[] accelerometerValues = copyEventValues(sensorEvent);

            float[] R = new float[9];
            float[] values = new float[3];
            // The inclination matrix is not needed, so null is passed for it; R is then turned
            // into angles in radians.
            android.hardware.SensorManager.getRotationMatrix(R, null, accelerometerValues, magneticValues);
            android.hardware.SensorManager.getOrientation(R, values);
            // 表示绕着Z轴旋转的角度,范围是—180度~180度
            final double alpha = Math.toDegrees(values[0]);
            // 表示绕着X轴旋转的角度,范围是—90度~90度
            final double beta = Math.toDegrees(values[1]);
            // 表示绕着Y轴旋转的角度,范围是—180度~180度
            final double gamma = Math.toDegrees(values[2]);
            SensorEventHandlerListener sensorEventHandlerListener = mHandlerListenerMap.get(sensorType);
            if (sensorEventHandlerListener == null) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("alpha", alpha);
                jsonObject.put("beta", beta);
                jsonObject.put("gamma", gamma);
                sensorEventHandlerListener.handle(jsonObject.toString());
            } catch (JSONException e) {
                LogUtils.w(e);
            }
        }
    }


    /**
     * The platform orientation sensor already reports degrees, so its values are only re-signed.
     */
    private void onOldOrientationChange(SensorEvent sensorEvent, SensorType sensorType) {
        float[] values = copyEventValues(sensorEvent);
        if (mHandlerListenerMap == null) {
            return;
        }
        SensorEventHandlerListener sensorEventHandlerListener = mHandlerListenerMap.get(sensorType);
        if (sensorEventHandlerListener == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // Azimuth is mirrored against 360; for example, 90 becomes 270 and 0 becomes 360.0,
            // while pitch and roll are negated.
            jsonObject.put("alpha", 360d - values[0]);
            jsonObject.put("beta", Double.valueOf(-values[1]));
            jsonObject.put("gamma", Double.valueOf(-values[2]));

            sensorEventHandlerListener.handle(jsonObject.toString());
        } catch (JSONException e) {
            LogUtils.w(e);
        }
    }

    /**
     * Copies the first three values into a new array, so the event must carry at least three
     * values or arraycopy throws.
     */
    private float[] copyEventValues(SensorEvent sensorEvent) {
        float[] values = new float[3];
        System.arraycopy(sensorEvent.values, 0, values, 0, 3);
        return values;
    }

    /**
     * Does nothing for a sensor that was never registered; otherwise it detaches the stored
     * listener when one exists.
     */
    private void unRegisterSensorByType(int sensorType) {
        if (mSensorMap == null) {
            return;
        }
        Sensor sensor = mSensorMap.get(sensorType);
        if (sensor == null) {
            return;
        }
        SensorEventListener sensorEventListener = null;
        if (mSensorEventListenerMap != null) {
            sensorEventListener = mSensorEventListenerMap.get(sensorType);
        }
        if (sensorEventListener != null) {
            mSensorManager.unregisterListener(sensorEventListener, sensor);
        }
        // Removing the cache entry lets a later open register the sensor and a new listener again.
        mSensorMap.remove(sensorType);
    }

    /*
     * 	azimuth,  rotation around -Z axis
     * 	pitch,    rotation around -X axis
     * 	roll      rotation around Y axis
     * */
    public static float[] getOrientation(float[] rotationMatrix, float[] values) {


        /*
         *   4x4 (length=16) case:
         *   /  R[ 0]   R[ 1]   R[ 2]   0  \
         *   |  R[ 4]   R[ 5]   R[ 6]   0  |
         *   |  R[ 8]   R[ 9]   R[10]   0  |
         *   \  0        0        0      1  /
         *
         *   3x3 (length=9) case:
         *   /  R[ 0]   R[ 1]   R[ 2]  \
         *   |  R[ 3]   R[ 4]   R[ 5]  |
         *   \  R[ 6]   R[ 7]   R[ 8]  /
         *
         */
        if (rotationMatrix.length == 9){
            // For a 3x3 matrix, the identity gives atan2(0,1)=0, atan2(0,1)=0 and asin(0)=0, so
            // all three angles are zero.
            values[0] = (float)Math.atan2(rotationMatrix[1], rotationMatrix[0]);
            values[1] = (float)Math.atan2(rotationMatrix[7], rotationMatrix[8]);
            values[2] = (float)Math.asin(-rotationMatrix[6]);
        }else {
            // Any length other than 9 is read with 4x4 row-major indices, so the array needs at
            // least 11 entries.
            values[0] = (float)Math.atan2(rotationMatrix[1], rotationMatrix[5]);
            values[1] = (float)Math.asin(-rotationMatrix[9]);
            values[2] = (float)Math.atan2(-rotationMatrix[8], rotationMatrix[10]);
        }


        // The results are written into the caller's array, and that same array is returned.
        return values;
    }
}
