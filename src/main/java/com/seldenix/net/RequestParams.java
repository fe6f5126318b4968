/*
 * Builds the URL, timeout and string key/value map for one SDK request. The constructor always
 * fills the base keys, and the add methods then copy further values from the shared SdkState under
 * short keys: auth token, device data, role info from PayConfig and source info. Every value
 * passes through putParam, so absent data becomes an empty string. ApiRequest reads the URL and
 * signs this same map in place.
 */
package com.seldenix.net;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.seldenix.moduel.init.SourceInfo;
import com.seldenix.moduel.login.PayConfig;
import com.seldenix.store.SdkState;
import com.seldenix.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {
	private SdkState sdkState;
	private String url;
	private int timeout;
	private Map<String, String> params;
	
	/**
	 * Base keys g, v, ts and cu are added at construction, so every instance carries them; the
	 * timeout starts at 8000 unless setTimeout changes it.
	 */
	public RequestParams() {
		timeout = 8000;
		params = new HashMap<String, String>();
		sdkState = SdkState.getInstance();
		addBaseParams();
	}
	
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * The given path is appended to a fixed host, while setUrl takes a whole URL; whichever setter
	 * runs last wins.
	 */
	public void setPassportUrl(String url) {
		this.url = "https://passport-sdk.platform.example/" + url;
	}

	public void setPayUrl(String url) {
		this.url = "https://pay-sdk.platform.example/" + url;
	}

	public String getUrl() {
		return url;
	}

	public int getTimeout() {
		return timeout;
	}

	public Map<String, String> getParams() {
		return params;
	}
	
	/**
	 * Null or empty values are stored as "", so the map holds no nulls and the signed text reads
	 * "key=" for them; a repeated key replaces the old value.
	 */
	public void putParam(String key, String value) {
		value = TextUtils.isEmpty(value) ? "" : value;
		params.put(key, value);
	}

	public void putIntParam(String key, int value){
		putParam(key, String.valueOf(value));
	}

	private void addBaseParams() {
		putIntParam("g", sdkState.getAppId());
		putParam("v", sdkState.getSdkVersion());
		putParam("ts", DeviceInfo.getTimestamp());

		// cu falls back to 0 when no source info is loaded.
		SourceInfo sourceInfo = sdkState.getSourceInfo();
		if(sourceInfo!=null){
			putIntParam("cu", sourceInfo.userId);
		}else{
			putIntParam("cu", 0);
		}
	}
	
	public void addAuthParams() {
		putParam("t", sdkState.getLoginToken());
		putParam("ui", sdkState.getUserId());
	}

	public void addDeviceNo() {
		putParam("dn", sdkState.getDeviceNo());
	}
	
	public void addPlatformParam() {
		putIntParam("pf", sdkState.getPlatform());
	}
	
	public void addExtra() {}

	/**
	 * If a lookup throws, the lookups after it are skipped and their values stay null, which
	 * putParam turns into ""; a value that is reached is never null because of the string
	 * concatenation.
	 */
	public void addDeviceIds() {
		String deviceId = null;
		String simSerial = null;
		String androidId = null;

	    try {
	        Context context = sdkState.getContext();
	        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	        deviceId = "" + tManager.getDeviceId();
	        simSerial = "" + tManager.getSimSerialNumber();
			androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	    } catch (Exception e) {
        }

		putParam("di", deviceId);
		putParam("ssn", simSerial);
		putParam("ai", androidId);
	}

	public void addSessionId() {
		// si becomes "0" when there is no role info or the role info has no session id.
		String ssId = null;
		PayConfig roleInfo = SdkState.getInstance().getPayConfig();
		if(roleInfo!=null){
			ssId = roleInfo.sessionId;
		}
		if(ssId==null)
			ssId = "0";
		putParam("si", ssId);
	}

	/**
	 * 添加角色信息到param中
	 */
	public void addRoleInfo(){
		// Every field starts null, so without role info each key is still sent as "", except si,
		// which becomes "0".
		String serverNo = null;
		String serverName = null;
		String playerNo = null;
		String playerName = null;
		String level = null;
		String roleId = null;
		String sessionId = null; 
		String seed = null;
		PayConfig roleInfo = SdkState.getInstance().getPayConfig();
		if(roleInfo!=null){
			serverNo = roleInfo.serverNo;
			serverName = roleInfo.serverName;
			playerNo = roleInfo.playerNo;
			playerName = roleInfo.playerName;
			level = roleInfo.level;
			roleId = roleInfo.roleId;
			sessionId = roleInfo.sessionId;
			seed = roleInfo.seed;
		}

		putParam("ps", serverNo);
		putParam("pn", serverName);
		
		putParam("cr", playerNo);
		putParam("rn", playerName);
		putParam("rl", level);
		putParam("ri", roleId);
		// Same si rule as addSessionId, so calling both methods writes the same value to the same
		// key.
		putParam("si", sessionId==null ? "0" : sessionId);
		putParam("ssid", seed);
	}
	/**
	 * sid and gv choose which keys are written; without source info, sid is 0 and gv is "0".
	 */
	public void addSourceInfo(boolean sid, boolean gv) {
		String versionName = null;
		int sourceId = 0;

		SourceInfo sourceInfo = sdkState.getSourceInfo();
		if(sourceInfo != null){
			// When sourceInfo is set, String.valueOf gives a non-null text, so the "0" fallback
			// below only covers missing sourceInfo.
			versionName = String.valueOf(sourceInfo.version);
			sourceId = sourceInfo.sourceId;
		}
		if(sid) {
			putIntParam("sid", sourceId);
		}

		if(gv){
			versionName = versionName == null ? "0" : versionName;
			putParam("gv", versionName);
		}
	}

	/**
	 * Only the sign entry is removed; every other key stays, so the same RequestParams can be
	 * signed again.
	 */
	public void removeSign() {
		params.remove("sn");
	}
}
