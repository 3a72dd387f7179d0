/*
 * Provides an HTTP request object whose OkHttpClient is configured from options collected by the
 * nested Builder. The Builder fills one HttpRequestParams instance, and create hands that instance
 * to the private constructor. The first getOkHttpClient call then turns it into a client with the
 * chosen retry flag, connect, read and write timeouts in seconds, and an optional event listener.
 */
package com.sytarix.http;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.EventListener;
import okhttp3.OkHttpClient;

// 具体的http请求实现类（由builder进行实例化），可以设置超时时间、自定的tag
public class CustomizeHttpRequestImpl extends HttpRequestAbstractBase {
	private static final String TAG = SdkUtils.buildTag("CustomizeHttpRequest");

	private OkHttpClient client;
	private HttpRequestParams mRequestParams;// 构建OkHttpClient的必须参数

	private CustomizeHttpRequestImpl(HttpRequestParams params) {
		this.mRequestParams = params;
	}

	private OkHttpClient createOkHttpClient() {
		Log.d(TAG, "createOkHttpClient: " + mRequestParams);

		OkHttpClient.Builder builder = createOkHttpBuilder("CustomizeHttpRequest")//
				.retryOnConnectionFailure(mRequestParams.retryOnConnectionFailure)// 设置是否自动重连
				.connectTimeout(mRequestParams.connectTimeout, TimeUnit.SECONDS)// 设置连接超时时间
				.readTimeout(mRequestParams.readTimeout, TimeUnit.SECONDS)// 设置读取超时时间
				.writeTimeout(mRequestParams.writeTimeout, TimeUnit.SECONDS);// 设置写的超时时间

		// A listener is attached only when one was supplied through setListener.
		if (mRequestParams.eventListener != null) {
			builder.eventListener(mRequestParams.eventListener);
		}

		return builder.build();
	}

	@Override
	public OkHttpClient getOkHttpClient() {
		// The client is built once and cached, so later calls return the same instance and ignore
		// any later changes to the params.
		if (client == null) {
			client = createOkHttpClient();
		}
		return client;
	}

	public static class Builder {
		private HttpRequestParams mRequestParams;// 外部实例化builder之后才会实例化mRequestParams

		public Builder() {
			mRequestParams = new HttpRequestParams();
		}

		/**
		 * The params object is handed over, not copied, so setters called on this Builder after
		 * create still affect the instance until its first getOkHttpClient call.
		 */
		public CustomizeHttpRequestImpl create() {
			return new CustomizeHttpRequestImpl(mRequestParams);
		}

		public Builder retryOnConnectionFailure(boolean retryOnConnectionFailure) {
			mRequestParams.retryOnConnectionFailure = retryOnConnectionFailure;
			return this;
		}

		public Builder setListener(EventListener eventListener) {
			mRequestParams.eventListener = eventListener;
			return this;
		}

		public Builder setTag(String tag) {
			mRequestParams.tag = tag;
			return this;
		}

		public Builder setTimeout_connect(long val) {
			mRequestParams.connectTimeout = val;
			return this;
		}

		public Builder setTimeout_read(long val) {
			mRequestParams.readTimeout = val;
			return this;
		}

		/**
		 * Stores a timeout that createOkHttpClient applies in seconds.
		 */
		public Builder setTimeout_wirte(long val) {
			mRequestParams.writeTimeout = val;
			return this;
		}

	}
}
