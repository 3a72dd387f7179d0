package biometrics.face.callback;

/**
 * The face-detection side of ServiceCallbacks; no caller uses a member of it of its own.
 */
public interface FaceDetectCallback {
}
