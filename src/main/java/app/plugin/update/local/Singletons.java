/*
 * Holds one shared Singletons object for this package, created when the nested Instance class is
 * first loaded.
 */
package app.plugin.update.local;

public final class Singletons {
    public Singletons() {
    }

    public static final class Instance {
        public static final Singletons INSTANCE = new Singletons();

        public static Singletons getInstance() {
            return INSTANCE;
        }
    }
}
