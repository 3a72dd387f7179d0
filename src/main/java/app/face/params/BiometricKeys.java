/*
 * Defines, in one interface, the string keys under which biometric run parameters and results
 * travel in Bundles, plus int option values for some of those keys. Implementing it, as
 * ABParamsHelper does, makes the constants usable unqualified. Several pairs of names hold the
 * same string and so address one entry, while some similar names hold different strings.
 */
package app.face.params;

/**
 * 人脸活体的所有参数配置
 */

public interface BiometricKeys {

	String SEC_TOKEN = "secToken";
	String APP_ID = "appId";
	String UID = "uid";
	String USER_NAME = "userName";
	String SOUND_ON = "soundOn";
	String MINE_THRESHOLD = "mineThreshold";
	String RETRY_THRESHOLD = "retryThreshold";
	String SENSOR_DATA_INTERVALS="sensorDataIntervals";
	String ACTIVE_ACTION_THRESHOLD = "activeActionThreshold";
	String INACTIVE_ACTION_THRESHOLD = "inactiveActionThreshold";
	String SCENE_ID = "sceneId";
	String FACE_ONLY = "faceOnly";
	String TIMEOUT = "timeout";
	/**
	 * ABParamsHelper puts a boolean under this key and an int under ACTION_COUNT.
	 */
	String STEP_ADJUST = "stepAdjust";
	String ACTION_COUNT = "actionCount";

	String VALID_REGION_LEFT = "validRegionLeft";
	String VALID_REGION_RIGHT = "validRegionRight";
	String VALID_REGION_TOP = "validRegionTop";
	String VALID_REGION_BOTTOM = "validRegionBottom";

	String NO_FACE_THRESHOLD = "noFaceThreshold";
	String MOTION_BLUR = "motionBlur";
	String GAUSSIAN_BLUR = "gaussianBlur";
	String MIN_QUALITY = "minQuality";
	String COMPRESS_QUALITY = "compressQuality";
	String LOG_IMAGES = "logImages";
	String NEED_ORIGINAL_IMAGE = "needOriginalImage";

	// face detected: angle range
	String YAW_THRESHOLD = "yawThreshold";
	String PITCH_THRESHOLD = "pitchThreshold";

	/**
	 * The int constants after STEP_PRIVACY, STEP_NAV and STEP_RESULT are values, not keys, each
	 * group numbered from 0.
	 */
	String STEP_PRIVACY = "stepPrivacy";
	int STEP_PRIVACY_DEFAULT = 0;
	int STEP_PRIVACY_ENABLED = 1;
	String STEP_NAV = "stepNav";
	int STEP_NAV_NEVER = 0;
	int STEP_NAV_BIG_ACTION_ONLY = 1;
	int STEP_NAV_ALWAYS = 2;
	String STEP_RESULT = "stepResult";
	int STEP_RESULT_SHOW_ALL = 0;
	int STEP_RESULT_SUCCESS_ONLY = 1;
	int STEP_RESULT_NONE = 2;
	String RP_STEPS = "rpSteps";

	
	/**
	 * These KEY_ constants hold their own names as values, so the Bundle key and the constant name
	 * match.
	 */
	String KEY_CAMERA_PREVIEW_SWITCH = "KEY_CAMERA_PREVIEW_SWITCH";
	String KEY_CAMERA2_OPEN="KEY_CAMERA2_OPEN";
	String KEY_SOUND_SWITCH_DEFAULT = "KEY_SOUND_SWITCH_DEFAULT";
	String KEY_BEAUTY_SWITCH="KEY_BEAUTY_SWITCH";



	
	String KEY_FACE_PARAMS = "KEY_FACE_PARAMS";
	String KEY_BIZ_CONF="KEY_BIZ_CONF";
	String KEY_ACTIVITY_ORIENTATION="KEY_ACTIVITY_ORIENTATION";
	/**
	 * The value is spelled exactly like the constant name, so readers must use this constant
	 * rather than retyping the string.
	 */
	String KEY_ACTIVITY_BRIGNTHNESS_REVERSE="KEY_ACTIVITY_BRIGNTHNESS_REVERSE";

	String KEY_DAZZLE_COLLECT_SWITCH = "KEY_DAZZLE_COLLECT_SWITCH";
	String KEY_BIZ_STEPS="KEY_BIZ_STEPS";

	/**
	 * ABParamsHelper stores an int array here, parsed from a pipe-separated list.
	 */
	String STRATEGY = "strategy";

	String LESS_IMAGE_MODE = "lessImageMode";
	String BIG_IMAGE_SIZE = "bigImageSize";
	String DETECT_WRONG_ACTION = "detectWrongAction";
	String DETECT_OCCLUSION = "detectOcclusion";
	String FACE_IMG_CHECK_ENABLE = "faceImgCheckEnable";
	String FACE_RECOGNIZE_RETRY = "faceRecognizeRetry";
	String FACE_RECOGNIZE_TARGET_DATA = "faceRecognizeTargetData";
	String FACE_RECOGNIZE_SCORE_THRESHOLD = "faceRecognizeScoreThreshold";
	String NEED_DISPLAY_WAITING_VIEW = "needDisplayWaitingView";
	String IMAGE_STRATEGY = "imageStrategy";
	String IMAGE_COUNT = "imageCount";
	String IMAGE_INTERVALS = "imageIntervals";
	/**
	 * ABParamsHelper fills this key from the config field enableRecap; ENABLE_RECAP below holds
	 * the different string "enableRecap", so the two name separate entries.
	 */
	String RECAP_ENABLE = "recapEnable";
	String REFLECT_IL_THRESHOLD = "reflectILThreshold";
	String REFLECT_DISTANCE_THRESHOLD = "reflectDistanceThreshold";
	String REFLECT_PREV_FAIL_THRESHOLD = "reflectPrevFailThreshold";

	String ACTION_WHILE_CHECK_FAIL="actionWhileCheckFail";
	String STRATEGY_WHILE_CHECK_FAIL="strategyWhileCheckFail";
	/**
	 * Same string as ACTION_WHILE_CHECK_FAIL, and the next line matches STRATEGY_WHILE_CHECK_FAIL,
	 * so either name reads and writes one entry.
	 */
	String ACTION_WHILE_CHECK_FAIL_2 = "actionWhileCheckFail";
	String STRATEGY_WHILE_CHECK_FAIL_2 = "strategyWhileCheckFail";
	
	String RECAP_MODE="recapMode";

	String RECAP_THRESHOLD="recapThreshold";

	String RECAP_MNN_ENABLE="recapMNNEnable";

	
	String BG_DETECT_TIME_INTERVALS="bgDetectTimeIntervals";

	String BG_DETECT_COLOR_THRESHOLD="bgDetectColorThreshold";

	String NEED_SUCCESS_VIDEO = "needSuccessVideo";
	String NEED_FAIL_VIDEO = "needFailVideo";

	String DEVICE_ID = "deviceId";

	/**
	 * ABParamsHelper only copies the nested config when the caller's Bundle has a string under
	 * this key.
	 */
	String BIOMETRICS_CONFIG = "biometricsConfig";

	/**
	 * LICENSE_DATA and LICENSE_TIME_DATA hold what Codec.decode returns for the config's encoded
	 * fields.
	 */
	String LICENSE_DATA = "licenseData";

	String LICENSE_TIME_DATA = "licenseTimeData";

	String SHOW_OTHER_BUTTON = "showOtherButton";

	String SHOW_START_ANIMATION="showStartAnimation";
	
	String SHOW_CHECK_DIALOG="SHOW_CHECK_DIALOG";

	String SUPPORT_X86 = "supportX86";

	String SESSIONLESS="sessionless";
	/**
	 * These repeat the strings of NEED_SUCCESS_VIDEO and NEED_FAIL_VIDEO, so they address the same
	 * entries.
	 */
	String NEED_SUCCESS_VIDEO_2 = "needSuccessVideo";
	String NEED_FAIL_VIDEO_2 = "needFailVideo";

	/**
	 * The K_ result and error keys, like the KEY_ keys, use their own names as values.
	 */
	String K_RESULT = "K_RESULT";
	String K_RESULT_CODE = "K_RESULT_CODE";
	String K_RESULT_MESSAGE = "K_RESULT_MESSAGE";
	String K_RESULT_DATA = "K_RESULT_DATA";
	String K_RESULT_LOG_DATA = "K_RESULT_LOG_DATA";
	String K_RESULT_RETRYTIMES = "K_RESULT_RETRYTIMES";
	String K_ERROR_CODE = "K_ERROR_CODE";
	String K_ERROR_INNER_CODE = "K_ERROR_INNER_CODE";
	String K_ERROR_MESSAGE = "K_ERROR_MESSAGE";
	String K_FACE_R_RESULT = "K_FACE_R_RESULT";
	String K_FACE_R_RESULT_SCORE = "K_FACE_R_RESULT_SCORE";
	String K_ANGLE="K_ANGLE";
	String K_ROTATION_ANGLE_CFG="K_ROTATION_ANGLE_CFG";
	String K_BACK_CAMERA_CFG="K_BACK_CAMERA_CFG";

	String K_PREVIEW_WIDTH = "K_PREVIEW_WIDTH";
	String K_PREVIEW_HEIGHT = "K_PREVIEW_HEIGHT";
	String K_PROMPT_RANGE = "K_PROMPT_RANGE";
	String K_PROMPT_POSITION = "K_PROMPT_POSITION";
	String K_SHOW_SOUND_SWITCH = "K_SHOW_SOUND_SWITCH";
	
	String IC_BLUE = "ic_blue";
	String IC_ORANGE = "ic_orange";
	
	String SDK_TYPE = "sdkType";
	
	/**
	 * Int option values, not keys; SAVE_IMAGES_FILE is the only key in this group.
	 */
	int SAVE_IMAGES_BY_SDK = 0;
	int SAVE_IMAGES_BY_CALLER = 1;
	String SAVE_IMAGES_FILE ="saveImagesFile";
	
	String ENABLE_RECAP = "enableRecap";
	/**
	 * Same string as RECAP_THRESHOLD, where ABParamsHelper puts a float.
	 */
	String RECAP_THRESHOLD_2 = "recapThreshold";
	
	String REACH_BUSINESS_RETRY_LIMITED = "reachBusinessRetryLimited";
	String K_FACE_RECOGNIZE_TEMLATE_DATA = "K_FACE_RECOGNIZE_TEMLATE_DATA";
	
	String FINISH_BIOMETRICS_DETECT = "finishBiometricsDetect";
	
	String RESTART_BIOMETRICS_DETECT = "restartBiometricsDetect";

	String START_NO_AFFINITY_ACT = "startNoAffinityAct";

	String KEY_BIO_CONFIG = "KEY_BIO_CONFIG";

	String CAMERA_VIEW_SCALE = "cameraViewScale";
	String KEY_BIO_PARAMS_BUNDLE = "KEY_BIO_PARAMS_BUNDLE";

	String KEY_FACEMODEL_PATH = "KEY_FACEMODEL_PATH";

	String KEY_ERROR_DETECT_K = "KEY_ERROR_DETECT_K";
	String KEY_ERROR_DETECT_MSG_K = "KEY_ERROR_DETECT_MSG_K";
	String KEY_VERIFY_TOKEN = "KEY_VERIFY_TOKEN";
}
