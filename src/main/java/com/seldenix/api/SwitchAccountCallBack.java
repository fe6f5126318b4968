/*
 * Listener switchAccount hands to SwitchAccountTask, with a single finish notice.
 */
package com.seldenix.api;

public interface SwitchAccountCallBack {

	void finish();
}
