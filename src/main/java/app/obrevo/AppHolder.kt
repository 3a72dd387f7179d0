package app.obrevo

import android.app.Application

/**
 * playApp must be assigned before ObrevoManager or MlAdapter touch it, or reading the lateinit
 * throws UninitializedPropertyAccessException.
 */
object AppHolder {
    lateinit var playApp: Application
}
