/*
 * Reports performance events for WebViews, each built from a shared set of common fields plus an
 * event id, and only after init has switched tracking on. Lifecycle and error events are sent at
 * once. FPS events go through generateFpsParamAndUpload, which reads an analysis object on the
 * page and sends the event later from a JavaScript callback. The performance method injects the
 * script that creates that object and keeps its frame counters running. All events share one
 * per-process launchId, which also prefixes the ids made by generateWebViewId.
 */
package com.torvinor.support.basewebview.track

import android.webkit.WebView
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.tracer.ComboTracker
import java.util.UUID
import org.json.JSONObject

object WebViewTracker {

    /**
     * The JS_KEY_* values are keys of the page's analysis object. They are removed or flattened
     * before upload, while the keys below name fields in the uploaded event.
     */
    const val WEB_VIEW_URL = "webViewUrl"
    const val USED_MEMORY = "usedMemory"
    const val JS_KEY_FPS = "fps"
    const val JS_KEY_A_FPS = "aFps"
    const val JS_KEY_A_FPS_10 = "fp10s"
    const val JS_KEY_L_FPS_15 = "lFps15"
    const val JS_KEY_L_FPS_30 = "lFps30"
    const val JS_KEY_L_FPS_45 = "lFps45"
    const val JS_KEY_A_PERFORMANCE = "performanceTiming"
    const val LOW_FPS_ARRAY = "fpsMinThreshold"
    const val AVERAGE_FPS = "avgFps"
    const val SAMPLE_TYPE_NATIVE = "native"
    const val SAMPLE_TYPE_JS = "js"
    const val EXCEPTION_CAUSE = "exceptionCause"
    const val FPS_SAMPLE_TYPE = "fpsSampleType"

    /**
     * These type codes are passed in by callers as webViewType and sent unchanged in every event.
     */
    const val WEB_VIEW_TYPE_NOTICE = 1
    const val WEB_VIEW_TYPE_GAME_ACTIVITY = 2
    const val WEB_VIEW_TYPE_USER_CENTER = 3
    const val WEB_VIEW_TYPE_USER_AGGREMENT = 4

    /**
     * launchId is created once when the object is first used. It stays the same for the process
     * and is shared by appLaunchId and every generated WebView id.
     */
    private val launchId = UUID.randomUUID().toString()
    private var webViewID: Int = 1

    /**
     * This flag is false until init turns it on, and nothing here sets it back. Every public
     * reporting method returns early while it is false.
     */
    private var enableTrack = false

    @JvmStatic
    fun beforeWebViewClick(webViewLaunchId: String, webViewType: Int) {
        LogUtils.v("beforeWebViewClick:$webViewLaunchId,$webViewType,$enableTrack")
        if (!enableTrack) {
            return
        }
        ComboTracker.logPerformanceEvent(generateCommonParam("wp-00", webViewLaunchId, webViewType))
    }

    @JvmStatic
    fun fpsStatisticsJS(view: WebView?, webViewLaunchId: String, webViewType: Int) {
        LogUtils.v("fpsStatisticsJS:$webViewLaunchId,$webViewType,$enableTrack")
        if (!enableTrack) {
            return
        }
        generateFpsParamAndUpload(view, commonParam = generateCommonParam("wp-03", webViewLaunchId, webViewType))
    }

    /**
     * Each call builds a new object, so callers can add fields without touching other events.
     * logTime is in whole seconds, and usedMemory is Runtime.totalMemory divided by 1048576 with
     * truncation, so 268435456 bytes becomes "256".
     */
    private fun generateCommonParam(eventId: String, webViewLaunchId: String, webViewType: Int): JSONObject {
        return JSONObject().apply {
            put("logTime", (System.currentTimeMillis() / 1000).toString())
            put("performanceType", "webview")
            put("appLaunchId", launchId)
            put("webViewLaunchId", webViewLaunchId)
            put("webViewType", webViewType)
            put("eventId", eventId)
            put("usedMemory", (Runtime.getRuntime().totalMemory() / (1024 * 1024)).toString())
        }
    }

    /**
     * The upload runs in the evaluateJavascript callback, after this method has returned. When
     * nativeData is false, average and lowFpsArrayString are ignored and the page's own counters
     * are used instead.
     */
    private fun generateFpsParamAndUpload(
        view: WebView?,
        nativeData: Boolean = false,
        average: Long = 0,
        lowFpsArrayString: String = "",
        commonParam: JSONObject
    ) {
        view?.run {
            evaluateJavascript(
                "javascript:JSON.stringify(window.mhySdkAnalysis)"
            ) { jsResult ->
                try {
                    // The result is a quoted JSON string: strip escapes and the leading quote
                    val jsonString = jsResult.replace("\\", "").substring(1)

                    LogUtils.v("Javascript call back:$jsonString")

                    val json = JSONObject(jsonString)

                    // The raw counters are removed so they are not uploaded. The values that
                    // remove returns are kept for the JS branch below.
                    json.remove(JS_KEY_FPS)
                    json.remove(JS_KEY_A_FPS)
                    val fps10s = json.remove(JS_KEY_A_FPS_10)
                    val lFps15 = json.remove(JS_KEY_L_FPS_15)
                    val lFps30 = json.remove(JS_KEY_L_FPS_30)
                    val lFps45 = json.remove(JS_KEY_L_FPS_45)

                    if (nativeData) {
                        json.put(AVERAGE_FPS, average.toString())
                        json.put(LOW_FPS_ARRAY, lowFpsArrayString)
                        json.put(FPS_SAMPLE_TYPE, SAMPLE_TYPE_NATIVE)
                    } else {
                        // The low-FPS counts are joined in threshold order. For example, lFps15=3,
                        // lFps30=7 and lFps45=12 become "3:7:12".
                        json.put(AVERAGE_FPS, fps10s)
                        json.put(LOW_FPS_ARRAY, "$lFps15:$lFps30:$lFps45")
                        json.put(FPS_SAMPLE_TYPE, SAMPLE_TYPE_JS)
                    }

                    // getJSONObject throws if performanceTiming is missing or not an object. The
                    // catch below then drops the whole event.
                    val performan =
                        json.getJSONObject(JS_KEY_A_PERFORMANCE)
                    // Timing fields are copied to the top level so the event stays flat.
                    performan.keys()
                        .forEach { key -> json.put(key, performan[key]) }
                    json.remove(JS_KEY_A_PERFORMANCE)
                    // The URL is read when the callback runs, not when the method was called.
                    json.put(WEB_VIEW_URL, view.url)

                    // Page values are merged into the common fields. A key present in both, such
                    // as usedMemory, ends up with the page's value.
                    json.keys()
                        .forEach { key -> commonParam.put(key, json[key]) }
                    ComboTracker.logPerformanceEvent(commonParam)
                } catch (exception: java.lang.Exception) {
                    LogUtils.d("generateFpsParamAndUpload exception,msg is $exception")
                }
            }
        } ?: run {
            LogUtils.d("generateFpsParamAndUpload webview,null")
        }
    }

    @Synchronized
    @JvmStatic
    fun generateWebViewId(): String {
        return "wlaunch-$launchId-${webViewID++}"
    }

    @JvmStatic
    fun performance(view: WebView?, webViewLaunchId: String, webViewType: Int) {
        LogUtils.v("performance:$webViewLaunchId,$webViewType,$enableTrack")
        if (!enableTrack) {
            return
        }
        // The injected script creates the analysis object only if it is absent, then starts a
        // requestAnimationFrame loop. fpsTimes keeps the frame timestamps from the last second,
        // and fps is their count divided by the elapsed time capped at 1s, so 30 frames in the
        // first 0.5s gives 60. fp10s does the same over a 10s window. Each lFps counter goes up by
        // one on every frame where fps is below its threshold.
        view?.evaluateJavascript(
            """javascript:(function (self) {
  function getBrowserVersion() {
    const ua = navigator.userAgent;
    let tem;
    let M = ua.match(/(opera|chrome|safari|firefox|msie|trident(?=\/))\/?\s*(\d+)/i) || [];
    if (/trident/i.test(M[1])) {
      tem = /\brv[ :]+(\d+)/g.exec(ua) || [];
      return `IE ${"$"}{tem[1] || ''}`;
    }
    if (M[1] === 'Chrome') {
      tem = ua.match(/\b(OPR|Edge)\/(\d+)/);
      if (tem != null) {
        return tem.slice(1)
          .join(' ')
          .replace('OPR', 'Opera');
      }
    }
    M = M[2] ? [M[1], M[2]] : [navigator.appName, navigator.appVersion, '-?'];
    if ((tem = ua.match(/version\/(\d+)/i)) != null) M.splice(1, 1, tem[1]);
    return M.join(' ');
  }

  let startTime = 0;
  const fpsTimes = [];
  const fp10sTimes = [];

  function fpsLoop(rafId) {
    window.cancelAnimationFrame(rafId);
    var id = window.requestAnimationFrame(() => {
      const now = performance.now();
      if (!startTime) startTime = now;
      const dTime = +((now - startTime) / 1000).toFixed(8);
      if (dTime <= 0) {
        fpsLoop(id);
        return;
      }
      const fpsRatio = dTime < 1 ? dTime : 1;
      const fp10sRatio = dTime < 10 ? dTime / 10 : 1;

      while (fpsTimes.length > 0 && fpsTimes[0] <= now - 1000) {
        fpsTimes.shift();
      }
      while (fp10sTimes.length > 0 && fp10sTimes[0] <= now - 1000 * 10) {
        fp10sTimes.shift();
      }
      fpsTimes.push(now);
      fp10sTimes.push(now);

      try {
        const fps = +(fpsTimes.length / fpsRatio).toFixed(1);

        self.mhySdkAnalysis.fps = fps;
        self.mhySdkAnalysis.fp10s = +(fp10sTimes.length / (fp10sRatio * 10)).toFixed(1);

        if (fpsTimes.length > 1) {
          const frameTime = +((now - fpsTimes[0]) / 1000).toFixed(8);
          if (!self.mhySdkAnalysis.aFps) self.mhySdkAnalysis.aFps = fps;
          self.mhySdkAnalysis.aFps = +((self.mhySdkAnalysis.aFps * dTime + fps * frameTime) / (dTime + frameTime)).toFixed(1);
        }

        if (self.mhySdkAnalysis.fps < 15) self.mhySdkAnalysis.lFps15++;
        if (self.mhySdkAnalysis.fps < 30) self.mhySdkAnalysis.lFps30++;
        if (self.mhySdkAnalysis.fps < 45) self.mhySdkAnalysis.lFps45++;
      } catch (e) {
      }

      fpsLoop(id);
    });
  }

  if (!self.mhySdkAnalysis) {
    self.mhySdkAnalysis = {
      browserVersion: getBrowserVersion(),
      get performanceTiming() {
        return self.performance.timing;
      },
      aFps: 0,
      lFps15: 0,
      lFps30: 0,
      lFps45: 0,
      fp10s: 0,
      fps: 0
    };
  }

  fpsLoop();
}(window));
""",
            null
        )
        // The analysis object is read right after the script is queued, and the result is reported
        // as the wp-02 event.
        generateFpsParamAndUpload(view, commonParam = generateCommonParam("wp-02", webViewLaunchId, webViewType))
    }

    @JvmStatic
    fun webLoadError(errorMsg: String, webViewLaunchId: String, webViewType: Int) {
        LogUtils.v("webLoadError:$errorMsg,$webViewLaunchId,$webViewType,$enableTrack")
        if (!enableTrack) {
            return
        }
        // Error events reuse the common fields and add the message under exceptionCause.
        val param = generateCommonParam("wp-10", webViewLaunchId, webViewType)
        param.put(EXCEPTION_CAUSE, errorMsg)
        ComboTracker.logPerformanceEvent(param)
    }

    @JvmStatic
    fun webViewCreated(webViewLaunchId: String, webViewType: Int) {
        LogUtils.v("webViewCreated:$webViewLaunchId,$webViewType,$enableTrack")
        if (!enableTrack) {
            return
        }
        ComboTracker.logPerformanceEvent(generateCommonParam("wp-01", webViewLaunchId, webViewType))
    }

    /**
     * This getter lets other code check whether tracking was enabled by init.
     */
    fun enableTrack(): Boolean {
        return enableTrack
    }

    /**
     * Each call sends two wp-03 events: one with the native average and low-FPS string passed in,
     * and one with the page's own JS counters.
     */
    fun fpsStatisticsNative(
        view: WebView?,
        average: Long,
        lowFpsArrayString: String,
        webViewLaunchId: String,
        webViewType: Int
    ) {
        LogUtils.v("fpsStatisticsNative:$average,$lowFpsArrayString,$webViewLaunchId,$webViewType,$enableTrack")
        if (!enableTrack) {
            return
        }
        generateFpsParamAndUpload(view, true, average, lowFpsArrayString, generateCommonParam("wp-03", webViewLaunchId, webViewType))
        fpsStatisticsJS(view, webViewLaunchId, webViewType)
    }

    // Samples devices: tracking is enabled when the sum of the device id's character codes
    // is divisible by the configured divisor.
    fun init() {
        LogUtils.v("init")
        // The divisor comes from remote config, and a missing or empty value leaves tracking off.
        val webviewTrackDivisor =
            ConfigCenter.prodConfig().config["webview_track_divisor"]?.toString()
        if (webviewTrackDivisor.isNullOrEmpty()) {
            return
        }
        // Only letters, digits and spaces count toward the sum. If nothing is left after
        // stripping, tracking stays off.
        val deviceId = SDKInfo.deviceId().replace(Regex("[^A-Za-z0-9 ]"), "")
        if (deviceId.isEmpty()) {
            return
        }
        var divisor = 0
        try {
            // The value is parsed as a double first so "10.0" is accepted and becomes 10. A
            // non-numeric value leaves tracking off.
            divisor = webviewTrackDivisor.toDouble().toInt()
        } catch (e: NumberFormatException) {
            return
        }
        // A divisor of 0 would make the modulo below throw, so it leaves tracking off.
        if (divisor == 0) {
            return
        }
        var deviceCodeInt = 0
        try {
            deviceId.forEach {
                deviceCodeInt += it.code
            }
        } catch (e: Exception) {
            return
        }
        // For a device id of "AB", the sum is 65+66=131. With a divisor of 2, 131 % 2 = 1, so
        // tracking stays off, while a divisor of 131 would turn it on.
        if (deviceCodeInt % divisor == 0) {
            enableTrack = true
        }
    }
}
