package app.config;

/** Cache folders of plugin updates and the result codes the plugin reports sort by severity. */
public final class CacheConstants {
    /** Under the app's data dir: PATCH_CACHE_DIR/<versionCode>/ keeps the patch of an update for rollback. */
    public static final String PATCH_CACHE_DIR = "plugin_patch_cache";
    /** Under the app's data dir: WHOLE_CACHE_DIR/<versionCode>/ keeps a whole plugin for rollback. */
    public static final String WHOLE_CACHE_DIR = "plugin_whole_cache";
    /** Under the cache dir: downloads of a running update. */
    public static final String PLUGIN_UPDATE_CACHE_DIR = "plugin_update";
    /** Patch failures a whole-package update can get past: old plugin or patch file unreadable, patch md5 wrong, patch not applied. */
    public static final Integer[] FALLBACK_ERROR_CODES = {-3101, -3102, -3103, -3104};
    /** Install failed, whole update failed, reset failed, patch update failed, patch fallback failed. */
    public static final Integer[] errorCodes = {120, 220, 234, 270, 273};
    /** Install retried, patch update fell back to a whole one. */
    public static final Integer[] warnCodes = {121, 271};
}
