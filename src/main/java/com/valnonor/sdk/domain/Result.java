package com.valnonor.sdk.domain;

/**
 * An answer whose success flag is z instead of a.
 */
public class Result extends AbcResult {
	private int z;

	public int getZ() {
		return z;
	}
}
