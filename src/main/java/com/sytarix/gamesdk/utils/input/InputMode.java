/*
 * Defines five integer mode constants and lists them in VALUES in ascending numeric order, 1
 * through 5.
 */
package com.sytarix.gamesdk.utils.input;

public final class InputMode {
    public static final int TYPE_A = 4;
    public static final int TYPE_B = 2;
    public static final int TYPE_C = 5;
    public static final int TYPE_D = 3;
    public static final int TYPE_E = 1;

    public static final int[] VALUES = {
        TYPE_E,
        TYPE_B,
        TYPE_D,
        TYPE_A,
        TYPE_C,
    };

    protected InputMode() {
    }

    public static int[] getValues() {
        // Returns a copy, so changes to the returned array leave VALUES as it is.
        return VALUES.clone();
    }
}
