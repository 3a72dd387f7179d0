/*
 * Keeps a sliding window of the last capacity good or bad samples, with a running count of each,
 * so the share of bad samples can be checked without rescanning. addPoint drops the oldest sample
 * once the window is full and updates the matching counter. clear empties the window and zeroes
 * both counters together.
 */
package com.landaren.gamecloud.playcenter.third

import app.common.util.LogUtils2

class BadNetworkQueue(private val capacity: Int) {

    /**
     * 点
     */
    enum class PointHandle {
        BAD, GOOD
    }

    private val points by lazy { ArrayDeque<PointHandle>(capacity) }
    /**
     * isBadRatioAbove divides badCount by capacity rather than the current size, so a partly
     * filled window reads low: with capacity 10 and 3 bad points the ratio is 0.3.
     */
    private var badCount = 0
    private var goodCount = 0

    /**
     * 在队尾加一个点，队列满时先移除队头的点
     */
    fun addPoint(point: PointHandle) {
        // The evicted point's counter is decremented here, so the two counters keep matching what
        // the deque holds.
        if (points.size == capacity) {
            val removedHandle = points.removeFirstOrNull()
            when (removedHandle) {
                PointHandle.GOOD -> {
                    goodCount--
                }
                PointHandle.BAD -> {
                    badCount--
                }
                null -> Unit
            }
        }
        points.addLast(point)
        when (point) {
            PointHandle.GOOD -> {
                goodCount++
            }
            PointHandle.BAD -> {
                badCount++
            }
        }
        LogUtils2.log("pullTrackPoint ${point.name} , length : $capacity count ($goodCount, $badCount)")
    }

    /**
     * 差的点的比例是否 >= ratio
     */
    fun isBadRatioAbove(ratio: Float) = badCount.toFloat() / capacity >= ratio

    fun clear() {
        points.clear()
        goodCount = 0
        badCount = 0
    }
}
