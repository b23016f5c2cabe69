package com.welmerex.gaea.client.core.conn;

import android.content.Context;

import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventModule;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.GaeaReqEvent;
import com.welmerex.gaea.client.core.event.InterruptEvent;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.manager.DownLoadManager;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The runtime's connections: fetches addresses over HTTP(S) on background threads and hands the
 * answers back on the main thread. It is the EventManager's connection module (1: page and image
 * requests, ConnentURLEvent; 3: downloads, GaeaReqEvent), and takes the views' direct requests.
 */
public class DirectConnectManager implements EventModule {

	private static final String tag = "DirectConnectManager";
	private static final int TIMEOUT = 15000;

	public static DirectConnectManager Instance_ = new DirectConnectManager();

	/** Receives the body (null on failure) and HTTP status (-1 when no answer came). */
	public interface Callback {
		void onResult(byte[] data, int status);
	}

	private final ExecutorService pool_ = Executors.newFixedThreadPool(2, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, tag);
			t.setDaemon(true);
			return t;
		}
	});

	private DirectConnectManager() {
	}

	/** Reports how a download goes, on the main thread: bytes received of total. */
	public interface Progress {
		void onProgress(int recv, int total, EventObj.NetStatus status);
	}

	/** The transaction ids of the downloads running; an interrupt takes one off, which stops it. */
	private final Set<Integer> downloads_ = Collections.synchronizedSet(new HashSet<Integer>());
	private int lastTransaction_ = 0;

	@Override
	public boolean handleEvent(EventObj event, Context context) {
		if (event instanceof ConnentURLEvent) {
			processConnentURL((ConnentURLEvent) event, context);
			return true;
		}
		if (event instanceof InterruptEvent) {
			handleInterruptEvent((InterruptEvent) event, context);
			return true;
		}
		if (event instanceof GaeaReqEvent) {
			final GaeaReqEvent req = (GaeaReqEvent) event;
			fetch(req.hashMap_.get("url"), new Callback() {
				@Override
				public void onResult(byte[] data, int status) {
					// the requesting view is named by the event itself, registered or not
					if (req.ctrlView_ != null) {
						CallBackManager.getInstance().remove(req.ctrlView_);
						req.ctrlView_.setImageBody(data, 0, status, "");
					}
				}
			});
			return true;
		}
		return false;
	}

	private void processConnentURL(final ConnentURLEvent req, final Context context) {
		final String url = req.postParam_.get("url");
		fetch(url, new Callback() {
			@Override
			public void onResult(byte[] data, int status) {
				if (req.isGetImgReq_) {
					answer(req.ctrlView_, data, status, req.mark);
					return;
				}
				if (data == null) {
					Log.e(tag, "no page at " + url);
					return;
				}
				String charset = req.postParam_.get("charset");
				OpenPageEvent open = new OpenPageEvent();
				try {
					open.xhtml_ = new String(data, charset == null || charset.length() == 0 ? "UTF-8" : charset);
				} catch (IOException e) {
					open.xhtml_ = new String(data);
				}
				open.url_ = url;
				open.isNewWindow_ = req.isNewWindow_;
				EventManager.getInstance().handleEvent((short) 1, open, context);
			}
		});
	}

	/** Fetches url for the view; its setImageBody gets the body (null on failure), code and mark. */
	public void processDirectUrlReq(String url, final View ctrl, final String mark, HtmlPage page, final int code) {
		fetch(url, new Callback() {
			@Override
			public void onResult(byte[] data, int status) {
				answer(ctrl, data, code, mark);
			}
		});
	}

	/** Stops the download of the event's transaction (what is on disk of it is kept). */
	public void handleInterruptEvent(InterruptEvent event, Context context) {
		downloads_.remove(event.transactionId_);
	}

	/**
	 * Downloads url into the file path on a background thread, going on from byte range when the
	 * server sends that part (206), else from the start, and reports the progress; returns the
	 * download's transaction id. Of a download stopped by an interrupt, what is on disk is recorded
	 * in DownLoadManager.
	 */
	public synchronized int download(final String url, final String path, final int range, final Progress progress) {
		final int id = ++lastTransaction_;
		downloads_.add(id);
		pool_.execute(new Runnable() {
			@Override
			public void run() {
				int recv = 0;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					if (range > 0) {
						conn.setRequestProperty("Range", "bytes=" + range + "-");
					}
					int status = conn.getResponseCode();
					if (status < 200 || status >= 300) {
						throw new IOException("HTTP " + status);
					}
					boolean append = range > 0 && status == 206;
					recv = append ? range : 0;
					int length = conn.getContentLength();
					int total = length < 0 ? 0 : recv + length;
					report(progress, recv, total, EventObj.NetStatus.NetStatus_Receiving);
					File file = new File(path);
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(file, append);
					try {
						byte[] buf = new byte[8192];
						int n;
						while ((n = in.read(buf)) > 0) {
							if (!downloads_.contains(id)) {
								DownLoadManager.getInstance(null).saveData(url, recv);
								return;
							}
							out.write(buf, 0, n);
							recv += n;
							if (total > 0 && recv < total) {
								report(progress, recv, total, EventObj.NetStatus.NetStatus_Receiving);
							}
						}
					} finally {
						out.close();
						in.close();
					}
					DownLoadManager.getInstance(null).deleteData(url);
					report(progress, recv, recv, EventObj.NetStatus.NetStatus_Finished);
				} catch (Exception e) {
					Log.e(tag, url + ": " + e);
					DownLoadManager.getInstance(null).saveData(url, recv);
				} finally {
					downloads_.remove(id);
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
		return id;
	}

	private static void report(final Progress progress, final int recv, final int total, final EventObj.NetStatus status) {
		Utils.openPageHander.post(new Runnable() {
			@Override
			public void run() {
				progress.onProgress(recv, total, status);
			}
		});
	}

	/** Hands an answer to a view that is still waiting for it. */
	private void answer(View view, byte[] data, int code, String mark) {
		if (view != null && CallBackManager.getInstance().remove(view)) {
			view.setImageBody(data, 0, code, mark);
		}
	}

	/** GETs url on a background thread; callback runs on the main thread. */
	public void fetch(final String url, final Callback callback) {
		pool_.execute(new Runnable() {
			@Override
			public void run() {
				byte[] body = null;
				int status = -1;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setInstanceFollowRedirects(true);
					status = conn.getResponseCode();
					if (status >= 200 && status < 300) {
						InputStream in = conn.getInputStream();
						try {
							ByteArrayOutputStream out = new ByteArrayOutputStream();
							byte[] buf = new byte[8192];
							int n;
							while ((n = in.read(buf)) > 0) {
								out.write(buf, 0, n);
							}
							body = out.toByteArray();
						} finally {
							in.close();
						}
					} else {
						Log.e(tag, url + ": HTTP " + status);
					}
				} catch (Exception e) {
					Log.e(tag, url + ": " + e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				final byte[] data = body;
				final int code = status;
				Utils.openPageHander.post(new Runnable() {
					@Override
					public void run() {
						callback.onResult(data, code);
					}
				});
			}
		});
	}
}
