/*
 * Defines the contract for a notice picture view: init supplies the image url, link, id, mode and
 * the load and close callbacks, createContentView builds the view, and the back and touch handlers
 * report whether the event was consumed.
 */
package com.torvinor.module.notice.view

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

interface INoticePicView {

    /**
     * 初始化参数
     */
    fun init(url: String, uniwebview: String, id: Int, mode: Int, onLoadResult: (Boolean) -> Unit, closeListener: (Boolean) -> Unit)

    /**
     * 创建view
     */
    fun createContentView(): View

    /**
     * 设置安全区域
     */
    fun showSafeInsetHeight(height: Int)

    /**
     * 图片element
     */
    fun imageView(): ImageView

    /**
     * 拦截后退键
     */
    fun onBackPressed(): Boolean

    /**
     * 拦截touch事件
     */
    fun onTouchEvent(event: MotionEvent): Boolean

}
