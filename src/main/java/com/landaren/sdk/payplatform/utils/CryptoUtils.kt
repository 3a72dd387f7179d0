/*
 * Encrypts and decrypts strings with AES-256-GCM through a Tink Aead that initKeySet builds, and
 * also offers Base64 and MD5 helpers. Loading the object registers Tink's AEAD config. initKeySet
 * then loads or creates the keyset in private shared preferences, wrapped by an Android keystore
 * master key when one exists, and stores the primitive in aead. Until that succeeds, encrypt and
 * decrypt return an empty string. If the keyset cannot be loaded, the preferences and the stored
 * report events are wiped once and creation is tried again.
 */
package com.landaren.sdk.payplatform.utils

import android.content.Context
import android.util.Base64
import com.google.crypto.tink.Aead
import com.google.crypto.tink.KeyTemplates
import com.google.crypto.tink.KeysetHandle
import com.google.crypto.tink.aead.AeadConfig
import com.google.crypto.tink.integration.android.AndroidKeysetManager
import com.landaren.sdk.payplatform.report.data.ReportEventDao
import java.io.IOException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object CryptoUtils {

    private const val TINK_KEY_SET_NAME = "lasion_pay_platform_keyset"
    private const val MASTER_KEY_URI = "android-keystore://lasion_pay_platform_master_key"
    private const val PREF_FILE_NAME = "lasion_pay_platform_crypto"

    /**
     * Set after the first failed keyset load and never reset, so the wipe-and-retry happens at
     * most once per process.
     */
    private var retried = false

    private var aead: Aead? = null

    init {
        try {
            AeadConfig.register()
        } catch (e: Exception) {
            LasionLog.w("CryptoUtils init exception")
            e.printStackTrace()
        }
    }

    /**
     * Clears the whole preference file and every report event, since a new keyset could not read
     * events stored under the old one.
     */
    private fun cleanInvalidData(context: Context) {
        context.getSharedPreferences(
            PREF_FILE_NAME,
            Context.MODE_PRIVATE
        )?.edit()?.clear()?.apply()
        ReportEventDao.cleanUp()
    }

    private fun hasAndroidKeystore(): Boolean = try {
        // getInstance throws KeyStoreException when no provider offers this keystore type, which
        // selects the unwrapped path.
        KeyStore.getInstance("AndroidKeyStore")
        true
    } catch (e: KeyStoreException) {
        false
    }

    private fun getOrGenerateNewKeyHandle(context: Context): KeysetHandle? {
        try {
            return AndroidKeysetManager.Builder()
                .withSharedPref(context.applicationContext, TINK_KEY_SET_NAME, PREF_FILE_NAME)
                .withKeyTemplate(KeyTemplates.get("AES256_GCM"))
                // Without an Android keystore the keyset is kept unwrapped in the preferences,
                // as tink-android does when no master key is given; events stay AES-GCM encrypted.
                .apply { if (hasAndroidKeystore()) withMasterKeyUri(MASTER_KEY_URI) }
                .build()
                .keysetHandle
        } catch (e: Exception) {
            LasionLog.e("Exception in getOrGenerateNewKeyHandle", e)
            // Stored keyset may be unreadable: wipe it once and try again
            if (!retried) {
                retried = true
                cleanInvalidData(context)
                LasionLog.w("reset shared preferences and retry!")
                return getOrGenerateNewKeyHandle(context)
            }
        }
        return null
    }

    fun decrypt(strBase64: String): String {
        try {
            // Input must be NO_WRAP Base64 of ciphertext made with no associated data. Bad Base64,
            // a tag mismatch or a null aead all end in an empty string.
            val decoded = Base64.decode(strBase64.toByteArray(), Base64.NO_WRAP)
            aead?.let {
                val plaintext = it.decrypt(decoded, null)
                return String(plaintext, Charsets.UTF_8)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }


    fun encrypt(plaintext: String): String {
        try {
            // AES-GCM uses a fresh nonce on each call, so the same text encrypts differently each
            // time. The result is Base64 without line breaks, the form decrypt expects.
            val encrypted = aead?.encrypt(plaintext.toByteArray(), null)
            return Base64.encodeToString(encrypted, Base64.NO_WRAP)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    fun ByteArray.toBase64String(): String =
        Base64.encodeToString(this, Base64.NO_WRAP)

    fun String.fromBase64(): ByteArray = Base64.decode(this, Base64.NO_WRAP)

    fun initKeySet(context: Context) {
        try {
            val keyHandle = getOrGenerateNewKeyHandle(context)
            // A null handle leaves aead null, so encryption stays unavailable.
            aead = keyHandle?.getPrimitive(Aead::class.java)
        } catch (e: Exception) {
            LasionLog.w("CryptoUtils initKeySet exception")
            e.printStackTrace()
        }
    }

    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun String.md5(): String  {
        val md = MessageDigest.getInstance("MD5")
        // Each digest byte becomes two lowercase hex digits, for example 0x0a gives 0a, so the
        // result is always 32 characters.
        return md.digest(this.toByteArray())
            .joinToString("") { "%02x".format(it) }
    }



}
