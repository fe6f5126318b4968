package com.seldenix.net;

public interface Callback2<Result> {

	void onSuccess(Result result);
	void onFailed(int code, String msg);
}
