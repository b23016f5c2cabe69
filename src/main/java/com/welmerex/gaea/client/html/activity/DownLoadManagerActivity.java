package com.welmerex.gaea.client.html.activity;

/**
 * The download manager. Only its observer type is used in this client.
 */
public class DownLoadManagerActivity {

	/** Told when a background task has finished. */
	public interface TaskObserver {
		void onFinishTask(Object task);
	}
}
