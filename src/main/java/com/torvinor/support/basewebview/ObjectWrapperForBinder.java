/*
 * Wraps any object in a Binder so it can be passed where an IBinder is accepted, then returned
 * through getData.
 */
package com.torvinor.support.basewebview;

import android.os.Binder;

public class ObjectWrapperForBinder extends Binder {

    public final Object mData;

    public ObjectWrapperForBinder(Object data) {
        this.mData = data;
    }

    public Object getData() {
        return this.mData;
    }
}
