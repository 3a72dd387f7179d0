package app.plugin.core.util;

import java.io.File;
import java.util.Set;

/** File helpers of the plugin framework: recursive delete that spares kept paths, prefix delete, size. */
public final class FileUtils {

    /**
     * Deletes path and everything under it, except the paths in keep and the directories that
     * lead to them. A missing path counts as deleted.
     */
    public static boolean deleteFiles(File path, Set<String> keep) {
        if (path == null || !path.exists()) {
            return true;
        }
        // keep is matched against absolute paths, so it must hold absolute paths.
        if (keep != null && keep.contains(path.getAbsolutePath())) {
            return true;
        }
        boolean ok = true;
        File[] children = path.listFiles();
        if (children != null) {
            for (File child : children) {
                ok &= deleteFiles(child, keep);
            }
        }
        // A directory still holding kept or undeleted entries stays in place, and ok reports any
        // failure below it.
        String[] left = path.list();
        if (left != null && left.length > 0) {
            return ok;
        }
        return path.delete() && ok;
    }

    public static boolean deleteFiles(String path, Set<String> keep) {
        // A null path counts as deleted.
        return path == null || deleteFiles(new File(path), keep);
    }

    /**
     * Only direct children of dir whose names start with prefix are deleted; dir itself stays. A
     * dir that cannot be listed gives true.
     */
    public static boolean deleteFilesWithPrefix(File dir, String prefix) {
        File[] files = dir.listFiles();
        boolean ok = true;
        if (files != null) {
            for (File file : files) {
                if (file.getName().startsWith(prefix)) {
                    ok &= deleteFiles(file, null);
                }
            }
        }
        return ok;
    }

    /**
     * Sums file lengths recursively. A missing path counts as 0, and directories add nothing of
     * their own.
     */
    public static long sizeOf(File path) {
        if (path == null || !path.exists()) {
            return 0;
        }
        if (path.isFile()) {
            return path.length();
        }
        long size = 0;
        File[] children = path.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
