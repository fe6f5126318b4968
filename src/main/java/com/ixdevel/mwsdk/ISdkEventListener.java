/*
 * Implemented by the game and registered with DataManager; SdkEventManager loops over every
 * registered listener to deliver init, login, pay and exit results.
 */
package com.ixdevel.mwsdk;

/**
 * 游戏接收中间件结果的回调
 */
public interface ISdkEventListener {

    void onInitResult(InitResult result);

    void onLoginResult(LoginResult loginResult);

    void onSwitchLogin(LoginResult loginResult);

    void onLogout();

    void onPayResult(PayResult result);

    void onExit();

    void onResult(int code, int subCode, String data);
}
