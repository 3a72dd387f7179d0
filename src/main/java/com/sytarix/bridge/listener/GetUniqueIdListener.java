/*
 * Callback that UniqueIdImpl.get uses to hand over the resolved id.
 */
package com.sytarix.bridge.listener;

public interface GetUniqueIdListener {

    void getSuccess(String uniqueId);

}
