/*
 * Backs the script-side image picker. It prepares a fresh timestamped folder for picked images,
 * opens the album through Utils.toOpenAlbum, and lists the files found in that folder.
 * creatCameraFile sets rootPath, which jsFunction_start and jsFunction_getFilePaths both read, and
 * jsSet_path replaces it. The two-argument constructor or init must run first, because only they
 * create the paths list and set the page that creatCameraFile and start use.
 */
package com.welmerex.gaea.client.html.js;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;

/**
 * 图片选择Js对象
 */
public class JSImageChoiceValue extends ScriptableObject {

	private static final long serialVersionUID = 112312321313L;
	private static final int viewId = 1010;
	public JSWindowValue glob_;
	String rootPath;

	int compress = 100;// 压缩质量大小 压缩存储
	Function onCallBack_ = null;
	public Function callbackImageChoice_ = null;
	HtmlPage page_;
	int nums_;// 选择的图片数量
	int pwidth_;

	/**
	 * Shared result list: getFilePaths refills it, and start reads its size right after that
	 * refill.
	 */
	ArrayList<String> paths;
	public JSImageChoiceValue() {
	}

	public JSImageChoiceValue(JSWindowValue glob_, Object[] args) {
		this.glob_ = glob_;
		this.page_ = glob_.getPageWindow();
		nums_ = 5;
		pwidth_ = 0;
		// creatCameraFile runs while rootPath is still null, so the folder is made under the
		// default data/tmp/ root.
		creatCameraFile();//加自动创建文件
		paths = new ArrayList<String>();
		path_ = Global.getFileRootPath() + "data/tmp/";
	}

	public JSImageChoiceValue(JSWindowValue glob_) {
		this.glob_ = glob_;
	}
	
	public void init() {
		onCallBack_ = null;
		callbackImageChoice_ = null;
		// Unlike the constructor, this takes the page from Utils.getPageButAlertPage. rootPath
		// keeps its earlier value, so creatCameraFile passes it through getUrlPath and appends a
		// new timestamped folder to the result.
		this.page_ = Utils.getPageButAlertPage();
		nums_ = 5;
		pwidth_ = 0;
		creatCameraFile();
		paths = new ArrayList<String>();
		path_ = Global.getFileRootPath() + "data/tmp/";
	}

	public Object jsGet_pwidth() {
		return pwidth_;
	}

	public void jsSet_pwidth(int w) {
		pwidth_ = w;
	}

	public Object jsGet_nums() {
		return nums_;
	}

	public void jsSet_nums(int nums) {
		nums_ = nums;
	}

	String path_;

	public String jsGet_path() {
		return path_;
	}

	public void jsSet_path(String path) {
		// A non-empty path becomes the new root: rootPath gets a trailing slash, then
		// creatCameraFile resolves it and adds a timestamped folder. An empty or null path
		// restores the default path_ and sets rootPath to it plus a slash, without creating any
		// folder.
		if (path != null && path.length() > 0) {
			path_ = path;
			rootPath = path + "/";
			creatCameraFile();//加自动创建文件 
		} else {
			path_ = Global.getFileRootPath()
					+ "data/tmp/";
			rootPath = path_ + "/";
		}
	}

	public void jsSet_onCallback(Function fun) {
		onCallBack_ = fun;
	}

	public void jsFunction_start() { // 启动控件
		Context actContext = GaeaMain.getContext();
		View mVew = null;
		if (page_ != null) {
			mVew = page_.getRootView().getTitleBarView();
		}
		// The script callbacks are handed to the page, so page_ must be set when start is called.
		page_.callback_ = onCallBack_;
		page_.callbackImageChoice_ = callbackImageChoice_;
		// Refreshing paths first lets the album call receive how many images are already in
		// rootPath.
		jsFunction_getFilePaths();
		Utils.toOpenAlbum(actContext, pwidth_, 300, compress,
				nums_, viewId, rootPath,
				"", mVew, paths.size(), "0");
	}

	/**
	 * 在根目录下新建以appid和当前时间命名的图片目录，并把目录名记入usepath文件
	 */
	public void creatCameraFile() {
		// 更新定制目录
		if (rootPath != null && rootPath.length() > 0) {

			// An existing rootPath is resolved through the page root view's getUrlPath, so page_
			// must be set.
			rootPath = page_.getRootView().getUrlPath(rootPath);

		} else {
			rootPath = Global.getFileRootPath() + "data/tmp/";
		}
		// rootPath存放已使用目录的记录文件
		String spath = rootPath+"usepath";
		// The usepath file is created once per root and then receives the newest folder name from
		// FileUtils.writeFile.
		File useFile = new File(spath);
		if (!useFile.exists()) {
			try {
				useFile.createNewFile();
			} catch (IOException e) {
				Log.e(e.getMessage());
			}
		}
		// 新建目录
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String str = sdf.format(Calendar.getInstance().getTime());
		// Folder names are the page's appid_ followed by the current time to the second, so two
		// calls within the same second share one folder.
		String thisDir = page_.appid_ + str;

		FileUtils.writeFile(spath, thisDir);
		rootPath = rootPath+thisDir + "/";

		File creatDictory = new File(rootPath);
		if (!creatDictory.exists()) {
			creatDictory.mkdirs();
		}
	}

	/**
	 * 返回所有图片数组
	 */
	public Object jsFunction_getFilePaths() {
		paths.clear();
		// Returns an empty array when rootPath is unset, missing or not a directory; otherwise it
		// returns every entry's absolute path, subfolders included, in listFiles order.
		if (rootPath == null || rootPath.length() <= 0) {
			return new NativeArray(paths.toArray());
		}
		File imgPathFile = new File(rootPath);
		File[] fgList = null;
		if (imgPathFile.exists() && rootPath != null) {
			fgList = imgPathFile.listFiles();
		}
		if (fgList != null) {
			for (int i = 0; i < fgList.length; i++) {
				paths.add(fgList[i].getAbsolutePath());
			}
		}

		return new NativeArray(paths.toArray());
	}
	
	public String getClassName() {
		return "ImageChoice";
	}
	
	public String jsGet_objName () {
		return "imagechoice";
	}
}
