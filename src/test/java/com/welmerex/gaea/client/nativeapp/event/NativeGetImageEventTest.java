/*
 * Runs NativeGetImageEvent against a local HTTP server and checks two things. A good download
 * lands at the path getHttpIconPath derives from the URL. The observer is told exactly once even
 * when the server answers 404 or drops the connection mid-body. GaeaMain's context is set to the
 * Robolectric application before any event is sent.
 */
package com.welmerex.gaea.client.nativeapp.event;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.welmerex.gaea.client.base.GaeaMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class NativeGetImageEventTest {

	/**
	 * Sends one event and polls up to 100 times, sleeping 20 ms of real time and then advancing
	 * the main looper by 20 ms. The download thread gets about two seconds, and work posted to the
	 * main looper gets run. Returns how many times the observer fired.
	 */
	private int finishedAfter(String url) throws Exception {
		final AtomicInteger finished = new AtomicInteger();
		new NativeGetImageEvent(url, task -> finished.incrementAndGet()).send();
		for (int i = 0; i < 100 && finished.get() == 0; i++) {
			Thread.sleep(20);
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
		}
		return finished.get();
	}

	@Test
	public void storesTheImageUnderItsCachePathAndTellsTheObserverAlsoForABadUrl() throws Exception {
		GaeaMain.setContext(RuntimeEnvironment.getApplication());
		final byte[] image = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
		// Port 0 lets the OS pick a free port, read back later through getAddress().
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/icon.png", exchange -> {
			exchange.sendResponseHeaders(200, image.length);
			exchange.getResponseBody().write(image);
			exchange.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png";
			assertEquals(1, finishedAfter(url));
			assertArrayEquals(image, Files.readAllBytes(new File(NativeGetImageEvent.getHttpIconPath(url)).toPath()));

			String bad = "http://127.0.0.1:" + server.getAddress().getPort() + "/missing.png";
			// No context matches /missing.png, so the server answers 404. That still counts as
			// exactly one finished call, and no file is left at its cache path.
			assertEquals(1, finishedAfter(bad));
			assertFalse(new File(NativeGetImageEvent.getHttpIconPath(bad)).exists());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aDownloadCutShortLeavesNoFileAndStillTellsTheObserver() throws Exception {
		GaeaMain.setContext(RuntimeEnvironment.getApplication());
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/cut.png", exchange -> {
			// chunked, and the connection drops before the last chunk
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(new byte[1024]);
			exchange.getResponseBody().flush();
			// Throwing after the flush closes the exchange without the terminating chunk, so the
			// client reads a truncated body. The test expects no partial file and still one
			// callback.
			throw new java.io.IOException("connection lost");
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/cut.png";
			assertEquals(1, finishedAfter(url));
			assertFalse(new File(NativeGetImageEvent.getHttpIconPath(url)).exists());
		} finally {
			server.stop(0);
		}
	}
}
