/*
 * Loads an optional custom typeface and applies it across a view tree. createTypeface resolves
 * CashierConfig.fontPath either as an absolute file path or as an asset path, and returns null
 * when the font is not there. applyFont takes a non-null Typeface, so callers check
 * createTypeface's result before walking a view with it.
 */
package com.landaren.sdk.payplatform.utils

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.landaren.sdk.payplatform.cashier.CashierConfig
import java.io.File
import java.io.IOException

object FontUtils {
    /**
     * Checks that an asset exists by opening it and closing it at once. An IOException, which is
     * what a missing asset throws, means false.
     */
    private fun isAssetsExits(context: Context, assetsFont: String?): Boolean {
        try {
            val assetManager = context!!.assets
            val inputStream = assetManager!!.open(assetsFont!!)
            inputStream!!.close()
            return true
        } catch (e: IOException) {
            LasionLog.w( "isAssetsExits exception", e)
        }
        return false
    }


    /**
     * Walks the tree depth-first: a ViewGroup hands the typeface to each child, and any TextView,
     * subclasses such as Button included, gets it set. Other views are left alone. Each level
     * catches and logs its own exception, so one failing child does not abort its siblings.
     */
    fun applyFont(root: View, initializedTypeface: Typeface) {
        try {
            if (root is ViewGroup) {
                val childCount = root.getChildCount()
                for (i in 0 until childCount) {
                    val child = root.getChildAt(i)
                    applyFont(child, initializedTypeface)
                }
            } else if (root is TextView) {
                (root as TextView).setTypeface(initializedTypeface)
            }
        } catch (e: Exception) {
            LasionLog.w( "applyFont exception", e)
        }
    }

    fun createTypeface(context: Context): Typeface? {
        val fontPath = CashierConfig.fontPath
        // A leading slash means an absolute file path; anything else is looked up inside the app's
        // assets.
        if (fontPath.startsWith("/")) {
            if (File(fontPath).exists()) {
                return Typeface.createFromFile(fontPath)
            }
        } else {
            if (isAssetsExits(context, fontPath)) {
                return Typeface.createFromAsset(context.assets, fontPath)
            }
        }
        // Reached when the file or asset does not exist.
        return null
    }

}
