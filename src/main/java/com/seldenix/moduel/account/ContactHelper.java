/*
 * Builds one implicit intent per contact channel, each a fixed URI with the caller's value
 * appended, and passes it to start. start adds FLAG_ACTIVITY_NEW_TASK for contexts that are not an
 * Activity, and turns a missing handler app into a toast and a false result. hidePhone is a
 * separate formatting helper.
 */
package com.seldenix.moduel.account;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.seldenix.ui.widget.ToastUtil;

/**
 * Opens the phone dialer, QQ and WeChat for the customer-service contacts. Each call returns false
 * (after a toast) when no app takes the intent.
 */
public class ContactHelper {

    public static boolean callPhone(Context context, String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in and places no call, so no
        // call permission is needed.
        return start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)), "无法拨打电话");
    }

    public static boolean openQq(Context context) {
        return start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("mqqapi://")), "请先安装QQ");
    }

    public static boolean openQqChat(Context context, String qq) {
        // The qq value is inserted without encoding, unlike the key in joinQqGroup.
        Uri uri = Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq);
        return start(context, new Intent(Intent.ACTION_VIEW, uri), "请先安装QQ");
    }

    public static boolean joinQqGroup(Context context, String key) {
        // The inner URL is already percent-encoded as one query value and only the key is encoded
        // here, so a key containing & or = cannot break the outer URI.
        Uri uri = Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                + Uri.encode(key));
        return start(context, new Intent(Intent.ACTION_VIEW, uri), "请先安装QQ");
    }

    public static boolean openWechat(Context context) {
        return start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://")), "请先安装微信");
    }

    /**
     * Masks the middle of a phone number: 13812345678 becomes 138****5678. Numbers shorter than
     * seven characters are returned as they are.
     */
    public static String hidePhone(String phone) {
        // Null, empty and under-seven-character values come back unchanged, e.g. 123456.
        if (TextUtils.isEmpty(phone) || phone.length() < 7) {
            return phone;
        }
        // Keeps the first three and last four characters around a fixed four-star mask, so a
        // 7-digit value like 1234567 becomes 123****4567.
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    private static boolean start(Context context, Intent intent, String failMessage) {
        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK, otherwise Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(context, failMessage);
            return false;
        }
    }
}
