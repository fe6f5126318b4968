/*
 * Listener XSdk.enterGame passes to EnterGameManager, with success and exit outcomes.
 */
package com.seldenix.api;

public interface EnterGameCallBack {

	void exit();
	void success();
}
