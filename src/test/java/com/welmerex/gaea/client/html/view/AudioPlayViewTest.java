/*
 * Drives an AudioPlayView through PageHarness. open() renders an audioplay element whose played
 * part paints red, which played() counts. tap() and touch() send touch events and repaint into
 * bmp_, and run() advances the main looper while real threads make progress. Durations come from
 * Robolectric's ShadowMediaPlayer, and each source is registered before a tap so playback has a
 * known length of 100000. The download tests share a local HttpServer started by serve(). Its
 * handler holds back the second half of body_ until half_ is counted down, and it records the last
 * Range header in range_.
 */
package com.welmerex.gaea.client.html.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.manager.AudioCacheManager;
import com.welmerex.gaea.client.manager.DownLoadManager;
import com.welmerex.gaea.client.util.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The audio player in a page: a tap on its button plays and pauses a local file, a drag of its
 * thumb seeks; a directurl: source downloads into the audio cache with progress and then plays
 * from there; a paused download goes on from where it stopped. A record input takes its path and
 * longest time from its markup.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AudioPlayViewTest {

	/**
	 * Created by serve() only in the download tests and null in the others, which is why stop()
	 * checks it.
	 */
	private HttpServer server_;
	private final PageHarness h_ = new PageHarness();
	private Bitmap bmp_;
	/**
	 * Filled by serve() with each index cast to a byte, so the cached file can be compared byte
	 * for byte.
	 */
	private final byte[] body_ = new byte[64 * 1024];
	/**
	 * Counted down once by a test to let a waiting handler send the rest; once it is at zero,
	 * later requests do not wait.
	 */
	private final CountDownLatch half_ = new CountDownLatch(1);
	/**
	 * Range header of the latest request, or null when it had none; it is written on the server's
	 * thread and read on the test's thread.
	 */
	private String range_;

	@After
	public void stop() {
		if (server_ != null) {
			// A delay of 0 stops the server at once, without waiting for exchanges still blocked
			// on half_.
			server_.stop(0);
		}
	}

	private AudioPlayView open(String src) throws Exception {
		h_.open("<audioplay id=\"au\" src=\"" + src + "\""
				+ " style=\"min-background-color:#ff0000;max-background-color:#0000ff\"/>");
		// Painted once so paintRc_ holds the laid-out rectangle before tests compute tap points
		// from it.
		bmp_ = h_.draw();
		return (AudioPlayView) PageHarness.active().getElementById("au");
	}

	private void touch(int action, int x, int y) {
		h_.touch(action, x, y);
		// Repainted after each event so bmp_ and the view's rectangles show the state after that
		// event.
		bmp_ = h_.draw();
	}

	private void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Runs the main thread's due work for ms of clock time, waiting for the player's threads. */
	private void run(long ms) throws Exception {
		// Runs ms / 100 steps of 100 ms of clock each, with a 20 ms real sleep so background
		// threads can post work; run(2500) is 25 steps, and run(50) does nothing before the paint.
		for (int i = 0; i < ms / 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		bmp_ = h_.draw();
	}

	@Test
	public void playsPausesAndSeeksLocalFile() throws Exception {
		String song = PageHarness.write("song.mp3", new byte[] { 1, 2, 3 });
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(100000, 0));
		AudioPlayView au = open("song.mp3");
		// The vertical middle of the view; the play button is tapped 17 dip in from its left edge.
		int y = au.paintRc_.y_ + au.paintRc_.height_ / 2;
		int playX = au.paintRc_.x_ + Utils.changeDipToPx(17);
		// Three taps toggle play, pause and play, leaving it playing for the seek below.
		tap(playX, y);
		assertTrue(au.PlayFlag);
		tap(playX, y);
		assertFalse(au.PlayFlag);
		tap(playX, y);
		assertTrue(au.PlayFlag);

		// the thumb, at the bar's start, dragged half the bar's length seeks to the middle
		int bar = Utils.changeDipToPx(Utils.changePxToDip(Utils.getScreenWidth() - Utils.changeDipToPx(100)));
		// The thumb's starting point, 46 dip in from the left; the drag runs 2 px below the button
		// row's middle.
		int thumbX = au.paintRc_.x_ + Utils.changeDipToPx(46);
		touch(MotionEvent.ACTION_DOWN, thumbX, y + 2);
		touch(MotionEvent.ACTION_MOVE, thumbX + bar / 4, y + 2);
		// The up lands half a bar from the thumb's start after a move to a quarter, so the seek
		// should end near 50000 of the 100000 duration.
		touch(MotionEvent.ACTION_UP, thumbX + bar / 2, y + 2);
		// 2.5 s of clock lets the player settle after the seek and repaint before pixels are
		// counted.
		run(2500);
		assertTrue(au.PlayFlag);
		// The red pixels plus the 7 dip under the thumb should come to half the bar, within 8 dip;
		// for example, a 900 px bar at 1 px per dip wants about 443 red pixels, since 443 + 7 =
		// 450.
		assertTrue(Math.abs(played(y + 2) + Utils.changeDipToPx(7) - bar / 2) < Utils.changeDipToPx(8));
	}

	/** Serves body_ at /a/song.mp3: half of it, the rest once half_ is counted down; a Range request gets that part. */
	private String serve() throws IOException {
		for (int i = 0; i < body_.length; i++) {
			body_[i] = (byte) i;
		}
		// Port 0 picks a free port, and a backlog of 0 takes the system default.
		server_ = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server_.createContext("/a/song.mp3", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				String range = ex.getRequestHeaders().getFirst("Range");
				// Keeps only the header's digits, so "bytes=32768-" gives a start of 32768.
				int from = range == null ? 0 : Integer.parseInt(range.replaceAll("[^0-9]", ""));
				range_ = range;
				// The declared length is what remains from the start; for example, 65536 - 32768 =
				// 32768 for a resumed request, sent with status 206.
				ex.sendResponseHeaders(range == null ? 200 : 206, body_.length - from);
				OutputStream out = ex.getResponseBody();
				// Sends up to the middle first, and a request that starts at or past the middle
				// sends nothing before the wait.
				int mid = Math.max(from, body_.length / 2);
				out.write(body_, from, mid - from);
				// Flushed so the client receives the first half while the handler blocks.
				out.flush();
				try {
					// Waits at most 5 s; if the latch is never counted down, the rest is still
					// sent after the timeout.
					half_.await(5, TimeUnit.SECONDS);
					out.write(body_, mid, body_.length - mid);
					out.close();
				} catch (Exception e) {
				}
			}
		});
		server_.start();
		return "directurl:http://127.0.0.1:" + server_.getAddress().getPort() + "/a/song.mp3";
	}

	private void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		// Polls up to 100 times, 30 ms apart (about 3 s), idling the main looper each time so
		// posted UI updates run; on timeout it returns quietly, and the caller's asserts then
		// fail.
		for (int i = 0; i < 100 && !done.call(); i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void directUrlDownloadsToCacheThenPlaysFromIt() throws Exception {
		final AudioPlayView au = open(serve());
		int y = au.paintRc_.y_ + au.paintRc_.height_ / 2;
		// A tap 20 dip in from the right edge starts the download.
		tap(au.paintRc_.GetRight() - Utils.changeDipToPx(20), y);
		// Waits for the progress arc to pass 270 while the server holds back the second half of
		// body_.
		waitFor(() -> au.lastdownLoadedArc > 270);
		// half of it has come: the download runs and its arc has grown
		assertTrue(au.isDownLoadStart);
		assertTrue(au.lastdownLoadedArc >= 270 + 160);
		// Releases the second half so the download can complete.
		half_.countDown();
		final AudioCacheManager cache = AudioCacheManager.getInstance(null);
		// Done once the cache manager reports song.mp3 as present.
		waitFor(() -> cache.checkExistSQL("song.mp3", "0"));
		assertFalse(au.isDownLoadStart);
		String cached = EventObj.AUDIO_CACHEDIR + "song.mp3";
		// Every byte is compared, so a lost or reordered chunk fails here.
		assertArrayEquals(body_, Files.readAllBytes(new File(cached).toPath()));

		// Registered only now because the cached path is known only after the download; without it
		// the shadow player has no duration for that source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached), new ShadowMediaPlayer.MediaInfo(100000, 0));
		bmp_ = h_.draw();
		tap(au.paintRc_.x_ + Utils.changeDipToPx(17), y);
		// Playback uses the cached file path, not the download address.
		assertEquals(cached, au.processedUrl);
		assertTrue(au.PlayFlag);
	}

	@Test
	public void pausedDownloadGoesOnFromWhereItStopped() throws Exception {
		final AudioPlayView au = open(serve());
		// The same point near the right edge starts, pauses and resumes the download.
		int x = au.paintRc_.GetRight() - Utils.changeDipToPx(20);
		int y = au.paintRc_.y_ + au.paintRc_.height_ / 2;
		tap(x, y);
		waitFor(() -> au.lastdownLoadedArc > 270);
		// a tap on the running download pauses it: it stops, what came is kept
		tap(x, y);
		assertTrue(au.isDownloadPause);
		// Released only after the pause, so a kept size of exactly half shows that the pause
		// stopped the transfer.
		half_.countDown();
		final String url = "http://127.0.0.1:" + server_.getAddress().getPort() + "/a/song.mp3";
		// The download manager keys the partial record by the plain http address, without the
		// directurl: prefix.
		waitFor(() -> DownLoadManager.getInstance(null).getCacheFile(url, DownLoadManager.DOWNLOADCACHETYPE_NORMAL) != null);
		assertEquals(body_.length / 2,
				DownLoadManager.getInstance(null).getCacheFile(url, DownLoadManager.DOWNLOADCACHETYPE_NORMAL).downloadedSize_);
		// the next tap goes on from there
		tap(x, y);
		final AudioCacheManager cache = AudioCacheManager.getInstance(null);
		waitFor(() -> cache.checkExistSQL("song.mp3", "0"));
		// The resumed request asked for the bytes after the first half, bytes=32768- for 64 KiB.
		assertEquals("bytes=" + body_.length / 2 + "-", range_);
		// The kept half plus the resumed half must equal body_ exactly.
		assertArrayEquals(body_, Files.readAllBytes(new File(EventObj.AUDIO_CACHEDIR + "song.mp3").toPath()));
	}

	@Test
	public void recordInputReadsItsPathAndMaxtime() throws Exception {
		com.welmerex.gaea.client.html.HtmlPage page = new PageHarness().open(
				"<input type=\"record\" id=\"voice\" path=\"sys:data/voice\" maxtime=\"7\"/><input type=\"record\" id=\"plain\"/>");
		// Defines read() in the page's script so each element's path and maxtime come back joined
		// by a space.
		String read = "function read(id) { var r = document.getElementById(id); return r.path + ' ' + r.maxtime; }";
		page.getJS().runScript(read, "test");
		assertEquals("sys:data/voice 7", page.getJS().runScript("read('voice')", "test"));
		// Without those attributes, the record input reports sys:data/tmp and 60.
		assertEquals("sys:data/tmp 60", page.getJS().runScript("read('plain')", "test"));
	}

	/** The red (played) pixels of row y. */
	private int played(int y) {
		int n = 0;
		// Counts only exact RED matches across the whole bitmap row.
		for (int x = 0; x < bmp_.getWidth(); x++) {
			n += bmp_.getPixel(x, y) == Color.RED ? 1 : 0;
		}
		return n;
	}

	@Test
	@Config(qualifiers = "xxhdpi")
	public void thumbFollowsSlowDrag() throws Exception {
		String song = PageHarness.write("slow.mp3", new byte[] { 1, 2, 3 });
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(100000, 0));
		AudioPlayView au = open("slow.mp3");
		int y = au.paintRc_.y_ + au.paintRc_.height_ / 2;
		tap(au.paintRc_.x_ + Utils.changeDipToPx(17), y);
		int thumbX = au.paintRc_.x_ + Utils.changeDipToPx(46);
		touch(MotionEvent.ACTION_DOWN, thumbX, y + 2);
		// 90 moves of 1 px (a third of a dip each), no repaint between them
		for (int i = 1; i <= 90; i++) {
			// Calls h_.touch directly rather than touch(), so the view receives all 90 one-pixel
			// moves before anything is painted.
			h_.touch(MotionEvent.ACTION_MOVE, thumbX + i, y + 2);
		}
		// One paint after all the moves; at xxhdpi a dip is 3 px, so the check below wants about
		// 90 - 21 = 69 red pixels, give or take 6.
		bmp_ = h_.draw();
		// 30 dip played, the thumb over its last 7
		assertTrue(Math.abs(played(y + 2) + Utils.changeDipToPx(7) - 90) <= Utils.changeDipToPx(2));
	}

	@Test
	public void barSitsBesideButtonInAnIndentedView() throws Exception {
		h_.open("<div style=\"padding-left:40px\"><audioplay id=\"au\" src=\"song.mp3\""
				+ " style=\"max-background-color:#0000ff\"/></div>");
		bmp_ = h_.draw();
		View au = PageHarness.active().getElementById("au");
		// The 40px left padding of the div moves the view's rectangle at least 40 px in.
		assertTrue(au.paintRc_.x_ >= 40);
		// 60 dip in and 2 px below the middle lies on the bar's blue part, so the bar follows the
		// view's indented x.
		assertEquals(Color.BLUE, bmp_.getPixel(au.paintRc_.x_ + Utils.changeDipToPx(60), au.paintRc_.y_ + au.paintRc_.height_ / 2 + 2));
	}

	@Test
	public void remoteSourcePlaysFromItsAddress() throws Exception {
		// The shadow player is given media info for this exact string, so nothing needs to answer
		// at that address.
		String src = "http://127.0.0.1:9/b/tune.mp3";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(src), new ShadowMediaPlayer.MediaInfo(100000, 0));
		AudioPlayView au = open(src);
		tap(au.paintRc_.x_ + Utils.changeDipToPx(17), au.paintRc_.y_ + au.paintRc_.height_ / 2);
		// A plain http source is played from its own address, unchanged.
		assertEquals(src, au.processedUrl);
		assertTrue(au.PlayFlag);
	}
}
