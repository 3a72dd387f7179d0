package biometrics.registry;

import biometrics.core.BiometricsCallback;

/**
 * Holds the callback of the liveness run being started, for the liveness screen to pick up.
 */
public final class CallbackRegistry {
    private static final CallbackRegistry INSTANCE = new CallbackRegistry();
    /**
     * Holds one callback at a time: each setCallback replaces the last one, and it is null until
     * first set.
     */
    private BiometricsCallback callback;

    public static CallbackRegistry getInstance() {
        return INSTANCE;
    }

    public void setCallback(BiometricsCallback callback) {
        this.callback = callback;
    }

    public BiometricsCallback getCallback() {
        return callback;
    }
}
