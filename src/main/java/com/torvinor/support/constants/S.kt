/*
 * Groups the keys used to look up localized tip texts, such as a confirm button, busy messages for
 * HTTP error statuses and file upload setting confirmation.
 */
package com.torvinor.support.constants

/**
 *
 * tips 文本常量，进行多语言识别
 */
object S {
    const val IPS_BUTTON_CONFIRM = "tips_button_confirm"
    const val HTTP_BUSY_429 = "status_code_429"
    const val HTTP_BUSY_4xx = "status_code_4xx"
    const val HTTP_BUSY_5xx = "status_code_5xx"

    /**
     * 文件上传设置的二次确认
     */
    const val FILE_UPLOAD_SETTING_CONFIRM = "file_upload_setting_confirm"

    /**
     * 取消
     */
    const val FILE_UPLOAD_SETTING_CANCEL = "file_upload_setting_cancel"
}
