/*
 * Holds a static enabled flag, false by default, and a Hook that getHook lazily creates as an
 * empty implementation.
 */
package f.c.a.state;

public final class StateHolder {

    public static Hook hook;
    public static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    public synchronized static Hook getHook() {
        if(hook == null) {
            hook = new Hook() {};
        }

        return hook;
    }

    public static interface Hook {

    }
}
