/*
 * Listener for updateLevel's role report, handed to EnterGameManager.updateRole.
 */
package com.seldenix.api;

/**
 * 角色信息上报
 */
public interface UpdateRoleCallBack {

    void success();

    void failed(String msg);
}
