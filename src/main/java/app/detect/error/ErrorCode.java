/*
 * Collects negative error codes, positive status and state numbers, and one method that folds
 * error codes into short group strings.
 */
package app.detect.error;

public final class ErrorCode {

    public static final int ERR_NONE = 0;

    public static final int ERR_INVALID = -1;

    public static final int ERR_GENERIC = -10000;

    public static final int ERR_CONFIG = -10100;

    public static final int ERR_INIT = -10101;

    public static final int ERR_LOAD = -10102;

    public static final int ERR_MODEL = -10103;

    public static final int ERR_CAMERA = -10104;

    public static final int ERR_FRAME = -10105;

    public static final int ERR_TIMEOUT = -10106;

    public static final int ERR_NETWORK = -10107;

    public static final int ERR_AUTH = -10400;

    public static final int ERR_LICENSE = -10401;

    public static final int ERR_PERMISSION = -10402;

    public static final int ERR_STATE = -10403;

    public static final int ERR_RESOURCE = -10404;

    public static final int ERR_MEMORY = -10405;

    public static final int ERR_IO = -10406;

    public static final int ERR_PARAM = -10407;

    public static final int ERR_SERVER = -10408;

    public static final int ERR_FACE = -10413;

    public static final int ERR_ACTION_FAIL = -10300;

    public static final int ERR_ACTION_TIMEOUT = -10301;

    public static final int ERR_ACTION_STOP = -10302;

    public static final int ERR_ACTION_SKIP = -10303;

    public static final int ERR_UNKNOWN = -99999;

    /**
     * Positive status values; codeToString returns them as their own decimal text.
     */
    public static final int STATUS_3001 = 3001;

    public static final int STATUS_3101 = 3101;

    public static final int STATUS_3102 = 3102;

    public static final int STATUS_3103 = 3103;

    public static final int STATUS_3104 = 3104;

    public static final int STATUS_3203 = 3203;

    public static final int STATUS_3204 = 3204;

    public static final int STATUS_3206 = 3206;

    public static final int STATUS_3208 = 3208;

    /**
     * Small state numbers, also outside every group in codeToString.
     */
    public static final int STATE_2 = 2;

    public static final int STATE_3 = 3;

    public static final int STATE_4 = 4;

    public static final int STATE_5 = 5;

    public static final int STATE_6 = 6;

    public static final int STATE_7 = 7;

    public static final int STATE_8 = 8;

    public static final int STATE_9 = 9;

    public static final int STATE_10 = 10;

    public static final int STATE_11 = 11;

    public static final int STATE_12 = 12;

    public static final int ERR_10200 = -10200;

    public static final int ERR_10201 = -10201;

    public static final int ERR_10202 = -10202;

    public static final int ERR_10203 = -10203;

    public static final int ERR_10204 = -10204;

    public static final int ERR_10205 = -10205;

    public static final int ERR_10206 = -10206;

    public static final int ERR_10207 = -10207;

    public static final int ERR_10208 = -10208;

    public static final int ERR_10209 = -10209;

    public static final int ERR_10210 = -10210;

    public static final int ERR_10211 = -10211;

    public static final int ERR_10212 = -10212;

    public static final int ERR_10213 = -10213;

    public static final int ERR_10214 = -10214;

    public static final int ERR_10215 = -10215;

    public static final int ERR_10216 = -10216;

    public static final int ERR_10217 = -10217;

    public static final int ERR_10219 = -10219;

    public static final int ERR_10500 = -10500;

    // Maps a detailed code to its group code; unlisted codes map to themselves.
    public static final String codeToString(int code) {
        // Codes with no case below, such as ERR_UNKNOWN or the STATUS_ and STATE_ values, come
        // back as decimal text: 3001 gives "3001".
        switch (code) {
            // 0, -1 and -10000 are listed explicitly yet give the same text the default would.
            case ERR_NONE:
                return "0";
            case ERR_INVALID:
                return "-1";
            case ERR_GENERIC:
                return "-10000";
            // The contiguous range -10100 to -10107 forms group -10; ERR_CAMERA (-10104) gives
            // "-10".
            case ERR_CONFIG:
            case ERR_INIT:
            case ERR_LOAD:
            case ERR_MODEL:
            case ERR_CAMERA:
            case ERR_FRAME:
            case ERR_TIMEOUT:
            case ERR_NETWORK:
                return "-10";
            // Group -40 holds -10400 to -10404 and -10406; -10405 and -10407, which fall among
            // them, go to -50 instead.
            case ERR_AUTH:
            case ERR_LICENSE:
            case ERR_PERMISSION:
            case ERR_STATE:
            case ERR_RESOURCE:
            case ERR_IO:
                return "-40";
            // ERR_PARAM and ERR_MEMORY share -50 with ERR_10500 further down.
            case ERR_PARAM:
            case ERR_MEMORY:
                return "-50";
            // Only -10413 maps to -60.
            case ERR_FACE:
                return "-60";
            // These three action codes form -30; ERR_ACTION_TIMEOUT (-10301) gives "-30".
            case ERR_ACTION_FAIL:
            case ERR_ACTION_TIMEOUT:
            case ERR_ACTION_STOP:
                return "-30";
            // Each -102xx code listed here maps to -20; ERR_10205 gives "-20".
            case ERR_10200:
            case ERR_10201:
            case ERR_10202:
            case ERR_10203:
            case ERR_10204:
            case ERR_10205:
            case ERR_10206:
            case ERR_10207:
            case ERR_10208:
            case ERR_10209:
            case ERR_10210:
            case ERR_10212:
            case ERR_10213:
            case ERR_10214:
            case ERR_10215:
            case ERR_10216:
            case ERR_10217:
            case ERR_10219:
                return "-20";
            case ERR_10500:
                return "-50";
            default:
                return String.valueOf(code);
        }
    }
}
