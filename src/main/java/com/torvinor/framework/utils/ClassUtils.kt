/*
 * Creates singletons and calls methods by reflection, logging the reflection failures it catches
 * through ComboLog and returning null or false for them instead of throwing. classLoading resolves
 * a class by name and calls a zero-argument getInstance, either on the class itself or on its
 * Kotlin Companion object. invoke and invokeReturn call a public method that takes one Map
 * argument. The helpers share no state and need no call order.
 */
package com.torvinor.framework.utils

import android.text.TextUtils
import android.util.Log

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

class ClassUtils {

    companion object {

        /**
         *  类加载
         */
        @Deprecated(message = "将会被移除，不建议使用")
        inline fun <reified T> classLoading(className: String, isKotlin: Boolean): T? {
            // Returns getInstance's result, or null when the name is empty, the class is not
            // found, the Companion field or getInstance is missing, or the call throws one of the
            // caught reflection exceptions.
            ComboLog.d("class loading className : $className,isKotlin : $isKotlin")
            if (TextUtils.isEmpty(className)) {
                ComboLog.w("class name is null")
                return null
            }

            val aClazz: Class<T>
            try {
                // Class.forName also initializes the class, so its static initializer runs here;
                // any Exception, such as ClassNotFoundException, ends with null.
                aClazz = Class.forName(className) as Class<T>
            } catch (e: Exception) {
                ComboLog.w("class name can not for name to T .${Log.getStackTraceString(e)}")
                return null
            }

            var companion: Any? = null
            var getInstance: Method? = null
            if (isKotlin) {
                try {
                    // Kotlin puts a companion object in a static field named Companion on the
                    // outer class, so reading it with a null receiver gives the companion
                    // instance, whose own class declares getInstance.
                    val companionField = aClazz.getDeclaredField("Companion")
                    companionField.isAccessible = true
                    companion = companionField.get(null)
                    // Only a zero-parameter getInstance declared directly on the companion's class
                    // is found, and it is not made accessible, so a private one fails later with
                    // IllegalAccessException.
                    getInstance = companion!!.javaClass.getDeclaredMethod("getInstance")
                } catch (e: NoSuchFieldException) {
                    ComboLog.w("$className NoSuchFieldException ,Failed to invoke, ignored")
                    ComboLog.v("it can not find field 'Companion'.${Log.getStackTraceString(e)}")
                    return null
                } catch (e: NoSuchMethodException) {
                    ComboLog.w("$className NoSuchMethodException ,Failed to invoke, ignored")
                    ComboLog.v("it can not find method 'getInstance'.${Log.getStackTraceString(e)}")
                    return null
                }
            } else {
                try {
                    // Here getInstance must be declared on the class itself, and companion stays
                    // null, so it is called with a null receiver as a static method.
                    getInstance = aClazz.getDeclaredMethod("getInstance")
                } catch (e: NoSuchMethodException) {
                    ComboLog.w("$className NoSuchMethodException ,Failed to invoke, ignored")
                    ComboLog.v("it can not find method 'getInstance'.${Log.getStackTraceString(e)}")
                    return null
                }
            }

            var instance: Any? = null
            try {
                // Exceptions thrown inside getInstance arrive wrapped in InvocationTargetException
                // and leave instance null.
                instance = getInstance?.invoke(companion)
            } catch (e: IllegalAccessException) {
                ComboLog.w("$className IllegalAccessException,Failed to invoke, ignored")
                ComboLog.v(Log.getStackTraceString(e))
            } catch (e: IllegalArgumentException) {
                ComboLog.w("$className IllegalArgumentException,Failed to invoke, ignored")
                ComboLog.v(Log.getStackTraceString(e))
            } catch (e: InvocationTargetException) {
                ComboLog.w("$className InvocationTargetException,Failed to invoke, ignored")
                ComboLog.v(Log.getStackTraceString(e))
            }
            // With reified T this cast is checked at run time, so an object of another type throws
            // ClassCastException rather than giving null.
            return instance as T?
        }

        /**
         * 不建议使用了，该方法马上就会被移除
         */
        @Deprecated(message = "不建议使用了，该方法马上就会被移除")
        fun invoke(obj: Any?, funcName: String, params: Map<String, Any?>?): Boolean {
            // Returns true only when the target ran without throwing; its return value is
            // discarded.
            ComboLog.d("invoke: $funcName")
            if (obj == null) {
                ComboLog.w("obj is null, failed")
                return false;
            }
            try {
                // getMethod matches a public method, declared or inherited, whose only parameter
                // type is exactly java.util.Map; a HashMap overload is not matched and ends in
                // NoSuchMethodException.
                val method: Method? = obj.javaClass.getMethod(funcName, Map::class.java)
                if (method != null) {
                    ComboLog.d("invoke success")
                    method.invoke(obj, params)
                    return true
                } else {
                    ComboLog.w("method is null")
                }
            } catch (e: NoSuchMethodException) {
                ComboLog.w(funcName + " NoSuchMethodException, Failed to invoke, ignored")
                ComboLog.v(Log.getStackTraceString(e))
            } catch (e: IllegalAccessException) {
                ComboLog.w(funcName + " IllegalAccessException, Failed to invoke, ignored")
                ComboLog.v(Log.getStackTraceString(e))
            } catch (e: IllegalArgumentException) {
                ComboLog.w(funcName + " IllegalArgumentException, Failed to invoke, ignored")
                ComboLog.v(Log.getStackTraceString(e))
            } catch (e: InvocationTargetException) {
                ComboLog.w(funcName + " InvocationTargetException, Failed to invoke, ignored")
                ComboLog.v(Log.getStackTraceString(e))
            }
            return false;
        }

        @Deprecated(message = "不建议使用了，该方法马上就会被移除")
        fun invokeReturn(obj: Any?, funcName: String, params: Map<String, Any?>?): Any? {
            // A null result may mean a null obj, a failed lookup or call, a void target, or a
            // target that returned null; callers cannot tell these apart.
            ComboLog.d("invoke: $funcName,params : $params")

            if (obj == null) {
                ComboLog.w("obj is null, failed")
                return null
            }
            try {
                val method: Method? = obj.javaClass.getMethod(funcName, Map::class.java)
                if (method != null) {
                    ComboLog.d("invoke success")
                    return method.invoke(obj, params)
                } else {
                    ComboLog.w("method is null")
                }
            } catch (e: NoSuchMethodException) {
                ComboLog.w(funcName + " NoSuchMethodException, Failed to invoke, ignored")
                ComboLog.v(Log.getStackTraceString(e))
            } catch (e: IllegalAccessException) {
                ComboLog.w(funcName + " IllegalAccessException, Failed to invoke, ignored")
                ComboLog.v(Log.getStackTraceString(e))
            } catch (e: IllegalArgumentException) {
                ComboLog.w(funcName + " IllegalArgumentException, Failed to invoke, ignored")
                ComboLog.v(Log.getStackTraceString(e))
            } catch (e: InvocationTargetException) {
                ComboLog.w(funcName + " InvocationTargetException, Failed to invoke, ignored")
                ComboLog.v(Log.getStackTraceString(e))
            }
            return null
        }
    }


}
