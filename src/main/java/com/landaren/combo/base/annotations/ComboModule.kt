package com.landaren.combo.base.annotations

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

/**
 * 模块标记注解
 * 隶属于ComboSDK各个模块的总标记
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class ComboModule(val dispatchPath: String, val moduleName: String)
