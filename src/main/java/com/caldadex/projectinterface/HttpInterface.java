/*
 * HttpUtil calls exactly one of these methods, once per request.
 */
package com.caldadex.projectinterface;

/**
 * Receives the outcome of an HttpUtil request, on the request's own thread.
 */
public interface HttpInterface {
	void onSuccess(String response);
	void onFail();
}
