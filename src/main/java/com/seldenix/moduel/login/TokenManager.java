/*
 * Throttles login-token refreshes to at most one every 10 seconds, checking network availability
 * first. Both methods share lastRefreshTime and then delegate to GameApi: refreshTokenIfDue uses
 * the blocking refreshTokenSync and returns a boolean, while refreshToken uses the asynchronous
 * request and reports through its callback.
 */
package com.seldenix.moduel.login;

import com.seldenix.net.ResultCallback;
import com.seldenix.store.SdkState;
import com.seldenix.util.LogUtils;
import com.seldenix.util.NetworkUtils;

/**
 * refresh token
 *
 */
public class TokenManager {

    private static final String TAG = TokenManager.class.getSimpleName();
    /**
     * Shared by both methods; it is set when a refresh is allowed, not when it succeeds.
     */
    private static long lastRefreshTime = 0L;

    /**
     * Returns false with no network, when throttled, or when the blocking refresh fails. Unlike
     * refreshToken, it is not synchronized.
     */
    public static boolean refreshTokenIfDue(){
        boolean ret = false;
        if (!NetworkUtils.isNetworkAvailable(SdkState.getInstance().getContext())) {
            LogUtils.logError(TAG, "refresh token: no network");
        }
        else {
            LogUtils.logError(TAG, "refresh token");
            // A negative difference means the clock moved backward, so the timestamp is reset and
            // the refresh proceeds. For example, with the last refresh at 1000 ms, a call at 6000
            // is rejected (5000 < 10000) and a call at 12000 proceeds.
            if (System.currentTimeMillis() - lastRefreshTime < 0) {
                lastRefreshTime = System.currentTimeMillis();
            }else if (System.currentTimeMillis() - lastRefreshTime > 10000) {
                lastRefreshTime = System.currentTimeMillis();
            }else if (System.currentTimeMillis() - lastRefreshTime < 10000 ){
                LogUtils.logError(TAG, "refresh token 10s interval");
                return ret;
            }
            // This blocks until GameApi.refreshTokenSync returns.
            ret = GameApi.refreshTokenSync();
        }
        return ret;
    }

    /**
     * Throttled and no-network calls report onFailed(0, null) instead of staying silent.
     */
    public synchronized static void refreshToken(ResultCallback<String> callback) {
        if (!NetworkUtils.isNetworkAvailable(SdkState.getInstance().getContext())) {
            LogUtils.logError(TAG, "refresh token: no network");
            if (callback != null) {
                callback.onFailed(0, null);
            }
        }
        else {
            LogUtils.logError(TAG, "refresh token");
            if (System.currentTimeMillis() - lastRefreshTime < 0) {
                lastRefreshTime = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - lastRefreshTime > 10000) {
                lastRefreshTime = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - lastRefreshTime < 10000) {
                LogUtils.logError(TAG, "refresh token 10s interval");
                if (callback != null) {
                    callback.onFailed(0, null);
                }
                return ;
            }
            // The callback receives the refresh result asynchronously from GameApi.
            GameApi.refreshToken(callback);
        }
    }
}
