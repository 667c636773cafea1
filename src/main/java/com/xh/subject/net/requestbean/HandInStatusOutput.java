/*
 * Holds a single int hand-in status, read and written through a plain getter and setter.
 */
package com.xh.subject.net.requestbean;

public class HandInStatusOutput {
	private int handInStatus;
	
	public int getHandInStatus() {
		return handInStatus;
	}

	public void setHandInStatus(int handInStatus) {
		this.handInStatus = handInStatus;
	}

	
}
