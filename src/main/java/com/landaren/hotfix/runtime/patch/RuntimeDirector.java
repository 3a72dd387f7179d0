package com.landaren.hotfix.runtime.patch;

/**
 * Hook that a loaded hot-fix patch sets on a patched class ({@code m__m} and its kin). While no patch is
 * installed the field stays null and each method runs its own body.
 */
public interface RuntimeDirector {

    /** Whether the method with this index is redirected to the patch. */
    boolean isRedirect(int index);

    /** Runs the patched method with this index on {@code receiver} with {@code args}. */
    Object invocationDispatch(int index, Object receiver, Object... args);

    /** The same hook as called from classes that also name their method hash. */
    default boolean isRedirect(String methodHash, int index) {
        // The hash is dropped and dispatch goes by index alone, so two methods with the same index
        // reach the same patched body.
        return isRedirect(index);
    }

    /**
     * This also drops the hash, and passes args on as the same array.
     */
    default Object invocationDispatch(String methodHash, int index, Object receiver, Object... args) {
        return invocationDispatch(index, receiver, args);
    }
}
