package com.welmerex.gaea.client.html.view.preview;

import android.content.Context;

import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventModule;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.PreviewFileEvent;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Utils;

/**
 * File previews: takes the PreviewFileEvents (a module of the EventManager from its first use)
 * and opens the preview as a page: a folder's listing asked of the preview address with the
 * folder's path, or the file itself. foucsView_ is the preview row that asked last.
 */
public class PreviewManager implements EventModule {

	/** The EventManager module number of the previews. */
	public static final int MODULE_ID = 20;

	private static PreviewManager instance_ = null;

	public View foucsView_;

	private PreviewManager() {
	}

	public static synchronized PreviewManager getInstance() {
		if (instance_ == null) {
			instance_ = new PreviewManager();
			EventManager.getInstance().setModule(MODULE_ID, instance_);
		}
		return instance_;
	}

	@Override
	public boolean handleEvent(EventObj event, Context context) {
		if (!(event instanceof PreviewFileEvent)) {
			return false;
		}
		PreviewFileEvent ev = (PreviewFileEvent) event;
		String url = ev.url_;
		if ("dir".equalsIgnoreCase(ev.zipFileType_) || "up".equalsIgnoreCase(ev.zipFileType_)) {
			url = url + (url.indexOf('?') >= 0 ? "&" : "?") + "path=" + Utils.urlEncode(ev.path_, ev.charset_)
					+ "&pagenum=" + Utils.urlEncode(ev.pageNum_, ev.charset_);
		}
		OpenPageEvent open = new OpenPageEvent();
		open.url_ = url;
		open.isNewWindow_ = ev.isNeedOpenNewPage_;
		EventManager.getInstance().handleEvent((short) 0, open, context);
		return true;
	}
}
