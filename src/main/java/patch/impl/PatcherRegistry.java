/*
 * Holds one lazily created registry whose factory produces patchers for PatchFormat values.
 */
package patch.impl;

import com.teltadex.uka.patch.PatchFormat;
import patch.PatchFactory;

public class PatcherRegistry {

    public static PatcherRegistry instance;

    public PatchFactory<PatchFormat> factory;

    public PatcherRegistry() {
        factory = new PatcherFactory();
    }

    public static PatcherRegistry getInstance() {
        // The second check under the lock means two threads that both saw null still create only
        // one instance.
        if (instance == null) {
            synchronized (PatcherRegistry.class) {
                if (instance == null) {
                    instance = new PatcherRegistry();
                }
            }
        }
        return instance;
    }
}
