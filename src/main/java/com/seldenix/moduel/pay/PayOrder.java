/*
 * Carries a created order's number and the channel-specific pay parameters returned by the server.
 */
package com.seldenix.moduel.pay;

import java.util.List;

import org.json.JSONObject;

public class PayOrder {
    public String orderNo;
    public List<String> payParams;
    public JSONObject payInfo;
}
