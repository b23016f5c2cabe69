package com.welmerex.xpush.manager;

/**
 * State of the push module's services.
 */
public class Services {

	/** Whether the app is subscribed to the push service now. */
	public static boolean pushSubscribed;
}
