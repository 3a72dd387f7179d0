/*
 * Keeps the latest Activity and Application lifecycle status and broadcasts each update to
 * java.util.Observer instances, with one Observable for each kind. External modules register and
 * unregister observers, while the lifecycle source calls the update methods. These store the
 * status before notifying, so an observer that calls currentActivityStatus() or
 * currentApplicationStatus() inside its callback sees the new value. Repeated Application statuses
 * are dropped, but every Activity update is forwarded. reset neither notifies nor removes
 * observers.
 */
package com.landaren.combo.framework

import java.util.Observable
import java.util.Observer

object LifecycleManager {
    /**
     * 供外部模块调用
     * 注册 Activity 生命周期回调
     */
    fun registerActivityObserver(observer: Observer) {
        activityStatusObservable.addObserver(observer)
    }
    
    /**
     * 供外部模块调用
     * 注册 Application 生命周期回调
     */
    fun registerApplicationObserver(observer: Observer) {
        applicationStatusObservable.addObserver(observer)
    }
    
    /**
     * 供外部模块调用
     * 删除 Activity 生命周期回调
     */
    fun unregisterActivityObserver(observer: Observer) {
        activityStatusObservable.deleteObserver(observer)
    }
    
    /**
     * 供外部模块调用
     * 删除 Application 生命周期回调
     */
    fun unregisterApplicationObserver(observer: Observer) {
        applicationStatusObservable.deleteObserver(observer)
    }
    
    /**
     * 供外部模块调用
     * 清空所有 Activity 生命周期回调
     */
    fun clearAllActivityObservers() = activityStatusObservable.deleteObservers()
    
    /**
     * 供外部模块调用
     * 清空所有 Application 生命周期回调
     */
    fun clearAllApplicationObservers() = applicationStatusObservable.deleteObservers()
    
    /**
     * 供外部模块调用
     * 清除所有生命周期回调
     */
    fun clearAll() {
        clearAllActivityObservers()
        clearAllApplicationObservers()
    }
    
    fun currentActivityStatus() = currentActivityStatus
    
    fun currentApplicationStatus() = currentApplicationStatus
    
    /**
     * 更新生命周期
     */
    fun updateActivityStatus(currentActivityStatus: ActivityStatus) {
        this.currentActivityStatus = currentActivityStatus
        // No duplicate check here, so sending the same Activity status twice notifies observers
        // twice.
        activityStatusObservable.onUpdate(currentActivityStatus)
    }
    
    /**
     * 更新生命周期
     */
    fun updateApplicationStatus(currentApplicationStatus: ApplicationStatus) {
        // 防止重复回调
        if (currentApplicationStatus == this.currentApplicationStatus) {
            // After FOREGROUND, a second FOREGROUND returns here. After reset, the stored value is
            // UNKNOWN, so the next non-UNKNOWN status is delivered again.
            return
        }
        this.currentApplicationStatus = currentApplicationStatus
        applicationStatusObservable.onUpdate(currentApplicationStatus)
    }
    
    /**
     * 手动清除生命周期
     */
    fun reset() {
        currentActivityStatus = ActivityStatus.UNKNOWN
        currentApplicationStatus = ApplicationStatus.UNKNOWN
    }
    
    private var currentActivityStatus: ActivityStatus = ActivityStatus.UNKNOWN
    private var currentApplicationStatus: ApplicationStatus = ApplicationStatus.UNKNOWN
    /**
     * The anonymous subclass exists because setChanged is protected in Observable.
     */
    private val activityStatusObservable = object : Observable() {
        fun onUpdate(status: ActivityStatus) {
            // notifyObservers does nothing unless the changed flag is set, and it clears the flag
            // afterwards, so every update has to set it again.
            setChanged()
            notifyObservers(status)
        }
    }
    
    private val applicationStatusObservable = object : Observable() {
        fun onUpdate(status: ApplicationStatus) {
            setChanged()
            notifyObservers(status)
        }
    }
}
