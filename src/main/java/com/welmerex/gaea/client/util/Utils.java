package com.welmerex.gaea.client.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.PopupCloseEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.ImageManager;
import com.welmerex.gaea.client.html.view.TextView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The runtime's small helpers: units and screen sizes, fonts, link targets, addresses and paths,
 * hashes and encodings.
 */
public class Utils {

	/** Runs work on the main thread (opening pages, posting requests from paint, ...). */
	public static Handler openPageHander = new Handler(Looper.getMainLooper());

	/** Link targets, as kept in AttributeLink.target_ and the views' target fields. */
	public static final short TARGET_SELF = 0;
	public static final short TARGET_BLANK = 1;
	public static final short TARGET_PARENT = 2;
	public static final short TARGET_TOP = 3;

	/** Screen sizes that getScreenWidthNum / getScreenHeightNum scale from. */
	private static final int BASE_SCREEN_WIDTH = 320;
	private static final int BASE_SCREEN_HEIGHT = 480;

	/** How getSize reads a number without a unit: as pixels, or as dips. */
	public static final int UNIT_PX = 0;
	public static final int UNIT_DIP = 1;

	public static Handler getOpenPageHander() {
		return openPageHander;
	}

	// ---- units and screen ----

	/**
	 * A size of the markup in pixels: "50%" of ref (with percent allowed and ref >= 0), "12dp",
	 * "12px", or a plain number in unitType; -1 when absent or unreadable.
	 */
	public static int getSize(String spec, boolean isNewApp, boolean percent, int unitType, int ref) {
		if (spec == null) {
			return -1;
		}
		String v = spec.trim().toLowerCase();
		try {
			if (v.endsWith("%")) {
				return percent && ref >= 0 ? Math.round(ref * Float.parseFloat(v.substring(0, v.length() - 1)) / 100f) : -1;
			}
			if (v.endsWith("dp") || v.endsWith("dip")) {
				return changeDipToPx(Math.round(Float.parseFloat(v.replace("dip", "").replace("dp", ""))));
			}
			if (v.endsWith("px")) {
				return Math.round(Float.parseFloat(v.substring(0, v.length() - 2)));
			}
			int n = Math.round(Float.parseFloat(v));
			return n >= 0 && unitType == UNIT_DIP ? changeDipToPx(n) : n;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static DisplayMetrics metrics() {
		Context context = GaeaMain.getContext();
		return context == null ? null : context.getResources().getDisplayMetrics();
	}

	public static int changeDipToPx(int dip) {
		DisplayMetrics dm = metrics();
		return dm == null ? dip : Math.round(dip * dm.density);
	}

	public static int changePxToDip(int px) {
		DisplayMetrics dm = metrics();
		return dm == null ? px : Math.round(px / dm.density);
	}

	public static int getScreenWidth() {
		DisplayMetrics dm = metrics();
		return dm == null ? BASE_SCREEN_WIDTH : dm.widthPixels;
	}

	public static int getScreenHeight() {
		DisplayMetrics dm = metrics();
		return dm == null ? BASE_SCREEN_HEIGHT : dm.heightPixels;
	}

	/** A width given for a 320-pixel-wide screen, in pixels of this screen. */
	public static int getScreenWidthNum(int num) {
		return num * getScreenWidth() / BASE_SCREEN_WIDTH;
	}

	/** A height given for a 480-pixel-high screen, in pixels of this screen. */
	public static int getScreenHeightNum(int num) {
		return num * getScreenHeight() / BASE_SCREEN_HEIGHT;
	}

	// ---- fonts ----

	/** A font size in em of the default text size. */
	public static int getFontSizeByEm(double em, boolean isNewApp) {
		return (int) Math.round(em * ResMng.createInstance().getFontSize(20));
	}

	/** Sets size, face and style (Font style bits) on the paint and gives it back. */
	public static TextPaint getFontPaint(int textSize, int style, Typeface typeface, TextPaint paint) {
		int face = Typeface.NORMAL;
		if ((style & Font.STYLE_BOLD) != 0) {
			face |= Typeface.BOLD;
		}
		if ((style & Font.STYLE_ITALIC) != 0) {
			face |= Typeface.ITALIC;
		}
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.create(typeface, face));
		paint.setUnderlineText((style & Font.STYLE_UNDERLINE) != 0);
		return paint;
	}

	public static int getFontHeight(Font font) {
		return Font.getFontSize(font.size_);
	}

	// ---- geometry ----

	/** A w x h rect centred in rc, scaled down (keeping its shape) when it is larger than rc. */
	public static Rect_ getCenterImageRect(Rect_ rc, int w, int h) {
		if (w <= 0 || h <= 0) {
			return new Rect_(rc);
		}
		if (w > rc.width_) {
			h = h * rc.width_ / w;
			w = rc.width_;
		}
		if (h > rc.height_) {
			w = w * rc.height_ / h;
			h = rc.height_;
		}
		return new Rect_(rc.x_ + (rc.width_ - w) / 2, rc.y_ + (rc.height_ - h) / 2, w, h);
	}

	/** How far a content rect shrinks on each side inside a border of that size. */
	public static int zoomBorderSize(int borderSize) {
		return borderSize > 0 ? borderSize : 0;
	}

	public static int getProportionalHegiht(int width, int height, int newWidth) {
		return width <= 0 ? newWidth : newWidth * height / width;
	}

	public static int getProportionalWidth(int width, int height, int newHeight) {
		return height <= 0 ? newHeight : newHeight * width / height;
	}

	// ---- resources and app ----

	public static String getString(int resId) {
		return GaeaMain.getContext().getString(resId);
	}

	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static int parseToInt(String s, int def) {
		if (s == null) {
			return def;
		}
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	// ---- link targets ----

	public static short getTargetTypebyString(String target) {
		if (target == null) {
			return TARGET_BLANK;
		}
		if (target.equalsIgnoreCase("_self")) {
			return TARGET_SELF;
		} else if (target.equalsIgnoreCase("_parent")) {
			return TARGET_PARENT;
		} else if (target.equalsIgnoreCase("_top")) {
			return TARGET_TOP;
		}
		return TARGET_BLANK;
	}

	public static String getTargetType(short target) {
		switch (target) {
		case TARGET_SELF:
			return "_self";
		case TARGET_PARENT:
			return "_parent";
		case TARGET_TOP:
			return "_top";
		default:
			return "_blank";
		}
	}

	// ---- addresses and paths ----

	/** False for addresses fetched over the network (http, https, ftp, directurl:). */
	public static boolean isLocalUlr(String url) {
		if (url == null) {
			return true;
		}
		String u = url.trim().toLowerCase();
		return !(u.startsWith("http://") || u.startsWith("https://") || u.startsWith("ftp://")
				|| u.startsWith("directurl:"));
	}

	/**
	 * The address of src as seen from a page at pageLocation: absolute addresses ("http:",
	 * "directurl:", "sys:", "data:", "/...") stay, "file://" becomes its path, and relative ones are
	 * resolved against the page's address or folder.
	 */
	public static String getUrlPath(String appid, String src, String pageLocation, String pushidentifier, Object pWindow) {
		if (src == null) {
			return "";
		}
		String s = src.trim();
		if (s.length() == 0) {
			return "";
		}
		String lower = s.toLowerCase();
		if (lower.startsWith("file://")) {
			return lower.startsWith("file:///android_asset/") ? s : s.substring(7);
		}
		if (lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("ftp://")
				|| lower.startsWith("directurl:") || lower.startsWith("sys:") || lower.startsWith("data:") || lower.startsWith("script:")
				|| lower.startsWith("res:") || s.startsWith("/")) {
			return s;
		}
		if (pageLocation == null || pageLocation.length() == 0) {
			return s;
		}
		String base = pageLocation.trim();
		String prefix = "";
		if (base.toLowerCase().startsWith("directurl:")) {
			prefix = base.substring(0, 10);
			base = base.substring(10);
		}
		String bl = base.toLowerCase();
		if (bl.startsWith("http://") || bl.startsWith("https://")) {
			try {
				return prefix + URI.create(base).resolve(s).toString();
			} catch (IllegalArgumentException e) {
				return prefix + base.substring(0, base.lastIndexOf('/') + 1) + s;
			}
		}
		if (bl.startsWith("file://") && !bl.startsWith("file:///android_asset/")) {
			base = base.substring(7);
		}
		int slash = base.lastIndexOf('/');
		String dir = slash >= 0 ? base.substring(0, slash + 1) : "";
		return prefix + normalizePath(dir + s);
	}

	/** A local file's path as seen from a page (getUrlPath without a window). */
	public static String getFileFullPath(String appid, String file, String pageLocation, String pushidentifier) {
		if (file != null && file.trim().toLowerCase().startsWith("sys:")) {
			// "sys:x" is the file x under the runtime's file root
			return getSysFilePath("", file.trim().substring(4));
		}
		return getUrlPath(appid, file, pageLocation, pushidentifier, null);
	}

	/** Drops "." and resolves ".." in a slash path. */
	private static String normalizePath(String path) {
		String[] parts = path.split("/", -1);
		java.util.ArrayList<String> out = new java.util.ArrayList<String>();
		for (int i = 0; i < parts.length; i++) {
			String p = parts[i];
			if (p.equals(".")) {
				continue;
			}
			if (p.equals("..") && !out.isEmpty() && !out.get(out.size() - 1).equals("..")
					&& out.get(out.size() - 1).length() > 0) {
				out.remove(out.size() - 1);
				continue;
			}
			out.add(p);
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < out.size(); i++) {
			if (i > 0) {
				sb.append('/');
			}
			sb.append(out.get(i));
		}
		return sb.toString();
	}

	/** A system image's address as ImageManager loads it ("sys:/img/x.png"). */
	public static String getUrlImgPath(String path) {
		return path == null ? "" : path.trim();
	}

	/** The runtime's own file: file root + dir + "/" + file. */
	public static String getSysFilePath(String dir, String file) {
		String path = Global.getFileRootPath() + dir + "/" + file;
		return path.replace("//", "/");
	}

	/** The last part of an address or path, without query. */
	public static String getFileName(String url) {
		if (url == null) {
			return "";
		}
		String u = url;
		int q = u.indexOf('?');
		if (q >= 0) {
			u = u.substring(0, q);
		}
		return u.substring(u.lastIndexOf('/') + 1);
	}

	public static String getFileShortName(String path) {
		if (path == null) {
			return "";
		}
		String p = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
		return p.substring(p.lastIndexOf('/') + 1);
	}

	/** The folder of a path, "" when it has none. */
	public static String getFileDirectory(String path) {
		if (path == null) {
			return "";
		}
		String p = path.endsWith("/") && path.length() > 1 ? path.substring(0, path.length() - 1) : path;
		int slash = p.lastIndexOf('/');
		if (slash < 0) {
			return "";
		}
		return slash == 0 ? "/" : p.substring(0, slash);
	}

	/**
	 * Fills info for an image spec: an empty spec takes the system image sysId (or none when that
	 * is null), "none" takes no image, anything else is an address resolved from the view's page.
	 */
	public static void checkImage(String spec, ImageManager.ImageInfo info, View view, ImageManager.ImageMan sysId) {
		info.isSystem = false;
		info.isNone = false;
		info.systemID = null;
		info.imageURL = "";
		String s = spec == null ? "" : CSSUtil.parseImgUrl(spec);
		if (s.length() == 0) {
			if (sysId != null) {
				info.isSystem = true;
				info.systemID = sysId;
			} else {
				info.isNone = true;
			}
		} else if (s.equalsIgnoreCase("none")) {
			info.isNone = true;
		} else {
			info.imageURL = view != null ? view.getUrlPath(s) : s;
		}
	}

	/**
	 * The rect of a popup page listing count rows (rowHeight each; -1: one line of page text and
	 * 8px above and below, as View.getPopMenuXml makes them) near
	 * the bottom of the screen, 4/5 of its width, at most 2/3 of its height. (Menu popups.)
	 */
	public static void getPopPageRect(Rect_ out, int count, int rowHeight, boolean isAnimator,
			java.util.ArrayList<com.welmerex.gaea.client.html.view.Option> options,
			com.welmerex.gaea.client.html.HtmlPage page) {
		int row = rowHeight > 0 ? rowHeight
				: Font.getFontSize(com.welmerex.gaea.client.os.ResMng.gInstance_.getFontSize(TextView.DEFAULT_FONT_SIZE)) + 16;
		int w = getScreenWidth() * 4 / 5;
		int h = Math.min(Math.max(1, count) * row, getScreenHeight() * 2 / 3);
		out.SetRect((getScreenWidth() - w) / 2, getScreenHeight() - h - changeDipToPx(16), w, h);
	}

	/** True when the activity is the runtime's page screen (GaeaMain). */
	public static boolean isGaeaProcessorActivity(Context activity) {
		return activity instanceof GaeaMain;
	}

	/** The page on top that is not an alert (the page scripts act for), or null. */
	public static HtmlPage getPageButAlertPage() {
		ArrayList<Window> windows = WinManagerModule.getInstance().windows_;
		for (int i = windows.size() - 1; i >= 0; i--) {
			ArrayList<HtmlPage> pages = windows.get(i).htmlPages_;
			for (int j = pages.size() - 1; j >= 0; j--) {
				if (!pages.get(j).isAlertPage_) {
					return pages.get(j);
				}
			}
		}
		return null;
	}

	/**
	 * The date and time now, given to a format with six number fields in turn: year, month, day,
	 * hour, minute, second ("%d%02d%02d%02d%02d%02d" gives "20240131235959").
	 */
	public static String getFmtDateTime(String format) {
		Calendar c = Calendar.getInstance();
		return String.format(format, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
				c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
	}

	/**
	 * Shows the time panel: a date picker (mode "date") or a time picker ("time") that starts at
	 * init ("yyyy-MM-dd" or "HH:mm", else now). Its close goes to module as a PopupCloseEvent: OK
	 * with the picked value in that form, or not OK when the panel is cancelled.
	 */
	public static void showTimePanelView(String mode, final Module module, String init) {
		final Activity activity = GaeaMain.getTopActivity();
		final PopupCloseEvent ev = new PopupCloseEvent();
		Calendar c = Calendar.getInstance();
		String[] parts = init == null ? new String[0] : init.trim().split("[-:]");
		AlertDialog dialog;
		if ("time".equals(mode)) {
			if (parts.length == 2) {
				c.set(Calendar.HOUR_OF_DAY, parseToInt(parts[0], c.get(Calendar.HOUR_OF_DAY)));
				c.set(Calendar.MINUTE, parseToInt(parts[1], c.get(Calendar.MINUTE)));
			}
			dialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hour, int minute) {
					ev.isClickOk_ = true;
					ev.value_ = String.format("%02d:%02d", hour, minute);
					module.handleEvent(ev, activity);
				}
			}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
		} else {
			if (parts.length == 3) {
				c.set(parseToInt(parts[0], c.get(Calendar.YEAR)), parseToInt(parts[1], c.get(Calendar.MONTH) + 1) - 1,
						parseToInt(parts[2], c.get(Calendar.DAY_OF_MONTH)));
			}
			dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					ev.isClickOk_ = true;
					ev.value_ = String.format("%d-%02d-%02d", year, month + 1, day);
					module.handleEvent(ev, activity);
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		}
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				ev.isClickOk_ = false;
				module.handleEvent(ev, activity);
			}
		});
		dialog.show();
	}

	// ---- encodings ----

	public static String md5(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest((s == null ? "" : s).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static byte[] base64DecodeBytes(String data) {
		try {
			return Base64.decode(data, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public static String urlEncode(String s, String charset) {
		if (s == null) {
			return "";
		}
		try {
			return URLEncoder.encode(s, charset == null || charset.length() == 0 ? "UTF-8" : charset);
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	public static String escapexml(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	/** A w x h black-on-white picture of contents in the given barcode format. */
	public static Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int width, int height) throws WriterException {
		BitMatrix matrix = new MultiFormatWriter().encode(contents, format, width, height);
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Opens the device's album for requestCode: up to maxCount - existing images go to dir, as JPEGs
	 * of quality, scaled to width when it is above 0 (AlbumPicker.onResult stores them). The album
	 * screen's own size, name, title bar and mode are the device picker's.
	 */
	public static void toOpenAlbum(Context context, int width, int size, int quality, int maxCount, int requestCode,
			String dir, String name, View titleBar, int existing, String mode) {
		AlbumPicker.open(context, width, quality, maxCount - existing, requestCode, dir);
	}
}
