/*
 * Callback that hands one chosen account name back to the code that registered it.
 */
package com.seldenix.moduel.account2;

public interface AccountSelectListener {
    void onAccountSelected(String account);
}
