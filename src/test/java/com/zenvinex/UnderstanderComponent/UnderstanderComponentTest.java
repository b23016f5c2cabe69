/*
 * Hosts UnderstanderComponent through SpeechHost. @Before sets the heard text by system property,
 * and the page callback stores the JSON answer in answer. The understander is a main-looper
 * singleton. When something was heard, startUnderstanding ends the session after vad_eos ms (1000
 * if unset). When nothing was heard, it ends after vad_bos ms with a no-speech error. Tests
 * therefore run the looper to the end of its tasks or stop the session to get the result at once.
 * @After releases the host after every test.
 */
package com.zenvinex.UnderstanderComponent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.zenvinex.SpeechHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

// The components need no app of their own: a plain Application hosts them.
@RunWith(RobolectricTestRunner.class)
public class UnderstanderComponentTest {
	private SpeechHost host_;

	@Before
	public void open() throws Exception {
		System.setProperty("iflytek.heard", "明天的天气");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		host_ = new SpeechHost(activity, "UnderstanderComponent",
				"var answer = null; function onAnswer(json) { answer = json; }", "onresult", "onAnswer");
	}

	@After
	public void close() throws Exception {
		host_.release();
	}

	private String said() throws Exception {
		// Parses answer as JSON and reads its text field; while answer is still null the parse
		// throws, failing the test.
		return new JSONObject(host_.eval("answer")).getString("text");
	}

	@Test
	public void understandTextGivesTheUnderstandingJson() throws Exception {
		// idle() runs only tasks already due, and that is enough for the text path.
		host_.call("understandText", "play some music");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("play some music", said());
	}

	@Test
	public void startUnderstandingGivesTheUnderstandingOfWhatWasHeard() throws Exception {
		host_.call("startUnderstanding", null);
		// The toast is already showing when the call returns, before the looper runs.
		assertEquals("请开始说话…", ShadowToast.getTextOfLatestToast());
		// runToEndOfTasks advances the clock past the delayed end, which then delivers
		// onEndOfSpeech and the result.
		shadowOf(Looper.getMainLooper()).runToEndOfTasks();
		assertEquals("明天的天气", said());
	}

	@Test
	public void cancelDropsTheSessionAndStopEndsItAtOnce() throws Exception {
		host_.call("startUnderstanding", null);
		// cancel removes every pending callback and clears the listener, so nothing is delivered
		// and answer stays null.
		host_.call("cancelUnderstanding", null);
		shadowOf(Looper.getMainLooper()).runToEndOfTasks();
		assertEquals("null", host_.eval("answer"));

		// With the listener cleared, this start is accepted instead of getting the busy code
		// 10132.
		host_.call("startUnderstanding", null);
		// stop removes the delayed end and posts it now, so idle() delivers the result without
		// advancing time.
		host_.call("stopUnderstanding", null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("明天的天气", said());
	}

	@Test
	public void nothingHeardShowsTheErrorAndCallsNoScript() throws Exception {
		// Changing the property after @Before still counts because startUnderstanding reads it at
		// each start. The session then ends after vad_bos with error 10118 and no result.
		System.setProperty("iflytek.heard", "");
		host_.call("startUnderstanding", null);
		shadowOf(Looper.getMainLooper()).runToEndOfTasks();
		assertEquals("null", host_.eval("answer"));
		assertEquals("no speech heard (code 10118)", ShadowToast.getTextOfLatestToast());
	}
}
