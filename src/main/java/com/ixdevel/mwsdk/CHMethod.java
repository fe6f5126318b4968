/*
 * Keys that each plugin is asked about in isSupportMethod before a call is routed to it.
 */
package com.ixdevel.mwsdk;

/**
 * 中间件接口名, 用于询问插件是否支持
 */
public enum CHMethod {
    Login, Logout, SwitchLogin, Exit, SetRoleInfo, Pay, REGISTER
}
