/*
 * Follows the same flow as the array variant but for a data object. It parses the body, reports
 * error -4 on invalid JSON, sends any code other than 200 to handleError, and otherwise delivers
 * JsonUtils.getDataObject.
 */
package com.seldenix.callback;

import com.seldenix.net.ApiRequest;
import com.seldenix.net.ResultCallback;
import com.seldenix.net.RequestParams;
import com.seldenix.util.JsonUtils;
import com.seldenix.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonCallBack extends BaseCallBack<JSONObject> {
    private static final String TAG = "JsonCallBack";

    public JsonCallBack(RequestParams session, ResultCallback<JSONObject> callback) {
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
        // Skipped when parsing failed, since error -4 was already sent.
        if (json != null && listener != null) {
            int code = JsonUtils.getCode(json);
            String msg = JsonUtils.getMsg(json);
            if (code != 200) {
                handleError(code, msg);
            } else {
                deliverResult(JsonUtils.getDataObject(json));
            }
        }
    }

    @Override
    protected void retry() {
        // Resending through requestObject keeps the retried response on this same object-parsing
        // path and listener.
        ApiRequest.requestObject(this.session, this.listener);
    }
}
