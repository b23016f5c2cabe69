/*
 * Wraps an iFlytek speech recognizer and its dictation dialog inside a RelativeLayout and reports
 * the final recognized text to a SpeechVoiceComponent. initRelayoutView must run before
 * startVoice, because it creates the recognizer that setParam configures and the dialog that
 * startVoice shows. Each JSON result from the dialog goes to printResult, which stores the segment
 * text under its "sn" value and joins all stored segments. When the last result arrives, the
 * joined text is passed to the component's onResults. Init failures and recognition errors are
 * shown as a toast.
 */
package com.zenvinex.SpeechVoiceComponent;

import android.content.Context;
import android.os.Environment;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenvinex.SpeechVoiceComponent.stub.JsonParser;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IflytekRelayout extends RelativeLayout{

	// 用HashMap存储听写结果
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	private SpeechRecognizer mIat;// 语音识别器
	private RecognizerDialog mIatDialog;// 语音识别的对话框
	// 听写引擎类型
	private String mEngineType = "cloud";
	private SpeechVoiceComponent mComponent;
	private Context mContext_;
	private Toast mToast;
	
	public IflytekRelayout(Context context) {
		super(context);
		this.mContext_ = context;
	}

	/**
	 * Creates the SDK utility with the app id, the toast, the recognizer and the dialog, which
	 * share one init listener. It also stores the language, project name and punctuation flag that
	 * setParam reads later.
	 */
	public void initRelayoutView(SpeechVoiceComponent component, String lag,
			String appId, String projectName_,String iapPunc) {
		mComponent = component;
		this.lag = lag;
		this.mprojectName = projectName_;
		this.iat_punc = iapPunc;
		SpeechUtility.createUtility(mContext_.getApplicationContext(), "appid="+appId);
		mToast = Toast.makeText(mContext_, "", Toast.LENGTH_SHORT);
		// 使用SpeechRecognizer对象，可根据回调消息自定义界面
		mIat = SpeechRecognizer.createRecognizer(mContext_, mInitListener);
		mIatDialog = new RecognizerDialog(mContext_, mInitListener);
	}

	public void startVoice() {
		// Drops segments from the previous session, so the result holds only the current
		// dictation.
		mIatResults.clear(); 
		// 设置参数
		setParam();
		if (null != mIatDialog) {
			// 设置听写Dialog的回调
			mIatDialog.setListener(recognizerDialogListener);
			mIatDialog.show();
		}
	}
	/**
	 * 初始化监听器。
	 */
	private InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			// Any non-zero code is treated as a failure and shown with its code.
			if (code != 0) {
				showTip("初始化失败，错误码：" + code);
			}
		}
	};
	
	// 听写UI监听器
	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		// 听写结果回调接口 (返回Json 格式结果)；

		public void onResult(RecognizerResult results, boolean isLast) {
			printResult(results,isLast);
		}

		/**
		 * 识别回调错误.
		 */
		public void onError(SpeechError error) {
			showTip(error.getPlainDescription(true));
		}

	};
	
	private void showTip(final String str) {
		if (mToast != null) {
			mToast.setText(str);
			mToast.show();
		}
	}

	/**
	 * Example: "sn" 1 gives "hello" and "sn" 2 gives " world", so the buffer is "hello world". If
	 * the JSON fails to parse, sn stays null and the text is stored under the null key, which
	 * LinkedHashMap accepts.
	 */
	private void printResult(RecognizerResult results,boolean isLast) {
		String text = JsonParser.parseIatResult(results.getResultString());
		String sn = null;
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mIatResults.put(sn, text);
		StringBuffer resultBuffer = new StringBuffer();
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}
		// Results that are not the last only accumulate, so the component receives one callback
		// per session.
		if(isLast) {
			mComponent.onResults(resultBuffer.toString());
		}
	}
	
	public void setParam() {
		// 清空参数
		mIat.setParameter("params", null);
		// 设置听写引擎
		mIat.setParameter("engine_type", mEngineType);
		// 设置返回结果格式
		mIat.setParameter("result_type", "json");

		String lag = this.lag;
		// Only "en_us" and "zh_cn" set a language. Any other value leaves no language parameter
		// after the reset.
		if (lag.equals("en_us")) {
			// 设置语言
			mIat.setParameter("language", "en_us");
		} else if (lag.equals("zh_cn")) {
			// 设置语言
			mIat.setParameter("language", "zh_cn");
			// 设置语言区域
			mIat.setParameter("accent", "mandarin");
		}

		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter("vad_bos", iat_vadbos);

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
		// 自动停止录音
		mIat.setParameter("vad_eos", vad_eos);

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter("asr_ptt", iat_punc);

		// 设置音频保存路径，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
		mIat.setParameter("asr_audio_path", Environment
				.getExternalStorageDirectory()
				+ "/"+mprojectName+"/iflytek/wavaudio.pcm");

		// 设置听写结果是否结果动态修正，为“1”则在听写过程中动态递增地返回结果，否则只在听写结束之后返回最终结果
		mIat.setParameter("asr_dwa", iat_dwa);
	}
	private String mprojectName = "";
	
	// 语音听写参数设置
	private String iat_vadbos = "4000";
	private String vad_eos = "1000";
	// 标点符号参数设置
	String iat_punc = "1";
	String iat_dwa = "0";
	
	String lag = "zh_cn";
	

}
