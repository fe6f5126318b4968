package com.seldenix.moduel.account2;

/**
 * Reports that a saved account was removed; listEmpty is true when none is left.
 */
public interface StatusListener {
    void onStatusChanged(String username, boolean listEmpty);
}
