/*
 * Custom negative codes, -1100 to -1104, that the callbacks pass to onFailure in place of an HTTP
 * or server code.
 */
package com.sytarix.http;

public class HttpErrorCode {
	public static final int CODE_RESULT_BEAN_ISNULL = -1100;// BEAN为空时，回调的CODE
	public static final int CODE_RESULT_STRING_ISNULL = -1101;// String为空时，回调的CODE
	public static final int CODE_ONSUCCESS_HAS_ERROR = -1102;// 成功后回调方法抛出异常自定义code
	public static final int CODE_HTTP_REQUEST_FAIL = -1103;// 网络请求发生错误的自定义code
	public static final int CODE_HTTP_TIMEOUT = -1104;// 网络请求超时的自定义code

}
