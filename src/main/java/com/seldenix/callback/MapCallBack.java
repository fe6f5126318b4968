/*
 * Parses the body like the object variant, then converts the data object to a String map with
 * JsonUtils.toMap before delivering it. Invalid JSON gives error -4, and any code other than 200
 * goes to handleError.
 */
package com.seldenix.callback;

import com.seldenix.net.ApiRequest;
import com.seldenix.net.ResultCallback;
import com.seldenix.net.RequestParams;
import com.seldenix.util.JsonUtils;
import com.seldenix.util.LogUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MapCallBack extends BaseCallBack<Map<String, String>> {
    private static final String TAG = "MapCallBack";

    public MapCallBack(RequestParams session, ResultCallback<Map<String, String>> callback) {
        super(session, callback);
    }

    @Override
    public void onStringResult(String jsonStr) {
        JSONObject json = null;
        try {
            json = new JSONObject(jsonStr);
        } catch (JSONException e) {
            LogUtils.logDebug(TAG, "onSuccess: JSONException:" + e.getMessage() + ", result_" + jsonStr);
            handleError(-4, "");
        }
        if (json != null && listener != null) {
            int code = JsonUtils.getCode(json);
            String msg = JsonUtils.getMsg(json);
            if (code != 200) {
                handleError(code, msg);
            } else {
                // Only a 200 code reaches this conversion. retry() re-issues the request through
                // requestMap, so a refreshed request lands here again.
                deliverResult(JsonUtils.toMap(JsonUtils.getDataObject(json)));
            }
        }
    }

    @Override
    protected void retry() {
        ApiRequest.requestMap(this.session, this.listener);
    }
}
