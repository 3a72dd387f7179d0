/*
 * Permission result states sent to callbacks, and the request code range from 1000 to 2000.
 */
package com.torvinor.framework.module.launch

object Permission {
    const val STATE_AGREE = 0
    const val STATE_REFUSE = 1
    const val STATE_REFUSE_NOT_SHOW = 2
    const val BASE_REQUEST_CODE = 1000
    const val TOP_REQUEST_CODE = 2000
}
