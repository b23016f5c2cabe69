package com.welmerex.gaea.client.core.event;

/**
 * A popup panel was closed: with its OK button (isClickOk_) and the value picked in it.
 */
public class PopupCloseEvent extends EventObj {

	public static final int TYPE = 53;

	public boolean isClickOk_;
	public String value_;

	public PopupCloseEvent() {
		eventType_ = TYPE;
	}
}
