/*
 * Adapts OkHttp's Callback to the SDK's ResultCallback. onFailure and onResponse turn transport
 * problems into negative error codes. A non-empty body goes to onStringResult, which subclasses
 * override to parse it. Results and errors reach the listener through MainThreadExecutor. Every
 * error first passes handleError, which checks ResponseCodes.isTokenError. On a token error the
 * token is refreshed, the same RequestParams get new auth params, and retry() sends the request
 * again with the same listener, each subclass re-issuing its own request kind.
 */
package com.seldenix.callback;

import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import com.seldenix.base.MainThreadExecutor;
import com.seldenix.net.ApiRequest;
import com.seldenix.net.ResultCallback;
import com.seldenix.net.RequestParams;
import com.seldenix.net.ResponseCodes;
import com.seldenix.moduel.login.TokenManager;
import com.seldenix.util.LogUtils;

import java.io.IOException;

public class BaseCallBack<T> implements Callback {
    private static final String TAG = "BaseCallBack";
    /**
     * Kept after the first send so that a token refresh can change and resend the same request.
     */
    protected RequestParams session;
    protected ResultCallback<T> listener;

    public BaseCallBack(RequestParams session, ResultCallback<T> callback) {
        this.session = session;
        this.listener = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        LogUtils.logError(TAG, "onFailure:" + session.getUrl());
        // Transport failures are reported as code -1, with the message built from the exception.
        handleError(-1, ErrorHelper.getMessage(e, null));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        LogUtils.logDebug(TAG, "onResponse:" + response);
        if (response == null || response.body() == null) {
            LogUtils.logDebug(TAG, "onSuccess: responseInfo null");
            handleError(-2, "");
            return;
        }
        // string() reads the whole body in one go. An empty body is reported as code -3 below,
        // while a missing response or body is code -2.
        String body = response.body().string();
        if (TextUtils.isEmpty(body)) {
            LogUtils.logError(TAG, "onSuccess: result null");
            handleError(-3, "");
            return;
        }
        LogUtils.logDebug(TAG, "onSuccess:" + body.replace("\n", ""));
        onStringResult(body);
    }

    protected void onStringResult(String body) {
        // The base behaviour hands the raw text over, cast to T. That fits the String listener
        // that retry() re-issues through requestString.
        deliverResult((T) body);
    }

    protected void deliverResult(final T result) {
        if (listener != null) {
            MainThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(result);
                }
            });
        }
    }

    protected void handleError(int code, String msg) {
        if (ResponseCodes.isTokenError(code, msg)) {
            handleTokenError(msg);
        } else {
            deliverError(code, msg);
        }
    }

    // Refreshes the token and sends the request again; reports the failure if the refresh fails
    protected void handleTokenError(final String msg) {
        LogUtils.logDebug(TAG, "handleTokenError");
        TokenManager.refreshToken(new ResultCallback<String>() {
            @Override
            public void onSuccess(String t) {
                LogUtils.logDebug(TAG, "handleTokenError refresh success");
                session.addAuthParams();
                session.removeSign();
                retry();
            }

            @Override
            public void onFailed(int code, String msg) {
                LogUtils.logError(TAG, "handleTokenError failed:" + msg + ", code:" + code);
                deliverError(code, msg);
            }
        });
    }

    protected void deliverError(final int code, final String msg) {
        if (listener != null) {
            MainThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    listener.onFailed(code, msg);
                }
            });
        }
    }

    protected void retry() {
        ApiRequest.requestString(this.session, (ResultCallback) this.listener);
    }
}
