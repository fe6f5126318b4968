/*
 * Static helpers that page scripts reach through BindingJs, plus wiring for the CHPlatform SDK.
 * Methods with a single String parameter match what BindingJs can invoke once "meng52.Tools" is
 * selected; results go back to the page through BindingJs.callJs with the method name as tag. init
 * registers SDK callbacks that report login data, retry failed logins, reload on logout and close
 * the activity on exit. Most SDK calls are posted through MainHandler, and JSON parsing errors in
 * them are swallowed without reply.
 */
package meng52;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.ixdevel.mwsdk.CHMethod;
import com.ixdevel.mwsdk.CHPlatform;
import com.ixdevel.mwsdk.ChannelInfo;
import com.ixdevel.mwsdk.ISdkEventListener;
import com.ixdevel.mwsdk.InitResult;
import com.ixdevel.mwsdk.LoginResult;
import com.ixdevel.mwsdk.PayParams;
import com.ixdevel.mwsdk.PayResult;
import com.ixdevel.mwsdk.UserExtraData;

import org.json.JSONObject;

public class Tools {

    /**
     * Set by MainActivity.onCreate before init; every helper here that touches the SDK or the
     * system relies on it.
     */
    public static Activity mMainActivity;
    public static String chName = "";
    /**
     * Appended to the package name to build the config key read in MainActivity.getURLjson.
     */
    public static String chName_package = "";

    public static void alert(String msg) {
        Log.i("----测试映射---", "onPayResult: "+msg);
    }

    /**
     * Replies with the telephony device id, or with Settings.Secure.ANDROID_ID when that id is
     * null or permission is denied. Either way the page gets a "getPhoneID" reply.
     */
    public static void getPhoneID(String info) {
        String deviceId="";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mMainActivity.getSystemService(Activity.TELEPHONY_SERVICE);
            if(telephonyManager.getDeviceId() != null){
               deviceId = telephonyManager.getDeviceId();
            }else{
                deviceId = Settings.Secure.getString( mMainActivity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (SecurityException se) {
            deviceId = Settings.Secure.getString( mMainActivity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        
        BindingJs.callJs("getPhoneID", deviceId);
    }

    public static void checkPackage(String json){
        // The incoming JSON is ignored; the reply is always the number 1.
        BindingJs.callJs("checkPackage", 1);
    }

    public static void checkUpdate(String info){

    }

    public static String getAppName (){
        return mMainActivity.getPackageName();
    }
    public static void logout(String info){
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // When the SDK lacks logout support, the toast is the only response and nothing is
                // sent to the page.
                if (!CHPlatform.getInstance().isSupportMethod(CHMethod.Logout)) {
                    Toast.makeText(mMainActivity, "当前 SDK 不支持注销", Toast.LENGTH_SHORT).show();
                    return;
                }
                CHPlatform.getInstance().logout();
            }
        });
    }

    public static void init() {
        // Must run before CHPlatform init below so the listener is in place for the first SDK
        // events.
        CHPlatform.getInstance().setSDKListener(new ISdkEventListener() {

            public void onInitResult(final InitResult result) {
    
            }

            public void onLoginResult(final LoginResult loginResult) {

                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // On success, the SDK login data and channel info go to the page under
                        // "login"; any exception while building the JSON means no reply.
                        if (loginResult.isSuccess()) {
                            try {
                                ChannelInfo channelInfo = CHPlatform.getInstance().getChannelInfo();
                                JSONObject json = new JSONObject();
                                json.put("uid", loginResult.sdkUserId);
                                json.put("token", loginResult.sdkToken);
                                json.put("uname", loginResult.sdkUserName);
                                json.put("ext_data", loginResult.extensionJson);
                                json.put("channelId", channelInfo.getChannelId());
                                json.put("channelName", channelInfo.getChannelName());
                                
                                BindingJs.callJs("login", json);

                            } catch (Exception ignored) {
                            }

                        } else {
                            // A failed login starts a new login straight away, so the user is
                            // prompted again instead of getting a failure message.
                            login("");
                        }
                    }
                });
            }

            public void onSwitchLogin(LoginResult loginResult) {
              // Switching accounts starts a fresh login and ignores the result passed in.
              login("");
            }

            public void onLogout() {
                // Reloading the page lets the game start over after logout.
                if (Tools.mMainActivity instanceof MainActivity) {
                    ((MainActivity) Tools.mMainActivity).reLoad();
                }
            }

            public void onPayResult(final PayResult result) {
            
                Log.d("---", "onPayResult: " + result.getErrorMsg() + " :: " + result.getErrorCode());
            }

    
            public void onExit() {
                Tools.mMainActivity.finish();
            }
        
            public void onResult(int code, int subCode, String data) {
        
            }
        });
        // Uses mMainActivity, so MainActivity must assign it before calling init.
        CHPlatform.getInstance().init(mMainActivity);

        CHPlatform.getInstance().onCreate(mMainActivity);
    }

    public static void initSDK(String info){
       
        // chName starts empty here, so the page gets its own string back unless chName is assigned
        // first.
        BindingJs.callJs( "initSDK", info+chName);
    }

    public static void login(String info){
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                CHPlatform.getInstance().login(mMainActivity);
            }
        });
    }

    public static void pay(String info){
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JSONObject json;
                try {
                    // Each key read below is required; a missing or mistyped one throws, the
                    // exception is swallowed, and no payment starts or reply is sent.
                    json = new JSONObject(info);
                    PayParams infoPP =new PayParams();

                    infoPP.setProductId(json.getString("ProductId")); //道具Id
                    infoPP.setProductName(json.getString("ProductName")); //道具名称
                    infoPP.setProductDesc(json.getString("ProductDesc"));  //道具描述
                    infoPP.setBuyNum(json.getInt("BuyNum"));
                    
                    infoPP.setBalance(json.getInt("Balance"));
                    infoPP.setExtension(json.getString("Extension"));   //扩展参数  
                    
                    infoPP.setPrice(json.getInt("Price"));  //价格
                    infoPP.setRatio(json.getInt("Ratio"));  //兑换比例

                    infoPP.setServerId(json.getString("ServerId"));  //区服ID
                    infoPP.setServerName(json.getString("ServerName")); //区服名称
                    
                    infoPP.setRoleId(json.getString("RoleId"));  //角色ID
                    infoPP.setRoleName(json.getString("RoleName"));  //角色名称
                    infoPP.setRoleLevel(json.getInt("RoleLevel"));  //角色等级

                    infoPP.setVip(json.getString("Vip"));  //VIP等级
                    
                    infoPP.setPayNotifyUrl(json.getString("PayNotifyUrl"));  // 支付回调 url
                    infoPP.setOrderID(json.getString("OrderID"));  //你自己的订单号

                    CHPlatform.getInstance().pay(infoPP);
                } catch (Exception e) {}
            }
        });
    }

    public static void savePlayerInfo(final String info){
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JSONObject json;
                try {
                    json = new JSONObject(info);

                    // 传入的 type 0/1/2 对应 SDK 的数据类型 1/2/3
                    int type = json.getInt("type");
                    int dataType;
                    if(type == 0){
                        dataType = 1;
                    } else if (type == 1){
                        dataType = 2;
                    }
                    else {
                        dataType = 3;
                    }
                    
                    if(type >=0 && type <= 2){
                        UserExtraData infoUED = new UserExtraData();
                        infoUED.setDataType(dataType);
                        // Every field must be present; org.json getString also returns numeric
                        // values as text, so numbers from the page are accepted.
                        infoUED.setServerID(json.getString("ServerID"));
                        infoUED.setServerName(json.getString("ServerName"));

                        infoUED.setRoleID(json.getString("RoleID"));
                        infoUED.setRoleName(json.getString("RoleName"));
                        infoUED.setRoleLevel(json.getString("RoleLevel"));

                        infoUED.setGameBalance(json.getString("GameBalance"));
                        infoUED.setVipLevel(json.getString("VipLevel"));
                        infoUED.setPartyName(json.getString("PartyName"));
                        
                        infoUED.setRoleCreateTime(json.getString("RoleCreateTime"));
                        infoUED.setPartyId(json.getString("PartyId"));

                        infoUED.setGameRoleGender(json.getString("GameRoleGender"));
                        infoUED.setGameRolePower(json.getString("GameRolePower"));
                        infoUED.setPartyRoleId(json.getString("PartyRoleId"));

                        infoUED.setPartyRoleName(json.getString("PartyRoleName"));
                        infoUED.setProfessionId(json.getString("ProfessionId"));
                        infoUED.setProfession(json.getString("Profession"));

                        infoUED.setFriendlist(json.getString("Friendlist"));
                        CHPlatform.getInstance().setRoleInfo(infoUED);      
                    }

                } catch (Exception e) {}
            }
        });
    
    }

    /**
     * Opens the given URI in whichever activity handles VIEW for it; a bad URI or no matching
     * activity fails without notice.
     */
    public static void other_fun(final String info){

        try {
            Intent mIntent = new Intent(); 
            mIntent.setAction("android.intent.action.VIEW");  
            Uri mUri = Uri.parse(info);  
            mIntent.setData(mUri);
             
                 
            mMainActivity.startActivity(mIntent);

        } catch (Exception e) {}
    }

    public static void pay_alipay(String info){
        
    }

}
