package com.seldenix.callback;

class ErrorHelper {

    // The throwable's message, or defaultMsg when there is none.
    static String getMessage(Throwable e, String defaultMsg) {
        // An empty message is returned as is. Only null falls back to defaultMsg.
        if (e == null || e.getMessage() == null) {
            return defaultMsg;
        }
        return e.getMessage();
    }
}
