/*
 * Parses the body as a JSON object and delivers its data array when the code field is 200. A parse
 * failure becomes error -4. Any other code goes to handleError with the body's message, so token
 * errors trigger a refresh and a retry through requestArray.
 */
package com.seldenix.callback;

import com.seldenix.net.ApiRequest;
import com.seldenix.net.ResultCallback;
import com.seldenix.net.RequestParams;
import com.seldenix.util.JsonUtils;
import com.seldenix.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonArrayCallBack extends BaseCallBack<JSONArray> {
    private static final String TAG = "JsonArrayCallBack";

    public JsonArrayCallBack(RequestParams session, ResultCallback<JSONArray> callback) {
        super(session, callback);
    }

    @Override
    public void onStringResult(String jsonStr) {
        JSONObject json;
        try {
            json = new JSONObject(jsonStr);
        } catch (JSONException e) {
            LogUtils.logDebug(TAG, "onSuccess: JSONException:" + e.getMessage() + ", result_" + jsonStr);
            handleError(-4, "");
            json = null;
        }
        // After a parse failure json is null here, so the error already sent is the only report.
        // With no listener the body is dropped.
        if (json != null && listener != null) {
            int code = JsonUtils.getCode(json);
            String msg = JsonUtils.getMsg(json);
            if (code != 200) {
                handleError(code, msg);
            } else {
                deliverResult(JsonUtils.getDataArray(json));
            }
        }
    }

    @Override
    protected void retry() {
        ApiRequest.requestArray(this.session, this.listener);
    }
}
