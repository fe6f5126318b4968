/*
 * Async outcome: a result on success, or a numeric code and message.
 */
package com.seldenix.net;

public interface ResultCallback<Result> {

	void onSuccess(Result result);
	void onFailed(int code, String msg);
}
