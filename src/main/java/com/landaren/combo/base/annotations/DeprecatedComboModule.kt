package com.landaren.combo.base.annotations

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

/**
 * 模块标记注解，已过时但是对老的模块进行支持的接口
 * 隶属于ComboSDK各个模块的总标记
 */
@Deprecated(message = "不应该再新增使用了，新模块都走MHYCombo进行获取，内部通过ComboInternal进行通信, 预计1.30废弃")
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class DeprecatedComboModule(val dispatchPath: String, val moduleName: String)
