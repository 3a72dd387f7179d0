/*
 * isFlagSet tests equality with FLAG_SECOND, so 2 is true but 1 or 3 give false.
 */
package app.detect.context;

public class DetectFlags {

    public static final int FLAG_FIRST = 1;

    public static final int FLAG_SECOND = 2;

    public static final boolean isFlagSet(int pattern) {
        return pattern == FLAG_SECOND;
    }
}
