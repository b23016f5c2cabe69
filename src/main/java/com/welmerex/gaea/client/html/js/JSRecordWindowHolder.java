/*
 * Records microphone audio into an MP4 file named from the current date and time, under a
 * directory that can be changed. startRecord and stopRecord share the recorder and the recording
 * flag. The recorder's info listener stops it when the maximum duration is hit and stores that
 * maximum as the elapsed time. getRecordTime then reports either that maximum or the whole seconds
 * between the start and stop timestamps.
 */
package com.welmerex.gaea.client.html.js;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.IOException;

public class JSRecordWindowHolder{

	private MediaRecorder mMediaRecorder;
	
	private boolean isRecording_ = false;
	
	//录制文件存储路径，可在JS中指定
	private String recordPath_ = Global.getFileRootPath() + "data/tmp";
	
	//录制时长，可在JS中指定
	private int maxtime_ = 60;
	
	//实际录制时长
	private int recordtime_ = 0;
	
	private long startRecordTime_ = 0;
	
	private long endRecordTime_ = 0;
	
	//录音值路径
	private String value_ = "";
	
	/**
	 * Does nothing while already recording. If either permission is missing, it only requests both
	 * and returns, so the caller has to call again once they are granted.
	 */
	public void startRecord(){
		try{
			if(isRecording_)
				return;
			
			if ((ContextCompat.checkSelfPermission(GaeaMain.getContext(),
						Manifest.permission.RECORD_AUDIO) !=  PackageManager.PERMISSION_GRANTED ) ||
					(ContextCompat.checkSelfPermission(GaeaMain.getContext(),
							Manifest.permission.WRITE_EXTERNAL_STORAGE) !=  PackageManager.PERMISSION_GRANTED ) ) {
				ActivityCompat.requestPermissions(GaeaMain.getTopActivity(),
						new String[]{Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE},
						1);
				return;
			}
			
			//录音文件名
			String tmpStr = "%d%02d%02d%02d%02d%02d";
			tmpStr = Utils.getFmtDateTime(tmpStr);
			value_ = recordPath_ + "/record" + tmpStr + ".mp4";
			recordtime_ = 0;
			
			FileUtils.createFile(value_);
			//创建MediaRecorder
			mMediaRecorder = new MediaRecorder();
			// MediaRecorder requires the source, format and encoder to be set in this order and
			// prepare to run before start. The maximum duration is given in milliseconds, so the
			// default 60 becomes 60000.
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);  
			//设置输出格式   
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);  
			//设置编码格式   
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);   
			
			//设置最大时长
			mMediaRecorder.setMaxDuration(maxtime_*1000);
			
			//设置输出文件
			mMediaRecorder.setOutputFile(value_);
			
			//达到最大时长时停止录制
			mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
				@Override
				public void onInfo(MediaRecorder mr, int what, int extra) {
					if(what==MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED){
						recordtime_ = maxtime_;
						stopRecord();
					}
				}
			});
			
			mMediaRecorder.prepare();  
			//开始录制   
			mMediaRecorder.start();
			startRecordTime_ = System.currentTimeMillis();
			isRecording_ = true;
			
		} catch (IllegalStateException e) {  
			// On failure the timestamps and flag are reset so that a later call can start over.
			startRecordTime_ = 0;
			endRecordTime_ = 0;
			isRecording_ = false;
			if (mMediaRecorder != null)
				mMediaRecorder.release();
			mMediaRecorder = null;
            Log.e(e.getMessage());  
        } catch (IOException e) {  
        	startRecordTime_ = 0;
			endRecordTime_ = 0;
			isRecording_ = false;
			mMediaRecorder.release();
			mMediaRecorder = null;
            Log.e(e.getMessage()); 
        }
	}
	
	/**
	 * Has no effect unless recording, so a second call, or a call after the listener has already
	 * stopped, does nothing.
	 */
	public void stopRecord(){
		if(isRecording_){
			endRecordTime_ = System.currentTimeMillis();
			try {
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				// stop throws when no audio data came in yet; the recorder is released all the same
				Log.e(e.getMessage());
			}
	      	mMediaRecorder.release();   
	      	mMediaRecorder = null;
	      	isRecording_ = false;
		}
	}
	
	public boolean isRecord(){
		return isRecording_;
	}
	/**
	 * A null or empty path, or any path containing a dot, is ignored and the previous directory is
	 * kept; otherwise the path is resolved against the current app and the page's location.
	 */
	public void setRecordPath(String path){
		if(path==null||path.length()<=0){
			return;
		}
		if(path.contains(".")){
			return;
		}
		HtmlPage phPage = Utils.getPageButAlertPage();
		recordPath_ = Utils.getFileFullPath(
						Global.getGlobal().currentApp_,
						path,phPage.pageLocation_,phPage.pushidentifier_);
	}
	
	public String getRecordPath(){
		return recordPath_;
	}
	
	public int getRecordMaxTime(){
		return maxtime_;
	}
	
	/**
	 * Out-of-range values are ignored and the previous maximum stays, so 0 or 4000 leave it
	 * unchanged.
	 */
	public void setRecordMaxTime(int time){
		if(time<=0||time>3600){
			return;
		}
		maxtime_ = time;
	}
	
	public String getRecordValue(){
		return value_;
	}
	
	/**
	 * Returns 0 while recording. After an automatic stop, recordtime_ already equals maxtime_ and
	 * is kept. Otherwise the time is worked out from the timestamps and truncated, so 12,700 ms
	 * gives 12.
	 */
	public int getRecordTime(){
		//正在录制中，录制时间无意义
		if(isRecord()){
			return 0;
		} else if(recordtime_ == maxtime_){
			//达到最大时长停止录制，录制时长即为maxtime_（单位为秒）
		} else {
			//手动停止录制，录制时长为录制结束时刻-录制开始刻
			recordtime_ = (int)((endRecordTime_ - startRecordTime_) / 1000);
		}
		
		return recordtime_;
	}
	
}
