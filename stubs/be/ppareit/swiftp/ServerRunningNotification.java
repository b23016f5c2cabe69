/*
 * Stand-in for SwiFTP's ServerRunningNotification (the FTP server's started/stopped notice). The FTP server is not part of this client; its broadcasts are taken and nothing is shown.
 */
package be.ppareit.swiftp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ServerRunningNotification extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
