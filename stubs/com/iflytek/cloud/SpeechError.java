// Stands in for com.iflytek.cloud.SpeechError of the iFlytek MSC speech SDK (not on Maven Central).
package com.iflytek.cloud;

public class SpeechError extends Exception {
	/** Codes the stand-in gives: nothing was said before the front silence timeout (vad_bos). */
	static final int NO_SPEECH = 10118;
	/** The text to understand was empty. */
	static final int EMPTY_TEXT = 10109;

	private final int code_;

	public SpeechError(int code) {
		super(code == NO_SPEECH ? "no speech heard" : code == EMPTY_TEXT ? "no text to understand"
				: "speech error");
		code_ = code;
	}

	public int getErrorCode() {
		return code_;
	}

	public String getPlainDescription(boolean withCode) {
		return withCode ? getMessage() + " (code " + code_ + ")" : getMessage();
	}
}
