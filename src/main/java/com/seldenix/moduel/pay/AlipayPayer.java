/*
 * Builds an Alipay order string from the order and the server's pay parameters, signs it with the
 * RSA key from those parameters, and opens the Alipay cashier on a worker thread. The call path is
 * pay(), then buildSignedOrder() and sign(), then the worker thread. report() is the only way an
 * outcome reaches the callback, both for a signing failure and for the cashier's answer.
 */
package com.seldenix.moduel.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.seldenix.net.ResultCallback;
import com.seldenix.util.LogUtils;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Map;

/**
 * Pays an order through the Alipay SDK. payOrder.payParams holds partner, seller, rsa_private
 * (Base64 PKCS8 key) and notify_url from pay/orderInfo; the order text is signed with SHA1withRSA.
 */
public class AlipayPayer {
    private static final String TAG = AlipayPayer.class.getSimpleName();
    /**
     * Only this resultStatus counts as success; any other status, or a null result map, is
     * reported through onFailed.
     */
    private static final String STATUS_SUCCESS = "9000";

    private Activity activity;
    private OrderInfo orderInfo;
    private String money;
    private ResultCallback<String> callback;
    private PayOrder payOrder;

    public AlipayPayer(Activity activity, OrderInfo orderInfo, String money, ResultCallback<String> callback, PayOrder payOrder) {
        this.activity = activity;
        this.orderInfo = orderInfo;
        this.money = money;
        this.callback = callback;
        this.payOrder = payOrder;
    }

    public void pay() {
        final String orderString;
        try {
            // Signing runs on the calling thread before any thread starts, so a bad key or missing
            // pay parameters fail without ever opening the cashier.
            orderString = buildSignedOrder();
        } catch (Exception e) {
            LogUtils.logError(TAG, "sign order:" + e.getMessage());
            report(false, 0, "支付失败：订单签名错误");
            return;
        }

        // payV2 blocks until the user leaves the cashier, so it must not run on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(orderString, true);
                String status = result == null ? null : result.get("resultStatus");
                String memo = result == null ? null : result.get("memo");
                if (STATUS_SUCCESS.equals(status)) {
                    report(true, 0, "支付成功");
                } else {
                    // A digit-only status such as "4000" becomes the int 4000. A null, empty or
                    // non-digit status becomes 0.
                    int code = TextUtils.isEmpty(status) || !TextUtils.isDigitsOnly(status) ? 0 : Integer.parseInt(status);
                    report(false, code, TextUtils.isEmpty(memo) ? "支付失败" : memo);
                }
            }
        }).start();
    }

    /**
     * Every outcome is posted to the UI thread, so the callback never runs on the cashier thread.
     * A null callback drops the outcome silently.
     */
    private void report(final boolean success, final int code, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (success) {
                    callback.onSuccess(msg);
                } else {
                    callback.onFailed(code, msg);
                }
            }
        });
    }

    private String buildSignedOrder() throws Exception {
        // The four values are read by position, so the server must send them in exactly this
        // order.
        String partner = payOrder.payParams.get(0);
        String seller = payOrder.payParams.get(1);
        String privateKey = payOrder.payParams.get(2);
        String notifyUrl = payOrder.payParams.get(3);

        StringBuilder sb = new StringBuilder();
        // Each value is wrapped in double quotes and appended as-is without escaping. Subject and
        // body both carry the product name, and total_fee is the money text exactly as passed in.
        sb.append("partner=\"").append(partner).append("\"");
        sb.append("&seller_id=\"").append(seller).append("\"");
        sb.append("&out_trade_no=\"").append(payOrder.orderNo).append("\"");
        sb.append("&subject=\"").append(orderInfo.productName).append("\"");
        sb.append("&body=\"").append(orderInfo.productName).append("\"");
        sb.append("&total_fee=\"").append(money).append("\"");
        sb.append("&notify_url=\"").append(notifyUrl).append("\"");
        sb.append("&service=\"mobile.securitypay.pay\"");
        sb.append("&payment_type=\"1\"");
        sb.append("&_input_charset=\"utf-8\"");
        sb.append("&it_b_pay=\"30m\"");
        sb.append("&return_url=\"m.alipay.com\"");
        // This exact text is what gets signed, so nothing may be added to it after this point.
        // sign and sign_type are appended afterwards and are not covered by the signature.
        String order = sb.toString();

        // The Base64 signature can contain '+', '/' and '=', so it is URL-encoded before going
        // inside the quotes.
        String sign = URLEncoder.encode(sign(order, privateKey), "UTF-8");
        return order + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
    }

    private static String sign(String content, String privateKey) throws Exception {
        // The DEFAULT flag accepts a key that contains line breaks; NO_WRAP below keeps the
        // signature on a single line.
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(key);
        signature.update(content.getBytes("UTF-8"));
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }
}
