/*
 * Wraps a single lazily created OkHttpClient behind a synchronized singleton. Each of the four
 * asynchronous request methods queues a call and wraps the ResultCallback in the callback class
 * that parses the wanted result type. requestSync instead runs the call on the caller's thread and
 * fills a SyncResult. Every request goes through newCall, which builds the form body and applies
 * the per-request timeout.
 */
package com.seldenix.net.http;

import com.seldenix.callback.BaseCallBack;
import com.seldenix.callback.JsonArrayCallBack;
import com.seldenix.callback.JsonCallBack;
import com.seldenix.callback.MapCallBack;
import com.seldenix.net.ApiRequest;
import com.seldenix.net.ResultCallback;
import com.seldenix.net.RequestParams;
import com.seldenix.net.SyncResult;
import com.seldenix.util.JsonUtils;
import com.seldenix.util.LogUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the SDK requests: POST of "data=<signed, encoded params>" to params.getUrl().
 */
public class RequestManager {
	private static final String TAG = "RequestManager";
	/**
	 * Created once in getInstance; the synchronized keyword there keeps two threads from building
	 * two clients.
	 */
	private static RequestManager instance;

	private final OkHttpClient client;

	private RequestManager() {
		client = new OkHttpClient();
	}

	public static synchronized RequestManager getInstance() {
		if (instance == null) {
			instance = new RequestManager();
		}
		return instance;
	}

	/**
	 * Returns at once. Parsing the answer and calling the ResultCallback are left to the wrapping
	 * callback class.
	 */
	public void requestObject(RequestParams params, ResultCallback<JSONObject> callback) {
		enqueue(params, new JsonCallBack(params, callback));
	}

	public void requestArray(RequestParams params, ResultCallback<JSONArray> callback) {
		enqueue(params, new JsonArrayCallBack(params, callback));
	}

	public void requestMap(RequestParams params, ResultCallback<Map<String, String>> callback) {
		enqueue(params, new MapCallBack(params, callback));
	}

	public void requestString(RequestParams params, ResultCallback<String> callback) {
		// A plain BaseCallBack is used because a String result needs no further parsing.
		enqueue(params, new BaseCallBack<String>(params, callback));
	}

	/**
	 * Blocks the calling thread. A failed call gives code -1; an answer that is not JSON gives -4.
	 */
	public SyncResult<JSONObject> requestSync(RequestParams params) {
		SyncResult<JSONObject> result = new SyncResult<JSONObject>();
		Response response = null;
		try {
			// execute() blocks until the answer arrives, so on Android this must not run on the
			// main thread.
			response = newCall(params).execute();
			String body = response.body().string();
			LogUtils.logDebug(TAG, "requestSync:" + params.getUrl() + ", result_" + body);
			// A body that is not JSON throws here and ends up as code -4. For valid JSON, code,
			// message and data are taken through JsonUtils.
			JSONObject json = new JSONObject(body);
			result.code = JsonUtils.getCode(json);
			result.message = JsonUtils.getMsg(json);
			result.data = JsonUtils.getDataObject(json);
		} catch (IOException e) {
			LogUtils.logError(TAG, "requestSync:" + params.getUrl() + ", " + e.getMessage());
			// -1 covers every I/O failure, including connect and read timeouts.
			result.code = -1;
			result.message = e.getMessage();
		} catch (JSONException e) {
			LogUtils.logError(TAG, "requestSync:" + params.getUrl() + ", " + e.getMessage());
			result.code = -4;
			result.message = e.getMessage();
		} finally {
			// Closing in finally releases the connection even when reading or parsing fails.
			if (response != null) {
				response.close();
			}
		}
		return result;
	}

	private void enqueue(RequestParams params, Callback callback) {
		newCall(params).enqueue(callback);
	}

	private Call newCall(RequestParams params) {
		LogUtils.logDebug(TAG, "request:" + params.getUrl());
		// addEncoded inserts the value without escaping, so buildQuery must already return
		// form-safe text.
		FormBody body = new FormBody.Builder()
				.addEncoded("data", ApiRequest.buildQuery(params))
				.build();
		Request request = new Request.Builder()
				.url(params.getUrl())
				.post(body)
				.build();
		// Shares the pool of the one client; only the timeouts differ per request
		long timeout = params.getTimeout();
		// newBuilder shares the base client's connection pool and dispatcher. The timeout is in
		// milliseconds and applies separately to each phase, so 15000 gives 15 s to connect, 15 s
		// to read and 15 s to write.
		OkHttpClient timed = client.newBuilder()
				.connectTimeout(timeout, TimeUnit.MILLISECONDS)
				.readTimeout(timeout, TimeUnit.MILLISECONDS)
				.writeTimeout(timeout, TimeUnit.MILLISECONDS)
				.build();
		return timed.newCall(request);
	}
}
