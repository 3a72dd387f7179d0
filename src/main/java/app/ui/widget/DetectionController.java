package app.ui.widget;

/**
 * Exposes per-step score and level, plus readiness, release, reset and torch control for detection.
 */
public interface DetectionController {

    int getScore(com.alibaba.security.biometrics.build.l_2.a biometricStep);

    int getLevel(com.alibaba.security.biometrics.build.l_2.a biometricStep);

    long getTimestamp();

    boolean isDetecting();

    boolean isReady();

    void release();

    void reset();

    void setTorch(boolean open);
}
