package com.landaren.combo.base.annotations

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

/**
 * 分发器注解
 * 该注解编译时状态
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class ComboDispatcher(val dispatchPath: String, val moduleName: String)
