/*
 * Bridges a script-driven host to the speech and text understander layout: the host sets
 * properties with set, calls getView once to build the layout, drives sessions through call, and
 * receives results as a JavaScript callback. The layout is created lazily, so every command before
 * the first getView does nothing and the stored settings only reach the layout at that moment.
 */
package com.zenvinex.UnderstanderComponent;

import android.view.View;

import com.zenvinex.UnderstanderComponent.stub.Component;

public class UnderstanderComponent extends Component {
	UnderstanderRelayout layout;
	String appId = "YOUR_APP_ID";
	String onresult;

	private String lang = "zh_cn";
	private String vadbos_preference = "4000";
	private String vadeos_preference = "1000";
	private String punc_preference = "0";

	@Override
	public void release() {

		if (layout != null) {
			layout.onDestroy();
		}

	}

	@Override
	public View getView() {
		// Built once; lang, VAD and punctuation values set after this point are stored here but
		// never passed on to the layout.
		if (layout == null) {
			layout = new UnderstanderRelayout(super.helper_getAndroidContext());
			layout.initRelayoutView(this, appId);
			if (layout != null) {
				layout.setParam(lang, vadbos_preference, vadeos_preference,
						punc_preference);
			}
		}
		// The layout is built but not returned, so this method attaches no view anywhere.
		return null;
	}

	@Override
	public void set(String name, String value) {
		if (name.equals("onresult")) {
			onresult = value;
		}
		if (name.equals("lang")) {
			lang = value;
		}
		if (name.equals("vadbos")) {
			vadbos_preference = value;
		}
		if (name.equals("vadeos")) {
			vadeos_preference = value;
		}
		if (name.equals("punc")) {
			punc_preference = value;
		}

		if (name.equals("appId")) {
			appId = value;
		}
	}

	public void onResults(String recognizer) {
		if (onresult != null && onresult.length() > 0) {
			// Escape the result so it stays inside the single-quoted JS string
			String escaped = recognizer.replace("\\", "\\\\").replace("'", "\\'")
					.replace("\n", "\\n").replace("\r", "\\r");
			// Backslashes are doubled first so the backslashes added for quotes and newlines are
			// not doubled again; for onresult "show" and result it's this builds show( 'it\'s' );
			// .
			String script = String.format("%s( '%s' ); ", onresult, escaped);
			super.helper_callJsScript(script);
		}

	}

	@Override
	public String get(String name) {
		return null;
	}

	private void understandText(String text) {
		if (layout != null) {
			layout.understandText(text);
		}
	}

	private void startUnderstanding() {
		if (layout != null) {
			layout.startUnderstanding();
		}
	}

	public void cancelUnderstanding() {
		if (layout != null) {
			layout.cancelUnderstanding();
		}
	}

	public void stopUnderstanding() {
		if (layout != null) {
			layout.stopUnderstanding();
		}
	}

	@Override
	public String call(String functionName, String paramsJSON, String p2,
			String p3, String p4, String p5, String p6, String p7) {
		if ("understandText".equals(functionName)) {
			// paramsJSON is passed through unchanged as the raw text to understand.
			understandText(paramsJSON);
		} else if ("startUnderstanding".equals(functionName)) {
			startUnderstanding();

		} else if ("cancelUnderstanding".equals(functionName)) {
			cancelUnderstanding();
		} else if ("stopUnderstanding".equals(functionName)) {
			stopUnderstanding();
		}
		
		return null;
	}

}
