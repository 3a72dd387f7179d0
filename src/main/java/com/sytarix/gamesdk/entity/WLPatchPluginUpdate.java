/*
 * An update description whose payload is a patch file. It adds the patch path, MD5 and size to the
 * fields inherited from WLUpdateBase. cloneOne builds a new instance and copies each inherited
 * field it names plus the three patch fields through the setters. A field added to either class is
 * therefore not carried into the copy unless it is also listed there.
 */
package com.sytarix.gamesdk.entity;

final public class WLPatchPluginUpdate extends WLUpdateBase {
    public int patchFileSize;
    public String patchMD5;
    public String patchPath;

    public final WLPatchPluginUpdate cloneOne() {
        WLPatchPluginUpdate clone = new WLPatchPluginUpdate();
        clone.setPluginName(this.pluginName);
        clone.setUpdateType(this.updateType);
        clone.setVersionCode(this.versionCode);
        clone.setTenantKey(this.tenantKey);
        clone.setUpdateNote(this.updateNote);
        clone.setForceUpdate(this.isForceUpdate);
        clone.setVersionName(this.versionName);
        clone.setPatchPath(this.patchPath);
        clone.setPatchMD5(this.patchMD5);
        clone.setPatchFileSize(this.patchFileSize);
        return clone;
    }

    public final int getPatchFileSize() {
        return patchFileSize;
    }

    public final String getPatchMD5() {
        return patchMD5 == null ? "" : patchMD5;
    }

    public final String getPatchPath() {
        return patchPath == null ? "" : patchPath;
    }

    public final void setPatchFileSize(int patchFileSize) {
        this.patchFileSize = patchFileSize;
    }

    public final void setPatchMD5(String patchMD5) {
        this.patchMD5 = patchMD5;
    }

    public final void setPatchPath(String patchPath) {
        this.patchPath = patchPath;
    }
}
