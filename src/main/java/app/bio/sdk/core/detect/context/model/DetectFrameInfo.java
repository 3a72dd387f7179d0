package app.bio.sdk.core.detect.context.model;

/**
 * What OnDetectListener receives for a detected frame; its callers read no member of it.
 */
public class DetectFrameInfo {
}
