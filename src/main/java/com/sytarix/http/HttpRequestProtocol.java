/*
 * Common request API that each object handed out by HttpRequestFactory exposes. It covers GET with
 * an optional params map and headers, JSON POST from a raw string or a params map, form POST, and
 * multipart POST with files. Each call answers through an HttpCallBack, and getOkHttpClient
 * exposes the underlying client.
 */
package com.sytarix.http;

import java.io.File;
import java.util.Map;

import okhttp3.OkHttpClient;

// okhttp请求支持的接口
public interface HttpRequestProtocol {

	void get(String url, HttpCallBack callBack);

	void get(String url, Map<String, String> params, HttpCallBack callBack);

	void getWithHeaders(String url, Map<String, String> params, Map<String, String> headers, HttpCallBack callBack);

	OkHttpClient getOkHttpClient();

	void postJson(String url, String json, HttpCallBack callBack);

	void postJson(String url, Map<String, String> params, HttpCallBack callBack);

	void postJsonWithHeaders(String url, String json, Map<String, String> headers, HttpCallBack callBack);

	void postJsonWithHeaders(String url, Map<String, String> params, Map<String, String> headers, HttpCallBack callBack);

	void postParams(String url, Map<String, String> params, HttpCallBack callBack);

	void postParamsWithHeaders(String url, Map<String, String> params, Map<String, String> headers, HttpCallBack callBack);

	void postParamsWithHeadersAndFiles(String url, String key, Map<String, String> params, Map<String, String> headers, Map<String, File> files,
	                                   HttpCallBack callBack);

}
