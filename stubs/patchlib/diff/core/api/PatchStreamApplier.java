package patchlib.diff.core.api;

import diffkit.lib.patch.codec.EntryPatcher;

/**
 * Stand-in for the entry-delta type of the HDiff patch library the code names under this package
 * (it cannot be had); the same role as the archive patcher's EntryPatcher.
 */
public interface PatchStreamApplier extends EntryPatcher {
}
