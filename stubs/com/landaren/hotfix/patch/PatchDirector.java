package com.landaren.hotfix.patch;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

/**
 * Stand-in for the patch class that takes the calls of the fixed app class (see {@link PatchDispatcherImpl}):
 * the stand-in patch carries no code, so every method of that class is redirected here and fails, as a faulty
 * patch does.
 */
public class PatchDirector implements RuntimeDirector {

    @Override
    public boolean isRedirect(int index) {
        return true;
    }

    @Override
    public Object invocationDispatch(int index, Object receiver, Object... args) {
        throw new IllegalStateException("patched method " + index + " of " + receiver.getClass().getName() + " failed");
    }
}
