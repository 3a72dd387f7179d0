/*
 * Stores the seed and fingerprint strings in a private preference file and creates new random
 * identifiers and JSON seeds. DeviceUniqueIdentifier and FingerprintContentProvider read and write
 * these values only through these get and save methods.
 */
package com.landaren.combo.devicefingerprint

import android.content.Context
import android.content.SharedPreferences

import java.util.Random
import java.util.UUID

import org.json.JSONObject

object DeviceFingerprintSharedPreferences {
    private fun openSharePreference(context: Context): SharedPreferences {
        return context.getSharedPreferences("combo_device_fingerprint", 0)
    }
    /**
     * Returns len decimal digits whose first digit is 1 to 9, so the value never has a leading
     * zero; len 10 yields a number from 1000000000 to 9999999999.
     */
    private fun random(len: Int): String {
        if (len < 2) {
            throw RuntimeException("length cannot less than 2")
        }
        val random = Random()
        val stringBuilder = StringBuilder((random.nextInt(9) + 1).toString())
        for (i in 0 until (len - 1)) {
            stringBuilder.append(random.nextInt(10))
        }
        return stringBuilder.toString()
    }
    fun getSeedId(context: Context): String? {
        return openSharePreference(context).getString("seed", null)
    }
    /**
     * apply writes to disk asynchronously, but a read right afterwards already sees the new
     * in-memory value.
     */
    fun saveSeedId(context: Context, id: String) {
        openSharePreference(context)
            .edit()
            .putString("seed", id)
            .apply()
    }
    fun getDeviceFingerprint(context: Context): String? {
        return openSharePreference(context).getString("fp", null)
    }
    fun saveDeviceFingerprint(context: Context, fingerprint: String) {
        openSharePreference(context)
            .edit()
            .putString("fp", fingerprint)
            .apply()
    }
    fun newDefaultDeviceId(): String {
        return random(10)
    }
    /**
     * One digit longer than the default id, so callers can tell the two apart by length alone.
     */
    fun newErrorDeviceId(): String {
        return random(11)
    }
    /**
     * Produces a JSON string holding a random UUID and the creation time in milliseconds, stored
     * as a string. DeviceUniqueIdentifier parses it back with optString.
     */
    fun newSeedId(): String {
        return JSONObject()
            .also {
                it.put("seedId", UUID.randomUUID().toString())
                it.put("seedTime", "${System.currentTimeMillis()}")
            }
            .toString()
    }
}
