/*
 * Bundles the face detection callback, the engine listener, the bundle and state listeners, and
 * fifteen DetectCallbacks listener interfaces into one type, with no methods of its own.
 * BiometricsService keeps one instance, registers it with ServiceMonitor when a session starts,
 * and sends events to it as a BundleListener.
 */
package biometrics.service;

import biometrics.face.callback.FaceDetectCallback;
import app.detect.context.DetectCallbacks.OnAngleListener;
import app.detect.context.DetectCallbacks.OnBundleListener;
import app.detect.context.DetectCallbacks.OnDetectListener;
import app.detect.context.DetectCallbacks.OnDoneListener;
import app.detect.context.DetectCallbacks.OnErrorListener;
import app.detect.context.DetectCallbacks.OnFinishListener;
import app.detect.context.DetectCallbacks.OnFrameListener;
import app.detect.context.DetectCallbacks.OnInfoListener;
import app.detect.context.DetectCallbacks.OnPauseListener;
import app.detect.context.DetectCallbacks.OnResultListener;
import app.detect.context.DetectCallbacks.OnResumeListener;
import app.detect.context.DetectCallbacks.OnStartListener;
import app.detect.context.DetectCallbacks.OnStopListener;
import app.detect.context.DetectCallbacks.OnTypeChangeListener;
import app.detect.context.DetectCallbacks.OnTypeListener;
import biometrics.service.engine.EngineListener;
import app.detect.listener.BundleListener;
import app.detect.listener.StateListener;

/**
 * Any implementation must provide every method from all nineteen parent interfaces, and it can be
 * handed to any code that expects one of them.
 */
public interface ServiceCallbacks extends FaceDetectCallback, EngineListener, BundleListener, StateListener, OnTypeListener, OnTypeChangeListener, OnStopListener, OnErrorListener, OnInfoListener, OnAngleListener, OnDetectListener, OnDoneListener, OnBundleListener, OnFrameListener, OnResultListener, OnPauseListener, OnResumeListener, OnFinishListener, OnStartListener {
}
