package com.seldenix.api;

/**
 * 用户登录
 */
public interface LoginCallBack {

    /**
     * @param userId 用户ID
     * @param sign   签名
     * @param tcode  临时码
     */
    void success(String userId, String sign, String tcode);

    /**
     * @param msg 错误描述
     */
    void failed(String msg);

    /**
     * 用户退出
     */
    void exit();
}
