/*
 * Payment outcome passed to each game listener's onPayResult; only createSuccessResult marks
 * success, and SdkEventManager reports the amount to the data plugin only for such results.
 */
package com.ixdevel.mwsdk;

public class PayResult {

    /**
     * Stays false unless createSuccessResult set it, so a result built with new or
     * createFaileResult reports failure.
     */
    private boolean success;
    private int errorCode;
    private String errorMsg;
    private String cpOrder;
    private String sdkOrder;

    public static PayResult createSuccessResult() {
        PayResult result = new PayResult();
        result.success = true;
        return result;
    }

    /**
     * errorCode and errorMsg are set only here; a success result leaves them at 0 and null.
     */
    public static PayResult createFaileResult(int code, String msg) {
        PayResult result = new PayResult();
        result.errorCode = code;
        result.errorMsg = msg;
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setCpOrder(String cpOrder) {
        this.cpOrder = cpOrder;
    }

    public void setSdkOrder(String sdkOrder) {
        this.sdkOrder = sdkOrder;
    }
}
