/*
 * Two-way outcome callback: succes receives a string result, and error receives an integer code
 * and a message.
 */
package com.sytarix.bridge.listener;

public interface WLCGResultListener {
    void succes(String result);

    void error(int errorCode, String message);
}
