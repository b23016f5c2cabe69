/*
 * Gives scripts a progress dialog that can close itself after a timeout and then call a script
 * callback. The window-and-params constructor builds the dialog from the page context; the
 * no-argument constructor leaves it unset. timeout is the delay in milliseconds handed to
 * Timer.schedule and is read only when show runs, so it must be set before show. Each show
 * replaces any pending timer task, and cancel clears both the callback and the task.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.ProgressBarView;
import com.welmerex.gaea.client.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

import org.mozilla.javascript.Function;

public class JSProgressBar extends JSCtrlValue{
	private static final long serialVersionUID = 1123123234315L;

	ProgressBarView dialog;

	Function onTimeoutCallback;
	final Timer timer = new Timer();
	public int timeout = 0;
	TimerTask task;
	public int jsGet_timeout(){
		return this.timeout;
	}
	
	public void jsSet_timeout(int time){
		this.timeout = time;
	}
	
	public Function jsGet_onTimeoutCallback(){
		return this.onTimeoutCallback;
	}
	
	public void jsSet_onTimeoutCallback(Function callback){
		this.onTimeoutCallback = callback;
	}
	
	public JSProgressBar() {
	}

	public JSProgressBar(JSWindowValue window, Object[] params) {
		this.glob_ = window;
		HtmlPage page = this.glob_.getPageWindow();
		dialog = new ProgressBarView(page.getContext());
	}

	public void jsFunction_setMessage(Object[] args) {

		dialog.setMessage(JSUtil.getParamString(args, 0));
	}

	public void jsFunction_show(Object[] args) {
		if(task!=null)
			task.cancel();
		if(timeout>0){
			timer.purge();
			// Runs on the timer thread, so closing the dialog and calling the callback are posted
			// to the handler. The callback fires at most once, because it is cleared right after
			// the call.
			task = new TimerTask() {

				@Override
				public void run() {
					Utils.openPageHander.post(new Runnable(){
						@Override
						public void run() {
							if(dialog!=null)
								dialog.cancel();
							if(onTimeoutCallback == null)
								return;
							JScript js = glob_.getPageWindow().getJS();
							if(js!=null)
								js
										.callJSFunction(onTimeoutCallback, new Object[] {});
							onTimeoutCallback = null;

							if (task != null) {
								task.cancel();
								task = null;
							}
							timer.purge();
						}
					});
				}
			};
			timer.schedule(task, timeout);
		}
		
		// When no boolean is read from the first argument, false is passed to the dialog.
		Boolean show = JSUtil.getParamBoolean(args, 0);
		if (show == null)
			show = false;

		dialog.show(show);

	}

	public void jsFunction_cancel() {
		onTimeoutCallback = null;
		if (task != null) {
			task.cancel();
			task = null;
		}
		timer.purge();
		
		if (dialog != null){
			dialog.cancel();
		}
			
	}

	@Override
	public String getClassName() {
		return "ProgressBar";
	}
	public String jsGet_objName(){
		return "progressbar";
	}

}
