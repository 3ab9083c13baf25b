package com.valnonor.sdk.util;

/**
 * Result of one ApiClient request, always delivered on the main thread.
 */
public interface ApiCallback<T> {
	void onSuccess(T result);

	void onError(Exception e);
}
