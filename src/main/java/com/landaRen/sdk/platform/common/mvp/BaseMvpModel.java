package com.landaRen.sdk.platform.common.mvp;

/**
 * Marker for the models that the MVP presenters hold.
 */
public interface BaseMvpModel {
}
