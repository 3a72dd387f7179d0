package app.base.module.api.annotation

import kotlin.reflect.KClass

/** Marks the class that ServiceLocator hands out for the given service interface. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ServiceImpl(val value: KClass<*>)
