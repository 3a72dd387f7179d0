package app.bridge;

/**
 * Runtime switches of the liveness pieces shared by all users; IdentityConfig writes the camera
 * flag of the config built last.
 */
public class RuntimeState {

    /**
     * Starts on. All callers of Holder share one instance, so the last write wins.
     */
    public boolean enableCamera = true;

    public static final class Holder {
        private static final RuntimeState INSTANCE = new RuntimeState();

        public static RuntimeState getInstance() {
            return INSTANCE;
        }
    }
}
