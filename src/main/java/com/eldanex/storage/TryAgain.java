/*
 * Counts retry attempts against a fixed maximum and logs each check and attempt under a WL_Storage
 * tag.
 */
package com.eldanex.storage;

import android.util.Log;

public class TryAgain {

    private String TAG ;

    private int mCurrentTryCount;
    private int mMaxTryCount;

    public TryAgain(String tag, int maxCount) {
        TAG = StorageUtils.buildLogTAG(tag);
        mCurrentTryCount = 0;
        mMaxTryCount = maxCount;
        android.util.Log.i(TAG,"MaxTryCount = " + mMaxTryCount);
    }
    /**
     * Checking does not count as an attempt; only doTryAgain advances the counter. With maxCount 3
     * and doTryAgain called after each true answer, this returns true three times. A maxCount of 0
     * or less never allows a retry.
     */
    public boolean canTryAgain() {
        boolean result = mCurrentTryCount < mMaxTryCount;
        android.util.Log.i(TAG,"can tryAgain = " + result);
        return result;
    }
    public void doTryAgain() {
        android.util.Log.i(TAG,"do tryAgain!");
        mCurrentTryCount++;
    }
    public int getCurrentTryCount(){
        return mCurrentTryCount;
    }
}
