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
    private static volatile SdkState instance = null;
    private static int orientation;
    private String accountId;
    private Context appContext;
    private String channelCode;
    private String channelId = "";
    private int authType;
    private String cacheKey;
    private String cpId;
    private String debugFlag;
    private String gameKey;
    private String htmlDirPath;
    private String htmlRoot;
    private Map<String, List<String>> groupedUrls;
    private String sdkKey;
    private String region;
    private String logUrl;
    private String notifyUrl;
    private SourceInfo payListener;
    private PayConfig pluginManager;
    private int retryCount = 1;
    private String privacyUrl;
    private String realNameFlag;
    private String token;
    private UserInfo userAuth;
    private List<AccountRecord> userInfos;
    private WebInfo webBridge;

    private SdkState() {
    }

    public static SdkState getInstance() {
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
        orientation = screenOrientation;
    }

    public static void initContext(Activity activity) {
        bindAppContext(activity);
    }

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
        if (getInstance().getContext() == null) {
            bindAppContext(activity);
        }
    }

    private static void bindAppContext(Activity activity) {
        SdkState sdkState = getInstance();
        Context applicationContext = activity.getApplicationContext();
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

    public String getChannelId() {
        return this.channelId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public void setHtmlRoot(String root) {
        this.htmlRoot = root;
    }

    public String getHtmlRoot() {
        return this.htmlRoot;
    }

    public void setAuthType(int type) {
        this.authType = type;
    }

    public int getAuthType() {
        return this.authType;
    }

    public void setUserAuth(UserInfo auth) {
        this.userAuth = auth;
    }

    public UserInfo getUserAuth() {
        return this.userAuth;
    }

    public void setPayListener(SourceInfo listener) {
        this.payListener = listener;
    }

    public SourceInfo getPayListener() {
        return this.payListener;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return this.token;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getChannelCode() {
        return this.channelCode;
    }

    public void setGameKey(String gameKey) {
        this.gameKey = gameKey;
    }

    public String getGameKey() {
        return this.gameKey;
    }

    public void setPrivacyUrl(String url) {
        this.privacyUrl = url;
    }

    public String getPrivacyUrl() {
        return this.privacyUrl;
    }

    public void setUserInfos(List<AccountRecord> list) {
        this.userInfos = list;
    }

    public List<AccountRecord> getUserInfos() {
        return this.userInfos;
    }

    public boolean hasAutoToken() {
        if (this.userInfos != null && this.userInfos.size() != 0) {
            return !TextUtils.isEmpty(this.userInfos.get(0).autoToken);
        }
        return false;
    }

    public boolean hasUserInfoList() {
        return this.userInfos != null && this.userInfos.size() > 0;
    }

    public void setPluginManager(PayConfig manager) {
        this.pluginManager = manager;
    }

    public PayConfig getPluginManager() {
        return this.pluginManager;
    }

    public void setDebugFlag(String debugFlag) {
        this.debugFlag = debugFlag;
    }

    public boolean isDebug() {
        return "1".equals(this.debugFlag);
    }

    public void setHtmlDir(String path) {
        this.htmlDirPath = path;
    }

    public String getHtmlDir() {
        return this.htmlDirPath;
    }

    public void setGroupedUrls(Map<String, List<String>> groupedMap) {
        this.groupedUrls = groupedMap;
    }

    public List<String> getUrlsFor(String groupType) {
        if (this.groupedUrls == null || this.groupedUrls.size() == 0) {
            return null;
        }
        return this.groupedUrls.get(groupType);
    }

    public void setSdkKey(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    public String getSdkKey() {
        return this.sdkKey;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRegion() {
        return this.region;
    }

    public String getCpId() {
        return this.cpId;
    }

    public void setCpId(String cpId) {
        this.cpId = cpId;
    }

    public void setRealNameFlag(String realNameFlag) {
        this.realNameFlag = realNameFlag;
    }

    public boolean isRealNameRequired() {
        return "1".equals(this.realNameFlag);
    }

    public String getServerUrl() {
        return this.notifyUrl;
    }

    public void setServerUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getLogUrl() {
        return this.logUrl;
    }

    public void setLogUrl(String logUrl) {
        this.logUrl = logUrl;
    }

    public void setWebBridge(WebInfo bridge) {
        this.webBridge = bridge;
    }

    public WebInfo getWebBridge() {
        return this.webBridge;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public String getCacheKey() {
        return this.cacheKey;
    }
}
