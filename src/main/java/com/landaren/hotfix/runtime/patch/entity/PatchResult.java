package com.landaren.hotfix.runtime.patch.entity;

/**
 * The patch platform's decision for this app version: patchAction 1 sends a patch to install,
 * 2 rolls the named patch back; a patchStrategyId of 0 means there is nothing to do.
 */
public class PatchResult {
    /**
     * Check this for 0 before reading the other fields.
     */
    public int patchStrategyId;
    /**
     * The value 1 means install and 2 means roll back.
     */
    public int patchAction;
    public String patchVersion;
    public String downloadUrl;
    public String fileName;
}
