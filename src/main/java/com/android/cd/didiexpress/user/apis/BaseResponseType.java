/*
 * Holds the status code and message fields found in a response.
 */
package com.android.cd.didiexpress.user.apis;

public class BaseResponseType {
	public String msg;
	public int status;
}
