/*
 * Holds a JavaScript snippet as a Kotlin constant for injection into a web page. When run, the
 * script creates window.mhySdkAnalysis only if it is absent. It fills that object with a parsed
 * browser name and version, a getter that reads performance.timing live, and zeroed counters. It
 * then starts a requestAnimationFrame loop that keeps frame timestamps in sliding one-second and
 * ten-second windows, and rewrites fps, fp10s, the weighted average aFps and the low-rate counters
 * on every frame.
 */
package com.torvinor.support.basewebview.constans

// Script injected into the page; records browser version and frame-rate statistics in window.mhySdkAnalysis
object JsFPSCountCode {
    /**
     * Inside the raw string, ${'$'} emits a literal dollar sign so the JS template literal
     * survives Kotlin interpolation. Until a window has fully elapsed, counts are scaled by the
     * elapsed time: 30 frames after 0.5 s give fps 30 / 0.5 = 60, and 120 frames after 2 s give
     * fp10s 120 / (0.2 * 10) = 60. lFps15, lFps30 and lFps45 count frames, not seconds, below each
     * rate, so a frame under 15 fps increments all three.
     */
    const val FPS_COUNT: String =
        """(function (self) {
  function getBrowserVersion() {
    const ua = navigator.userAgent;
    let tem;
    let M = ua.match(/(opera|chrome|safari|firefox|msie|trident(?=\/))\/?\s*(\d+)/i) || [];
    if (/trident/i.test(M[1])) {
      tem = /\brv[ :]+(\d+)/g.exec(ua) || [];
      return `IE ${'$'}{tem[1] || ''}`;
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
"""
}
