/*
 * Declares an empty marker interface that has no members.
 */
package app.common.util

interface LocalFileMarker
