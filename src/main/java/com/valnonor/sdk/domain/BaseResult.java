package com.valnonor.sdk.domain;

/**
 * A server answer: an a of 1 is success, b is the server's message.
 */
public class BaseResult {
	private int a;
	private String b;

	public int getA() {
		return a;
	}

	public String getB() {
		return b;
	}
}
