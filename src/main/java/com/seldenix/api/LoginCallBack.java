package com.seldenix.api;

/**
 * 用户登录
 */
public interface LoginCallBack {

    /**
     * @param userName 用户名
     * @param userId   用户ID
     * @param token    令牌
     */
    void success(String userName, String userId, String token);

    /**
     * @param msg 错误描述
     */
    void failed(String msg);

    /**
     * 用户退出
     */
    void exit();
}
