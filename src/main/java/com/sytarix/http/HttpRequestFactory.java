/*
 * Process-wide holder of shared HTTP request objects, one per timeout profile. The singleton's
 * constructor builds the short, default, long and one-second objects, and each getter recreates
 * its field only if it is null. The work-manager request is built lazily through
 * CustomizeHttpRequestImpl.Builder. The debug flag is plain mutable state shared by every caller.
 */
package com.sytarix.http;

import android.util.Log;

public class HttpRequestFactory { // OKhttpClient请求工厂类
	public static final String TAG = SdkUtils.buildTag("HttpRequestFactory");

	static {
		Log.d(TAG, "httpVersion=1.0.1");
	}

	private CustomizeHttpRequestImpl mWorkManagerHttpRequest;

	private HttpRequestProtocol mShortTimeoutHttpRequest;
	private HttpRequestProtocol mDefaultTimeoutHttpRequest;
	private HttpRequestProtocol mLongTimeoutHttpRequest;
	private HttpRequestProtocol m1SecConnectTimeoutHttpRequest;

	private boolean debugMode = false;

	private HttpRequestFactory() {
		mShortTimeoutHttpRequest = new ShortTimeoutHttpRequest();
		mDefaultTimeoutHttpRequest = new DefaultTimeoutHttpRequest();
		mLongTimeoutHttpRequest = new LongTimeoutHttpRequest();
		m1SecConnectTimeoutHttpRequest = new OneSecTimeoutHttpRequest();
		debugMode = false;
	}

	public static final HttpRequestFactory getInstance() {
		return SingletonHolder.getInstance();
	}

	public HttpRequestProtocol get1SecTimeoutHttpRequest() {
		// Since the constructor already fills the four profile fields, these null checks act only
		// as fallbacks.
		if (m1SecConnectTimeoutHttpRequest == null) {
			m1SecConnectTimeoutHttpRequest = new OneSecTimeoutHttpRequest();
		}
		return m1SecConnectTimeoutHttpRequest;
	}

	public HttpRequestProtocol getDefaultTimeoutHttpRequest() {
		if (mDefaultTimeoutHttpRequest == null) {
			mDefaultTimeoutHttpRequest = new DefaultTimeoutHttpRequest();
		}
		return mDefaultTimeoutHttpRequest;
	}

	public HttpRequestProtocol getLongTimeoutHttpRequest() {
		if (mLongTimeoutHttpRequest == null) {
			mLongTimeoutHttpRequest = new LongTimeoutHttpRequest();
		}
		return mLongTimeoutHttpRequest;
	}

	public HttpRequestProtocol getShortTimeoutHttpRequest() {
		if (mShortTimeoutHttpRequest == null) {
			mShortTimeoutHttpRequest = new ShortTimeoutHttpRequest();
		}
		return mShortTimeoutHttpRequest;
	}

	public HttpRequestProtocol getWorkManagerHttpRequest() {
		if (mWorkManagerHttpRequest == null) {
			// Only retry is overridden here, so the timeouts remain whatever HttpRequestParams
			// sets by default.
			mWorkManagerHttpRequest = new CustomizeHttpRequestImpl.Builder()//
					.retryOnConnectionFailure(false)// 不自动重连
					.setTag("WorkManagerHttpRequest")//
					.create();
		}
		return mWorkManagerHttpRequest;
	}

	public boolean isDebugMode() {
		return debugMode;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	/**
	 * The JVM initializes this holder, and so creates INSTANCE, exactly once, on first access,
	 * under its class-initialization lock.
	 */
	public static final class SingletonHolder {
		public static final HttpRequestFactory INSTANCE = new HttpRequestFactory();

		public static HttpRequestFactory getInstance() {
			return INSTANCE;
		}
	}

}
