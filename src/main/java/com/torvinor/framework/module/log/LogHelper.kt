/*
 * Holds entries in memory with no size limit, and loop replays them in the order they were
 * offered.
 */
package com.torvinor.framework.module.log

class LogHelper<T> {
    private val logList = mutableListOf<T>()
    fun offer(log: T) {
        logList.add(log)
    }

    fun clear() {
        logList.clear()
    }

    /**
     * Action must not call offer or clear, since changing the list during forEach throws
     * ConcurrentModificationException.
     */
    fun loop(action: (T) -> Unit) {
        logList.forEach {
            action.invoke(it)
        }
    }
}
