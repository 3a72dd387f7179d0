package com.landaRen.sdk.platform.common.mvp;

/**
 * Marks the model of an MVP screen; the ApiContract interfaces extend it, and each presenter holds one.
 */
public interface BaseMvpModel {
}
