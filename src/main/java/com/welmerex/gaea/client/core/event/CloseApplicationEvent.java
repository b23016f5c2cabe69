package com.welmerex.gaea.client.core.event;

/**
 * Closes the app shown in the window at closeAppIndex_ (with the windows over it);
 * isNeedSendCloseMsg_ says whether its server is to be sent the close message.
 */
public class CloseApplicationEvent extends EventObj {
	public int closeAppIndex_;
	public boolean isNeedSendCloseMsg_;
}
