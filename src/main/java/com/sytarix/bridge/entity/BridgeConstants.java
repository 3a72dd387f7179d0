/*
 * String keys and integer type codes used to describe worker requests, grouped into nested
 * interfaces.
 */
package com.sytarix.bridge.entity;

public class BridgeConstants {

    public interface WLWorkReceiver {

        String TYPE = "receiver_type";
        String ACTION = "receiver_action";
        String EXTRA_INFO = "extra_info";
        String WORKER_TAG = "worker_tag";
        String WORKER_DELAY_TIME = "worker_delay_time";

        String UNIQUE_WORKER_NAME = "unique_worker_name";
        /**
         * Takes one of the UniqueWorkerType values below.
         */
        String UNIQUE_WORKER_TYPE = "unique_worker_type";// replace、append、keep
        String REPORT_URL = "report_url";
        String REPORT_SIGN_PARAM = "report_sign_param";
        String REPORT_MESSAGE = "report_message";

        /**
         * Three distinct codes meant for the TYPE key, which separate common, unique and cancel
         * worker requests.
         */
        int TYPE_COMMON_WORKER = 0X110;
        int TYPE_UNIQUE_WORKER = 0X120;
        int TYPE_CANCEL_WORKER = 0X130;
    }

    /**
     * Allowed values for UNIQUE_WORKER_TYPE.
     */
    public interface UniqueWorkerType {
        String REPLACE = "replace";
        String APPEND = "append";
        String KEEP = "keep";
    }
}
