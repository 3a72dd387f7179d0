/*
 * Final class with no members, so it declares nothing to use.
 */
package biometrics.service;

public final class BiometricsHolder {
}
