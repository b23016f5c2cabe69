package com.welmerex.gaea.client.view;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.view.CSSTable;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.FileUtils;

import java.util.HashMap;

/**
 * The controls' skins: default CSS per control, read from the skin file data/sys/skin.css of the
 * app's assets. A rule is named by the control's id and may add a class: "116 { ... }",
 * "116.dark { ... }".
 */
public class SkinManager {

	private static final String SKIN_FILE = "sys:/skin.css";

	private static SkinManager instance_ = null;

	/** A control's skin. */
	public static class SkinInfo {
		public CSSTable cssTable;

		public SkinInfo(CSSTable cssTable) {
			this.cssTable = cssTable;
		}
	}

	private final HashMap<String, SkinInfo> skins_ = new HashMap<String, SkinInfo>();

	private SkinManager() {
		Context context = GaeaMain.getContext();
		if (context != null) {
			parse(FileUtils.readFile(SKIN_FILE, context));
		}
	}

	public static synchronized SkinManager getInstance() {
		if (instance_ == null) {
			instance_ = new SkinManager();
		}
		return instance_;
	}

	private void parse(String text) {
		int pos = 0;
		while (true) {
			int open = text.indexOf('{', pos);
			int close = open < 0 ? -1 : text.indexOf('}', open);
			if (close < 0) {
				break;
			}
			String name = text.substring(pos, open).trim();
			skins_.put(name, new SkinInfo(new CSSTable(text.substring(open + 1, close))));
			pos = close + 1;
		}
	}

	/** The control id of a view's skin: its element's tag id. */
	public int getTagid(View view) {
		return view != null && view.pElement_ != null ? view.pElement_.getTagId() : -1;
	}

	/** The skin of control tagid with class cls (else its plain skin); null when it has none. */
	public SkinInfo getControlSkinInfo(int tagid, String appid, String cls) {
		if (cls != null && cls.length() > 0) {
			SkinInfo info = skins_.get(tagid + "." + cls);
			if (info != null) {
				return info;
			}
		}
		return skins_.get(String.valueOf(tagid));
	}

	/** The icon "icon-<iconId>" of the control's skin, or null. */
	public String getIconInfo(String iconId, int tagid, String appid, String cls, View view) {
		SkinInfo info = getControlSkinInfo(tagid, appid, cls);
		return info == null ? null : info.cssTable.get("icon-" + iconId);
	}
}
