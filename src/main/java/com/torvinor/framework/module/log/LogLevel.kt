package com.torvinor.framework.module.log

/**
 * Levels of the game's log lines, least to most severe: a line is sent when its ordinal is at least
 * the configured level's. Names are the values of "log_level" and the h5log config's "level".
 */
enum class LogLevel {
    /**
     * Ordinals are compared, so any new level must go in its place by severity.
     */
    Verbose,
    Debug,
    Info,
    Warn,
    Error
}
