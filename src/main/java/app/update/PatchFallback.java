package app.update;

/** Asked when a patch update fails: true when it started another way (a whole update) instead. */
public interface PatchFallback {
    /**
     * False means nothing else was started and the patch failure stands.
     */
    boolean tryFallback();
}
