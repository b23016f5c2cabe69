package com.welmerex.shortvideo;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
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
		FrameLayout root = new FrameLayout(this);
		VideoView video = new VideoView(this);
		root.addView(video, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(root);
		video.setMediaController(new MediaController(this));
		video.setVideoPath(videoPath);
		video.start();
	}
}
