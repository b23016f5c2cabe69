package com.welmerex.gaea.client.core.event;

/**
 * Stops the connection module's transaction of that id (a running download).
 */
public class InterruptEvent extends EventObj {
	public int transactionId_;

	public InterruptEvent(int transactionId) {
		transactionId_ = transactionId;
	}
}
