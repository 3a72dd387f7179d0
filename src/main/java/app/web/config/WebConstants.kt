/*
 * Shared web constants; MAX_CACHE_BYTES works out to 10 × 1024 × 1024 = 10,485,760 bytes.
 */
package app.web.config

object WebConstants {
    const val MAX_CACHE_BYTES = 10 * 1024 * 1024
    const val DATABASE_DIR_NAME = "databases"
    const val STUDIO_DOMAIN = ".studio.example"
    const val COMMUNITY_DOMAIN = ".community.example"
}
