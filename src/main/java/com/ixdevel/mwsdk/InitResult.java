/*
 * Carries only whether initialisation succeeded; the flag is false unless the creator sets it.
 */
package com.ixdevel.mwsdk;

public class InitResult {
    public boolean success;
}
