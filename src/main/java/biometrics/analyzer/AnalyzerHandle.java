package biometrics.analyzer;

/**
 * A message from the frame analyzer that the page components receive in onEvent; they read no member of it.
 */
public class AnalyzerHandle {
}
