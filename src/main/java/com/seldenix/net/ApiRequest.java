package com.seldenix.net;

import android.webkit.WebView;

import com.seldenix.net.http.RequestManager;
import com.seldenix.store.SdkState;
import com.seldenix.util.EncodeUtils;
import com.seldenix.util.LogUtils;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络请求封装
 */
public class ApiRequest {

	private static final String TAG = ApiRequest.class.getSimpleName();
	
	public static void requestObject(RequestParams requestParams,
                                     ResultCallback<JSONObject> callback) {
		RequestManager.getInstance().requestObject(requestParams, callback);
	}
	
	public static void requestArray(RequestParams requestParams,
                                    ResultCallback<JSONArray> callback) {
		RequestManager.getInstance().requestArray(requestParams, callback);
	}
	
	public static void requestMap(RequestParams requestParams,
                                  ResultCallback<Map<String, String>> callback) {
		RequestManager.getInstance().requestMap(requestParams, callback);
	}
	
	public static void requestString(RequestParams requestParams,
                                     ResultCallback<String> callback) {
		RequestManager.getInstance().requestString(requestParams, callback);
	}
	
	public static SyncResult<JSONObject> requestSync(RequestParams requestParams){
		return RequestManager.getInstance().requestSync(requestParams);
	}
	
	/**
	 * 封装方法， 发送http
	 * 调用者无需关心加密和签名相关的逻辑
	 */
	public static void postToWebView(WebView wv, RequestParams params){
		// Signs then encodes the params; buildSignedParams also adds "sn" to the params map
		// itself.
		String data = buildSignedParams(params.getParams());
		data = "data=" + data;
        // The body is sent as "data=<encoded>" using the platform default charset.
        wv.postUrl(params.getUrl(), data.getBytes());
	}
	
	/**
	 * 封装方法， 发送http; 
	 * 调用者无需关心加密和签名相关的逻辑
	 */
	public static void loadWebView(WebView wv, RequestParams params){
		String data = buildSignedParams(params.getParams());
		// The encoded data goes into the query as is, so the URL must not already have a query
		// string.
		data = "?data=" + data;
		wv.loadUrl(params.getUrl() + data);
	}
	
	public static String buildQuery(RequestParams params) {
		return buildSignedParams(params.getParams());
	}

	/**
	 * Steps: join the sorted pairs, sign them with the app key, store the sign as "sn", wrap as
	 * JSON, then encode. A second call also signs the old "sn", so removeSign must come first.
	 */
	private static String buildSignedParams(Map<String, String> params){
		String joined = joinParams(params);
        LogUtils.logDebug(TAG, "post: params_" + joined);
        String sign = digestUpper(joined);
        params.put("sn", sign);

        String dataJson = new JSONObject(params).toString();
        
        return EncodeUtils.encode(dataJson);
	}
	private static String digestUpper(String joined) {
        // The app key is appended before hashing; ENGLISH locale keeps upper-casing the same on
        // every device.
        return EncodeUtils.digest((joined + SdkState.getInstance().getAppKey())).toUpperCase(Locale.ENGLISH);
    }
	
    private static String joinParams(Map<String, String> params) {
		String param = "";
		// A null or empty map gives "", so the sign covers only the app key.
		if(params == null || params.size()==0)
			return param;
		StringBuilder sb = new StringBuilder();
		Object[] keys = params.keySet().toArray();
		// Keys are sorted so the signed string does not depend on HashMap order, e.g. {v=1,g=5}
		// gives "g=5&v=1".
		Arrays.sort(keys);
		for(int i=0; i<keys.length; i++){
			if(i!=0)
				sb.append("&");
			Object key = keys[i];
			sb.append(key).append("=").append(params.get(key));
		}
		param = sb.toString();
		return param;
	}
}
