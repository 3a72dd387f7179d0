/*
 * Immutable value holder: an open flag plus button and tag texts, each paired with its own i18n
 * key.
 */
package com.landaren.zennorio.bean

data class QueuePayGuide(
        val open: Boolean,
        val button_text: String,
        val button_i18n_key: String,
        val tag_text: String,
        val tag_i18n_key: String
)
