/*
 * Exposes this app's saved seed to other packages as a one-column cursor, which requireSeedId in
 * those apps reads. Insert, delete and update change nothing.
 */
package com.landaren.combo.devicefingerprint

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri

class FingerprintContentProvider : ContentProvider() {
    override fun onCreate(): Boolean {
        return true
    }
    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        // Returns an empty cursor when no seed is saved, which readers treat as no seed. Null is
        // returned only when the provider has no context.
        context?.let {context ->
            val cursor = MatrixCursor(arrayOf("seedId"))
            DeviceFingerprintSharedPreferences.getSeedId(context)?.let {
                cursor.addRow(listOf(it))
            }
            return cursor
        }
        return null
    }
    /**
     * Same type for every URI; query likewise ignores the URI, projection and selection.
     */
    override fun getType(uri: Uri): String {
        return "text/plain"
    }
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }
    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        return 0
    }
}
