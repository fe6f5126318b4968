package com.seldenix.moduel.init;

import android.content.Context;
import android.os.Build;

import com.seldenix.net.ApiRequest;
import com.seldenix.net.RequestParams;
import com.seldenix.net.SyncResult;
import com.seldenix.store.SdkState;
import com.seldenix.util.DeviceInfo;
import com.seldenix.util.JsonUtils;
import com.seldenix.util.NetworkUtils;

import org.json.JSONObject;

public class ServerReporter {

    /**
     * Blocks the calling thread, so call it only from a background task. Returns true only on a
     * successful response; the register name is stored only when data is non-null.
     */
    public static boolean sendInit(boolean hasUserInfoList) {
        Context context = SdkState.getInstance().getContext();
        RequestParams params = new RequestParams();
        // Timeout of 6000 for this request only.
        params.setTimeout(6000);
        params.setPassportUrl("sdk/init");
        params.addSourceInfo(true, true);
        params.addDeviceIds();
        params.putParam("nw", NetworkUtils.getNetworkType(context));
        params.putParam("no", DeviceInfo.getOperator(context));
        // "ra" is "0" when saved users exist and "1" when there are none.
        params.putParam("ra", hasUserInfoList ? "0" : "1");
        SyncResult result = ApiRequest.requestSync(params);
        if (result.isSuccess()) {
            JSONObject data = (JSONObject) result.data;
            if (data != null) {
                String username = JsonUtils.getUsername(data);
                SdkState.getInstance().setRegisterName(username);
            }
            return true;
        }
        return false;
    }

    /**
     * Blocks the calling thread. Its result decides whether the device number is marked as posted,
     * so a failure means it is sent again on a later init.
     */
    public static boolean sendDeviceActive(String deviceNo) {
        Context context = SdkState.getInstance().getContext();
        RequestParams params = new RequestParams();
        params.setPassportUrl("stat/deviceActive");
        params.addDeviceIds();
        params.addExtra();
        params.addSourceInfo(true, false);
        params.putParam("nw", NetworkUtils.getNetworkType(context));
        params.putParam("no", DeviceInfo.getOperator(context));
        params.putParam("dn", deviceNo);
        params.putParam("mt", Build.MODEL);
        params.putIntParam("sysv", Build.VERSION.SDK_INT);
        // Sends the MAC address that initMac set; it is whatever SdkState holds when no source
        // gave one.
        params.putParam("mac", SdkState.getInstance().getMac());
        SyncResult result = ApiRequest.requestSync(params);
        if (result.isSuccess()) {
            return true;
        }
        return false;
    }
}
