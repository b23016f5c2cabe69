/*
 * Hosts SpeechVoiceComponent through SpeechHost on a plain Robolectric Activity, with the heard
 * text taken from a system property set before each host is built. It checks three things. Heard
 * text reaches the script's onresult callback unchanged. Hearing nothing shows the error toast and
 * calls no script. Each component factory refuses the other component's tag.
 */
package com.zenvinex.SpeechVoiceComponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.zenvinex.SpeechHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

// The components need no app of their own: a plain Application hosts them.
@RunWith(RobolectricTestRunner.class)
public class SpeechVoiceComponentTest {

	private SpeechHost host(String heard) throws Exception {
		// The property is process-wide, so each host call sets its own value and it stays set for
		// later tests.
		System.setProperty("iflytek.heard", heard);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Attributes go in name/value pairs to set: onresult names the page function to call, and
		// language is en_us.
		return new SpeechHost(activity, "SpeechVoiceComponent", "var heard = null; function onVoice(t) { heard = t; }",
				"onresult", "onVoice", "language", "en_us");
	}

	@Test
	public void startVoiceGivesTheHeardTextToOnresult() throws Exception {
		// Both kinds of quote must survive the trip into the script call unchanged.
		SpeechHost host = host("it's a \"fine\" day");
		host.call("startVoice", null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("it's a \"fine\" day", host.eval("heard"));
		host.release();
	}

	@Test
	public void nothingHeardShowsTheErrorAndCallsNoScript() throws Exception {
		SpeechHost host = host("");
		host.call("startVoice", null);
		shadowOf(Looper.getMainLooper()).idle();
		// Rhino's toString of null is "null", so heard was never assigned.
		assertEquals("null", host.eval("heard"));
		// The text follows SpeechError.getPlainDescription(true): the message, then the code in
		// parentheses.
		assertEquals("no speech heard (code 10118)", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unknownTagGivesNoComponent() {
		assertNull(new ComponentFactory().createComponent("TtsVoiceComponent"));
		assertNull(new com.zenvinex.UnderstanderComponent.ComponentFactory().createComponent("SpeechVoiceComponent"));
	}
}
