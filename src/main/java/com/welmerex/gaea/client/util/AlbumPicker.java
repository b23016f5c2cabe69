package com.welmerex.gaea.client.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Picking images from the device's album (its own picker) into a folder: open starts the picker for
 * a result; onResult stores the picked images in the folder, as JPEGs of the asked quality and, when
 * a width is asked, scaled to it.
 */
public class AlbumPicker {

	private static String dir_;
	private static int width_;
	private static int quality_ = 100;
	private static int count_;

	/** Starts the album for requestCode; count images at most go to dir. */
	static void open(Context context, int width, int quality, int count, int requestCode, String dir) {
		dir_ = dir;
		width_ = width;
		quality_ = quality;
		count_ = count;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, count > 1);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	/** The paths of the images stored from the album's answer, or null when nothing was picked. */
	public static ArrayList<String> onResult(Context context, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK || data == null || dir_ == null) {
			return null;
		}
		ArrayList<Uri> uris = new ArrayList<Uri>();
		ClipData clip = data.getClipData();
		if (clip != null) {
			for (int i = 0; i < clip.getItemCount(); i++) {
				uris.add(clip.getItemAt(i).getUri());
			}
		} else if (data.getData() != null) {
			uris.add(data.getData());
		}
		ArrayList<String> paths = new ArrayList<String>();
		new File(dir_).mkdirs();
		for (Uri uri : uris) {
			if (paths.size() >= count_) {
				break;
			}
			try {
				InputStream in = context.getContentResolver().openInputStream(uri);
				Bitmap bmp;
				try {
					bmp = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
				if (bmp == null) {
					continue;
				}
				if (width_ > 0 && bmp.getWidth() != width_) {
					bmp = Bitmap.createScaledBitmap(bmp, width_, Math.max(1, bmp.getHeight() * width_ / bmp.getWidth()), true);
				}
				File file = new File(dir_, System.currentTimeMillis() + "_" + paths.size() + ".jpg");
				OutputStream out = new FileOutputStream(file);
				try {
					bmp.compress(Bitmap.CompressFormat.JPEG, quality_, out);
				} finally {
					out.close();
				}
				paths.add(file.getAbsolutePath());
			} catch (Exception e) {
				Log.e("AlbumPicker", uri + ": " + e);
			}
		}
		return paths;
	}
}
