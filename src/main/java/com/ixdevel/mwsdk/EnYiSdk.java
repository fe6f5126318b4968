/*
 * Wraps XSdk behind one lazily created instance and turns each XSdk callback into a result on
 * CHPlatform's SdkEventManager. initSDK must run first: it registers an activity callback that
 * forwards configuration changes and activity results to XSdk, then starts XSdk with an
 * orientation from SDKParams. Login, switch, enter-game, role update, pay and exit all pass the
 * Activity stored by CHPlatform.init, so that call must come before any of them. Every exit
 * callback from XSdk is reported as onExit on the event manager.
 */
package com.ixdevel.mwsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.ixdevel.mwsdk.internal.ActivityCallbackAdapter;
import com.ixdevel.mwsdk.internal.SDKParams;
import com.ixdevel.mwsdk.internal.SdkEventManager;
import com.ixdevel.mwsdk.internal.biz.InternalConfig;
import com.seldenix.api.EnterGameCallBack;
import com.seldenix.api.ExitCallBack;
import com.seldenix.api.LoginCallBack;
import com.seldenix.api.PayCallBack;
import com.seldenix.api.SwitchAccountCallBack;
import com.seldenix.api.UpdateRoleCallBack;
import com.seldenix.api.XSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class EnYiSdk {

    private static EnYiSdk instance;
    private final SdkEventManager mManager;
    private final SDKParams mSDKParams;


    private EnYiSdk() {
        // Both references are taken once, on the first getInstance call, so CHPlatform and
        // InternalConfig must be ready by then.
        mManager = CHPlatform.getInstance().getSdkEventManager();
        mSDKParams = InternalConfig.getInstance().getSDKParams();
    }

    public static EnYiSdk getInstance() {
        if (instance == null) {
            instance = new EnYiSdk();
        }
        return instance;
    }


    public void initSDK() {
        mManager.setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                XSdk.orientationChanged(getContext());
            }

            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                // Every activity result is handed to XSdk so it can settle pay status; requestCode
                // is not filtered here.
                XSdk.handleCHPayStatus(getContext(), data, requestCode, resultCode);
            }
        });
        // Any value other than XSdk.PORTRAIT maps to XSdk.LANDSCAPE, so init only ever receives
        // one of the two XSdk constants.
        int orientation = mSDKParams.getInt("orientation");
        if (orientation == XSdk.PORTRAIT) {
            orientation = XSdk.PORTRAIT;
        } else {
            orientation = XSdk.LANDSCAPE;
        }
        XSdk.init(getContext(), orientation, new Runnable() {
            @Override
            public void run() {
                // Only a success result is built; init has no failure path reported from here.
                InitResult lInitResult = new InitResult();
                lInitResult.success = true;
                mManager.onInitResult(lInitResult);
            }
        });
    }

    public void sdkExit() {
        // XSdk runs its own back flow, and onExit is raised only if XSdk calls exit.
        XSdk.handleBackAction(getContext(), new ExitCallBack() {
            @Override
            public void exit() {
                mManager.onExit();
            }
        });
    }

    public void sdkSwitchLogin() {
        // After XSdk finishes the switch, a new login starts with false as the last argument,
        // where sdkLogin passes true. Failures on this path carry code 10086 instead of 4.
        XSdk.switchAccount(getContext(), new SwitchAccountCallBack() {
            @Override
            public void finish() {
                XSdk.login(getContext(), new LoginCallBack() {
                    @Override
                    public void failed(String msg) {
                        mManager.onLoginResult(LoginResult.createFaileResult(10086, msg));
                    }

                    @Override
                    public void success(String userName, String userId, String token) {
                        LoginResult lSuccessResult = LoginResult.createSuccessResult();
                        lSuccessResult.sdkToken = token;
                        lSuccessResult.sdkUserName = userName;
                        lSuccessResult.sdkUserId = userId;
                        // extensionJson bundles appid, userid and token, for example userid 42
                        // with token t. A JSONException is only printed, and whatever fields were
                        // already added remain.
                        JSONObject lJSONObject = new JSONObject();
                        try {
                            lJSONObject.put("appid", XSdk.getAppId());
                            lJSONObject.put("userid", userId);
                            lJSONObject.put("token", token);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        lSuccessResult.extensionJson = lJSONObject.toString();
                        mManager.onLoginResult(lSuccessResult);
                    }

                    @Override
                    public void exit() {
                        mManager.onExit();
                    }

                }, false);
            }
        });
    }

    public void sdkLogin() {
        XSdk.login(getContext(), new LoginCallBack() {
            @Override
            public void failed(String msg) {
                // A first login failure is reported with code 4 and XSdk's message.
                mManager.onLoginResult(LoginResult.createFaileResult(4, msg));
            }

            @Override
            public void success(String userName, String userId, String token) {
                LoginResult lSuccessResult = LoginResult.createSuccessResult();
                lSuccessResult.sdkToken = token;
                lSuccessResult.sdkUserName = userName;
                lSuccessResult.sdkUserId = userId;
                JSONObject lJSONObject = new JSONObject();
                try {
                    lJSONObject.put("appid", XSdk.getAppId());
                    lJSONObject.put("userid", userId);
                    lJSONObject.put("token", token);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                lSuccessResult.extensionJson = lJSONObject.toString();
                mManager.onLoginResult(lSuccessResult);
            }

            @Override
            public void exit() {
                mManager.onExit();
            }
        }, true);
    }


    public void enterGame(final UserExtraData data) {
        // getRoleLevel must hold a decimal integer: "12" gives 12, while an empty or non-numeric
        // string throws NumberFormatException before XSdk is called.
        XSdk.enterGame(getContext(), data.getServerID(), data.getServerName(), data.getRoleID(), data.getRoleName(), Integer.parseInt(data.getRoleLevel()), new EnterGameCallBack() {
            @Override
            public void success() {

            }

            @Override
            public void exit() {
                mManager.onExit();
            }
        });
    }

    public void updateRole(final UserExtraData data) {
        // Both outcomes of the level update are ignored. The level is parsed the same way as in
        // enterGame.
        XSdk.updateLevel(data.getRoleName(), Integer.parseInt(data.getRoleLevel()), new UpdateRoleCallBack() {
            @Override
            public void success() {

            }

            @Override
            public void failed(String msg) {

            }
        });
    }


    public void sdkPay(final PayParams data) {
        // The CP order ID is sent to XSdk and echoed back in the success result alongside the
        // channel order number.
        XSdk.onlinePay(getContext(), data.getOrderID(), data.getPrice(), data.getBuyNum(), data.getProductDesc(), data.getExtension(), new PayCallBack() {
            @Override
            public void success(String chSdkOrderNo) {
                PayResult lSuccessResult = PayResult.createSuccessResult();
                // 设置合作方订单号
                lSuccessResult.setCpOrder(data.getOrderID());
                // 设置渠道订单号
                lSuccessResult.setSdkOrder(chSdkOrderNo);
                // 抛出成功
                mManager.onPayResult(lSuccessResult);
            }

            @Override
            public void failed(String msg) {
                // A failure carries code 10 and XSdk's message, without the CP order ID.
                mManager.onPayResult(PayResult.createFaileResult(10, msg));
            }
        });
    }


    private Activity getContext() {
        // Returns null until CHPlatform.init has run.
        return CHPlatform.getInstance().getContext();
    }
}
