/*
 * A mutable holder for a single int length, which is 0 until setLength is called.
 */
package com.garvavia.core.bean;

/**
 * The content length the server announced for a download.
 */
public class InputStreamLength {
	private int length;

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}
}
