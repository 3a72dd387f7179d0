package app.sdk.core.update.patch;

/** The native HDiff patch library (hpatchz) that plugin patch updates run on. */
public final class PatchLibrary {

    public static final class Loader {
        private static boolean loaded;

        /** Loads the library once. */
        public static synchronized void load() {
            // The flag keeps loadLibrary from running twice. If loading throws, loaded stays false
            // and the next call retries.
            if (!loaded) {
                System.loadLibrary("hpatchz");
                loaded = true;
            }
        }
    }
}
