package biometrics.listener;

/**
 * The root of BiometricsCallback; its members are those BiometricsCallback declares.
 */
public interface BiometricsListener {
}
