/*
 * Tests the video tile through PageHarness with native graphics. A local HTTP server serves some
 * bytes as the clip, the tile downloads them to downloadFileFullPath, and Robolectric's media
 * retriever is given a frame for that path. The test waits for videoImage to be set, then draws
 * and taps. The second test writes a file at the cache name first and makes the retriever fail on
 * it. The server is a field so @After can stop it even when an assertion fails.
 */
package com.welmerex.shortvideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.welmerex.gaea.client.html.view.PageHarness;
import com.welmerex.gaea.client.util.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

/**
 * A video tile with a source on 127.0.0.1 downloads it into the video cache and shows its first
 * frame; a tap on the tile's icon opens the full-screen player on the cached file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoPlayNewViewTest {

	private HttpServer server_;

	@After
	public void stop() {
		if (server_ != null) {
			server_.stop(0);
		}
	}

	@Test
	public void downloadsSourceAndTapOpensPlayer() throws Exception {
		final byte[] clip = "not really an mp4".getBytes("UTF-8");
		server_ = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server_.createContext("/clip.mp4", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				ex.sendResponseHeaders(200, clip.length);
				OutputStream out = ex.getResponseBody();
				out.write(clip);
				out.close();
			}
		});
		server_.start();
		String src = "http://127.0.0.1:" + server_.getAddress().getPort() + "/clip.mp4";
		PageHarness h = new PageHarness();
		h.open("<video id=\"v\" src=\"" + src + "\" auto=\"true\"/>");
		VideoPlayNewView tile = (VideoPlayNewView) PageHarness.active().getElementById("v");
		h.draw();
		// the frame the media retriever finds in the downloaded file
		Bitmap frame = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.GREEN);
		// The bytes are not a real MP4; the retriever returns this frame only because it was added
		// for this path at time 1.
		ShadowMediaMetadataRetriever.addFrame(tile.downloadFileFullPath, 1, frame);
		// Polls up to 100 times with 30 ms sleeps, about three seconds, idling the main looper
		// each time so main-thread work can run.
		for (int i = 0; i < 100 && tile.videoImage == null; i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The cached file must hold exactly the served bytes.
		assertArrayEquals(clip, Files.readAllBytes(new File(tile.downloadFileFullPath).toPath()));
		Bitmap bmp = h.draw();
		// A pixel four in from the tile's top-left corner must be green, so the frame is painted
		// inside paintRc_.
		assertEquals(Color.GREEN, bmp.getPixel(tile.paintRc_.x_ + 4, tile.paintRc_.y_ + 4));

		// The tap goes to the centre of paintRc_ and must start an activity from the harness's
		// main activity.
		int x = tile.paintRc_.x_ + tile.paintRc_.width_ / 2;
		int y = tile.paintRc_.y_ + tile.paintRc_.height_ / 2;
		h.tap(x, y);
		Intent started = shadowOf(h.main_).getNextStartedActivity();
		assertNotNull(started);
		assertEquals(VideoPlayFullScreenActivity.class.getName(), started.getComponent().getClassName());
		// Building the player from the started intent checks that the intent carries what the
		// player needs.
		VideoPlayFullScreenActivity player = Robolectric.buildActivity(VideoPlayFullScreenActivity.class, started).setup().get();
		// The player's content view holds the VideoView as its first child, and it must point at
		// the cached file, not the remote URL.
		VideoView video = (VideoView) ((FrameLayout) player.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(tile.downloadFileFullPath, shadowOf(video).getVideoPath());
	}

	@Test
	public void cachedFileThatIsNoVideoStillPaints() throws Exception {
		// Port 9 on localhost normally has nothing listening, so only the file written below can
		// supply the video.
		String src = "http://127.0.0.1:9/part.mp4";
		PageHarness h = new PageHarness();
		h.open("<video id=\"v\" src=\"" + src + "\"/>");
		VideoPlayNewView tile = (VideoPlayNewView) PageHarness.active().getElementById("v");
		// The cache name is recordDir, then "record", the MD5 of the source URL and ".mp4", which
		// must match the path the tile derives.
		File cached = new File(tile.recordDir + "/record" + Utils.md5(src) + ".mp4");
		cached.getParentFile().mkdirs();
		Files.write(cached.toPath(), "a partial write".getBytes("UTF-8"));
		// The retriever throws for this path, as for a file holding no readable video.
		ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(cached.getPath()), new RuntimeException("setDataSource failed"));
		// Two draws check that a repeated paint also survives the failure. The tile still takes
		// the existing file as downloadFileFullPath but keeps videoImage null.
		h.draw();
		h.draw();
		assertEquals(cached.getPath(), tile.downloadFileFullPath);
		assertNull(tile.videoImage);
	}
}
