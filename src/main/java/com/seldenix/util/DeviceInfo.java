package com.seldenix.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.net.NetworkInterface;
import java.security.SecureRandom;
import java.util.UUID;

public class DeviceInfo {
    // What newer systems answer instead of the real Wi-Fi MAC address
    private static final String HIDDEN_MAC = "02:00:00:00:00:00";
    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyz";
    private static final String UPPER_LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final String DIGITS = "0123456789";
    private static final SecureRandom random = new SecureRandom();
    private static String generatedPassword;

    /**
     * The four sources below give the device MAC address ("mac" of the requests); each returns
     * null when it has none, so the caller tries the next.
     */
    public static String getWifiMac(Context context) {
        try {
            // The application context is used so the system service does not hold on to an
            // activity.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            // On newer systems getMacAddress returns HIDDEN_MAC, which realMac turns into null.
            return info == null ? null : realMac(info.getMacAddress());
        } catch (Exception e) {
            return null;
        }
    }

    public static String getWlanInterfaceMac() {
        return getInterfaceMac("wlan0");
    }

    public static String getWlanSysfsMac() {
        // readText trims the trailing newline of the sysfs file; an unreadable file gives null.
        return realMac(FileUtils.readText("/sys/class/net/wlan0/address"));
    }

    public static String getEthernetMac() {
        return getInterfaceMac("eth0");
    }

    private static String getInterfaceMac(String name) {
        try {
            NetworkInterface nif = NetworkInterface.getByName(name);
            byte[] address = nif == null ? null : nif.getHardwareAddress();
            if (address == null || address.length == 0) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : address) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // & 0xff stops sign extension: the byte -85 becomes 171 and prints as "ab", not
                // "ffffffab".
                sb.append(String.format("%02x", b & 0xff));
            }
            return realMac(sb.toString());
        } catch (Exception e) {
            return null;
        }
    }

    private static String realMac(String mac) {
        // Empty text and the placeholder address both count as no address.
        if (TextUtils.isEmpty(mac) || HIDDEN_MAC.equals(mac)) {
            return null;
        }
        return mac;
    }

    /**
     * A new 32-character hex number for this install; the caller saves it.
     */
    public static String generateDeviceNo(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The random UUID makes each call give a different number, even on the same device. MD5
        // makes it 32 hex characters; a null Android id simply joins as "null".
        return EncodeUtils.digest(androidId + Build.MODEL + UUID.randomUUID());
    }

    /**
     * The IMEI when the system gives it, otherwise the Android id.
     */
    public static String getDeviceId(Context context) {
        String deviceId = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        } catch (Exception e) {
            // No permission to read the IMEI
        }
        // An empty IMEI also falls back to the Android id, which can itself be null.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }

    /**
     * MCC+MNC of the SIM operator, e.g. "46000"; "" without a SIM.
     */
    public static String getOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimOperator();
    }

    /**
     * Current time in seconds.
     */
    public static String getTimestamp() {
        // Integer division drops the milliseconds, e.g. 1234567890123 ms gives "1234567890".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * A local account name for quick register when the server gives none: a letter and 9 letters
     * or digits, within the 5-12 characters the register form accepts.
     */
    public static String generateAccountName() {
        // The first character is always a lowercase letter, so a name never starts with a digit.
        // The result is always 10 characters long.
        return randomChar(LETTERS) + randomText(LETTERS + DIGITS, 9);
    }

    /**
     * The generated register password: 8 letters or digits, made once per process so every
     * prefill shows the same one.
     */
    public static synchronized String getGeneratedPassword() {
        // Synchronized so that threads racing on the first call still get the same password.
        if (generatedPassword == null) {
            // Chosen from 62 characters; nothing forces at least one digit or uppercase letter.
            generatedPassword = randomText(LETTERS + UPPER_LETTERS + DIGITS, 8);
        }
        return generatedPassword;
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private static String randomText(String chars, int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(randomChar(chars));
        }
        return sb.toString();
    }

    private static char randomChar(String chars) {
        // nextInt(n) gives 0 to n-1, a valid index into the characters.
        return chars.charAt(random.nextInt(chars.length()));
    }
}
