package app.update;

/** No fallback: a failed patch update stays failed. */
public class NoopPatchFallback implements PatchFallback {
    @Override
    public boolean tryFallback() {
        // Nothing else was started, so the failure stands.
        return false;
    }
}
