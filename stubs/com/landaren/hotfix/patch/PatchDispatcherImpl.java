package com.landaren.hotfix.patch;

import java.util.Collections;
import java.util.Map;

import selronex.patch.PatchInfo;
import server.HotfixHandler;

/**
 * Stand-in for the classes of a patch built by the patch platform (the classes.dex of the signed jar, which a
 * device's runtime loads through PathClassLoader and Robolectric cannot): it describes the patch the stand-in
 * platform (server.HotfixHandler, -Dstub.patchSigned) built last: its version, the app version it targets and
 * the app class it fixes (-Dstub.patchFix=CLASS, none by default), whose methods all go to {@link PatchDirector}.
 */
public class PatchDispatcherImpl implements PatchInfo {

    private final String[] patch = HotfixHandler.signedPatch;

    @Override
    public int getCustomCode() {
        return 0;
    }

    @Override
    public String version() {
        return patch[0];
    }

    @Override
    public String getTargetVersion() {
        return patch[1];
    }

    @Override
    public Map<String, String> getFixClasses() {
        return patch[2].isEmpty() ? Collections.<String, String>emptyMap()
                : Collections.singletonMap(patch[2], PatchDirector.class.getName());
    }
}
