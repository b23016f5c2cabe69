package com.welmerex.gaea.client.core.conn;

import android.content.Context;

import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventModule;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.GaeaReqEvent;
import com.welmerex.gaea.client.core.event.InterruptEvent;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.AjaxValueInfo;
import com.welmerex.gaea.client.html.js.JSDirectAjaxValue;
import com.welmerex.gaea.client.html.js.JSDirectDownloadValue;
import com.welmerex.gaea.client.html.js.JSDirectFormSubmitValue;
import com.welmerex.gaea.client.html.view.AudioPlayView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.manager.DownLoadManager;
import com.welmerex.gaea.client.manager.ExmobiNotification;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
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

	/** The audio player's downloads running, by transaction id; an InterruptEvent stops one. */
	private final HashMap<Integer, DirectRequest> downloads_ = new HashMap<Integer, DirectRequest>();
	private int lastTransaction_ = 0;

	@Override
	public boolean handleEvent(EventObj event, Context context) {
		if (event instanceof ConnentURLEvent) {
			processConnentURL((ConnentURLEvent) event);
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

	private void processConnentURL(final ConnentURLEvent req) {
		fetch(req.postParam_.get("url"), new Callback() {
			@Override
			public void onResult(byte[] data, int status) {
				answer(req.ctrlView_, data, status, req.mark);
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
		DirectRequest req;
		synchronized (downloads_) {
			req = downloads_.remove(event.transactionId_);
		}
		if (req != null) {
			req.stop();
		}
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
						body = FileUtils.readBytes(conn.getInputStream());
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

	/** A script's DirectAjax: sent on a connection thread; its callbacks get the answer. */
	public void processDirectAjaxReq(JSDirectAjaxValue value) {
		pool_.execute(new DirectRequest(value, value.ajaxInfo, false, null));
	}

	/** A script's DirectFormSubmit: its fields (and files) sent; its callbacks get the answer. */
	public void processDirectFormSubmitReq(JSDirectFormSubmitValue value) {
		pool_.execute(new DirectRequest(value, value.ajaxInfo, false, null));
	}

	private int lastNotice_ = 1000;

	/**
	 * A script's DirectDownload: the body is written to its path; when it shows its progress
	 * (isShowProcess), a download notification says how far it is (it is taken off if the download
	 * fails). Its callbacks get the answer.
	 */
	public void processDirectDownloadReq(JSDirectDownloadValue value) {
		AjaxValueInfo info = value.ajaxInfo;
		DirectRequest.Listener listener = null;
		if (info.isShowProcess && GaeaMain.getContext() != null) {
			final int id = ++lastNotice_;
			final ExmobiNotification notice = new ExmobiNotification(GaeaMain.getContext());
			notice.setUpNotification(Utils.getFileName(info.mDirectDownloadPath), String.valueOf(id));
			listener = new DirectRequest.Listener() {
				private int percent_ = -1;

				@Override
				public void onProgress(int recv, int total) {
					int percent = total > 0 ? (int) (recv * 100L / total) : 0;
					if (percent != percent_) {
						percent_ = percent;
						notice.changeNotificationText(recv, total);
					}
				}

				@Override
				public void onDone(boolean ok) {
					if (!ok) {
						notice.removeNotification(id);
					}
				}
			};
		}
		pool_.execute(new DirectRequest(value, info, true, listener));
	}

	/**
	 * The audio player's download of its file (the request's ajaxInfo: mUrl into
	 * mDirectDownloadPath, from byte range on): the player shows the progress and keeps the
	 * transaction id to stop it; how much of a stopped download is on disk is kept in
	 * DownLoadManager, so that it can go on from there.
	 */
	public void processDirectDownloadReq(JSDirectDownloadValue value, final AudioPlayView view) {
		final AjaxValueInfo info = value.ajaxInfo;
		final int id;
		synchronized (downloads_) {
			id = ++lastTransaction_;
		}
		DirectRequest req = new DirectRequest(value, info, true, new DirectRequest.Listener() {
			private int recv_ = info.range;

			@Override
			public void onProgress(int recv, int total) {
				recv_ = recv;
				view.showDirectHttpProgress(recv, total, String.valueOf(id), recv == total
						? EventObj.NetStatus.NetStatus_Finished : EventObj.NetStatus.NetStatus_Receiving, GaeaMain.getContext());
			}

			@Override
			public void onDone(boolean ok) {
				synchronized (downloads_) {
					downloads_.remove(id);
				}
				if (ok) {
					DownLoadManager.getInstance(null).deleteData(info.mUrl);
				} else {
					DownLoadManager.getInstance(null).saveData(info.mUrl, recv_);
				}
			}
		});
		synchronized (downloads_) {
			downloads_.put(id, req);
		}
		view.directCurrentTransactionID_ = id;
		pool_.execute(req);
	}
}
