package app.bridge;

/**
 * The server callback parameters an OSS upload request carries.
 */
public class CallbackConfig {
}
