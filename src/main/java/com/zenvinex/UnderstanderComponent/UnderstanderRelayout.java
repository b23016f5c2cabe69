/*
 * Wraps the iFlytek SpeechUnderstander and TextUnderstander for one component: initRelayoutView
 * stores the owner and app id and creates the SDK objects, setParam pushes language, endpoint and
 * punctuation settings, and the start, stop, cancel and text methods drive sessions. Listener
 * callbacks show progress in a single reused Toast and forward non-empty result strings, or an
 * empty string when the result is null, to UnderstanderComponent.onResults. onCreate must run
 * before the other methods, since showTip and startUnderstanding use objects it creates.
 */
package com.zenvinex.UnderstanderComponent;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenvinex.UnderstanderComponent.stub.ResManager;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUnderstander;
import com.iflytek.cloud.SpeechUnderstanderListener;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.TextUnderstander;
import com.iflytek.cloud.TextUnderstanderListener;
import com.iflytek.cloud.UnderstanderResult;
import com.iflytek.sunflower.FlowerCollector;

public class UnderstanderRelayout extends RelativeLayout {

	private static String TAG = UnderstanderRelayout.class.getSimpleName();
	private SpeechUnderstander mSpeechUnderstander;
	private UnderstanderComponent mComponent;
	/**
	 * These defaults apply only where setParam receives null or empty values.
	 */
	private String lang = "zh_cn";
	private String understander_vadbos_preference = "4000";
	private String understander_vadeos_preference = "1000";
	private String understander_punc_preference = "1";
	private String mappId = "YOUR_APP_ID";
	private Toast mToast;

	private TextUnderstander mTextUnderstander;

	public UnderstanderRelayout(Context context) {
		super(context);
		// mContext_ is declared lower in the class; it is assigned here, before initRelayoutView
		// triggers onCreate, which needs it.
		mContext_ = context;

	}

	private InitListener mSpeechUdrInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			Log.d(TAG, "speechUnderstanderListener init() code = " + code);
			if (code != 0) {
				showTip("初始化失败,错误码：" + code);
			}
		}
	};

	private InitListener mTextUdrInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			Log.d(TAG, "textUnderstanderListener init() code = " + code);
			if (code != 0) {
				showTip("初始化失败,错误码：" + code);
			}
		}
	};

	private SpeechUnderstanderListener mSpeechUnderstanderListener = new SpeechUnderstanderListener() {

		@Override
		public void onResult(UnderstanderResult result) {
			// A non-null result with empty text is dropped without notice, while a null result
			// still notifies the component with an empty string so the script callback fires.
			if (null != result) {

				Log.d(TAG, result.getResultString());
				String text = result.getResultString();
				if (!TextUtils.isEmpty(text)) {
					if (mComponent != null) {
						mComponent.onResults(text);
					}
				}
			} else {
				showTip("识别结果不正确。");

				if (mComponent != null) {
					mComponent.onResults("");
				}
			}
		}

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			showTip("当前正在说话，音量大小：" + volume);
			Log.d(TAG, data.length + "");
		}

		@Override
		public void onEndOfSpeech() {
			showTip("结束说话");
		}

		@Override
		public void onBeginOfSpeech() {
			showTip("开始说话");
		}

		@Override
		public void onError(SpeechError error) {
			showTip(error.getPlainDescription(true));
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

		}
	};

	public String tts_audio_path = "";
	/**
	 * Holds the return code of the most recent start call; 0 means the call was accepted.
	 */
	int ret = 0;

	public void initRelayoutView(UnderstanderComponent component, String appId) {
		mappId = appId;
		this.mComponent = component;
		onCreate();
	}

	public void onCreate() {
		// The utility is created with the stored app id before either understander, which is why
		// initRelayoutView sets mappId before calling onCreate.
		SpeechUtility.createUtility(mContext_.getApplicationContext(), "appid="
				+ mappId);
		mSpeechUnderstander = SpeechUnderstander.createUnderstander(mContext_,
				mSpeechUdrInitListener);

		mTextUnderstander = TextUnderstander.createTextUnderstander(mContext_,
				mTextUdrInitListener);
		// One Toast is kept so successive tips update the same Toast object.
		mToast = Toast.makeText(mContext_, "", Toast.LENGTH_SHORT);
	}

	private void showTip(final String str) {
		mToast.setText(str);
		mToast.show();
	}

	public void startUnderstanding() {
		// Acts as a toggle: a call while a session is active stops it rather than starting
		// another.
		if (mSpeechUnderstander.isUnderstanding()) {
			mSpeechUnderstander.stopUnderstanding();
			showTip("停止录音");
		} else {
			ret = mSpeechUnderstander
					.startUnderstanding(mSpeechUnderstanderListener);
			if (ret != 0) {
				showTip("语义理解失败,错误码:" + ret);
			} else {
				showTip(mContext_
						.getString(ResManager.getInstance().getResourcesIdentifier(
								"R.string.tts_text_begin")));
			}
		}
	}

	public void setParam(String lang_preference,
			String vadbos_preference, String vadeos_preference,
			String punc_preference) {

		// Each argument replaces the stored value only when non-null and non-empty, so passing ""
		// keeps the previous or default setting.
		if (lang_preference != null && lang_preference.length() > 0) {
			lang = lang_preference;
		}

		if (vadbos_preference != null && vadbos_preference.length() > 0) {
			understander_vadbos_preference = vadbos_preference;
		}
		if (vadeos_preference != null && vadeos_preference.length() > 0) {
			understander_vadeos_preference = vadeos_preference;
		}
		if (punc_preference != null && punc_preference.length() > 0) {
			understander_punc_preference = punc_preference;
		}

		if (mSpeechUnderstander != null) {

			// Any language other than exactly en_us falls back to Mandarin Chinese.
			if (lang.equals("en_us")) {
				// 设置语言
				mSpeechUnderstander.setParameter("language",
						"en_us");
			} else {
				mSpeechUnderstander.setParameter("language",
						"zh_cn");
				// 设置语言区域
				mSpeechUnderstander.setParameter("accent",
						"mandarin");
			}

			mSpeechUnderstander.setParameter("vad_bos",
					understander_vadbos_preference);
			// 设置语音后端点:后端点静音检测时间，单位ms，即用户停止说话多长时间内即认为不再输入
			mSpeechUnderstander.setParameter("vad_eos",
					understander_vadeos_preference);
			// 设置标点符号:设置语义是否有标点符号,"0"为无标点符号，"1"为有标点符号
			mSpeechUnderstander.setParameter("asr_ptt",
					understander_punc_preference);

			mSpeechUnderstander.setParameter("audio_format",
					"wav");
			// 设置音频保存路径
			String fileName = System.currentTimeMillis() + ".wav";

			tts_audio_path = ResManager.getInstance().getRootPath(fileName);

			mSpeechUnderstander.setParameter("asr_audio_path",
					tts_audio_path);

		}
	}

	public void understandText(String text) {
		if (null != mTextUnderstander) {
			// Also a toggle: while a text request is running, the call cancels it and the new text
			// is discarded.
			if (mTextUnderstander.isUnderstanding()) {
				mTextUnderstander.cancel();
				showTip("取消");
			} else {
				ret = mTextUnderstander.understandText(text,
						mTextUnderstanderListener);
				if (ret != 0) {
					showTip("语义理解失败,错误码:" + ret);
				}
			}
		}
	}

	public void stopUnderstanding() {
		// Unlike startUnderstanding, stop and cancel check that the SDK object exists.
		if (mSpeechUnderstander != null) {
			mSpeechUnderstander.stopUnderstanding();
			showTip("停止语义理解");
		}
	}

	public void cancelUnderstanding() {
		if (mSpeechUnderstander != null) {
			mSpeechUnderstander.cancel();
			showTip("取消语义理解");
		}
	}

	private TextUnderstanderListener mTextUnderstanderListener = new TextUnderstanderListener() {

		@Override
		public void onResult(UnderstanderResult result) {
			if (null != result) {
				String text = result.getResultString();
				if (!TextUtils.isEmpty(text)) {
					if (mComponent != null) {
						mComponent.onResults(text);
					}
				}
			} else {
				Log.d(TAG, "understander result:null");
				showTip("识别结果不正确。");
				if (mComponent != null) {
					mComponent.onResults("");
				}
			}
		}

		@Override
		public void onError(SpeechError error) {
			showTip("onError Code：" + error.getErrorCode());
		}
	};

	private Context mContext_;

	public void onDestroy() {
		// The speech session is cancelled unconditionally before destroy; the text session is
		// cancelled only if it is running.
		if (null != mSpeechUnderstander) {
			mSpeechUnderstander.cancel();
			mSpeechUnderstander.destroy();
		}

		if (null != mTextUnderstander) {
			if (mTextUnderstander.isUnderstanding()) {
				mTextUnderstander.cancel();
			}

			mTextUnderstander.destroy();
		}

	}

	public void onResume() {
		// onResume and onPause call the collector in mirrored order: resume then page start, page
		// end then pause.
		FlowerCollector.onResume(mContext_);
		FlowerCollector.onPageStart(TAG);
	}

	public void onPause() {
		FlowerCollector.onPageEnd(TAG);
		FlowerCollector.onPause(mContext_);
	}
}
