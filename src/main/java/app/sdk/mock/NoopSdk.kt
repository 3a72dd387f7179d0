/*
 * Declares an empty class that only implements the LocalFileMarker interface.
 */
package app.sdk.mock

import app.common.util.LocalFileMarker

class NoopSdk : LocalFileMarker
