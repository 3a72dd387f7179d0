/*
 * Immutable value holder: a title and badge text, each with an i18n key, plus a badge flag.
 */
package com.landaren.zennorio.bean

data class QueuePopUp(
        val title: String,
        val title_i18n_key: String,
        val badge: Boolean,
        val badge_text: String,
        val badge_i18n_key: String
)
