package com.welmerex.shortvideo;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video file videoPath (set by the video tile before it starts this activity) over the
 * whole screen, with the system's playback controls.
 */
public class VideoPlayFullScreenActivity extends Activity {

	public static String videoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		VideoView video = new VideoView(this);
		setContentView(video);
		video.setMediaController(new MediaController(this));
		video.setVideoPath(videoPath);
		video.start();
	}
}
