/*
 * Screen that shares the client download link: it shows the link as a QR code and sends it by SMS.
 * onCreate blocks screenshots, sets no title, inflates the layout, then wires the task bar and QR
 * code in initTaskBar. Both the task bar back button and the hardware back key leave through
 * GaeaMain.removeActivity and play the same slide-right animation. GaeaMain's context is pointed
 * at this activity in onCreate and onResume, and the share button then starts the SMS intent
 * through that context.
 */
package com.welmerex.gaea.client.nativeapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.mobiark.uaa.MobArkAgent;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

public class NaiveShareClientActivity extends Activity {

	private ImageView taskbarBack = null;
	private ImageView codeImage = null;
	private TextView taskbartext=null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MobArkAgent.setHardwareAccelerated(this);
		GaeaMain.setContext(this);

		// 禁止截屏
		ActivityUtil.prohibitScreenShot(this);
		// 设置无标题
		ActivityUtil.setNoTitle(this);
		setContentView(R.layout.exmobi_native_client_share);

		initTaskBar();

		overridePendingTransition(R.anim.exmobi_slide_left_in, R.anim.exmobi_slide_left_out);

		// Registers with GaeaMain so that removeActivity can close this screen later.
		GaeaMain.addActivity(this);
	}

	public void onResume() {
		GaeaMain.setContext(this);
		super.onResume();
	}

	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			exitAbout();
			return true;
		default:
			// Keys other than back are reported as not handled.
			return false;
		}
	}
	
	private void initTaskBar(){
		taskbarBack=(ImageView)findViewById(R.id.exmobi_desktop_taskbar_goback);
		ImageView taskbarHome=(ImageView)findViewById(R.id.exmobi_desktop_taskbar_gohome);
		// Only the back control is used here, so the home button is hidden but still takes up its
		// space.
		taskbarHome.setVisibility(View.INVISIBLE);
		
		taskbarBack.setImageResource(R.drawable.exmobi_desktop_setting_taskbar_back);
		taskbarBack.setClickable(true);
		taskbarBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GaeaMain.removeActivity(NaiveShareClientActivity.this);
				overridePendingTransition(R.anim.exmobi_slide_right_in, R.anim.exmobi_slide_right_out);
			}
		});
		
		
		codeImage=(ImageView)findViewById(R.id.exmobi_code);
		taskbartext = (TextView)findViewById(R.id.exmobi_desktop_taskbar_text);
		taskbartext.setText(R.string.exmobi_nativeshare_share);
		
		Button btn_share = (Button)findViewById(R.id.exmobi_native_share);
		try {
			String url = Global.getGlobal().clientdownloadurl;
			// With no URL, the QR image stays empty and the share button has no listener.
			if(url != null && url.length() > 0) {
				// The QR code is encoded at 300 by 300 pixels.
				Bitmap bitmap = Utils.encodeAsBitmap(url, BarcodeFormat.QR_CODE, 300, 300);
				codeImage.setImageBitmap(bitmap);
				btn_share.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// "smsto:" with no number opens the messaging app with the link in the
						// body and lets the user pick a recipient.
						Uri uri = Uri.parse("smsto:");
						Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
						intent.putExtra("sms_body", url);
						GaeaMain.context_.startActivity(intent);
					}
				});
			}
		} catch (WriterException e) {
		}
	}
	
	private void exitAbout() {
		GaeaMain.removeActivity(this);
		overridePendingTransition(R.anim.exmobi_slide_right_in, R.anim.exmobi_slide_right_out);
	}
}
