package app.process

import android.app.Application
import app.zennorio.report.LogReporter

/**
 * Start-up of the app's other processes (the SDK and plugin processes): they skip the main process's
 * tracker, debug tools and web setup and only get the log reporter.
 */
class ProcessInitializer private constructor() {

    companion object {
        private val instance = ProcessInitializer()

        @JvmStatic
        fun getInstance(): ProcessInitializer = instance
    }

    /**
     * The application is handed to the log reporter, the only thing set up for these processes.
     */
    fun init(application: Application) {
        LogReporter.get().initialize(application)
    }
}
