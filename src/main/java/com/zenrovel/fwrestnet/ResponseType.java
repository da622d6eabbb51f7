/*
 * JSON is the only kind, and it is NetApi's default.
 */
package com.zenrovel.fwrestnet;

/** Kind of answer an API gives. */
public enum ResponseType {
	JSON
}
