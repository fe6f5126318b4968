/*
 * Starts a payment through the Ipaynow plugin and turns the plugin's asynchronous result into a
 * call on PayCallbackDispatcher. pay stores the amount, binds the plugin to the held activity,
 * registers a fresh result receiver and hands over the server-issued pay data. When the plugin
 * reports back, the receiver builds a status text from the response code and releases the plugin's
 * activity state. It then either tracks the payment and dispatches success with the order number,
 * or dispatches failure with the status text. The order number is read back from
 * PayCallbackDispatcher, so it must be set there before pay is called, as PayDialog.startPay does.
 */
package com.seldenix.moduel.pay;

import android.app.Activity;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.seldenix.ui.widget.ToastUtil;
import com.seldenix.moduel.analytics.TrackingHelper;

public class IpaynowPayer {

    Activity activity;
    float amount;

    public IpaynowPayer(Activity activity) {
        this.activity = activity;
    }

    public void pay(String payData,float amount){
        // Kept in a field because the receiver runs later and needs it for the tracking call.
        this.amount = amount;
        // The plugin is a shared instance: init binds it to this activity, and the receiver is
        // registered before pay starts the transaction.
        IpaynowPlugin.getInstance().init(activity)
                .setMiniProgramEnv(0)
                .setCallResultReceiver(createResultReceiver())
                .pay(payData);
    }

    private ReceivePayResult createResultReceiver() {
        return new ReceivePayResult() {
            @Override
            public void onIpaynowTransResult(ResponseParams responseParams) {
                StringBuilder resultInfo = new StringBuilder();
                // Stays false for every outcome except response code "00", so cancel, failure,
                // unknown and a null response all take the failure branch below.
                boolean result = false;
                if (responseParams != null) {
                    String respCode = responseParams.respCode;
                    String errorCode = responseParams.errorCode;
                    String errorMsg = responseParams.respMsg;
                    // A code other than the four handled here matches no branch and leaves
                    // resultInfo empty, so failure is dispatched with an empty message.
                    if (respCode.equals("00")) {
                        //支付成功;
                        result = true;
                        resultInfo.append("交易状态:成功");
                    } else if (respCode.equals("02")) {
                        //取消;
                        resultInfo.append("交易状态:取消");
                    } else if (respCode.equals("01")) {
                        //支付失败;
                        resultInfo.append("交易状态:失败")
                                .append("\n").append("错误码:").append(errorCode)
                                .append("原因:" + errorMsg);
                    } else if (respCode.equals("03")) {
                        //未知;
                        resultInfo.append("交易状态:未知")
                                .append("\n").append("错误码:").append(errorCode)
                                .append("原因:" + errorMsg);
                    }
                } else {
                    //下单失败;
                    resultInfo.append("交易状态:失败");
                }
                // Runs for every outcome before dispatching, so the plugin is torn down whether
                // the payment succeeded or not.
                IpaynowPlugin.getInstance().onActivityDestroy();

                // On success the dispatched message is the order number, not the status text; on
                // failure it is the status text built above.
                if (result) {
                    TrackingHelper.trackPayment(PayCallbackDispatcher.getOrderNo(),"weixinpay", "CNY",amount);
                    PayCallbackDispatcher.dispatchResult(PayCallbackDispatcher.getOrderNo(),true);
                    ToastUtil.show(activity, "支付成功");
                } else {
                    PayCallbackDispatcher.dispatchResult(resultInfo.toString(),false);
                }

            }
        };
    }
}
