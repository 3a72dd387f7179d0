/*
 * Builds a Patcher for a given enum value that names a patch format.
 */
package patch;

public interface PatchFactory<T extends Enum> {

    Patcher create(T format);
}
