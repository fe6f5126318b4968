package com.seldenix.net;

public class ResponseCodes {
	// The server answers this code when the token has expired or is invalid
	public static final int TOKEN_ERROR = 401;

	/**
	 * True only for 401, whatever the message says.
	 */
	public static boolean isTokenError(int code, String msg) {
		return code == TOKEN_ERROR;
	}
}
