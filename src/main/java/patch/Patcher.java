/*
 * Contract for a patch step: report whether it is supported, then rebuild a file from old plus
 * patch.
 */
package patch;

import java.io.File;

public interface Patcher {

    boolean isSupported();

    void apply(File old, File patch, File to);
}
