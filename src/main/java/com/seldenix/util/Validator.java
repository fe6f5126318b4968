/*
 * Static input checks for phone, user name and password formats.
 */
package com.seldenix.util;

import android.text.TextUtils;

public class Validator {
	/**
	 * String.matches needs the whole input to fit: 11 digits, a leading 1, then one of 3, 4, 5, 7
	 * or 8.
	 */
	private static final String phonePattern = "[1][34578]\\d{9}";
	
	public static boolean isPhone(String phone){
		if (TextUtils.isEmpty(phone)){
			return false;
		}
		
		return phone.matches(phonePattern);
	}
	
	
	public static boolean isValidUserName(String userName){
		return !TextUtils.isEmpty(userName) &&
	               userName.length() >= 5 && userName.length() <= 12;
	}
	
	
	public static boolean isValidPassword(String password){
		return !TextUtils.isEmpty(password) &&
	               password.length() >= 6 && password.length() <= 16;
	}
}
