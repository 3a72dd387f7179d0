/*
 * Maps the SDK server's string code onto the HttpBaseEntity contract. Success requires exactly the
 * string "0", and the numeric error code is parsed from the same string.
 */
package com.sytarix.gamesdk.entity;

import com.sytarix.http.HttpBaseEntity;

/**
 * Body of a cloud-game SDK server answer: {"code": "0", "msg": "...", "data": ...}; code "0" is success.
 */
public class WLHttpBase<T> extends HttpBaseEntity {
	private String code;
	private String msg;
	private T data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	@Override
	public int getErrorCode() {
		// A null or non-numeric code, such as "E01" or " 0", gives -1; "0" gives 0.
		try {
			return Integer.parseInt(code);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	@Override
	public String getErrorMsg() {
		return msg;
	}

	@Override
	public boolean isResponseSuccess() {
		return "0".equals(code);
	}
}
