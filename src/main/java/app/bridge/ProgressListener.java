package app.bridge;

/**
 * Progress callback that an upload request of type T carries.
 */
public interface ProgressListener<T> {
}
