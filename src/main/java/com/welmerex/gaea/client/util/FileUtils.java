package com.welmerex.gaea.client.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers. Paths: "sys:/x" is the runtime's own file data/sys/x among the app's assets,
 * "file:///android_asset/x" an asset, anything else a file on disk.
 */
public class FileUtils {

	private static final String ASSET_PREFIX = "file:///android_asset/";

	/** The address without its type prefix ("directurl:"), as cache names are made from. */
	public static String removeUrlType(String url) {
		if (url == null) {
			return "";
		}
		if (url.toLowerCase().startsWith("directurl:")) {
			return url.substring(10);
		}
		return url;
	}

	/** True when dir holds the cached copy of url (named md5 of the address without its type). */
	public static boolean isFileCached(String url, String dir) {
		if (url == null || url.length() == 0 || dir == null) {
			return false;
		}
		return new File(dir + Utils.md5(removeUrlType(url))).exists();
	}

	/** A stream on the file, asset or "sys:" file; null when it can't be opened. */
	public static InputStream getFileInputStream(String path, Context context) {
		if (path == null || path.length() == 0) {
			return null;
		}
		try {
			if (path.startsWith("sys:")) {
				String p = path.substring(4);
				while (p.startsWith("/")) {
					p = p.substring(1);
				}
				return context.getAssets().open("data/sys/" + p);
			}
			if (path.startsWith(ASSET_PREFIX)) {
				return context.getAssets().open(path.substring(ASSET_PREFIX.length()));
			}
			String p = path.startsWith("file://") ? path.substring(7) : path;
			return new FileInputStream(p);
		} catch (IOException e) {
			return null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static Bitmap getBitmap(String path, Context context) {
		InputStream in = getFileInputStream(path, context);
		if (in == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			close(in);
		}
	}

	public static Drawable getDrawable(String path, Context context) {
		Bitmap bitmap = getBitmap(path, context);
		return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
	}

	/** All the bytes of the stream, which is closed afterwards. */
	public static byte[] readBytes(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** The file's text (UTF-8), or "" when it can't be read. */
	public static String readFile(String path, Context context) {
		InputStream in = getFileInputStream(path, context);
		if (in == null) {
			return "";
		}
		try {
			return new String(readBytes(in), "UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	/** Writes text (UTF-8) to the file, making its folders; false on failure. */
	public static boolean writeFile(String path, String text) {
		return text != null && writeFile(path, text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	/** Writes the bytes to the file, making its folders; false on failure. */
	public static boolean writeFile(String path, byte[] data) {
		if (path == null || path.length() == 0 || data == null) {
			return false;
		}
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
			return true;
		} catch (IOException e) {
			Log.e("FileUtils", "writeFile " + path + ": " + e.getMessage());
			return false;
		} finally {
			close(out);
		}
	}

	/** Makes the file (and its folders) when missing; false on failure. */
	public static boolean createFile(String path) {
		File file = new File(path);
		try {
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			return file.exists() || file.createNewFile();
		} catch (IOException e) {
			return false;
		}
	}

	/** Copies a file, or a folder with everything in it that the filter takes (null: all). */
	public static boolean copyAllDirectory(String src, String dst, FileFilter filter) {
		File from = new File(src);
		File to = new File(dst);
		if (from.isDirectory()) {
			if (!to.exists() && !to.mkdirs()) {
				return false;
			}
			File[] files = filter == null ? from.listFiles() : from.listFiles(filter);
			boolean ok = true;
			if (files != null) {
				for (File f : files) {
					ok &= copyAllDirectory(f.getPath(), new File(to, f.getName()).getPath(), filter);
				}
			}
			return ok;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			File parent = to.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			in = new FileInputStream(from);
			out = new FileOutputStream(to);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (IOException e) {
			Log.e("FileUtils", "copy " + src + ": " + e.getMessage());
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
