/*
 * Plain holder for one locally saved account's name, password, auto token and status.
 */
package com.seldenix.moduel.account2;

public class AccountRecord {
    public String username;
    public String password;
    public String autoToken;
    public int status;
}
