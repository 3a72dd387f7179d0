/*
 * Callback pair that receives either a failure code with a message, or the raw OkHttp response.
 */
package com.sytarix.http;

import okhttp3.Call;
import okhttp3.Response;

// 网络请求的回调接口
public interface HttpCallBack {
	void onFailure(Call call, int code, String msg);

	void onResponse(Call call, Response response);
}
