/*
 * Listener handleBackAction calls once the exit dialog reports any result.
 */
package com.seldenix.api;

public interface ExitCallBack {

	void exit();
}
