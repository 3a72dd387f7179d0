/*
 * Holds Application foreground and background callbacks in a plain list and runs them in
 * registration order when an invoke method is called. Registration does not check for duplicates,
 * so a callback added twice runs twice. No method removes callbacks.
 */
package com.landaren.combo.framework

/**
 * 执行生命周期回调
 */
object LifecycleObservable {
    
    /*
     * Application - Callback 相关
     */
    private val applicationCallbackList = arrayListOf<ApplicationLifecycleCallback>()
    
    /**
     * 执行 ApplicationCallbacks 回调
     */
    fun invokeApplicationBackground() {
        applicationCallbackList.forEach { it.onBackground() }
    }
    
    /**
     * 执行 ApplicationCallbacks 回调
     */
    fun invokeApplicationForeground() {
        applicationCallbackList.forEach { it.onForeground() }
    }
    
    /**
     * 注册ApplicationObserver
     * 添加ApplicationLifecycleCallback到List
     */
    fun registerApplicationObserver(callback: ApplicationLifecycleCallback) {
        applicationCallbackList.add(callback)
    }
    
    /**
     * 监听 Application 状态
     */
    abstract class ApplicationLifecycleCallback {
        /**
         * The empty defaults let a subclass override only the transition it cares about.
         */
        open fun onForeground() {
        }
        
        open fun onBackground() {
        }
    }
}
