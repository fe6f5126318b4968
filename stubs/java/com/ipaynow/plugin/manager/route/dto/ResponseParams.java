// Stand-in for Ipaynow's ResponseParams: the result handed to ReceivePayResult.
package com.ipaynow.plugin.manager.route.dto;

public class ResponseParams {

    // "00" paid, "01" failed, "02" cancelled, "03" unknown
    public String respCode;
    public String errorCode;
    public String respMsg;
}
