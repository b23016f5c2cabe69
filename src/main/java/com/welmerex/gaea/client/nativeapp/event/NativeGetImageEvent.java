/*
 * Downloads an image from a URL on a background thread into the image cache directory, under a
 * file name made from the URL's MD5 hash, then records it with ImageManager and notifies the
 * observer. getHttpIconPath builds the same path, so other code can find the cached file without
 * downloading again.
 */
package com.welmerex.gaea.client.nativeapp.event;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.activity.DownLoadManagerActivity;
import com.welmerex.gaea.client.html.view.ImageManager;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class NativeGetImageEvent {
	
	String url;
	DownLoadManagerActivity.TaskObserver observer;

	public NativeGetImageEvent(String url, DownLoadManagerActivity.TaskObserver observer) {
		this.url = url;
		this.observer = observer;
	}

	public void send() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// This must match getHttpIconPath so that the cached file can be found later.
				String imgpath = EventObj.IMG_CACHEDIR + Utils.md5(url);
				FileOutputStream out = null;
				InputStream in = null;
				
				try {
					in = new URL(url).openConnection().getInputStream();
					File f = new File(imgpath);
					// Any earlier copy for the same URL is deleted and recreated empty before the
					// new bytes are written.
					if ( f.exists() ) {
						f.delete();
					}
					f.getParentFile().mkdirs();
					f.createNewFile();
					out = new FileOutputStream(f);
					
					byte[] bs = new byte[1024];
					int count = 0 ;
					// read returns -1 at the end of the stream, which ends the loop.
					while ( (count = in.read(bs)) > 0 ) {
						out.write(bs, 0, count);
					}
					ImageManager.getInstance().insertDataBase(Utils.md5(url), imgpath);
					// The observer is called on the handler's thread after 10 ms, with null when
					// the download and registration finished; a failure hands it the exception.
					Utils.openPageHander.postDelayed(new Runnable() {
						@Override
						public void run() {
							observer.onFinishTask(null);
						}
					}, 10);
				} catch (Exception e) {
					Log.e(e.getMessage());
					// Once connected the old copy is gone, so what is at the path now is partial.
					if ( null!=in ) {
						new File(imgpath).delete();
					}
					Utils.openPageHander.postDelayed(() -> observer.onFinishTask(e), 10);
				} finally {
					try {
						if ( null!=in ) {
							in.close();
						}
						if ( null!=out ) {
							out.close();
						}
					} catch (IOException e) {
						Log.e(e.getMessage());
					}
				}
			}
		}).start();
	}
	
	public static String getHttpIconPath(String url) {
		return EventObj.IMG_CACHEDIR + Utils.md5(url);
	}
}
