package com.welmerex.gaea.client.core.event;

/**
 * Tells that the app appid_ is being closed; isNeedSendCloseMsg_ says whether its server is to be
 * sent the close message.
 */
public class SendCloseAppMsgEvent extends EventObj {
	public String appid_;
	public boolean isNeedSendCloseMsg_;

	public SendCloseAppMsgEvent(String appid) {
		appid_ = appid;
	}
}
