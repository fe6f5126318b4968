/*
 * Builds passport requests for account registration and login, and sends them. Each method fills a
 * RequestParams with an endpoint path and device fields, and the register and login methods also
 * add the user's own fields. fastRegister waits for a synchronous result and returns the account
 * name from its data, or null when the request fails or carries no data. The other three methods
 * send the request and pass the response to a LoginInfoHandler. That handler gets a type tag, the
 * username, the password (null for auto login) and the caller's callback.
 */
package com.seldenix.moduel.account2;

import com.seldenix.net.ApiRequest;
import com.seldenix.net.ResultCallback;
import com.seldenix.net.RequestParams;
import com.seldenix.net.SyncResult;
import com.seldenix.util.JsonUtils;
import com.seldenix.util.Validator;

import org.json.JSONObject;

public class AccountApi {

    static final String TAG = AccountApi.class.getSimpleName();

    /**
     * Type tags handed to LoginInfoHandler with each request, naming the kind of call that
     * produced the response.
     */
    private static final int TYPE_AUTO = 0;
    private static final int TYPE_NORMAL_LOGIN = 1;
    private static final int TYPE_REGISTER = 1;

    public static String fastRegister() {

        RequestParams params = new RequestParams();
        params.setPassportUrl("register/fastReg");
        params.addPlatformParam();
        params.addDeviceNo();
        // The result is checked for success, and then for non-null data, before the data is cast
        // to a JSON object.
        SyncResult result = ApiRequest.requestSync(params);
        JSONObject data = null;
        if (result.isSuccess()) {
            data = (JSONObject) result.data;
            if (data != null) {
                return JsonUtils.getAccountName(data);
            }
        }
        return null;
    }


    public static void normalRegister(String username, String password, ResultCallback<String> callback) {
        RequestParams params = new RequestParams();
        params.setPassportUrl("register/normalReg");
        params.addPlatformParam();
        params.addDeviceNo();
        params.addExtra();
        params.addDeviceIds();
        // Register is the only call here that adds platform and source info together with the
        // extra and device id fields.
        params.addSourceInfo(true, false);
        params.putParam("pw", password);
        params.putParam("un", username);

        ApiRequest.requestMap(params, new LoginInfoHandler(TYPE_REGISTER, username, password, callback));
    }

    public static void normalLogin(String username, String password, ResultCallback<String> callback) {
        RequestParams params = new RequestParams();
        params.setPassportUrl("login/normalLogin");
        params.addExtra();
        params.addDeviceIds();
        params.addDeviceNo();
        params.putParam("pw", password);
        params.putParam("un", username);
        // ut is sent as the string "2" when Validator.isPhone accepts the username and as "1"
        // otherwise.
        params.putParam("ut", String.valueOf(Validator.isPhone(username) ? 2 : 1));
        ApiRequest.requestMap(params, new LoginInfoHandler(TYPE_NORMAL_LOGIN, username, password, callback));
    }


    /**
     * Logs in with a stored token in place of a password, so the handler gets null for the
     * password.
     */
    public static void autoLogin(final String username, String token, ResultCallback<String> callback) {
        RequestParams params = new RequestParams();
        params.setPassportUrl("login/autoLogin");
        params.addDeviceIds();
        params.addExtra();
        params.addDeviceNo();
        params.putParam("un", username);
        params.putParam("at", token);
        // Uses the same ut rule as normalLogin, but sends it through putIntParam instead of as a
        // string.
        params.putIntParam("ut", Validator.isPhone(username) ? 2 : 1);
        ApiRequest.requestMap(params, new LoginInfoHandler(TYPE_AUTO, username, null, callback));
    }


}
