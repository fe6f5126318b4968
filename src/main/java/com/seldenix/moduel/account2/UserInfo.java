package com.seldenix.moduel.account2;

import android.text.TextUtils;

/**
 * Profile of the logged-in user from the login answer: bound phone, nickname, gender, the
 * customer-service contacts and the shop/gift pages.
 */
public class UserInfo {
    public String phone;
    public String nick;
    public String gender;
    public String qq;
    public String qqGroup;
    public String qqGroupKey;
    public String wechat;
    public String shopUrl;
    public String giftUrl;

    /**
     * 1 male, 2 female, 0 when unset or not a number.
     */
    public int getGender() {
        if (TextUtils.isEmpty(gender)) {
            return 0;
        }
        try {
            return Integer.parseInt(gender.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
