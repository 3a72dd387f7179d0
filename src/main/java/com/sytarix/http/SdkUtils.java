package com.sytarix.http;

import android.os.Handler;
import android.os.Looper;

/**
 * Helpers of the SDK's HTTP layer: log tags and running callbacks on the main thread.
 */
final class SdkUtils {
	/**
	 * Bound to the main looper, so post runs each runnable on the main thread whatever thread
	 * calls it.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private SdkUtils() {
	}

	static String buildTag(String name) {
		return "WLCG_" + name;
	}

	static void post(Runnable runnable) {
		MAIN.post(runnable);
	}
}
