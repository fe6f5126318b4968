/*
 * Process-wide holder of SDK session state: the application context, app identity, user details,
 * the saved account list, pay and web configuration, grouped URL lists and the HTML directory. One
 * lazily created instance is shared. init, initContext and initIfNeeded bind the application
 * context. reset discards the instance, so the next getInstance starts with every instance field
 * at its default.
 */
package com.seldenix.store;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.seldenix.moduel.account2.AccountRecord;
import com.seldenix.moduel.account2.UserInfo;
import com.seldenix.moduel.init.SourceInfo;
import com.seldenix.moduel.login.PayConfig;
import com.seldenix.moduel.web.WebInfo;
import com.seldenix.util.LogUtils;

import java.util.List;
import java.util.Map;

public class SdkState {
    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile SdkState instance = null;
    /**
     * Static rather than per-instance, so the orientation given to init survives reset and is
     * returned by every later instance.
     */
    private static int orientation;
    private String appKey;
    private Context appContext;
    private String userId;
    /**
     * No method here assigns it, so getSdkVersion returns the empty string.
     */
    private String sdkVersion = "";
    private int appId;
    private String mac;
    private String accountFace;
    private String bindMobileFlag;
    private String accountName;
    private String htmlDirPath;
    private String deviceNo;
    private Map<String, List<String>> groupedUrls;
    private String userFlag;
    private String nickname;
    private String payIdentityType;
    private String identityType;
    private SourceInfo sourceInfo;
    private PayConfig payConfig;
    /**
     * Defaults to 1 and has no setter in this class.
     */
    private int platform = 1;
    private String loginToken;
    private String realNameFlag;
    private String registerName;
    private UserInfo userAuth;
    private List<AccountRecord> userInfos;
    private WebInfo webInfo;

    private SdkState() {
    }

    public static SdkState getInstance() {
        // The first check avoids locking once the instance exists. The second check, under the
        // lock, stops two threads from both creating one.
        if (instance == null) {
            synchronized (SdkState.class) {
                if (instance == null) {
                    instance = new SdkState();
                }
            }
        }
        return instance;
    }

    public static void init(Activity activity, int screenOrientation) {
        bindAppContext(activity);
        // initContext binds the context the same way but leaves orientation unchanged.
        orientation = screenOrientation;
    }

    public static void initContext(Activity activity) {
        bindAppContext(activity);
    }

    /**
     * Clears the held map and list in place, so callers still holding those collections see them
     * emptied. It then drops the instance and leaves orientation untouched.
     */
    public static void reset() {
        synchronized (SdkState.class) {
            if (instance != null) {
                if (instance.groupedUrls != null) {
                    instance.groupedUrls.clear();
                }
                if (instance.userInfos != null) {
                    instance.userInfos.clear();
                }
                instance.appContext = null;
            }
            instance = null;
        }
    }

    public static void initIfNeeded(Activity activity) {
        // Rebinds only when no context is held, for example after reset has left a fresh instance
        // with a null context.
        if (getInstance().getContext() == null) {
            bindAppContext(activity);
        }
    }

    private static void bindAppContext(Activity activity) {
        SdkState sdkState = getInstance();
        Context applicationContext = activity.getApplicationContext();
        // Falls back to the activity itself when it has no application context, so getContext is
        // non-null after binding.
        if (applicationContext == null) {
            LogUtils.logError("init getApplicationContext null!!!");
            sdkState.appContext = activity;
            return;
        }
        sdkState.appContext = applicationContext;
    }

    public Context getContext() {
        return this.appContext;
    }

    public String getSdkVersion() {
        return this.sdkVersion;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return this.appKey;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getPlatform() {
        return this.platform;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public String getDeviceNo() {
        return this.deviceNo;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getAppId() {
        return this.appId;
    }

    public void setUserAuth(UserInfo auth) {
        this.userAuth = auth;
    }

    public UserInfo getUserAuth() {
        return this.userAuth;
    }

    public void setSourceInfo(SourceInfo sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public SourceInfo getSourceInfo() {
        return this.sourceInfo;
    }

    public void setRegisterName(String registerName) {
        this.registerName = registerName;
    }

    public String getRegisterName() {
        return this.registerName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountName() {
        return this.accountName;
    }

    public void setLoginToken(String token) {
        this.loginToken = token;
    }

    public String getLoginToken() {
        return this.loginToken;
    }

    public void setUserInfos(List<AccountRecord> list) {
        this.userInfos = list;
    }

    public List<AccountRecord> getUserInfos() {
        return this.userInfos;
    }

    public boolean hasAutoToken() {
        // Only the first saved record's autoToken is checked. An empty or missing list gives
        // false.
        if (this.userInfos != null && this.userInfos.size() != 0) {
            return !TextUtils.isEmpty(this.userInfos.get(0).autoToken);
        }
        return false;
    }

    public boolean hasUserInfoList() {
        return this.userInfos != null && this.userInfos.size() > 0;
    }

    public void setPayConfig(PayConfig payConfig) {
        this.payConfig = payConfig;
    }

    public PayConfig getPayConfig() {
        return this.payConfig;
    }

    public void setBindMobileFlag(String bindMobileFlag) {
        this.bindMobileFlag = bindMobileFlag;
    }

    public boolean isMobileBound() {
        // True only for the exact string 1. Null or any other value reads as not bound.
        return "1".equals(this.bindMobileFlag);
    }

    public void setHtmlDir(String path) {
        this.htmlDirPath = path;
    }

    public String getHtmlDir() {
        return this.htmlDirPath;
    }

    /**
     * The map is stored as given, and its keys are the group types that getUrlsFor looks up.
     */
    public void setGroupedUrls(Map<String, List<String>> groupedMap) {
        this.groupedUrls = groupedMap;
    }

    public List<String> getUrlsFor(String groupType) {
        // Returns null when no map is set, when the map is empty, and when the group is absent.
        // Callers must handle null rather than an empty list.
        if (this.groupedUrls == null || this.groupedUrls.size() == 0) {
            return null;
        }
        return this.groupedUrls.get(groupType);
    }

    public void setUserFlag(String userFlag) {
        this.userFlag = userFlag;
    }

    public String getUserFlag() {
        return this.userFlag;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getAccountFace() {
        return this.accountFace;
    }

    public void setAccountFace(String accountFace) {
        this.accountFace = accountFace;
    }

    public void setRealNameFlag(String realNameFlag) {
        this.realNameFlag = realNameFlag;
    }

    public boolean isRealNameRequired() {
        // Like isMobileBound, only the exact string 1 counts.
        return "1".equals(this.realNameFlag);
    }

    public String getIdentityType() {
        return this.identityType;
    }

    public void setIdentityType(String identityType) {
        this.identityType = identityType;
    }

    public String getPayIdentityType() {
        return this.payIdentityType;
    }

    public void setPayIdentityType(String payIdentityType) {
        this.payIdentityType = payIdentityType;
    }

    public void setWebInfo(WebInfo webInfo) {
        this.webInfo = webInfo;
    }

    public WebInfo getWebInfo() {
        return this.webInfo;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return this.mac;
    }
}
