/*
 * POST is the only constant, and AbsRestSyncTask posts every call.
 */
package com.zenrovel.fwrestnet;

/** HTTP method of a call. */
public enum NetMethod {
	POST
}
