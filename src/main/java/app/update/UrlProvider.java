/*
 * Supplies a backup host through getBackupHost; UpdateManager holds one in a static field.
 */
package app.update;

public interface UrlProvider {
    String getBackupHost();
}
