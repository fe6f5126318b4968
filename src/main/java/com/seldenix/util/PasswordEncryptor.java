package com.seldenix.util;

/**
 * Typed passwords are never sent in clear: the server gets their MD5 hex.
 */
public class PasswordEncryptor {

    /**
     * Login requests take this value, not the typed password.
     */
    public static String encrypt(String password) {
        return EncodeUtils.digest(password);
    }
}
