package app.common.util2

/** Where the app keeps its files: the web pages' cache lives in the app's cache folder. */
object StoragePaths {
    /**
     * Read on each access through GameVersion.getContext, so it also works before
     * GameVersion.init.
     */
    val cachePath: String
        get() = GameVersion.getContext().cacheDir.absolutePath
}
