/*
 * Parses a response body with Gson into a WLHttpBase subtype and routes the result. A parse
 * failure reports -1100, and a body that reports failure forwards its own code and message.
 * Otherwise onSuccess runs, and any exception it throws is reported as -1102.
 */
package com.sytarix.http;

import com.eldanex.storage.GsonUtils;
import com.sytarix.gamesdk.entity.WLHttpBase;

import java.lang.reflect.Type;

import okhttp3.Call;

// 失败 -1100 [请求的BEAN为空]
// 失败 -1101 [请求的String为空]
// 失败 -1102 [成功回调onSuccess抛出异常]
public abstract class HttpCallBackImpl<T extends WLHttpBase> extends ResponseSuccessFulCallback {
	public abstract void onSuccess(T t);

	@Override
	public Type getClassType() {
		// Falls back to WLHttpBase when the constructor found no generic type argument.
		if (classType == null)
			classType = WLHttpBase.class;
		return super.getClassType();
	}

	@Override
	public void onCallbackSuccess(Call call, String string) {
		WLHttpBase bean = null;
		try {
			bean = (WLHttpBase) GsonUtils.parseObject(string, getClassType());
		} catch (Exception e) {
			e.printStackTrace();
			bean = null;
		}
		if (bean == null) {
			onFailure(call, -1100, getClassType() + " is null");
			return;
		}
		if (!bean.isResponseSuccess()) {
			onFailure(call, bean.getErrorCode(), bean.getErrorMsg());
			return;
		}

		try {
			onSuccess((T) bean);
		} catch (Exception e) {
			e.printStackTrace();
			onFailure(call, -1102, e.toString());
		}
	}

}
