/*
 * Turns raw OkHttp outcomes into two subclass hooks, both run through SdkUtils.post:
 * onCallbackSuccess with the body text, or onFail with a code and message. Success needs both a
 * 2xx status and a non-empty body. Every other outcome goes through onFailure.
 */
package com.sytarix.http;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

public abstract class ResponseSuccessFulCallback implements HttpCallBack {
	private static final String TAG = SdkUtils.buildTag("Callback");

	public Type classType;

	public ResponseSuccessFulCallback() {
		try {
			// For an anonymous new HttpCallBackImpl<Bean>(){}, the generic superclass is
			// HttpCallBackImpl<Bean>, so classType becomes Bean; a non-parameterized superclass
			// leaves classType null.
			Type type = getClass().getGenericSuperclass();
			if (type != null && type instanceof ParameterizedType) {
				ParameterizedType pt = (ParameterizedType) type;
				classType = pt.getActualTypeArguments()[0];
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			Log.e("HttpCallBackImpl", e.getLocalizedMessage());
		}
	}

	public Type getClassType() {
		return classType;
	}

	public abstract void onCallbackSuccess(Call call, String result);

	public abstract void onFail(int code, String message);

	@Override
	public void onFailure(Call call, final int code, final String msg) {
		String url = null;
		try {
			url = call.request().url().toString();
		} catch (Exception e) {
			e.printStackTrace();
			url = null;
		}
		Log.e(TAG, "onFailure,url="+url+",code="+code+",msg=" + msg);
		SdkUtils.post(new Runnable() {
			@Override
			public void run() {
				onFail(code, msg);
			}
		});
	}

	@Override
	public void onResponse(final Call call, Response response) {
		String string = null;
		try {
			// The body is read only once; a read error leaves string null, which on a 2xx response
			// becomes code -1101.
			string = response.body().string();
		} catch (Exception e) {
			e.printStackTrace();
			string = null;
		}

		if (response.isSuccessful()) {
			if (TextUtils.isEmpty(string)) {
				onFailure(call, -1101, "result string is null");
				return;
			}
			final String finalString = string;
			SdkUtils.post(new Runnable() {
				@Override
				public void run() {
					onCallbackSuccess(call, finalString);
				}
			});

		} else {
			// For a non-2xx response, the HTTP status, such as 500, becomes the code, and the
			// error body, if it was read, becomes the message.
			final String msg = string == null ? "response no successFul" : string;
			onFailure(call, response.code(), msg);
		}

	}

}
