/*
 * Holds seven display strings (title, settings prompts, scan and permission notices, cancel label)
 * as one serializable value object. The constructor fills every field. Each getter first consults
 * the shared static `m__m`: when it is set and reports a redirect for that getter's index, the
 * getter returns the dispatched result cast to String instead of the field.
 */
package com.torvinor.module.platform.zxing.bean;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import app.runtime.EmptyArray;

import java.io.Serializable;

public class UINoticeWords implements Serializable {
    /**
     * Shared by all instances. While null, every getter simply returns its field.
     */
    public static RuntimeDirector m__m;
    /**
     * Fixed at 1 so serialized forms stay compatible while the field set is unchanged.
     */
    public static final long serialVersionUID = 1;
    /**
     * Fields are public, so reading them directly skips the `m__m` check that the getters apply.
     */
    public String cancel;
    public String goSetting;
    public String permissionRequestNotice;
    public String scanNotice;
    public String settingNotice;
    public String settingTips;
    public String title;

    public String getCancel() {
        RuntimeDirector runtimeDirector = m__m;
        // Each getter has its own index, from 0 for `getTitle` through 6 for `getSettingTips`.
        // Reusing or renumbering an index would route one getter's call to another's dispatch
        // slot.
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            return (String) runtimeDirector.invocationDispatch(4, this, EmptyArray.EMPTY);
        }
        return this.cancel;
    }

    public String getGoSetting() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return (String) runtimeDirector.invocationDispatch(1, this, EmptyArray.EMPTY);
        }
        return this.goSetting;
    }

    public String getPermissionRequestNotice() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            return (String) runtimeDirector.invocationDispatch(5, this, EmptyArray.EMPTY);
        }
        return this.permissionRequestNotice;
    }

    public String getScanNotice() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return (String) runtimeDirector.invocationDispatch(2, this, EmptyArray.EMPTY);
        }
        return this.scanNotice;
    }

    public String getSettingNotice() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            return (String) runtimeDirector.invocationDispatch(3, this, EmptyArray.EMPTY);
        }
        return this.settingNotice;
    }

    public String getSettingTips() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            return (String) runtimeDirector.invocationDispatch(6, this, EmptyArray.EMPTY);
        }
        return this.settingTips;
    }

    public String getTitle() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return (String) runtimeDirector.invocationDispatch(0, this, EmptyArray.EMPTY);
        }
        return this.title;
    }

    /**
     * Parameter order differs from field declaration order. For example, `settingTips` comes
     * fourth here, before `settingNotice`, so callers must match positions carefully.
     */
    public UINoticeWords(String title, String goSetting, String scanNotice, String settingTips, String settingNotice, String cancel, String permissionRequestNotice) {
        this.title = title;
        this.goSetting = goSetting;
        this.scanNotice = scanNotice;
        this.settingTips = settingTips;
        this.settingNotice = settingNotice;
        this.cancel = cancel;
        this.permissionRequestNotice = permissionRequestNotice;
    }
}
