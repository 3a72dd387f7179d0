/*
 * Receives the outcome of an update check or plugin download as an UpgradeResult; failures carry
 * an error code and an exception.
 */
package app.update;

import app.model.UpgradeResult;

/**
 * 状态更新回调
 */
public interface UpdateCallback {
    void onSuccess(UpgradeResult result);
    void onFailure(UpgradeResult result);
}
