package com.seldenix.moduel.account2;

/**
 * Reports a change in the closed state of an account.
 */
public interface StatusListener {
    void onStatusChanged(String username, boolean closed);
}
