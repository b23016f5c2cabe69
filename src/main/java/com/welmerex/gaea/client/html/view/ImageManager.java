package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.conn.DirectConnectManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.db.CacheDataBase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The pages' images: system images (assets data/sys/img), files, "sys:" files and images at
 * URLs. Decoded images are kept in memory; an image fetched from a URL is saved under
 * EventObj.IMG_CACHEDIR as the md5 of its address and recorded (insertDataBase), so later
 * pages find it on disk.
 */
public class ImageManager {

	private static final String tag = "ImageManager";
	private static final int MEMORY_IMAGES = 64;

	private static ImageManager instance_ = null;

	/** The built-in images, each a PNG under assets data/sys/img/. */
	public enum ImageMan {
		SYSTEM_IMAGE_ERROR("error.png"),
		SYSTEM_IMAGE_CHECKBOX_NORMAL("checkbox_normal.png"),
		SYSTEM_IMAGE_CHECKBOX_SELECTED("checkbox_selected.png"),
		SYSTEM_IMAGE_CHECKBOX_NORMAL_DIS("checkbox_normal_dis.png"),
		SYSTEM_IMAGE_CHECKBOX_SELECTED_DIS("checkbox_selected_dis.png"),
		SYSTEM_IMAGE_AUDIOPLAY_PLAY("audioplay_play.png"),
		SYSTEM_IMAGE_AUDIOPLAY_PAUSE("audioplay_pause.png"),
		SYSTEM_IMAGE_AUDIOPLAY_DOWNLOAD("audioplay_download.png"),
		SYSTEM_IMAGE_AUDIOPLAY_FINISHED("audioplay_finished.png"),
		SYSTEM_IMAGE_AUDIOPLAY_SIMPLE_SELECTED("audioplay_simple_selected.png"),
		SYSTEM_IMAGE_SLIDER_OVERLAY("slider_overlay.png"),
		SYSTEM_COMMON_OVERLAY("common_overlay.png"),
		SYSTEM_COMMON_OVERLAY_CLICK("common_overlay_click.png"),
		SYSTEM_SELECT_ICON("select_icon.png"),
		SYSTEM_IMAGE_FILEBROWER_UP_ICON("filebrowser_up_icon.png"),
		SYSTEM_FILE_ICON("file_icon.png"),
		SYSTEM_IMAGE_CANERA_DELETE("camera_delete.png");

		public final String file_;

		ImageMan(String file) {
			file_ = file;
		}
	}

	/** An image a view shows: a system image, none, or one at imageURL. */
	public static class ImageInfo {
		public boolean isSystem;
		public boolean isNone;
		public ImageMan systemID;
		public String imageURL;
		public Drawable imageDrawable;
		public int imageWith;
		public int imageHeight;

		/** Takes imageWith and imageHeight from the drawable. */
		public void creatImageSize() {
			if (imageDrawable != null) {
				imageWith = imageDrawable.getIntrinsicWidth();
				imageHeight = imageDrawable.getIntrinsicHeight();
			}
		}

		public void dispose() {
			imageDrawable = null;
		}
	}

	/** A photo picked for upload: what the user wrote about it. */
	public static class PhotoUploadImageInfo {
		public String description;
	}

	/** Nothing in this client records a description for a picked photo, so there is none. */
	public PhotoUploadImageInfo getPhotoUploadImageInfoById(String shortName) {
		return null;
	}

	public void deletePhotoUploadImage(String shortName) {
	}

	private final LinkedHashMap<String, Drawable> images_ = new LinkedHashMap<String, Drawable>(16, 0.75f, true) {
		private static final long serialVersionUID = 1L;

		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Drawable> eldest) {
			return size() > MEMORY_IMAGES;
		}
	};
	/** URLs being fetched now, and URLs that could not be fetched (not asked again). */
	private final HashSet<String> loading_ = new HashSet<String>();
	private final HashSet<String> failed_ = new HashSet<String>();
	/** Which local file holds the image of an address (by its md5), kept across starts. */
	private CacheDataBase index_;

	private ImageManager() {
	}

	public static synchronized ImageManager getInstance() {
		if (instance_ == null) {
			instance_ = new ImageManager();
		}
		return instance_;
	}

	private static Context context() {
		return GaeaMain.getContext();
	}

	/** Records that the image whose address hashes to md5Name is kept at localPath. */
	public void insertDataBase(String md5Name, String localPath) {
		index().executeUpdate1("insert or replace into cacheData(key, value) values(?, ?)", new String[] { md5Name, localPath });
	}

	/** The recorded local copy of an image by the md5 of its address, or null. */
	private String findDataBase(String md5Name) {
		android.database.sqlite.SQLiteDatabase db = index().openDB();
		if (db == null) {
			return null;
		}
		try (android.database.Cursor cursor = db.rawQuery("select value from cacheData where key = ?", new String[] { md5Name })) {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		}
	}

	private synchronized CacheDataBase index() {
		if (index_ == null) {
			index_ = new CacheDataBase();
			index_.open("imagecache.db", "create table cacheData(key text primary key, value text)");
		}
		return index_;
	}

	public Drawable getSystemImage(ImageMan id, Object pageUid) {
		if (id == null) {
			return null;
		}
		return getCustomImage("sys:/img/" + id.file_, pageUid);
	}

	/**
	 * The image at url. One at a URL that is not on disk yet is fetched in the background and
	 * null is returned; the pages are laid out again when it arrives.
	 */
	public Drawable getCustomImage(String url, Object pageUid) {
		if (url == null || url.trim().length() == 0) {
			return null;
		}
		url = url.trim();
		synchronized (images_) {
			Drawable d = images_.get(url);
			if (d != null) {
				return d;
			}
		}
		Bitmap bitmap = loadBitmap(url);
		if (bitmap == null) {
			return null;
		}
		Drawable d = new BitmapDrawable(context().getResources(), bitmap);
		synchronized (images_) {
			images_.put(url, d);
		}
		return d;
	}

	/** The image at url scaled to w x h (when both are set), cut to a circle when round. */
	public Drawable getCustomRoundImage(String url, Object pageUid, boolean round, int w, int h) {
		Drawable d = getCustomImage(url, pageUid);
		if (!(d instanceof BitmapDrawable) || (!round && (w <= 0 || h <= 0))) {
			return d;
		}
		String key = url.trim() + "#" + round + "#" + w + "x" + h;
		synchronized (images_) {
			Drawable cached = images_.get(key);
			if (cached != null) {
				return cached;
			}
		}
		Bitmap src = ((BitmapDrawable) d).getBitmap();
		if (w <= 0 || h <= 0) {
			w = src.getWidth();
			h = src.getHeight();
		}
		Bitmap scaled = Bitmap.createScaledBitmap(src, w, h, true);
		Bitmap out = scaled;
		if (round) {
			out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(out);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
			float r = Math.min(w, h) / 2f;
			canvas.drawCircle(w / 2f, h / 2f, r, paint);
		}
		Drawable result = new BitmapDrawable(context().getResources(), out);
		synchronized (images_) {
			images_.put(key, result);
		}
		return result;
	}

	private Bitmap loadBitmap(String url) {
		if (url.startsWith("data:image")) {
			byte[] data = Utils.base64DecodeBytes(url.substring(url.indexOf("base64,") + 7));
			return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		if (Utils.isLocalUlr(url)) {
			return FileUtils.getBitmap(url, context());
		}
		String name = Utils.md5(FileUtils.removeUrlType(url));
		String path = findDataBase(name);
		if (path == null || !new File(path).exists()) {
			path = EventObj.IMG_CACHEDIR + name;
		}
		if (new File(path).exists()) {
			return FileUtils.getBitmap(path, context());
		}
		fetch(url, name);
		return null;
	}

	/** Fetches the image at url in the background, saves and records it, and lays the pages out again. */
	private void fetch(final String url, final String name) {
		synchronized (loading_) {
			if (failed_.contains(url) || !loading_.add(url)) {
				return;
			}
		}
		DirectConnectManager.Instance_.fetch(FileUtils.removeUrlType(url), new DirectConnectManager.Callback() {
			@Override
			public void onResult(byte[] data, int status) {
				synchronized (loading_) {
					loading_.remove(url);
					if (data == null || data.length == 0) {
						failed_.add(url);
						return;
					}
				}
				String path = EventObj.IMG_CACHEDIR + name;
				File dir = new File(EventObj.IMG_CACHEDIR);
				if (!dir.exists() && !dir.mkdirs()) {
					Log.e(tag, "Can not create " + EventObj.IMG_CACHEDIR);
				}
				try {
					FileOutputStream out = new FileOutputStream(path);
					try {
						out.write(data);
					} finally {
						out.close();
					}
				} catch (Exception e) {
					Log.e(tag, "save " + url + ": " + e.getMessage());
					return;
				}
				insertDataBase(name, path);
				for (Window w : WinManagerModule.getInstance().windows_) {
					for (HtmlPage page : w.htmlPages_) {
						page.isLayoutDirty_ = true;
					}
				}
				EventObj.InvalidatePageEvent event = new EventObj.InvalidatePageEvent();
				event.rc = null;
				event.page = null;
				if (GaeaMain.getInstance() != null) {
					GaeaMain.getInstance().invalidate(event);
				}
			}
		});
	}
}
