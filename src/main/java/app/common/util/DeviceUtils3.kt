package app.common.util

/**
 * The vendor system the device runs (Huawei EMUI, Xiaomi MIUI), from the system properties those
 * systems set; "" where a property is not set.
 */
object DeviceUtils3 {
    fun isEmui(): Boolean = getEmuiVersion().isNotEmpty()

    fun getEmuiVersion(): String = systemProperty("ro.build.version.emui")

    fun isMiui(): Boolean = getMiuiVersion().isNotEmpty()

    fun getMiuiVersion(): String = systemProperty("ro.miui.ui.version.name")

    private fun systemProperty(name: String): String = try {
        // SystemProperties is not part of the public SDK, so it is reached by reflection. Any
        // failure gives "", which reads as not that system.
        Class.forName("android.os.SystemProperties").getMethod("get", String::class.java)
            .invoke(null, name) as? String ?: ""
    } catch (e: Exception) {
        ""
    }
}
