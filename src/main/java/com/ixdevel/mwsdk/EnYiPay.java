/*
 * Payment adapter that reports every method as supported and passes each payment to
 * EnYiSdk.sdkPay; the Activity argument is ignored.
 */
package com.ixdevel.mwsdk;

import android.app.Activity;

import com.ixdevel.mwsdk.internal.IPay;

public class EnYiPay implements IPay {


    public EnYiPay(Activity activity) {
    }

    @Override
    public boolean isSupportMethod(CHMethod methodName) {
        return true;
    }

    @Override
    public void pay(PayParams payParams) {
        EnYiSdk.getInstance().sdkPay(payParams);
    }

}
