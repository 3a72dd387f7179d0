/*
 * Declares an empty class; its sole trait is implementing LocalFileMarker.
 */
package app.sdk.stubs

import app.common.util.LocalFileMarker

class NoopSdkSecondary : LocalFileMarker
