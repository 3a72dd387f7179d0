package com.landaRen.sdk.platform.module.bind

/**
 * Marks the captcha type passed to startMMT: 1 starts the GeeTest flow.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class StartMMTType
