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
        JSONObject absSuccessResponse = null;
        try {
            absSuccessResponse = new JSONObject(jsonStr);
        } catch (JSONException e) {
            LogUtils.logDebug(TAG, "onSuccess: JSONException:" + e.getMessage() + ", result_" + jsonStr);
            handleError(-4, "");
        }
        if (absSuccessResponse != null && listener != null) {
            int code = JsonUtils.getCode(absSuccessResponse);
            String msg = JsonUtils.getMsg(absSuccessResponse);
            if (code != 200) {
                handleError(code, msg);
            } else {
                deliverResult(JsonUtils.getDataObject(absSuccessResponse));
            }
        }
    }

    @Override
    protected void retry() {
        ApiRequest.requestObject(this.session, this.listener);
    }
}
