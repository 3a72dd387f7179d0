package com.eldanex.storage.protocol;

import android.content.Context;

import com.sytarix.bridge.listener.GetUniqueIdListener;

/**
 * Supplies a per-device unique id to a listener, either synchronously or asynchronously.
 */
public interface UniqueIdProtocol {

    /**
     * 获取uniqueId
     *
     * @param context  context
     * @param listener 回调接口
     */
    void get(Context context, GetUniqueIdListener listener);

}
