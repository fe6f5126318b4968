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
    public void onStringResult(String str) {
        JSONObject jSONObject;
        try {
            jSONObject = new JSONObject(str);
        } catch (JSONException e) {
            LogUtils.logDebug(TAG, "onSuccess: JSONException:" + e.getMessage() + ", result_" + str);
            handleError(-4, "");
            jSONObject = null;
        }
        if (jSONObject != null && listener != null) {
            int code = JsonUtils.getCode(jSONObject);
            String msg = JsonUtils.getMsg(jSONObject);
            if (code != 200) {
                handleError(code, msg);
            } else {
                deliverResult(JsonUtils.getDataArray(jSONObject));
            }
        }
    }

    @Override
    protected void retry() {
        ApiRequest.requestArray(this.session, this.listener);
    }
}
