/*
 * Process-wide singleton that, once init supplies a context, app id and project name, builds paths
 * under external storage, loads and caches app images from there, and turns "R.type.name" tags
 * into resource ids. Until init runs, the project name defaults to ExMobi and
 * getResourcesIdentifier has no context to use.
 */
package com.zenvinex.UnderstanderComponent.stub;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.HashMap;

public class ResManager {
	private String appId = "";
	private String projectName_ = "ExMobi";
	private Context mContext;
	private HashMap<String, Drawable> resources = new HashMap<String, Drawable>();

	private static ResManager instance = null;

	public static synchronized ResManager getInstance() {
		if (instance == null) {
			instance = new ResManager();
		}

		return instance;
	}

	public void init(Context c, final String appId, final String projectName) {

		mContext = c;
		this.appId = appId;
		projectName_ = projectName;

		Log.i("ResManager", "Init resourcemanager , by testactivity  appid=" + appId + "projectName = " + projectName );

	}

	/**
	 * get file path
	 * 
	 * @param filename
	 * @return
	 */
	public String getRootPath(String filename) {

		// For project ExMobi and file 123.wav this yields <external>/ExMobi//data/tmp/123.wav,
		// since the middle segment already starts with a slash.
		return String.format("%s/%s/%s/%s",
				Environment.getExternalStorageDirectory(), projectName_,
				"/data/tmp", filename);
	}

	/**
	 * Load an image of the app from external storage, cached by app id and name.
	 * 
	 * @param filename
	 * @return
	 */
	public Drawable getResource(String filename) {
		Log.d("ResManager", "Get resource , filename= " + filename +" projectName = " + projectName_);
		// Check cache.
		String key = appId + "@" + filename;
		// The cache key keeps the res: prefix, so "res:a.png" and "a.png" are cached separately
		// though both load the same file.
		Drawable result = resources.get(key);
		if (result == null) {
			if (filename.startsWith("res:")) {
				filename = filename.substring(4);
			}
			// From file
			String filepath = String.format("%s/%s/apps/%s/%s",
					Environment.getExternalStorageDirectory(), projectName_,
					appId, filename);

			File file = new File(filepath);
			// A missing file is not cached, so later calls check the disk again.
			if (!file.exists()) {
				result = null;
			} else {
				try {
					result = Drawable.createFromPath(filepath);
					// cache image
					resources.put(key, result);
				} catch (Throwable ex) {
					Log.e("ResManager", "Can not load resource image "
							+ filepath);
					ex.printStackTrace();
					result = null;
				}
			}
		}
		return result;
	}

	public int getResourcesIdentifier(String tag) {
		int id = 0;
		if (tag != null && tag.trim().length() > 0) {
			// "R.string.tts_text_begin" splits into R, string and tts_text_begin and is looked up
			// as name tts_text_begin of type string in the app package; any other segment count,
			// or no match, yields 0.
			String[] sp = tag.split("\\.");
			if (sp != null && sp.length == 3) {
				id = mContext.getResources().getIdentifier(
						sp[2],
						sp[1],
						mContext.getApplicationInfo().packageName);
			}
		}

		return id;
	}
}
