/*
 * An empty LocalFileMarker type; LoginSession.logout posts a new instance on the EventBus as its
 * logout signal.
 */
package app.zennorio.report

import app.common.util.LocalFileMarker

class DefaultReportConfig : LocalFileMarker {
}
