package biometrics.service;

import biometrics.face.callback.FaceDetectCallback;
import app.detect.context.OnAngleListener;
import app.detect.context.OnBundleListener;
import app.detect.context.OnDetectListener;
import app.detect.context.OnDoneListener;
import app.detect.context.OnErrorListener;
import app.detect.context.OnFinishListener;
import app.detect.context.OnFrameListener;
import app.detect.context.OnInfoListener;
import app.detect.context.OnPauseListener;
import app.detect.context.OnResultListener;
import app.detect.context.OnResumeListener;
import app.detect.context.OnStartListener;
import app.detect.context.OnStopListener;
import app.detect.context.OnTypeChangeListener;
import app.detect.context.OnTypeListener;
import biometrics.service.engine.EngineListener;
import app.detect.listener.BundleListener;
import app.detect.listener.StateListener;

/**
 * A single listener type that joins every detection, engine and state callback, so one object can
 * serve as the service's listener.
 */
public interface ServiceCallbacks extends FaceDetectCallback, EngineListener, BundleListener, StateListener, OnTypeListener, OnTypeChangeListener, OnStopListener, OnErrorListener, OnInfoListener, OnAngleListener, OnDetectListener, OnDoneListener, OnBundleListener, OnFrameListener, OnResultListener, OnPauseListener, OnResumeListener, OnFinishListener, OnStartListener {
}
