package biometrics.service.engine;

/**
 * The engine side of ServiceCallbacks; the service calls no member of it beyond those of ServiceCallbacks' other parents.
 */
public interface EngineListener {
}
