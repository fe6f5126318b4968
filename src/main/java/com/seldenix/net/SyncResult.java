/*
 * Holder for a synchronous request's outcome; success means the code is exactly 200.
 */
package com.seldenix.net;

public class SyncResult<Result> {

	public int code;
	public String message;
	public Result data;
	@Override
	public String toString() {
		return " RequestSyncResult: code_" + code + ", msg_" + message + ", obj_" + data;
	}
	
	public boolean isSuccess(){
		return code == 200;
	}
}
