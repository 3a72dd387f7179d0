/*
 * Builds the parameter set for a biometric run from the incoming Bundle: the constructor hands the
 * Bundle to the base class and then fills in defaults. Defaults for step adjustment, image
 * checking and recognition retry are chosen from the config's actionCount, and only when the
 * caller left the key out, except that actionCount 0 always forces stepAdjust on. The nested
 * biometrics config is then copied key by key, skipping fields left at negative sentinel values
 * and logging, rather than throwing, any parse or decode failure.
 */
package app.face.params;

import android.os.Bundle;

import com.sdk.face.client.app.base.helper.BundleParams;
import com.sdk.face.common.log.Logger;
import com.sdk.face.common.util.Codec;

/**
 * ABParams辅助类
 */

public class ABParamsHelper extends BundleParams<ActivityCallback> implements BiometricKeys {
    public static final String TAG = "ABParamsHelper";

    public ABParamsHelper(final Bundle params) {
        super(params);
        // Runs once per construction; a null Bundle leaves every default and config value unset.
        applyDefaults(params);
    }

    private void applyBiometricsConfig(Bundle bundle) {
        // Copying only starts when the Bundle carries a string under BIOMETRICS_CONFIG; the values
        // themselves come from the config object returned by getConfig, not from that string.
        if (bundle == null || bundle.getString(BIOMETRICS_CONFIG) == null) {
            return;
        }

        final ActivityCallback ad = getConfig();
        if (ad == null || ad.biometricsConfig == null) {
            return;
        }

        final BiometricsConfig bic = ad.biometricsConfig;
        // Integer fields use negative numbers for "not set"; flags map 1 to true and any other
        // non-negative value, such as 0 or 2, to false.
        if (bic.adjustStep >= 0) {
            put(STEP_ADJUST, bic.adjustStep == 1);
        }
        if (bic.actionCount >= 0) {
            put(ACTION_COUNT, bic.actionCount);
        }
        if (bic.actions != null) {
            try {
                // The pipe is escaped because split takes a regex. For "1|3|2" this puts int[]{1,
                // 3, 2}; one non-numeric part, or an empty string, makes parseInt throw, so
                // nothing is put under STRATEGY.
                final String actions[] = bic.actions.split("\\|");
                final int strategy[] = new int[actions.length];
                for (int i = 0; i < actions.length; i++) {
                    strategy[i] = Integer.parseInt(actions[i]);
                }
                put(STRATEGY, strategy);
            } catch (Throwable ignore) {
                Logger.error(TAG, ignore);
            }
        }
        if (bic.lessImageMode >= 0) {
            put(LESS_IMAGE_MODE, bic.lessImageMode == 1);
        }
        if (bic.bigImageSize >= 0) {
            put(BIG_IMAGE_SIZE,bic.bigImageSize);
        }
        if (bic.detectWrongAction >= 0) {
            put(DETECT_WRONG_ACTION, bic.detectWrongAction == 1);
        }
        if (bic.detectOcclusion >= 0) {
            put(DETECT_OCCLUSION, bic.detectOcclusion == 1);
        }
        if (bic.imageCount >= 0) {
            put(IMAGE_COUNT, bic.imageCount);
        }
        if (bic.imageIntervals >= 0) {
            put(IMAGE_INTERVALS,bic.imageIntervals);
        }
        if (bic.enableRecap >= 0) {
            put(RECAP_ENABLE, bic.enableRecap == 1);
        }
        if (bic.recapMode >= 0) {
            put(RECAP_MODE, bic.recapMode);
        }
        // Float thresholds use -1 as the unset marker, so any value above it, including negatives
        // such as -0.5, is copied.
        if (bic.recapThreshold > -1.F) {
            put(RECAP_THRESHOLD, bic.recapThreshold);
        }
        // recognizeTargetData wins when both are set; recognizeTemplateFeature is only the
        // fallback.
        String ttData = bic.recognizeTargetData;
        if (ttData == null) {
            ttData = bic.recognizeTemplateFeature;
        }
        if (ttData != null) {
            try {
                // A decode failure is logged and the key left untouched, as with the two license
                // fields below.
                put(FACE_RECOGNIZE_TARGET_DATA, Codec.decode(ttData));
            } catch (Throwable ignore) {
                Logger.error(TAG, ignore);
            }
        }
        if (bic.displayWaitingView >= 0) {
            put(NEED_DISPLAY_WAITING_VIEW, bic.displayWaitingView == 1);
        }
        if (bic.reflectILThreshold >= 0) {
            put(REFLECT_IL_THRESHOLD, bic.reflectILThreshold);
        }
        if (bic.reflectDistanceThreshold > -1.F) {
            put(REFLECT_DISTANCE_THRESHOLD, bic.reflectDistanceThreshold);
        }
        if (bic.reflectPrevFailThreshold >= 0) {
            put(REFLECT_PREV_FAIL_THRESHOLD, bic.reflectPrevFailThreshold);
        }
        if (bic.actionWhileCheckFail >= 0) {
            put(ACTION_WHILE_CHECK_FAIL, bic.actionWhileCheckFail);
        }
        if (bic.strategyWhileCheckFail != null) {
            try {
                final String actions[] = bic.strategyWhileCheckFail.split("\\|");
                final int strategy[] = new int[actions.length];
                for (int i = 0; i < actions.length; i++) {
                    strategy[i] = Integer.parseInt(actions[i]);
                }
                put(STRATEGY_WHILE_CHECK_FAIL, strategy);
            } catch (Throwable ignore) {
                Logger.error(TAG, ignore);
            }
        }
        if (bic.bgDetectTimeIntervals >= 0) {
            put(BG_DETECT_TIME_INTERVALS, bic.bgDetectTimeIntervals);
        }
        if (bic.bgDetectColorThreshold >= 0) {
            put(BG_DETECT_COLOR_THRESHOLD, bic.bgDetectColorThreshold);
        }
        if (bic.needSuccessVideo >= 0) {
            put(NEED_SUCCESS_VIDEO, bic.needSuccessVideo == 1);
        }
        if (bic.needFailVideo >= 0) {
            put(NEED_FAIL_VIDEO, bic.needFailVideo == 1);
        }

        if (bic.licenseData != null) {
            try {
                put(LICENSE_DATA, Codec.decode(bic.licenseData));
            } catch (Throwable ignore) {
                Logger.error(TAG, ignore);
            }
        }

        if (bic.licenseTimeData != null) {
            try {
                put(LICENSE_TIME_DATA, Codec.decode(bic.licenseTimeData));
            } catch (Throwable ignore) {
                Logger.error(TAG, ignore);
            }
        }
    }

    /**
     * Checks containsKey on the caller's Bundle, so a key the caller set is kept; for actionCount
     * 2, say, stepAdjust is left as given while the other two flags default to true when absent.
     */
    private void applyDefaults(Bundle p) {
        if (p == null) {
            return;
        }
        final ActivityCallback ad = getConfig();

        // stepAdjust
        if (ad.actionCount == 1) {
            if (!p.containsKey(STEP_ADJUST)) {
                put(STEP_ADJUST, false);
            }
        } else if (ad.actionCount == 0) {
            // Unlike the branch above, this put ignores any caller value.
            put(STEP_ADJUST, true);
        }

        // faceImgCheckEnable
        if (!p.containsKey(FACE_IMG_CHECK_ENABLE)) {
            if (ad.actionCount > 0) {
                put(FACE_IMG_CHECK_ENABLE, true);
            } else {
                put(FACE_IMG_CHECK_ENABLE, false);
            }
        }

        // faceRecognizeRetry
        if (!p.containsKey(FACE_RECOGNIZE_RETRY)) {
            if (ad.actionCount > 0) {
                put(FACE_RECOGNIZE_RETRY, true);
            } else {
                put(FACE_RECOGNIZE_RETRY, false);
            }
        }

        // BiometricsConfig
        applyBiometricsConfig(p);
    }
}
