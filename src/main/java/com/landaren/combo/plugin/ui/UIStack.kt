/*
 * Keeps a last-in-first-out stack of UI events in a LinkedList, where push, peek and pop all work
 * on the tail. One registered close listener runs only when the stack is empty and the activity
 * manager reports no activity. That check happens after remove and in closeSelectUi. Registering
 * again replaces the earlier listener.
 */
package com.landaren.combo.plugin.ui

import android.annotation.SuppressLint
import android.content.Intent

import com.landaRen.support.utils.ActivityManager

import java.util.LinkedList

/**
 * UI 事件栈，用于事件监听
 * Unity触发显示SDK UI
 * UI栈的实现：由于Unity不能管理页面生命周期，所有有登录UI和帮助UI，需要一个UI栈用于管理页面
 * 如果启动了帮助页面，点击关闭后，不用再通知Unity显示SDK UI
 * 但为还是同一个Unity触发的SDK UI，所有用一个栈来保存
 * 其他地方，例如，启动了账号转移但点击的是关闭，可能需要通知Unity显示SDK UI
 */
@SuppressLint("StaticFieldLeak")
object UIStack {
    /**
     * UI 事件栈
     */
    val uiStacks = LinkedList<IComboUIEvent>()

    /**
     * 关闭UI，最终的关闭
     */
    private var closeListener: () -> Unit = {}

    /**
     * push 一个事件
     */
    fun push(event: IComboUIEvent) {
        uiStacks.offerLast(event)
    }

    /**
     * 查看且不移除UI事件
     */
    fun peek(): IComboUIEvent? {
        return uiStacks.peekLast()
    }

    /**
     * pop UI 事件
     */
    fun pop(): IComboUIEvent {
        // Throws NoSuchElementException on an empty stack, unlike peek, which returns null.
        return uiStacks.removeLast()
    }

    /**
     * 移除UI事件
     */
    fun remove(event: IComboUIEvent) {
        // Removes only the first matching occurrence; the size check below still runs if the event
        // was absent.
        uiStacks.remove(event)

        // 移除了后，UI栈个数为0，按一下返回键，关闭SDK UI，无需通知Unity显示SDK UI
        if (uiStacks.size == 0 && !ActivityManager.getInstance().hasActivity()) {
            closeListener.invoke()
        }
    }

    /**
     * 栈中是否包含某个UI事件，用于避免刷新同一个页面的重复逻辑
     */
    fun contains(eventId: String): Boolean {
        uiStacks.forEach {
            // Linear scan that returns true on the first event with an equal id.
            if (it.eventId() == eventId) return true
        }
        return false
    }

    /**
     * 注册UI关闭事件通知
     */
    fun registerCloseListener(closeListener: () -> Unit = {}) {
        this.closeListener = closeListener
    }

    /**
     * 目前一般是从 Unity 返回的 Empty，Select UI返回事件实现为空
     */
    val EMPTY_EVENT = object : IComboUIEvent {
        override fun elements(): List<ComboElement> = emptyList()

        override fun updateUI(elements: List<ComboElement>) {
        }

        override fun showUI() {
        }

        override fun closeUI() {
        }

        override fun onBackPressed() {
        }

        override fun onDestroyed() {
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        }

        override fun eventId(): String = ""
    }


    /**
     * 关闭账号选择页,只存在原生的账号选择页
     */
    fun closeSelectUi() {
        // Same check as in remove, but nothing is removed first.
        if (uiStacks.size == 0 && !ActivityManager.getInstance().hasActivity()) {
            closeListener.invoke()
        }
    }

}
