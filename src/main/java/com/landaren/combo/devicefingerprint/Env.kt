/*
 * Deployment environments; generateWithConfig copies the chosen one into NetEngine.env before
 * requests.
 */
package com.landaren.combo.devicefingerprint

enum class Env {
    DEV, PTS, PRE, RELEASE
}
