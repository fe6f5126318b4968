/*
 * Wraps the tracking SDK so the app can report login, registration, orders, payments, custom
 * events and exit without checking its setup each time. initialize reads an app ID from the
 * application's manifest meta-data and starts the SDK only when that ID is present. Every track
 * method does nothing until initialize has succeeded, so initialize must run first.
 */
package com.seldenix.moduel.analytics;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.reyun.tracking.sdk.Tracking;

public class TrackingHelper {

    /**
     * Set only by initialize, just before the SDK is started. It stays false when the meta-data
     * key is absent or blank, and trackExit does not reset it.
     */
    private static boolean hasInitialized = false;
    public static void initialize(Application application) {
        String pkgName = application.getPackageName();
        try {
            PackageManager pm = application.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            // No meta-data at all or no X_RY_AppID key leaves the app ID null, so tracking stays off.
            Object appIDObject = appInfo.metaData != null ? appInfo.metaData.get("X_RY_AppID") : null;
            String appID = appIDObject != null ? String.valueOf(appIDObject) : null;

            // TextUtils.isEmpty treats a null and an empty ID alike, so the SDK starts only with a
            // non-empty value.
            if (!TextUtils.isEmpty(appID)) {
                hasInitialized = true;
                // The channel ID is fixed here, so every install reports under the same channel.
                Tracking.initWithKeyAndChannelId(application, appID, "_default_");
            }

        } catch (PackageManager.NameNotFoundException e) {
        }

    }

    public static void trackLogin(String userName) {
        if (hasInitialized) {
            Tracking.setLoginSuccessBusiness(userName);
        }
    }

    public static void trackExit(){
        if(hasInitialized){
            Tracking.exitSdk();
        }
    }

    public static void trackOrder(String orderId, float amount) {
        if (hasInitialized) {
            // The currency is fixed to CNY, unlike trackPayment, which passes on the caller's
            // currency.
            Tracking.setOrder(orderId, "CNY", amount);
        }
    }

    public static void trackEvent(String eventId) {
        if (hasInitialized) {
            Tracking.setEvent(eventId);
        }
    }

    public static void trackPayment(String transactionId, String paymentType,
            String currencyType, float currencyAmount) {
        if (hasInitialized) {
            Tracking.setPayment(transactionId, paymentType, currencyType, currencyAmount);
        }
    }

    public static void trackRegister(String userName) {
        if (hasInitialized) {
            Tracking.setRegisterWithAccountID(userName);
        }
    }
}
