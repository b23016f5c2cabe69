package com.welmerex.gaea.client.core.event;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welmerex.gaea.client.core.conn.DirectConnectManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.util.Log;

import java.util.TreeMap;

/**
 * Carries events to the modules. Module 0 is the WinManagerModule (windows, pages, timers);
 * other modules (such as the connection module) register themselves with setModule. Events are
 * always handled on the main thread: one sent from another thread is posted there.
 */
public class EventManager {

	public static final String tag = "EventManager";

	private static EventManager instance_ = null;

	private final TreeMap<Integer, EventModule> modules_ = new TreeMap<Integer, EventModule>();
	private final Handler handler_ = new Handler(Looper.getMainLooper());

	private EventManager() {
		modules_.put(0, WinManagerModule.getInstance());
		// the connection module: page and image requests (1) and downloads (3)
		modules_.put(1, DirectConnectManager.Instance_);
		modules_.put(3, DirectConnectManager.Instance_);
	}

	public static synchronized EventManager getInstance() {
		if (instance_ == null) {
			instance_ = new EventManager();
		}
		return instance_;
	}

	public synchronized void setModule(int id, EventModule module) {
		modules_.put(id, module);
	}

	public synchronized Object getModule(int id) {
		return modules_.get(id);
	}

	/**
	 * Hands the event to the modules in number order until one takes it; from another thread
	 * the event is posted to the main thread and true is returned.
	 */
	public boolean handleEvent(short srcModule, final EventObj event, final Context context) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			handler_.post(new Runnable() {
				@Override
				public void run() {
					dispatch(event, context);
				}
			});
			return true;
		}
		return dispatch(event, context);
	}

	/** Queues the event for module on the main thread (or for any module when none has that number). */
	public void postEvent(final int module, final EventObj event, final Context context) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				EventModule m;
				synchronized (EventManager.this) {
					m = modules_.get(module);
				}
				if (m == null || !m.handleEvent(event, context)) {
					dispatch(event, context);
				}
			}
		});
	}

	private boolean dispatch(EventObj event, Context context) {
		EventModule[] modules;
		synchronized (this) {
			modules = modules_.values().toArray(new EventModule[0]);
		}
		for (EventModule m : modules) {
			if (m.handleEvent(event, context)) {
				return true;
			}
		}
		Log.e(tag, "no module took " + event.getClass().getSimpleName());
		return false;
	}
}
