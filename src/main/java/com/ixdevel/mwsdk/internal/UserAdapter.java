/*
 * Base for the user plugin that ChannelDelegate routes login, logout, switch, role and exit calls
 * to; it supports nothing by default, so each of those calls is skipped until a subclass answers
 * true.
 */
package com.ixdevel.mwsdk.internal;

import com.ixdevel.mwsdk.CHMethod;
import com.ixdevel.mwsdk.UserExtraData;

/**
 * 用户插件, 插件只重写它支持的方法
 */
public abstract class UserAdapter {

    public boolean isSupportMethod(CHMethod methodName) {
        return false;
    }

    public void login() {
    }

    public void logout() {
    }

    public void switchLogin() {
    }

    public void setRoleInfo(UserExtraData extraData) {
    }

    public void exit() {
    }
}
