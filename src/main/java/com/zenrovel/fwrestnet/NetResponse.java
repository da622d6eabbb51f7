/*
 * Filled on the worker thread; e is set when anything failed.
 */
package com.zenrovel.fwrestnet;

/**
 * Result of one call: the answer's status and parsed body, or the exception that ended it.
 */
public class NetResponse {
	public int statusCode;
	public String statusDesc;
	public Object body;
	public Exception e;
}
