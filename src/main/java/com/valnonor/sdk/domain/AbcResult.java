/*
 * Adds to the base answer a string c, which Gson fills.
 */
package com.valnonor.sdk.domain;

public class AbcResult extends BaseResult {
	private String c;

	public String getC() {
		return c;
	}
}
