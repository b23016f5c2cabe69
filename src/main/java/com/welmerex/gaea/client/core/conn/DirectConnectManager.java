package com.welmerex.gaea.client.core.conn;

import android.content.Context;

import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventModule;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.GaeaReqEvent;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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

	@Override
	public boolean handleEvent(EventObj event, Context context) {
		if (event instanceof ConnentURLEvent) {
			processConnentURL((ConnentURLEvent) event, context);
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
