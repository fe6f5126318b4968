/*
 * Callback run once a phone binding succeeds, given the phone value just stored.
 */
package com.seldenix.moduel.account;

public interface BindListener {
    void onBound(String phone);
}
