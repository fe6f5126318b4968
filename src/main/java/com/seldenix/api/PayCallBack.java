package com.seldenix.api;

/**
 * 充值回调描述
 */
public interface PayCallBack {

    /**
     * 支付成功
     *
     * @param orderNo 订单号
     */
    void success(String orderNo);

    /**
     * 支付失败
     *
     * @param msg 错误描述
     */
    void failed(String msg);
}
