/*
 * Contract for parsed response bodies: an error code, its message, and a success flag.
 */
package com.sytarix.http;

public abstract class HttpBaseEntity {
	public abstract int getErrorCode();

	public abstract String getErrorMsg();

	public abstract boolean isResponseSuccess();
}
