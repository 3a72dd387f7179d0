/*
 * Gives Kotlin and Java callers short top-level forms of AppUtil's and PreferenceWriter's helpers.
 * Most functions and properties pass their arguments straight to the matching static call; a few
 * call ContextCompat, Context.getString or RxJava themselves. Several names share one target (gone
 * and makeGone, onClick and setOnClick, remove and removeKey), so changing a target changes all of
 * its names. The @file:JvmName makes Java see every member as a static of AppUtilExt, so overloads
 * that compile to the same signature carry their own @JvmName.
 */
@file:JvmName("AppUtilExt")

package app.common.util

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import io.reactivex.Observable

// The top-level forms that callers use for AppUtil's members and PreferenceWriter's methods.

// Views
fun View.makeGone() = AppUtil.makeGone(this)
fun View.makeVisible() = AppUtil.makeVisible(this)
fun View.makeInvisible() = AppUtil.makeInvisible(this)
fun View.gone() = AppUtil.makeGone(this)
fun View.visible() = AppUtil.makeVisible(this)
fun View.invisible() = AppUtil.makeInvisible(this)
fun View.setVisibleOrGone(isVisible: Boolean) = AppUtil.setVisibleOrGone(this, isVisible)

/**
 * View.makeGone() also compiles to a static makeGone(View) in this class, so this form needs a
 * different Java name. The same holds for makeVisible below.
 */
@JvmName("makeGoneView")
fun makeGone(view: View) = AppUtil.makeGone(view)
@JvmName("makeVisibleView")
fun makeVisible(view: View) = AppUtil.makeVisible(view)

/** Throttled click: repeated taps within the throttle window run [onClick] once. */
fun View.setOnClick(onClick: () -> Unit) = AppUtil.setOnClick(this, onClick)
fun View.setOnDoubleClick(action: () -> Unit) = AppUtil.setOnDoubleClick(this, action)
fun View.onClick(onClick: () -> Unit) = AppUtil.setOnClick(this, onClick)

// Sizes, resources, strings
fun dpToPx(value: Number): Int = AppUtil.dpToPx(value)
/**
 * Renamed for Java because this function and dpToPx(Number) above would both become a static
 * dpToPx(Number). 8.dpToPx() and dpToPx(8) give the same pixels.
 */
@JvmName("numberDpToPx")
fun Number.dpToPx(): Int = AppUtil.dpToPx(this)
val Number.dp: Int get() = AppUtil.dpToPx(this)

fun getColor(context: Context?, res: Int): Int = AppUtil.getColor(context, res)
/**
 * Resolves against AppUtil's application instead of a caller's context.
 */
fun getColor(res: Int): Int = AppUtil.getColor(AppUtil.getApplication(), res)
fun getColorCompat(context: Context, res: Int): Int = ContextCompat.getColor(context, res)
/**
 * This is the same clash as above: the extension and getColorCompat(Context, Int) share one JVM
 * signature.
 */
@JvmName("contextColorCompat")
fun Context.getColorCompat(res: Int): Int = ContextCompat.getColor(this, res)
fun getDrawable(context: Context?, res: Int): Drawable? = AppUtil.getDrawable(context, res)
fun getResString(@StringRes res: Int): String = AppUtil.getString(res)

fun formatDuration(duration: Long): CharSequence = AppUtil.formatDuration(duration)
@JvmName("longFormatDuration")
fun Long.formatDuration(): CharSequence = AppUtil.formatDuration(this)

fun appendMultiSpan(builder: SpannableStringBuilder, string: String, vararg span: Any) =
    AppUtil.appendMultiSpan(builder, string, *span)

fun String.getQueryParameter(key: String): String? = AppUtil.getQueryParameter(this, key)
fun String?.parseUri(): Uri? = AppUtil.parseUri(this)

// Toasts
fun showToast(string: String?, isCancelCurrent: Boolean = true, isFeatureOff: Boolean = false,
              durationType: Int = Toast.LENGTH_SHORT, @DrawableRes iconId: Int = AppUtil.DEFAULT_TOAST_ICON) =
    AppUtil.showToast(string, isCancelCurrent, isFeatureOff, durationType, iconId)
/**
 * Works like showToast, but takes a string resource and has no duration parameter. By default it
 * cancels the current toast.
 */
fun showToastRes(@StringRes strId: Int, isCancelCurrent: Boolean = true, isFeatureOff: Boolean = false,
                 @DrawableRes iconId: Int = AppUtil.DEFAULT_TOAST_ICON) =
    AppUtil.showToastRes(strId, isCancelCurrent, isFeatureOff, iconId)

// App and threads
@get:JvmName("gsonValue")
val gson: Gson get() = AppUtil.getGson()
fun getGson(): Gson = AppUtil.getGson()
fun getMainHandler(): Handler = mainHandler
val Context.isDebugMode: Boolean get() = isDebugMode(this)
/**
 * The isDebugMode property's getter already compiles to a static isDebugMode(Context) here, so
 * this function takes another Java name.
 */
@JvmName("contextIsDebugMode")
fun Context.isDebugMode(): Boolean = isDebugMode(this)
fun isNotificationEnabled(context: Context): Boolean = AppUtil.isNotificationEnabled(context)
fun runThrottled(interval: Long, execute: () -> Unit) = AppUtil.runThrottled(interval, execute)
/**
 * Renamed for Java so it does not clash with finishAndExitProcess(Activity) below.
 */
@JvmName("activityFinishAndExitProcess")
fun Activity.finishAndExitProcess() = AppUtil.finishAndExitProcess(this)
fun finishAndExitProcess(activity: Activity) = AppUtil.finishAndExitProcess(activity)

/** Subscribes on io and delivers on the main thread. */
fun <T> Observable<T>.applySchedulers(): Observable<T> = AppUtil.applySchedulers(this)
/**
 * Singles get the same threading as applySchedulers on Observable: they subscribe on RxJava's io
 * scheduler and deliver results on Android's main thread.
 */
fun <T> io.reactivex.Single<T>.applySchedulers(): io.reactivex.Single<T> =
    subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())

// Preferences
fun SharedPreferences.getInt(key: String): Int = PreferenceWriter.getInt(this, key)
/**
 * Goes through PreferenceWriter.putInt, while saveInt below uses putIntSync.
 */
fun SharedPreferences.putInt(key: String, value: Int) = PreferenceWriter.putInt(this, key, value)
/** Written at once (commit): callers may end the process right after. */
fun SharedPreferences.saveInt(key: String, value: Int) = PreferenceWriter.putIntSync(this, key, value)
fun SharedPreferences.remove(key: String) = PreferenceWriter.remove(this, key)
fun SharedPreferences.removeKey(key: String) = PreferenceWriter.remove(this, key)

/** Stores a String, Int, Long, Boolean or Float under its own type; null removes the key. */
fun SharedPreferences.put(key: String, value: Any?) = PreferenceWriter.put(this, key, value)

// Text to numbers: null or malformed text gives 0
fun String?.toLongOrZero(): Long = AppUtil.toLongOrZero(this)

@JvmName("contextStringById")
fun Context.getStringById(id: Int): String = getString(id)

@JvmName("contextColorById")
fun Context.getColorById(id: Int): Int = getColorById(this, id)

/** The running application (set by the app at start). */
val APPLICATION: android.app.Application get() = AppUtil.getApplication()

/** The app's shared Gson. */
val GSON: Gson get() = AppUtil.getGson()
