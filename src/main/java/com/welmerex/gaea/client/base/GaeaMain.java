package com.welmerex.gaea.client.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * The main screen. It also keeps the runtime's current Context and the stack of its activities.
 */
public class GaeaMain extends Activity {

	public static Context context_ = null;

	/** True when the runtime runs as an SDK inside a host app. */
	public static boolean isSDKInit = false;

	private static final ArrayList<Activity> activities_ = new ArrayList<Activity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContext(this);
		addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setContext(this);
	}

	@Override
	protected void onDestroy() {
		activities_.remove(this);
		super.onDestroy();
	}

	public static void setContext(Context context) {
		context_ = context;
	}

	public static Context getContext() {
		return context_;
	}

	/** The host app's Context when the runtime runs as an SDK, else null. */
	public static Context getExmociSKDContext() {
		return isSDKInit ? context_ : null;
	}

	public static void addActivity(Activity activity) {
		if (!activities_.contains(activity)) {
			activities_.add(activity);
		}
	}

	/** Takes the activity off the stack and closes it. */
	public static void removeActivity(Activity activity) {
		activities_.remove(activity);
		activity.finish();
		Activity top = getTopActivity();
		if (context_ == activity && top != null) {
			context_ = top;
		}
	}

	public static Activity getTopActivity() {
		return activities_.isEmpty() ? null : activities_.get(activities_.size() - 1);
	}
}
