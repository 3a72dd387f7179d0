/*
 * Lists plugin install states: failure and no-op markers, then loading steps up to completion.
 */
package com.calbetra.agileplugin.install;

public enum InstallStage {
    INSTALL_FAIL,
    INSTALL_NOP,
    INSTALL_PRE_INIT,
    INSTALL_APK,
    INSTALL_PACKAGE_INFO,
    INSTALL_LOADED_APK,
    INSTALL_SO,
    INSTALL_DEX,
    INSTALL_CONTEXT,
    INSTALL_APPLICATION,
    INSTALL_COMPLETE;

    InstallStage() {
    }
}
