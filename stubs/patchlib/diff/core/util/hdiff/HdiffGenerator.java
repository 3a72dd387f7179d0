package patchlib.diff.core.util.hdiff;

/**
 * Stand-in for the HDiff library's tool holder (it cannot be had). The patcher runs the hpatchz
 * tool from diff_dir/hdiff itself; this holder has nothing to prepare.
 */
public final class HdiffGenerator {
}
