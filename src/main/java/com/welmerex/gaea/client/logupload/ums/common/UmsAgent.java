package com.welmerex.gaea.client.logupload.ums.common;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * The error log: an uncaught exception is written to files/log/error.log, then handed on to the
 * handler that was there before.
 */
public class UmsAgent {

	public static void onError(Context context) {
		final File log = new File(context.getFilesDir(), "log/error.log");
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				log.getParentFile().mkdirs();
				try (PrintWriter out = new PrintWriter(new FileWriter(log, true))) {
					out.println(System.currentTimeMillis() + " " + thread.getName());
					ex.printStackTrace(out);
				} catch (Exception e) {
				}
				if (previous != null) {
					previous.uncaughtException(thread, ex);
				}
			}
		});
	}
}
