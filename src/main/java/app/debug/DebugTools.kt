/*
 * Sets up an in-app debug tool and records tracking events for it to show. init builds a
 * DevToolConfig with three menu entries, binds TrackInfo to a greenDAO table in the debug database
 * and turns on two monitors. It then installs that config and registers a listener that stores
 * each track point. loadTrackPoints reads the stored TrackInfo rows back, newest first, for the
 * track log view.
 */
package app.debug

import android.app.Application
import app.common.util.APPLICATION
import app.config.AppConstants
import app.config2.DaoBinding
import app.config2.DevToolConfig
import app.config2.MenuItem2
import app.logging.Logger
import app.storage2.WolfStorage
import app.tracker.Tracker2
import app.tracker.TrackerCore
import app.ui.kvrow.TrackInfo
import app.ui.kvrow.TrackLogListView
import com.landaRen.cloudgames.yt.R
import com.landaren.zennorio.BuildConfig
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.debug.greendao.DaoMaster
import com.landaren.sora.tracker.entities.TrackPointInfo
import org.greenrobot.greendao.AbstractDao
import wolf.core.WolfModule
import wolf.service.activity.TopActivityHolder

object DebugTools {
    fun init(context: Application, debug: Boolean = false) {
        // The three conditions are ORed: a release build with debug false still gets the tool if
        // TopActivityHolder reports the app in the foreground, and otherwise init does nothing at
        // all.
        if (BuildConfig.DEBUG_MODE || debug || TopActivityHolder.isForeground(context)) {
            val config = DevToolConfig().apply {
                this.uiConfig.menuItems.addAll(arrayListOf<MenuItem2>().apply {
                    this.add(
                            MenuItem2(APPLICATION.resources.getString(R.string.wolf_work_title),
                                    R.drawable.wolf_icon_business, DebugPanelActivity::class.java)
                    )

                    this.add(
                            MenuItem2(APPLICATION.resources.getString(R.string.wolf_setting_title),
                                    R.drawable.wolf_icon_business, DebugSettingsLayout::class.java)
                    )

                    this.add(
                            MenuItem2(
                                    APPLICATION.resources.getString(R.string.wolf_track_log_title),
                                    R.drawable.icon_wolf_track, TrackLogListView::class.java)
                    )

                })

                // The database is opened here so that TrackInfo rows can be stored through
                // the binding below.
                val helper = DebugDbOpenHelper(context, debugDbName)
                // Opening the writable database creates the file named debugDbName if needed; the
                // DAO session built from it backs the TrackInfo storage.
                val db = helper.writableDb
                val daoMaster = DaoMaster(db)
                val daoSession = daoMaster.newSession()
                this.storageConfig.daoBindings.addAll(arrayListOf<DaoBinding>().also {
                    val trackInfoDao = daoSession.debugTrackInfoDao
                    // DaoBinding takes untyped Class<Any> and AbstractDao<Any, Long>, so the typed
                    // TrackInfo class and DAO are cast unchecked to fit.
                    it.add(DaoBinding(TrackInfo::class.java as Class<Any>,
                            trackInfoDao as AbstractDao<Any, Long>))
                })

                // These two feature monitors open automatically once the config is installed.
                this.monitorConfig.autoOpenMonitors.addAll(setOf(
                        WolfModule.FEATURES.getFeatureInfo().name,
                        WolfModule.FEATURES.getFeatureDebugInfo().name
                ))

                // Verbose output follows the stored wolfLogOpenKey preference, falling back to
                // DEBUG_MODE when the key has never been set.
                this.verbose = SPUtils.getPreferences()
                        .getBoolean(AppConstants.wolfLogOpenKey, BuildConfig.DEBUG_MODE)
            }

            // The config must be fully built before it is installed here.
            TopActivityHolder.install(context, config)

            // Every track point is copied into a TrackInfo and saved asynchronously for the
            // track log view.
            Tracker2.setTrackPointListener(object : TrackerCore.TrackPointListener {
                override fun onTrackPoint(trackInfo: TrackPointInfo) {
                    Logger.instance.debug("debug-tools", "save track point ")
                    WolfStorage.saveAsync(TrackInfo().withTrackPoint(trackInfo))
                }
            })
        }
    }

    /**
     * The callback gets every TrackInfo row, sorted by the "time" field in descending order; the
     * list can be empty if nothing was saved.
     */
    fun loadTrackPoints(resCallback: (List<TrackInfo>) -> Unit) {
        Logger.instance.debug("debug-tools", "getAllTrackInfosDescByTime")
        WolfStorage
                .query(
                        TrackInfo::class.java,
                        sortField = "time",
                        orderDesc = true) {
                    Logger.instance.debug("debug-tools", "current track point size : ${it.size}")
                    resCallback.invoke(it)
                }
    }

    /**
     * Database file name passed to DebugDbOpenHelper in init.
     */
    const val debugDbName = "mihoyo_db_debug"
}
