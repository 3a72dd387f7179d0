/*
 * Checked exception that the patchers raise when validation or patch application fails.
 */
package patch;

public final class PatchException extends Exception {

    public PatchException(String message) {
        super(message);
    }

    public PatchException(String message, Throwable cause) {
        super(message, cause);
    }
}
