/*
 * User adapter whose constructor starts XSdk through EnYiSdk.initSDK, so creating it has that side
 * effect. Login, switch, role info and exit are routed to EnYiSdk.
 */
package com.ixdevel.mwsdk;

import android.app.Activity;

import com.ixdevel.mwsdk.internal.UserAdapter;
import com.ixdevel.mwsdk.utils.Arrays;

/**
 * <p>EnYi用户接口适配</p>
 */
public class EnYiUser extends UserAdapter {

    /**
     * Pay is not listed, so isSupportMethod reports it as unsupported for this adapter.
     */
    private CHMethod[] supportedMethods = {CHMethod.Login, CHMethod.Exit, CHMethod.SwitchLogin, CHMethod.SetRoleInfo};

    public EnYiUser(final Activity activity) {
        EnYiSdk.getInstance().initSDK();
    }

    @Override
    public boolean isSupportMethod(CHMethod methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }

    @Override
    public void login() {
        EnYiSdk.getInstance().sdkLogin();
    }

    @Override
    public void switchLogin() {
        EnYiSdk.getInstance().sdkSwitchLogin();
    }

    @Override
    public void setRoleInfo(UserExtraData extraData) {
        // Data type 2 starts the enter-game report, type 3 the level update. Other types do nothing here.
        if (extraData.getDataType() == 2) {
            // 进入游戏
            EnYiSdk.getInstance().enterGame(extraData);
        } else if (extraData.getDataType() == 3) {
            // 更新角色等级
            EnYiSdk.getInstance().updateRole(extraData);
        }
    }

    @Override
    public void exit() {
        EnYiSdk.getInstance().sdkExit();
    }
}
