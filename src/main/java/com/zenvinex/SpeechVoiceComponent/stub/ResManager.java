/*
 * Process-wide singleton that loads image Drawables from external storage and caches them, and
 * maps dotted resource names to Android resource ids. init must run first, since paths use appId
 * and projectName_ and the resource lookup uses mContext.
 */
package com.zenvinex.SpeechVoiceComponent.stub;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.HashMap;

public class ResManager {

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized ResManager getInstance() {
		if (instance == null)
			instance = new ResManager();
		return instance;
	}

	public void init(Context context, String appId, String projectName) {
		mContext = context;
		this.appId = appId;
		projectName_ = projectName;
		Log.i("ResManager", "Init resourcemanager , by testactivity  appid="
				+ appId + "projectName = " + projectName_);
	}

	public Drawable getResource(String filename) {

		Log.d("ResManager", "Get resource , filename= " + filename
				+ " projectName = " + projectName_);
		// Example: appId "a1" and filename "res:img/x.png" give the key "a1@res:img/x.png" and the
		// path <external>/<projectName>/apps/a1/img/x.png. The key keeps the "res:" prefix, so
		// "res:x" and "x" are cached separately.
		String key_ = appId + "@" + filename;
		Drawable ret = resources.get(key_);

		if (ret == null) {
			String path = filename;

			if (filename.startsWith("res:")) {
				path = filename.substring(4);
			}

			path = String.format("%s/%s/apps/%s/%s",
					Environment.getExternalStorageDirectory(), this.projectName_,
					appId, path);
			File f = new File(path);
			// Missing files are not cached, so every request checks the disk again.
			if (!f.exists()) {
				ret = null;
			} else {
				try {
					ret = Drawable.createFromPath(path);
					resources.put(key_, ret);
				} catch (Throwable t) {
					Log.e("ResManager", "Can not load resource image " + path);
					ret = null;
					t.printStackTrace();
				}
			}
		}

		return ret;
	}

	/*
	 * 获取资源ID
	 * 
	 * 输入资源名称 输出资源ID,为0时,资源不存在
	 */
	public int getResourcesIdentifier(String resource) {
		int resourceID = 0;

		if (resource == null || resource.trim().length() <= 0)
			return resourceID;

		// Example: "R.drawable.icon" splits into three parts and becomes getIdentifier("icon",
		// "drawable", package). Any other number of parts returns 0.
		String[] names = resource.split("\\.");

		if (names == null || names.length != 3)
			return resourceID;

		resourceID = mContext.getResources().getIdentifier(names[2],
				names[1], mContext.getApplicationInfo().packageName);

		return resourceID;
	}

	private static ResManager instance = null;
	private HashMap<String, Drawable> resources = new HashMap<String, Drawable>();
	private Context mContext;
	private String appId = "", projectName_ = "ExMobi";
}
