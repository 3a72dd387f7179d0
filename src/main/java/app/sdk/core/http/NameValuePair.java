/*
 * Holds a final name and value; the constructor accepts null for either.
 */
package app.sdk.core.http;

/** One form field. */
public final class NameValuePair {
    public final String name;
    public final String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
