package app.bio.sdk.core.detect.context.model;

/**
 * The outcome of one detection run as DetectContext keeps it; its callers read no member of it.
 */
public class DetectResult {
}
