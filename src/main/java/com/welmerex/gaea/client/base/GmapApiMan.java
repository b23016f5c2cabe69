/*
 * Boots the app process: onCreate stores the application context and instance in static fields,
 * then sets up the web-view core, project constants, the map SDK, error logging, an IM manager
 * reached by reflection, several engine modules, crash reporting and notification channels, and
 * last registers runtime broadcast receivers through initReceiver. attachBaseContext runs before
 * onCreate and installs multidex so that classes outside the primary dex can load. Other code
 * reaches the app through the static getInstance and getAppContext, which return null until
 * onCreate has run. getVersion and getLoggingSwitch read package data from the context.
 */
package com.welmerex.gaea.client.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;

import be.ppareit.swiftp.ServerRunningNotification;

import com.baidu.android.pushservice.PushServiceReceiver;
import com.baidu.android.pushservice.RegistrationReceiver;
import com.baidu.mapapi.SDKInitializer;
import com.baidupush.BaiduPushMessageReceiver;
import com.welmerex.gaea.client.core.conn.NetCheckReceiver;
import com.welmerex.gaea.client.core.sms.SmsReceiver;
import com.welmerex.gaea.client.core.tel.TeleReceiver;
import com.welmerex.gaea.client.logupload.ums.common.UmsAgent;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.NotificationUtils;
import com.welmerex.gaea.export.ExmobiApp.AppMAMEngine;
import com.welmerex.gaea.export.customalerm.CustomAlarmReceiver;
import com.welmerex.gaea.export.fhim.ExMobFHIMEngine;
import com.welmerex.gaea.export.mam.ExMobMAMEngine;
import com.welmerex.gaea.export.mechat.ExmobiSdkMechatEngine;
import com.welmerex.gaea.export.umeng.mtj.ExmobiSdkUmengMtjEngine;
import com.welmerex.push.PushSDKMessageEventReceiver;
import com.welmerex.upload.broadcast.UpLoadTaskReceiver;
import com.welmerex.xloc.broadcast.LocTaskReceiver;
import com.welmerex.xloc.broadcast.ScreenReceiver;
import com.welmerex.xpush.EventBroadcastReceiver;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

public class GmapApiMan extends Application {

	private static final String TAG = "GmapApiMan";

	// FOR BAIDU LOCATION
	public static GmapApiMan mBMapApp = null;
	public static boolean baiduMapSupport = true; // 是否设置支持百度地图
	public static boolean gaodeMapSupport = true; // 是否设置支持高德地图
	public static String mStrKey = "YOUR_BAIDU_MAP_KEY"; // 百度地图开发key

	public boolean m_bKeyRight = true;

	/**
	 * Set only in onCreate from getApplicationContext; it stays null before that, which
	 * getAppContext logs.
	 */
	private static Context sContext = null;

	public void onCreate() {
		super.onCreate();
		// Must come first: AppConstant.getProjectName and IMSetContext read sContext further down,
		// and getAppContext hands it to other code.
		sContext = getApplicationContext();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
	        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
	        StrictMode.setVmPolicy(builder.build());
	    }
		// Must be set before IMSetContext, which passes mBMapApp by reflection; set later, it
		// would pass null.
		mBMapApp = this;
		
		initX5();
		
		AppConstant.init(this);
		// The project name read here is reused by the FHIM engine init below.
		String projectname = AppConstant.getProjectName(sContext);
		initEngineManager(this);
		initLogHandler();
		IMSetContext();
		ExmobiSdkMechatEngine.init(this);
		// 初始化mam引擎
		ExMobMAMEngine.initMam(this);
		AppMAMEngine.initMam(this);
		// 初始化融合通信
		ExMobFHIMEngine.init(this, projectname);
		//初始化友盟引擎
		ExmobiSdkUmengMtjEngine.init(this);
		Context context = getApplicationContext();
		// 获取当前包名
		String packageName = context.getPackageName();
		// 获取当前进程名
		String processName = getProcessName(android.os.Process.myPid());
		// 设置是否为上报进程
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
		// Crash reports are uploaded from the main process, whose name equals the package name, or
		// when /proc gave no name (null); a secondary process with a suffixed name gets false
		// here.
		strategy.setUploadProcess(processName == null || processName.equals(packageName));
		// 初始化Bugly
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true, strategy);
		// 初始化应用所需的系统波动接收器
		initReceiver(context);
		NotificationUtils.initNotificationChannel(this);
	}
	/**
	 * Lets the TBS core download over non-Wi-Fi networks, then pre-initializes it; the callback
	 * only logs whether the view init succeeded, and onCoreInitFinished does nothing.
	 */
	private void initX5(){
		//设置是否打开Tbs内核下载时允许使用非wifi网络的网络
		QbSdk.setDownloadWithoutWifi(true);
		QbSdk.preInit(this,new QbSdk.PreInitCallback() {

			@Override
			public void onViewInitFinished(boolean initSuccess) {
				// x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
				Log.e("Exmobi x5 init "+initSuccess);
			}

			@Override
			public void onCoreInitFinished() {
			}
		});
	}

	@Override
	protected void attachBaseContext(Context base) {
		// The base context must be attached before MultiDex.install can use it.
		super.attachBaseContext(base);
		// MultiDex is looked up by name, so the app still starts when the support library is
		// absent; any failure is swallowed and startup continues.
		try {
			Class multiDexClass = Class
					.forName("android.support.multidex.MultiDex");
			Method installMethod = multiDexClass.getMethod("install",
					Context.class);
			installMethod.invoke(null, GmapApiMan.this);
		} catch (Exception e) {
		}

	}

	/**
	 * Calls the static setContext and setProjectName of CCPAppManager by reflection, so the app
	 * runs whether that IM module is packaged or not. Each call has its own try block, so a failed
	 * setContext still lets setProjectName run, and each failure only logs. The Class object is
	 * passed as receiver, which reflection ignores for a static method.
	 */
	private void IMSetContext() {
		try {
			Class CCPAppManagerClass = Class
					.forName("com.welmerex.speedtong.im.ui.manager.CCPAppManager");
			Method setContext = CCPAppManagerClass.getMethod("setContext",
					Context.class);
			setContext.setAccessible(true);
			setContext.invoke(CCPAppManagerClass, mBMapApp);

		} catch (Exception e) {
			Log.e(TAG, "====CCPAppManager setContext fail == ");
		}

		try {
			String projectname = AppConstant.getProjectName(sContext);
			Class CCPAppManagerClass = Class
					.forName("com.welmerex.speedtong.im.ui.manager.CCPAppManager");
			Method setProjectname = CCPAppManagerClass.getMethod(
					"setProjectName", String.class);
			setProjectname.setAccessible(true);
			setProjectname.invoke(CCPAppManagerClass, projectname);

		} catch (Exception e) {
			Log.e(TAG, "====CCPAppManager projectname fail == ");
		}

	}

	/**
	 * Reads the first line of /proc/<pid>/cmdline to get the process name; returns null if the
	 * file can't be opened or read, and the reader is closed in every case.
	 */
	private static String getProcessName(int pid) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/" + pid
					+ "/cmdline"));
			String processName = reader.readLine();
			// cmdline ends in NUL bytes, which trim removes because they are below the space
			// character: a name followed by three NULs comes back as the name alone. An empty or
			// null line is returned as it is.
			if (!TextUtils.isEmpty(processName)) {
				processName = processName.trim();
			}
			return processName;
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException exception) {
				exception.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Catches NoClassDefFoundError, so a build missing the map SDK classes only logs and the rest
	 * of onCreate continues.
	 */
	public void initEngineManager(Context context) {
		try {
			SDKInitializer.initialize(context.getApplicationContext());
		} catch (NoClassDefFoundError e) {
			Log.e(e.getMessage());
		}
	}

	/**
	 * Null until onCreate has run.
	 */
	public static GmapApiMan getInstance() {
		return mBMapApp;
	}

	private void initLogHandler() {
		UmsAgent.onError(this);


	}

	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * 获取上下文
	 */
	public static Context getAppContext() {
		// Only logs when unset and still returns null, so callers must handle null.
		if (null == sContext) {
			Log.e(TAG, "Global context not set");
		}

		return sContext;
	}

	/**
	 * 获取当前版本号
	 */
	public static String getVersion() {
		// Looks up this app's own package with flags 0; on NameNotFoundException the method logs
		// and returns null.
		Context context = getAppContext();
		String name = context.getPackageName();
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(name,
					0);
			return info.versionName;
		} catch (NameNotFoundException e) {
			Log.e(TAG, "Unable to find the name " + name + " in the package");
		}

		return null;
	}

	public boolean getLoggingSwitch() {
		try {
			ApplicationInfo appInfo = getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			// Bundle.getBoolean yields false when the LOGGING key is absent, the same result as
			// the lookup failure path.
			return appInfo.metaData.getBoolean("LOGGING");
		} catch (NameNotFoundException e) {
			Log.e(e.getMessage());
		}
		return false;
	}

	/**
	 * Creates fresh receiver instances on every call and registers them on the given context, so a
	 * second call would add duplicates that each receive every broadcast. From onCreate the
	 * context is the application context, and nothing in this class unregisters them, so they live
	 * as long as the process.
	 */
	public static void initReceiver(Context context) {
		SmsReceiver smsReceiver = new SmsReceiver();
		IntentFilter fliter = new IntentFilter();
		fliter.addAction("android.provider.Telephony.SMS_RECEIVED");
		//处理各个模块内部的短信发送，发送采用统一的广播
		IntentFilter sendFliter = new IntentFilter();
		// Sends from the app's modules share these two actions, so a single SmsReceiver handles
		// both incoming and outgoing SMS events.
		sendFliter.addAction("SMS_SEND");
		sendFliter.addAction("EXMOBI_SMS_SEND");
		// Priority orders receivers only for ordered broadcasts; Integer.MAX_VALUE asks to be
		// delivered ahead of lower-priority receivers.
		fliter.setPriority(Integer.MAX_VALUE);
		sendFliter.setPriority(Integer.MAX_VALUE);
		// Incoming SMS uses a filter with no sender permission, unlike the send filter registered
		// next.
		context.registerReceiver(smsReceiver, fliter);
		// the sends come from the app itself (or its SmsManager PendingIntents): other apps lack this signature permission
		context.registerReceiver(smsReceiver, sendFliter, "com.welmerex.gaea.client.permission.SMS_SEND", null);

		// 来电通知
		TeleReceiver telReceiver = new TeleReceiver();
		IntentFilter teleFliter = new IntentFilter();
		teleFliter.addAction("android.intent.action.PHONE_STATE");
		teleFliter.addAction("android.intent.action.NEW_OUTGOING_CALL");

		context.registerReceiver(telReceiver, teleFliter);

		// 推送
		PushSDKMessageEventReceiver pushReceiver = new PushSDKMessageEventReceiver();
		IntentFilter pushFilter = new IntentFilter();
		// The action starts with the package name, so apps built from this code under different
		// package names don't receive each other's push messages.
		pushFilter.addAction(context.getPackageName()+".com.welmerex.sdk.push.message");
		context.registerReceiver(pushReceiver, pushFilter);
		
		// push
		EventBroadcastReceiver eventReceiver = new EventBroadcastReceiver();
		IntentFilter eventFliter = new IntentFilter();
		eventFliter.addAction(Intent.ACTION_BOOT_COMPLETED);
		eventFliter.addAction("com.welmerex.gaea.client.com.welmerex.xpush.repeating");
		eventFliter.addAction("com.welmerex.gaea.clientcom.fh.xpush.openmessage");
		eventFliter.addAction("com.welmerex.gaea.clientcom.fh.xpush.derecttcppush");
		eventFliter.addAction("com.welmerex.gaea.clientcom.fh.xpush.impressderectpush");
		eventFliter.addAction("com.welmerex.gaea.clientcom.fh.xpush.derecttcppush.locationtask");
		eventFliter.addAction("com.welmerex.gaea.clientcom.fh.xpush.derecttcppush.bomb");
		eventFliter.addAction("com.welmerex.gaea.clientcom.fh.xpush.pressderecttcppush"); //按压推送
		eventFliter.addAction("com.welmerex.gaea.clientcom.welmerex.notify.broadcast.flag.mamevent"); //应用通知事件
		eventFliter.addAction("com.welmerex.gaea.clientcom.fh.xpush.com.welmerex.timer");
		eventFliter.addAction("com.welmerex.gaea.clientcom.fh.xpush.openmessage.deleteall");
		eventFliter.addAction("com.welmerex.gaea.clientcom.fh.xpush.tonotification");
		eventFliter.addAction("com.welmerex.gaea.client.restartpusherver");
		eventFliter.addAction("com.welmerex.gaea.client.com.welmerex.xpush.startBackgroundService");
		eventFliter.addAction(Intent.ACTION_MEDIA_MOUNTED);//SD卡挂载的广播
		eventFliter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);// SD卡卸载的广播
		eventFliter.addAction(Intent.ACTION_USER_PRESENT);
		eventFliter.addAction("android.net.conn.CONNECTIVITY_CHANGE");	
		eventFliter.addAction("com.welmerex.gaea.clientcom.fh.xpush.mdmtcppush.MAEngineManager");
		eventFliter.addAction("com.welmerex.gaea.clientcom.fh.xpush.fhimtcppush.fhimmessage");
		context.registerReceiver(eventReceiver, eventFliter);
		
		UpLoadTaskReceiver uploadTaskReceiver = new UpLoadTaskReceiver();
		IntentFilter taskFliter = new IntentFilter();
		taskFliter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		taskFliter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		taskFliter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		taskFliter.addAction(Intent.ACTION_USER_PRESENT);
		taskFliter.addAction("com.welmerex.gaea.client.upload.notify.delete");
		taskFliter.addAction("com.welmerex.gaea.client.download.notify.delete");
		taskFliter.addAction("com.welmerex.gaea.client.upload.notify");
		context.registerReceiver(uploadTaskReceiver, taskFliter);

		LocTaskReceiver locReceiver = new LocTaskReceiver();
		IntentFilter locFilter = new IntentFilter();
		locFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
		locFilter.addAction(Intent.ACTION_SHUTDOWN);
		locFilter.addAction("com.welmerex.gaea.clientcom.welmerex.xloc.location");
		locFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		// The location receiver asks for top priority, the screen and network receivers below use
		// 100.
		locFilter.setPriority(Integer.MAX_VALUE);
		context.registerReceiver(locReceiver, locFilter);

		ScreenReceiver screenReceiver = new ScreenReceiver ();
		IntentFilter screenFilter = new IntentFilter();
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenFilter.addAction(Intent.ACTION_SCREEN_ON);
		screenFilter.setPriority(100);
		context.registerReceiver(screenReceiver, screenFilter);

		// 网络状态通知
		NetCheckReceiver netCheck = new NetCheckReceiver();
		IntentFilter localFliter = new IntentFilter();
		localFliter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		localFliter.setPriority(100);
		context.registerReceiver(netCheck, localFliter);
		
		// ftp service状态监听
		ServerRunningNotification serverRunning = new ServerRunningNotification();
		IntentFilter localFliter1 = new IntentFilter();
		localFliter1.addAction("be.ppareit.swiftp.FTPServerService.STARTED");
		localFliter1.addAction("be.ppareit.swiftp.FTPServerService.STOPPED");
		context.registerReceiver(serverRunning, localFliter1);
		
		//注册百度 推送消息 Receiver
		BaiduPushMessageReceiver mBaiduPushMessageReceiver = new BaiduPushMessageReceiver();
		IntentFilter baiduPushFilter = new IntentFilter();
		baiduPushFilter.addAction("com.baidu.android.pushservice.action.MESSAGE");
		baiduPushFilter.addAction("com.baidu.android.pushservice.action.RECEIVE");
		baiduPushFilter.addAction("com.baidu.android.pushservice.action.notification.CLICK");
		context.registerReceiver(mBaiduPushMessageReceiver, baiduPushFilter);
		
		//注册百度push service
		PushServiceReceiver pushServiceReceiver = new PushServiceReceiver();
		IntentFilter pushServiceFilter = new IntentFilter();
		pushServiceFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
		pushServiceFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		pushServiceFilter.addAction("com.baidu.android.pushservice.action.notification.SHOW");
		pushServiceFilter.addAction("com.baidu.android.pushservice.action.media.CLICK");
		pushServiceFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		pushServiceFilter.addAction(Intent.ACTION_USER_PRESENT);
		pushServiceFilter.addAction(Intent.ACTION_POWER_CONNECTED); //充电
		pushServiceFilter.addAction(Intent.ACTION_POWER_DISCONNECTED); // 关闭充电
		context.registerReceiver(pushServiceReceiver, pushServiceFilter);
		
		//注册百度注册成功后 Receiver
		RegistrationReceiver registrationReceiver = new RegistrationReceiver();
		IntentFilter pushRegFilter = new IntentFilter();
		pushRegFilter.addAction("com.baidu.android.pushservice.action.METHOD");
		pushRegFilter.addAction("com.baidu.android.pushservice.action.BIND_SYNC");
		// Package-removed broadcasts carry a package: data URI, and a filter without a data scheme
		// does not match intents that have data, so this filter is kept apart from pushRegFilter.
		IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addDataScheme("package");
        // The same RegistrationReceiver instance is registered twice, once per filter, so it
        // receives both sets of actions.
        context.registerReceiver(registrationReceiver, pushRegFilter);
        context.registerReceiver(registrationReceiver, packageFilter);
        
		// 自定义闹铃广播接收器
		CustomAlarmReceiver customAlarmReceiver = new CustomAlarmReceiver();
		IntentFilter customAlarmFilter = new IntentFilter();
		customAlarmFilter.addAction("com.welmerex.gaea.client.com.welmerex.customalarm.notify");
		context.registerReceiver(customAlarmReceiver, customAlarmFilter);

	}
}
