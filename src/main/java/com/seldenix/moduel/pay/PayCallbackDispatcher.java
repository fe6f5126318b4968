/*
 * Holds process-wide payment state and routes each payment result to one of two registered
 * callbacks. All fields are static, so the order number and callbacks set in one place are seen by
 * every payer: PayDialog sets the order number before paying, IpaynowPayer reads it back, and all
 * payers report through dispatchResult. mode picks the target callback; it starts at TYPE_PRIMARY,
 * and a value other than the two constants dispatches nothing. Each callback fires at most once
 * and is then cleared, so a new one must be set before the next result is reported.
 */
package com.seldenix.moduel.pay;

import com.seldenix.api.PayCallBack;
import com.seldenix.store.DeviceStore;
import com.seldenix.store.SdkState;

public class PayCallbackDispatcher {

    public static final int TYPE_PRIMARY = 0;
    public static final int TYPE_SECONDARY = 1;
    private static String orderNo;
    private static PayCallBack primaryCallBack;
    private static PayCallBack secondaryCallBack;
    /**
     * Defaults to 0, which is TYPE_PRIMARY, until setMode is called.
     */
    private static int mode;


    public static void setMode(int mode) {
        PayCallbackDispatcher.mode = mode;
    }

    public static void setOrderNo(String orderNo) {
        PayCallbackDispatcher.orderNo = orderNo;
    }

    public static String getOrderNo() {
        return orderNo;
    }

    public static void setPrimaryCallBack(PayCallBack primaryCallBack) {
        PayCallbackDispatcher.primaryCallBack = primaryCallBack;
    }

    public static void setSecondaryCallBack(PayCallBack secondaryCallBack) {
        PayCallbackDispatcher.secondaryCallBack = secondaryCallBack;
    }

    public static void dispatchResult(String msg,boolean success){
        switch (mode) {
            case TYPE_PRIMARY:
                dispatchPrimary(msg,success);
                break;
            case TYPE_SECONDARY:
                dispatchSecondary(msg,success);
                break;
        }
    }

    private static void dispatchPrimary(String msg,boolean success) {
        // With no primary callback registered the result is dropped and orderNo is left as it was.
        if ( primaryCallBack != null ) {
            if (success) {
                // 支付成功时,统计次数并且调用回调
                DeviceStore.incrementAuthPay(SdkState.getInstance().getContext());

                primaryCallBack.success(msg);
            } else {
                primaryCallBack.failed(msg);
            }
            // Clearing both makes a second result for the same payment a no-op and leaves
            // getOrderNo returning null until the next setOrderNo.
            primaryCallBack = null;
            orderNo = null;
        }
    }

    private static void dispatchSecondary(String msg,boolean success) {
        if ( secondaryCallBack != null ) {
            if (success) {
                secondaryCallBack.success(msg);
            } else {
                secondaryCallBack.failed(msg);
            }
            // Unlike the primary path, orderNo is not cleared here and no pay count is recorded.
            secondaryCallBack = null;
        }
    }

}
