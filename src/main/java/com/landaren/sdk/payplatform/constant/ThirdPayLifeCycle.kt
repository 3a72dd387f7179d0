package com.landaren.sdk.payplatform.constant

/**
 * Stages of a third-party payment, from the call to the pay app up to the order check.
 */
internal enum class ThirdPayLifeCycle {
    /**
     * Declared in flow order, from before the pay app call to after the order check.
     */
    THIRD_PAY_NO_CALL,
    START_THIRD_PAY,
    THIRD_PAY_SUCCESS,
    THIRD_PAY_NOT_SUCCESS,
    THIRD_PAY_CHECK_ORDER,
    THIRD_PAY_FLOW_FINISHED,
    CHECK_ORDER_RESUME_FAILED,
}
