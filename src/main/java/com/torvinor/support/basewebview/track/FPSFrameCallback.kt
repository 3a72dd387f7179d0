/*
 * Records frame timestamps from the Choreographer in a sliding ten-second window and counts
 * one-second spans whose frame count falls below 15, 30 and 45. doFrame appends each frame time,
 * drops entries older than ten seconds, and once more than a second has passed since the frame at
 * oneSecondAgoIndex, classifies the frames in that span and moves the index to the newest frame.
 * getFpsData later reads the list and counters to report an average rate through its callbacks.
 */
package com.torvinor.support.basewebview.track

import android.view.Choreographer
import com.landaRen.support.utils.LogUtils

class FPSFrameCallback : Choreographer.FrameCallback {

    //纳秒转换系数
    val nanoTimePerSecond = 1000000000 //(every 1 second)
    val nanoTimeTenSecond = 1000000000 * 10L // every 10 second
    val frameTimeList = ArrayList<Long>()
    var oneSecondAgoIndex = 0
    var fpsLowerThen15Count = 0
    var fpsLowerThen30Count = 0
    var fpsLowerThen45Count = 0
    override fun doFrame(frameTimeNanos: Long) {
        frameTimeList.add(frameTimeNanos)
        //丢弃10秒钟之前的
        while (frameTimeNanos - frameTimeList.first() > nanoTimeTenSecond) {
            frameTimeList.removeFirst()
            if (oneSecondAgoIndex > 0) {
                oneSecondAgoIndex -= 1
            }
        }
        //计算距离oneSecondAgoIndex超过1秒钟的frame数量，并更新oneSecondAgoIndex
        if (frameTimeList.lastIndex > oneSecondAgoIndex && frameTimeNanos - frameTimeList[oneSecondAgoIndex] > nanoTimePerSecond) {
            if (frameTimeList.lastIndex - oneSecondAgoIndex < 15) {
                fpsLowerThen15Count += 1
            }
            if (frameTimeList.lastIndex - oneSecondAgoIndex < 30) {
                fpsLowerThen30Count += 1
            }
            if (frameTimeList.lastIndex - oneSecondAgoIndex < 45) {
                fpsLowerThen45Count += 1
            }
            // Removals shift indices, so this index is moved back by one with each removal.
            oneSecondAgoIndex = frameTimeList.lastIndex
        }
        // A posted frame callback fires only once, so it posts itself again to keep sampling until
        // closeTimer removes it.
        Choreographer.getInstance().postFrameCallback(this)
    }


    /**
     * Integer division truncates the span: 540 frames over 9.8 s gives timeWithS 9 and an fps of
     * 60. Fewer than two frames, or a span under one whole second, goes to fail instead.
     */
    fun getFpsData(fpsData: (fps: Long, lowFpsArrayString: String) -> Unit, fail: () -> Unit) {
        LogUtils.v("getFpsData")
        try {
            val clonedFrameTimeList = ArrayList<Long>()
            clonedFrameTimeList.addAll(frameTimeList)
            if (clonedFrameTimeList.lastIndex <= 0) {
                fail()
                return
            }
            val timeWithNs = frameTimeList.last() - frameTimeList.first()
            val timeWithS = timeWithNs / nanoTimePerSecond
            if (timeWithS <= 0) {
                fail()
                return
            }
            fpsData(
                frameTimeList.size / timeWithS,
                "$fpsLowerThen15Count:$fpsLowerThen30Count:$fpsLowerThen45Count"
            )
        } catch (e: Exception) {
            fail()
            LogUtils.e("getFpsData except,error is $e")
        }


    }
}
