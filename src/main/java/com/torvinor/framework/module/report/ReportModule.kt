/*
 * Exposes the report feature to the module framework: init prepares the event store and both
 * workers, and invoke routes two function names to ReportHandler. Every other lifecycle and call
 * hook is left empty, and both returning calls answer with an empty string.
 */
package com.torvinor.framework.module.report

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import com.torvinor.framework.base.BaseModule
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.module.report.db.ReportEventDao
import com.torvinor.framework.utils.ComboLog
import com.landaren.combo.base.annotations.DeprecatedComboModule

@DeprecatedComboModule(dispatchPath = "report", moduleName = "ReportModule")
object ReportModule : BaseModule() {
    /**
     * The DAO is initialised with the activity before the workers, since ReportWorker reads its
     * stored events from it. Calling ReportWorker.init has no body of its own, but it still forces
     * that object's initialiser to run, which starts its background thread.
     */
    override fun init() {
        ReportEventDao.init(SDKConfig.instance.activity)
        PersistenceWorker.init()
        ReportWorker.init()
    }

    override fun setDevParams(params: String) {

    }

    override fun moduleCall(fromModuleName: String, funcName: String, params: String?) {

    }

    override fun moduleCallReturn(funcName: String, params: String?): String? {
        return ""
    }

    override fun invoke(funcName: String, params: String?) {
        ComboLog.i("report invoke: funcName -> $funcName , params -> $params")

        // Any other function name is logged above and then ignored.
        when (funcName) {
            "report_report_event" -> {
                ReportHandler.instance.reportEvent(params)
            }
            "report_set_info" -> {
                ReportHandler.instance.setInfo(params)
            }
        }
    }

    override fun invokeReturn(funcName: String, params: String?): String? {
        return ""
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?) {

    }

    override fun onNewIntent(intent: Intent?) {

    }

    override fun onStart() {
    }

    override fun onRestart() {
    }

    override fun onResume() {
    }

    override fun onPause() {
    }

    override fun onStop() {
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {

    }

    override fun onBackPressed() {

    }

    override fun onSaveInstanceState(outState: Bundle?) {

    }

    override fun onDestroy() {
    }

    override fun attachBaseContext(context: Context, params: String?) {
    }

    override fun appOnCreate(app: Application) {
    }

    /**
     * This string is written into each report as versionInfo.logVersion.
     */
    override fun getModuleVersion(): String {
        return "1.0.0"
    }

}
