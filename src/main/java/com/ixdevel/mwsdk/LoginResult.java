/*
 * Login outcome handed to game listeners: a success result starts with empty user fields for the
 * caller to fill, and a failure result carries only a code and message.
 */
package com.ixdevel.mwsdk;

public class LoginResult {

    public String sdkUserId;
    public String sdkToken;
    public String sdkUserName;
    public String extensionJson;
    public int errorCode;
    public String errorMsg;
    /**
     * Set only by createSuccessResult, so a result built with new or createFaileResult reports
     * failure.
     */
    private boolean success;

    public static LoginResult createSuccessResult() {
        LoginResult result = new LoginResult();
        result.success = true;
        return result;
    }

    public static LoginResult createFaileResult(int code, String msg) {
        LoginResult result = new LoginResult();
        result.errorCode = code;
        result.errorMsg = msg;
        return result;
    }

    public boolean isSuccess() {
        return success;
    }
}
