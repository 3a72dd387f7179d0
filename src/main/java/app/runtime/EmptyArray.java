/*
 * Holds one shared zero-length Object array, reachable through two constant names.
 */
package app.runtime;

public class EmptyArray {
    public static final Object[] EMPTY = new Object[0];
    public static final Object[] OBJECTS = EMPTY;
}
