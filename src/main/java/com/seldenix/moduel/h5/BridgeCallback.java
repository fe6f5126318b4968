/*
 * Adapts a network result for a WebBridge page: a failure message is wrapped by the owner's
 * getErrorJson, and a success string is handed to respond unchanged.
 */
package com.seldenix.moduel.h5;

import com.seldenix.net.ResultCallback;

class BridgeCallback implements ResultCallback<String> {
    final WebBridge owner;
    BridgeCallback(WebBridge owner) {
        this.owner = owner;
    }


    @Override
    public void onFailed(int code, String msg) {
        String errorJson = owner.getErrorJson(msg);
        owner.respond(errorJson);
    }

    @Override
    public void onSuccess(String s) {
        owner.respond(s);
    }
}
