/*
 * Finds installed apps whose package names look like mail clients and opens one. With none it
 * shows a toast and closes; with exactly one it launches that app and closes; with several it
 * lists them, and a tap launches the chosen app. Each list entry is a map with icon, appName and
 * packageName keys that MyAdapter binds to three views.
 */
package com.welmerex.gaea.client.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.mobiark.uaa.MobArkAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MailListActivity extends Activity {
	/**
	 * Filled once in onCreate; row positions match indexes here, which the click handler depends
	 * on.
	 */
	ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
	private ListView lv;
	private MyAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		MobArkAgent.setHardwareAccelerated(this);
		setContentView(R.layout.exmobi_maillist);	
		ActivityUtil.prohibitScreenShot(this);
		lv = (ListView) findViewById(R.id.exmobi_lv);
		ActivityUtil.prohibitScreenShot(this);

		// 根据包名获取
		PackageManager packageManager = getPackageManager();
		List<PackageInfo> packages = packageManager.getInstalledPackages(0);
		for (PackageInfo packageInfo : packages) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			if(isMailPackageName(packageInfo.applicationInfo.packageName)){
				item.put("icon", packageInfo.applicationInfo.loadIcon(packageManager));
				item.put("appName", packageInfo.applicationInfo.loadLabel(packageManager));
				item.put("packageName", packageInfo.applicationInfo.packageName);
				items.add(item);
			}
		}

		// With no match the toast asks the user to set up an account and the activity finishes.
		if (items.size() == 0) {
			Toast.makeText(this, getString(R.string.exmobi_mailistactivity_setaccount), Toast.LENGTH_SHORT)
					.show();
			finish();
		} else if (items.size() == 1) {
			String packageName = items.get(0).get("packageName").toString();           
			// getLaunchIntentForPackage returns null for a package with no launcher entry; then
			// nothing starts, but the activity still finishes.
			Intent intent= packageManager.getLaunchIntentForPackage(packageName);
			if(intent != null){
				startActivity(intent);
			}
			finish();
		} else {
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				    String packageName = items.get(position).get("packageName").toString();           
					Intent intent= getPackageManager().getLaunchIntentForPackage(packageName);
					if(intent != null){
						startActivity(intent);
					}
					finish();
				}
			});
		}
		// The adapter is attached on every path, including the two that have already called
		// finish.
		adapter = new MyAdapter(this, items, R.layout.exmobi_list_item,  new String[] { "icon", "appName", "packageName" },new int[] { R.id.exmobi_icon, R.id.exmobi_appName, R.id.exmobi_packageName } );
		lv.setAdapter(adapter);

	}
	
	/**
	 * Matches by substring: any name containing "mail" (for example x.y.mailclient), names
	 * containing both "google" and "gm", or names containing com.bbt.sm.pro. Everything else
	 * returns false.
	 */
	private boolean isMailPackageName(String packageName){
		if(packageName.contains("mail")){
			return true;
		}
		if(packageName.contains("google")&&packageName.contains("gm")){
			return true;
		}
		if(packageName.contains("com.bbt.sm.pro")){
			return true;
		}
		return false;
	}

}
