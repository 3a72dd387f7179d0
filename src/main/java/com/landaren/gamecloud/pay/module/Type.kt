package com.landaren.gamecloud.pay.module

/**
 * Outcome kinds of a recharge: order and payment results, the poll timing out, WeChat missing, and the
 * anti-addiction refusal.
 */
enum class Type {
    /**
     * TIME_OUT means the result poll ran out, not a network error.
     */
    SUCCESS, FAILED, CANCEL, UNKNOWN, TIME_OUT, NOT_INSTALL_WECHAT, ANTI_INDULGENCE
}
