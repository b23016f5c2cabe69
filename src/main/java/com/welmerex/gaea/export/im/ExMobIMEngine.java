/*
 * Connects the script layer to an IM SDK engine class that is looked up by name and called through
 * reflection, then routes the SDK's answers back to script Function callbacks. Server settings are
 * saved as imsetting.xml in the sys directory, read back, and pushed into the SDK. Each request
 * first stores its callback in a static slot and then invokes the SDK. The SDK later calls the
 * matching *Rsp method with JSON text, which is wrapped in NativeJson and passed to that callback.
 * If the SDK class cannot be loaded, every call only logs, and getters return null or false.
 */
package com.welmerex.gaea.export.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.CloseApplicationEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.SendCloseAppMsgEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JSUtil;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.export.mam.ExMobMAMEngine;
import com.welmerex.gaea.export.mam.StringUtils;

import java.io.File;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;

public class ExMobIMEngine {

	public final static String TAG = "ExMobIMEngine";
	
	/**
	 * These four fields are written only by openNotifyPage. setSettingInfo declares locals with
	 * the same names that shadow them, so saving settings leaves these values unchanged until the
	 * next notification is opened.
	 */
	static String notifyPath = "";	
	static String chatPath = "";	
	static String groupChatPath = "";	
	/**
	 * Compared case-insensitively with Global.currentApp_ to decide whether another running app
	 * must be closed before the IM flow continues.
	 */
	static String appId = "";	
	//无论是单聊还是群聊，打开后消息都会存储一份
	public static Bundle mData ;
	/**
	 * Every request method below overwrites one of these slots before calling the SDK, and its
	 * *Rsp counterpart reads the slot when the answer arrives. Two overlapping requests of the
	 * same kind therefore share whichever callback was stored last. Most slots are not cleared
	 * after delivery, so a later response reuses the same callback.
	 */
	public static Function mGetPersonInfoCallBack ;//获取个人信息
	public static Function mSetPersonInfoCallBack ;//设置个人信息
	public static Function mgetGroupInfoCallBack ;//获取群信息
	public static Function mModifyGroupCallBack ;//修改群信息
	public static Function mSetGroupRuleCallBack ;//修改群规则
	/**
	 * Stays registered after each delivery, so every refresh response the SDK posts reaches the
	 * same script function until refreshImData replaces it.
	 */
	static Function mRereshFunction ;   //刷新数据
	public static Function mJoinGroupCallBack ;  //加入群组
	public static Function mCreateGroupCallBack ;  //创建群组
	/**
	 * One-shot slot: onLoginResp clears it after a normal call, so only the first login response
	 * per login() reaches script.
	 */
	static Function monLoginFunction ;      //登录回调
	public static Function mGetOwnGroupCallBack ;  //获取用户群列表
	public static Function mGetGroupMemberCallBack ;  
	public static Function mGetGroupMembersCallBack ;  
	public static Function mInviteGroupMemberCallBack ; //邀请群成员
	public static Function mAllowGroupMemberCallBack ; //提升管理员
	public static Function mDeleteGroupMemberCallBack ; //删除群成员
	public static Function mForbidGroupMemberCallBack ; //禁言群成员
	public static Function mQuitGroupCallBack ; //退出群
	public static Function mSearchGroupByNameCallBack ; //通过名称或模糊名称搜索
	public static Function mSearchGroupByIdCallBack ; // 通过id 查找群
	public static Function mDeleteGroupCallBack ; // 解散群
	/**
	 * Assigned through the class name in clearMediaStoreLocalCache, because that method's
	 * parameter has the same name and shadows this field.
	 */
	static Function clearMediaMessageCallBack ; // 删除本地缓存文件
	
	/**
	 * Unlike the other slots, these four are cleared in sendMessageRsp once they have been called,
	 * so each send delivers at most one response.
	 */
	public static  Function sendTextCallBack ;
	public static  Function sendImageCallBack ;
	public static  Function sendGroupTextCallBack ;
	public static  Function sendGroupImageCallBack ;
	
	/**
	 * 
	 * @Name: setSettingInfo
	 * @Desc: 保存IM相关设置到 imsetting.xml 并重新加载
	 * @Params: setterStr 设置信息的 json 字符串 </br> 格式：</br>
	 * 			{
	 * 				"ip" : ,    //IP的地址 </br>
	 * 				"port": ,  // 端口</br>
	 * 				"lvsIp": , // lvs 地址</br>
	 * 				"lvsPort": ,  // 端口</br>
	 * 				"fileIp":, // ip 地址 </br>
	 * 				"filePort": , // 端口</br>
	 * 				"iconUrl":, //头像的路径 </br>
	 * 				"dataUrl":, //IM数据的存放路径</br>
	 * 				"vibrate":, //是否振动</br>
	 * 				"sound":， //是否有提示音</br>
	 * 				"mosUrl":  //多媒体地址  </br>
	 * 				"notifyPath"：  	//新消息通知打开页面的路径
	 * 				"chatPath"：  		//单聊页面的路径
	 * 				"groupChatPath"：	//群聊页面路径
	 * 			}
	 * @Params: appIdStr 所运行的应用id
	 */
	public static void setSettingInfo(String setterStr, String appIdStr){
		// Stays null if setterStr is not valid JSON; every value below then keeps its default.
		JSONObject obj = null;
        try {
        	obj = new JSONObject(setterStr);
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
        // Keys that are absent or have the wrong type keep these defaults instead of aborting the
        // whole save.
        String ip = "",lvsIp = "",fileIp = "",mosUrl = "",dataUrl = "",iconUrl = "";
        String notifyPath = "",chatPath = "",groupChatPath = "";
        int port = 8443,lvsPort = 0,filePort = -1;
        boolean vibrate = true,sound = true;
        if(obj != null){
            // Each key has its own try, so one missing or mistyped key only logs and the following
            // keys are still read.
            try{
            	ip = obj.getString("ip");
            }catch (JSONException e) {
            	Log.e(TAG, "==== getString('ip') fail===");
            }
            try{
            	port = obj.getInt("port");
            }catch (JSONException e) {
            	Log.e(TAG, "==== getString('port') fail===");
            }
            try{
            	lvsIp = obj.getString("lvsIp");
            }catch (JSONException e) {
            	Log.e(TAG, "==== getString('lvsIp') fail===");
            }
            try{
            	lvsPort = obj.getInt("lvsPort");
            }catch (JSONException e) {
            	Log.e(TAG, "==== getString('lvsPort') fail===");
            }
            try{
            	fileIp = obj.getString("fileIp");
            }catch (JSONException e) {
            	Log.e(TAG, "==== getString('fileIp') fail===");
            }
            try{
            	filePort = obj.getInt("filePort");
            }catch (JSONException e) {
            	Log.e(TAG, "==== getString('filePort') fail===");
            }
            try{
            	mosUrl = obj.getString("mosUrl");
            }catch (JSONException e) {
            	Log.e(TAG, "==== getString('mosUrl') fail===");
            }
            try{
            	dataUrl = obj.getString("dataUrl");
            }catch (JSONException e) {
            	Log.e(TAG, "==== getString('mosUrl') fail===");
            }
            try{
            	iconUrl = obj.getString("iconUrl");
            }catch (JSONException e) {
            	Log.e(TAG, "==== getString('iconUrl') fail===");
            }
            
            // getBoolean is used, so vibrate and sound stay true unless the JSON holds a boolean,
            // or a value org.json can coerce to one, for those keys.
            try{
            	vibrate = obj.getBoolean("vibrate");
            }catch (JSONException e) {
            	Log.e(TAG, "==== getString('vibrate') fail===");
            }
            try{
            	sound = obj.getBoolean("sound");
            }catch (JSONException e) {
            	Log.e(TAG, "==== getString('sound') fail===");
            }
			try{
				notifyPath = obj.getString("notifyPath");
			}catch (JSONException e) {
				Log.e(TAG, "==== getString('notifyPath') fail===");
			}
			try{
				chatPath = obj.getString("chatPath");
			}catch (JSONException e) {
				Log.e(TAG, "==== getString('chatPath') fail===");
			}
			try{
				groupChatPath = obj.getString("groupChatPath");
			}catch (JSONException e) {
				Log.e(TAG, "==== getString('groupChatPath') fail===");
			}
        }
        
        // The file is rewritten only when ip is non-empty. With an empty or missing ip the
        // previous imsetting.xml is kept, and the reload below applies that older content again.
        if(ip!=null && ip.length()>0){
	        // Element names here must match the lookups in loadImSetting, openNotifyPage and
	        // getSettingInfo. dataUrl and iconUrl are stored under the names imDataUrl and
	        // imIconUrl.
	        StringBuffer xmlSb = new StringBuffer();
			xmlSb.append("<?xml version=\"1.0\"  encoding=\"UTF-8\" ?>\r\n");
			xmlSb.append("<setting>\r\n");
			// String values go through Utils.escapexml so characters such as & or < cannot break
			// the XML when it is parsed back. Numbers and booleans are appended as they are.
			xmlSb.append("<ip>").append(Utils.escapexml(ip)).append("</ip>\r\n");
			xmlSb.append("<port>").append(port).append("</port>\r\n");
			xmlSb.append("<lvsIp>").append(Utils.escapexml(lvsIp)).append("</lvsIp>\r\n");
			xmlSb.append("<lvsPort>").append(lvsPort).append("</lvsPort>\r\n");
			xmlSb.append("<fileIp>").append(Utils.escapexml(fileIp)).append("</fileIp>\r\n");
			xmlSb.append("<filePort>").append(filePort).append("</filePort>\r\n");
			xmlSb.append("<mosUrl>").append(Utils.escapexml(mosUrl)).append("</mosUrl>\r\n");
			xmlSb.append("<imDataUrl>").append(Utils.escapexml(dataUrl)).append("</imDataUrl>\r\n");
			xmlSb.append("<imIconUrl>").append(Utils.escapexml(iconUrl)).append("</imIconUrl>\r\n");
			xmlSb.append("<vibrate>").append(vibrate).append("</vibrate>\r\n");
			xmlSb.append("<sound>").append(sound).append("</sound>\r\n");
			xmlSb.append("<notifyPath>").append(Utils.escapexml(notifyPath)).append("</notifyPath>\r\n");
			xmlSb.append("<chatPath>").append(Utils.escapexml(chatPath)).append("</chatPath>\r\n");
			xmlSb.append("<groupChatPath>").append(Utils.escapexml(groupChatPath)).append("</groupChatPath>\r\n");
			// appId comes only from the second argument and not from the JSON; openNotifyPage
			// later reads it back to decide whether the running app must be closed.
			xmlSb.append("<appId>").append(Utils.escapexml(appIdStr)).append("</appId>\r\n");
			xmlSb.append("</setting>");
			// Overwrites the whole file, so any element not written here is lost from the saved
			// settings.
			FileUtils.writeFile(Utils.getSysFilePath("sys", "imsetting.xml"), xmlSb.toString());
        }		
		// Always runs, even when nothing was written, so the SDK and the MOS address are refreshed
		// from whatever file is on disk.
		loadImSetting();
	}
	
	public static void loadImSetting(){			
		// Reads the saved settings and hands them to the SDK's loadSettingInfo, then sets the MOS
		// address. Ports are passed on as text, exactly as stored.
		String xmlStr = FileUtils.readFile(Utils.getSysFilePath("sys", "imsetting.xml"), GaeaMain.getContext());

		// A missing or empty file does nothing at all: the SDK is not configured and the MOS
		// address is not set.
		if(xmlStr!=null && xmlStr.length()>0){
			DomElement settingElement = DomParser.parseXmlText(xmlStr);
			
			// These defaults are what the SDK receives when the XML cannot be parsed into a root
			// element.
			String ip = "";
			String port = "";
			String lvsIp = "";
			String lvsPort = "";
			String fileIp = "";
			String filePort = "";
			String mosUrl = "";
			String dataUrl = "";
			String iconUrl = "";
			boolean vibrate = false;
			boolean sound = false;
			
			if(settingElement!=null){
				DomElement element = settingElement.selectChildNode("ip");
				ip = element!=null?element.getText():"";
				
				element = settingElement.selectChildNode("port");
				port = element!=null?element.getText():"";
				
				element = settingElement.selectChildNode("lvsIp");
				lvsIp = element!=null?element.getText():"";
				
				element = settingElement.selectChildNode("lvsPort");
				lvsPort = element!=null?element.getText():"";
				
				element = settingElement.selectChildNode("fileIp");
				fileIp = element!=null?element.getText():"";
				
				element = settingElement.selectChildNode("filePort");
				filePort = element!=null?element.getText():"";
				
				element = settingElement.selectChildNode("mosUrl");
				mosUrl = element!=null?element.getText():"";
				
				element = settingElement.selectChildNode("imDataUrl");
				dataUrl = element!=null?element.getText():"";
				
				element = settingElement.selectChildNode("imIconUrl");
				iconUrl = element!=null?element.getText():"";
				
				element = settingElement.selectChildNode("vibrate");
				// Only the text "true", in any letter case, gives true. "TRUE" gives true, while
				// "1", "yes" or a missing element give false.
				vibrate= element!=null?"true".equalsIgnoreCase(element.getText()):false;
				
				element = settingElement.selectChildNode("sound");
				sound = element!=null?"true".equalsIgnoreCase(element.getText()):false;
				
				element = settingElement.selectChildNode("notifyPath");
				if(element != null)
					element.getText();
				 element = settingElement.selectChildNode("chatPath");
				if(element != null)
					element.getText();
				 element = settingElement.selectChildNode("groupChatPath");
				if(element != null)
					element.getText();
			}
			
			try {
				Class<?> sdkClass = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
				// getMethod needs the exact parameter types, so the SDK signature must use the
				// Boolean wrapper class. The primitive vibrate and sound are autoboxed when
				// invoked.
				Method method = sdkClass.getMethod("loadSettingInfo", new Class[]{String.class,String.class,String.class,String.class,Boolean.class,Boolean.class,
						String.class,String.class,String.class,String.class});
				method.setAccessible(true);
				// The argument order follows the SDK method's parameter list (ip, port, icon,
				// data, vibrate, sound, lvs, file), not the element order in the XML. Passing the
				// Class object as receiver only works for a static target method.
				method.invoke(sdkClass,ip,port,iconUrl,dataUrl,vibrate,sound, lvsIp, lvsPort, fileIp, filePort);
			} catch (Exception e) {
				Log.e(e.getMessage());					
			}
			
			// Outside the try block, so the MOS address is still applied when the SDK call failed.
			ExMobMAMEngine.setMosAdress(mosUrl, GaeaMain.getContext());
		}		
	}
    
	/**
	 * Entry point when a new-message notification is opened. It records the message bundle and the
	 * page paths, closes a different app if one is in front, and then starts SDK auto-login. The
	 * login answer comes back later through onAutoLoginResp.
	 */
	public static void openNotifyPage(Bundle data,Context context){
		// Stored before the file is even read, so onAutoLoginResp sees this bundle even if the
		// settings file is missing.
		mData = data;
		String xmlStr = FileUtils.readFile(Utils.getSysFilePath("sys", "imsetting.xml"), GaeaMain.getContext());
		if(xmlStr!=null && xmlStr.length()>0){
			DomElement settingElement = DomParser.parseXmlText(xmlStr);
			if(settingElement!=null){
				// Each static field is overwritten only when its element exists, so a file without
				// that element keeps the value from an earlier call.
				DomElement element = settingElement.selectChildNode("appId");
				if(element != null)
					appId = element.getText();
				element = settingElement.selectChildNode("notifyPath");
				if(element != null)
					notifyPath = element.getText();
				element = settingElement.selectChildNode("chatPath");
				if(element != null)
					chatPath = element.getText();
				element = settingElement.selectChildNode("groupChatPath");
				if(element != null)
					groupChatPath = element.getText();
			}

			// 当前运行的是其他应用时，先关闭它
			if(Utils.isGaeaProcessorActivity(GaeaMain.getGaeaAndroidActivity())){
				// Closes only when no specific app is pinned, some app is running, and it differs
				// from appId ignoring case. With appId "a1" and currentApp_ "b2" both close events
				// are posted; with currentApp_ "A1" nothing is closed.
				if(Global.getGlobal().specifiedAppid_.length() <=0  && Global.getGlobal().currentApp_.length()>0 &&
						!appId.equalsIgnoreCase(Global.getGlobal().currentApp_)){
					// Module 0 is cast to WinManagerModule here, and the window index to close is
					// taken from it.
					WinManagerModule manager = (WinManagerModule) EventManager.getInstance().getModule(0);
					// Two events are posted in order: a close-message event for the current app to
					// queue 3 with its send flag off, then a CloseApplicationEvent for the active
					// window to queue 0 with the flag on.
					SendCloseAppMsgEvent closeMsgEvent = new SendCloseAppMsgEvent(Global.getGlobal().currentApp_);
					closeMsgEvent.isNeedSendCloseMsg_ = false;
					EventManager.getInstance().postEvent(3, closeMsgEvent,
							GaeaMain.getContext());
					
					CloseApplicationEvent event = new CloseApplicationEvent();
					event.closeAppIndex_ = manager.activeWindowIndex_;
					event.isNeedSendCloseMsg_ = true;
					EventManager.getInstance().postEvent(0, event,
							GaeaMain.getContext());
				}				
			}
			
			// Only reached when the settings file has content; auto-login is not attempted without
			// it.
			try {
				Class<?> sdkClass = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
				Method method = sdkClass.getMethod("autoLogin",Context.class);
				method.setAccessible(true);
				method.invoke(sdkClass, GaeaMain.getContext());
			} catch (Exception e) {
				Log.e(e.getMessage());					
			}
		}
	}
	
	
	/**
	 * 
	 * @Name: autoLogin
	 * @Desc: 自动登录
	 */
	public static void autoLogin(Context context){
		// Invokes the SDK's autoLogin with the application context from GaeaMain. Failures are
		// logged with a fixed message instead of the exception text.
		try {
			Class<?> sdkClass = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = sdkClass.getMethod("autoLogin",Context.class);
			method.setAccessible(true);
			method.invoke(sdkClass, GaeaMain.getContext());
		} catch (Exception e) {
			Log.e(TAG, "===autoLogin fail===");					
		}
	}

	/**
	 * Handles the SDK's auto-login answer by building the query part for the chat page out of the
	 * bundle stored by openNotifyPage. Nothing happens unless both mData and chatPath are set.
	 */
	public static void onAutoLoginResp(Integer res){
		try{
			if(mData != null){
				String Main_FromUserName = mData.getString("Main_FromUserName");
				String Main_Session =  mData.getString("Main_Session");
				if(chatPath != null && chatPath.length() > 0){
					// Example: Main_Session "u55" and Main_FromUserName "Bob" give
					// "imVoipId=u55&imMemberName=Bob". A null session is concatenated as the text
					// "null".
					String partPath = "imVoipId="+Main_Session+"&imMemberName="+Main_FromUserName;
					// Sessions that start with g or G, after lowercasing, are treated as groups.
					// Example: "G1001" with name "Team" gives "imGroupId=G1001&imGroupName=Team".
					if(Main_Session != null && Main_Session.toLowerCase().startsWith("g")){
						partPath = "imGroupId="+Main_Session+"&imGroupName="+Main_FromUserName;
					}
					// Requires window module 0 to have an active window with an active page before
					// the page parameters are assembled.
					WinManagerModule module = (WinManagerModule) EventManager.getInstance().getModule(0);
					if(module != null && module.getActiveWindow() != null && 
							module.getActiveWindow().getActivePage() != null){
						Object[] params = new Object[] {chatPath,true,false,"",partPath};
					}
				}
			}
		}catch(Exception e2){
			Log.e(TAG, "onLoginFunction "+e2.getMessage());
		}		
	}
	
	/**
	 * 
	 * @Name: loadSDKIMEngine
	 * @Desc: 加载 sdk, 使用 IMEngine 前首先调用 
	 * @Params: 无
	 * @Return: 无
	 */
	public static void loadSDKIMEngine(){
		// Gives the SDK the application context through its static setContext. Its doc comment
		// asks for this to run before other IMEngine calls.
		try {
			Class<?> sdkClass = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			
			Method setContextMethod = sdkClass.getMethod("setContext",new Class[]{Context.class});	
			setContextMethod.setAccessible(true);
			setContextMethod.invoke(sdkClass,GaeaMain.getContext());
			
		} catch (Exception e) {
			Log.e(e.getMessage());					
		}
	}
	
	/**
	 * Prepares the SDK for login in two steps: it tells the SDK the app package name, then creates
	 * the plugin photo directory and passes its path to the SDK.
	 */
	public static void initPlugin(){
		// Declared outside the try so the second step knows whether the class loaded. It is still
		// non-null when only setPackageName failed, so setPhotoPath is still tried in that case.
		Class<?> sdkClass = null;
		try {
			sdkClass = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			
			Method setPackageNameMethod = sdkClass.getMethod("setPackageName",new Class[]{String.class});	
			setPackageNameMethod.setAccessible(true);
			setPackageNameMethod.invoke(sdkClass,GaeaMain.getContext().getPackageName());
			
		} catch (Exception e) {
			Log.e(e.getMessage());					
		}
		String photoPath = Utils.getSysFilePath("pluginphoto", "/");
		if(photoPath!=null){
			File photoFile = new File(photoPath);
			if(!photoFile.exists()){
				// mkdir creates only the last directory level and its boolean result is ignored,
				// so the path is passed to the SDK even if it could not be created.
				photoFile.mkdir();
			}
		}
		if(sdkClass!=null){
			try {
				Method setPhotoPathMethod = sdkClass.getMethod("setPhotoPath",new Class[]{String.class});	
				setPhotoPathMethod.setAccessible(true);
				setPhotoPathMethod.invoke(sdkClass,photoPath);
			} catch (Exception e) {
				Log.e(e.getMessage());					
			}
		}
	}
	/**
	 * 
	 * @Name: login
	 * @Desc: 根据帐号登录 
	 * @Params: 帐号, 登录回调
	 */
	public static void login(String loginId,Function onLoginFunction){
		// Stored before the SDK call so that a response arriving during or after login finds it.
		monLoginFunction = onLoginFunction;
		// Package name and photo path, then the server settings, are pushed into the SDK first, so
		// the login below runs with the current configuration.
		initPlugin();
		
		loadImSetting();
		
		try {
			Class<?> sdkClass = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method loginMethod = sdkClass.getMethod("login",new Class[]{String.class,Context.class});	
			loginMethod.setAccessible(true);
			loginMethod.invoke(sdkClass,loginId,GaeaMain.getContext());
		} catch (Exception e) {
			Log.e(e.getMessage());
					
		}
        			
	}

	/**
	 * Passes the login result code to the stored callback, then clears the slot. A second response
	 * after that finds no callback.
	 */
	public static void onLoginResp(Integer res){
		try{
			Object[] params = new Object[] {res};
			if(monLoginFunction!=null){
				JSUtil.call(monLoginFunction, params);
			}
			// This reset sits inside the try, so if the script callback throws, the callback stays
			// registered and is called again on the next response.
			monLoginFunction = null;
		}catch(Exception e2){
			Log.e(TAG, "onLoginFunction "+e2.getMessage());
		}		
	}
	
	/**
	 * 
	 * @Name: refreshImData
	 * @Desc: 刷新用户的一些登录数据，如在线用户，联系人等 
	 * @Params: 刷新回调
	 */
	public static void refreshImData(Function refreshImDataFunction){
		// Kept beyond the response (see onRefreshResp), so one registration serves every later
		// refresh notification.
		mRereshFunction = refreshImDataFunction;
		
		try {
			Class<?> sdkClass = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method refreshImDataMethod = sdkClass.getMethod("refreshImData");	
			refreshImDataMethod.setAccessible(true);
			refreshImDataMethod.invoke(sdkClass);
		} catch (Exception e) {
			Log.e(e.getMessage());					
		}		
	}

	public static void onRefreshResp(final Integer code){
			try{
				// Posted to the page handler so the script callback runs on that handler's thread
				// and not on the SDK thread that reported the result.
				Utils.getOpenPageHander().post(new Runnable() {
					@Override
					public void run() {						
						Object[] params = new Object[] {code};
						// The slot is read when the Runnable runs, not when it was posted, so a
						// refreshImData call in between redirects this result to the newer
						// callback.
						if(mRereshFunction!=null)
							JSUtil.call(mRereshFunction, params);
					}
				});				
			}catch (Exception e) {
				Log.e(TAG, "executeonCallback() "+e.getMessage());
			}			
	}
	
	/**
	 * 
	 * @Name: getAccount
	 * @Desc: 获取用户账户
	 * @Return: 返回用户账户json格式，返回null为没找到
	 */
	public static JSONObject getAccount(){
		// Returns the SDK account object as JSONObject. A missing SDK, any SDK exception, or a
		// result of another type is logged and gives null.
		try {
			Class<?> sdkClass = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = sdkClass.getMethod("getAccount");
			method.setAccessible(true);
			// A null result casts to null without error, so an SDK answer of null also returns
			// null.
			return (JSONObject)method.invoke(sdkClass);
		} catch (Exception e) {
			Log.e(e.getMessage());
		}	
		return null;
	}
	
	/**
	 * Unlike the other bridges, this one passes the caller's context instead of GaeaMain's
	 * context.
	 */
	public static void startService(Context context){
		try {
			Class<?> sdkClass = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = sdkClass.getMethod("startService",new Class[]{Context.class});
			method.setAccessible(true);
			method.invoke(sdkClass,context);
		} catch (Exception e) {
			Log.e(e.getMessage());					
		}		
	}
	
	/**
	 * 
	 * @Name: logout
	 * @Desc: 注销登录
	 * @Params: 无
	 * @Return: 无
	 */
	public static void logout(){
		// Calls the SDK's no-argument logout. No callback is involved, and failures are only
		// logged.
		try {
			Class<?> sdkClass = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = sdkClass.getMethod("logout");
			method.setAccessible(true);
			method.invoke(sdkClass);
		} catch (Exception e) {
			Log.e(e.getMessage());					
		}		
	}
	
	public static void startChatRoom(String  memberNum){
		try {
			Class<?> sdkClass = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			// Passes the member number and the application context to the SDK's startChatRoom.
			Method startChatRoomMethod = sdkClass.getMethod("startChatRoom",new Class[]{String.class,Context.class});	
			startChatRoomMethod.setAccessible(true);
			startChatRoomMethod.invoke(sdkClass,memberNum,GaeaMain.getContext());
			
		} catch (Exception e) {
			Log.e(e.getMessage());					
		}		
	}
	
	
	/**
	 * 
	 * @Name: createGroup
	 * @Desc: 新建群组
	 * @Params: 创建群的信息  </br>
	 * 			{groupName:'群名称',
	 * 			 summary:"描述",
	 * 			 grpPsd:"",  //群组密码
	 * 			 votes：5000, //保存群节点时创建成功后获取票数
	 * 			 votesPerInflow:200, //保存群节点时创建成功后获取单人流量
	 * 			 votesPerJoin:"" ,  //获取单人入群票数,若为null则等于0
	 * 			 memberNum:5000,	 //群成员上限
	 * 			 type:"",     //群类型，可为null，默认1
	 * 			 grpRule：3142 //公开0，审核1，邀请2，私有3的任意组合
	 * 			 }</br>
	 * @Params callfunction:回调函数
	 * 			call 回调的属性包括
	 * 			statusCode ：创建结果错误码
	 * 						connect_status_NoConnected 未登录，请先登录
	 * 						create_status_success ：创建成功</br>  
	 * 						create_status_params_invalid ：参数错误</br> 
	 * 						create_status_votes_error ：群节点票数错误</br>
	 * 						create_status_nogroupid ：群节点创建错误</br> 
	 * 						create_status_nameexsit ：群节点已存在</br>
	 * 						create_status_summaryerr ：描述字数太长</br>
	 * 						create_status_namelenerr ：群众名称不合法</br>
	 */
	public static void createGroup(String groupConfig,Function createGroupFunction){
		// The result comes back asynchronously through createGroupRsp as JSON text.
		mCreateGroupCallBack = createGroupFunction;
		try {
			Class<?> sdkClass = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = sdkClass.getMethod("createGroup",new Class[]{String.class,Context.class});
			method.setAccessible(true);
			method.invoke(sdkClass,groupConfig,GaeaMain.getContext());
		} catch (Exception e) {
			Log.e(e.getMessage());					
		}		
	}    
	
	public static void createGroupRsp(String result){
		// No callback registered means the response is dropped.
		if(mCreateGroupCallBack==null)
		return;   
		// A null result means the callback is never called, so the script gets no answer for that
		// request.
		if(result!=null){
			// The SDK's JSON text is wrapped in NativeJson and passed as the single argument, so
			// the script receives an object, not a string.
			NativeJson json = new NativeJson(result);
			try{
				if(mCreateGroupCallBack!=null){
					Object[] params = new Object[] {json};
					JSUtil.call(mCreateGroupCallBack, params);
				}
			}catch (Exception e) {
				Log.e(e.getMessage());	
			}
		}
		
	}
	
	
	/**
	 * 
	 * @Name: getGroupMembers
	 * @Desc: 根据群组编号,获取群组中的成员.
	 * @Params: 群编号
	 * @Params: getGroupMembersFunction 成员数据获取 回调，
	 * callback：返回数据 [] 或者 {}  size 为零时代表失败
	 * [{
	 * userName:"",昵称
	 * imgPath:"头像路径地址（相对地址）"，
	 * nickName: "昵称",
	 * number:""号码
	 * memberId:""（群成员 id）
	 * seqId:""
     * role:"0:普通成员 1：管理员 2：创建者"，
	 * groupId:"群组id"
	 * phone:""（号码）
	 * type:"1"（成员类型）
	 * duty:""（组织名）
	 * permission: "0:正常;1:禁言;2:被删除"
	 * }]
	 */
	public static void getGroupMembers(String groupId,Function getGroupMembersFunction){
		// Answered through getGroupMembersRsp; a separate slot from the single-member lookup, so
		// both can be pending at once.
		mGetGroupMembersCallBack = getGroupMembersFunction;
		try {
			Class<?> sdkClass = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = sdkClass.getMethod("getGroupMembers",new Class[]{
					String.class,Context.class});	
			method.setAccessible(true);
			method.invoke(sdkClass,groupId,GaeaMain.getContext());
		} catch (Exception e) {
			Log.e(e.getMessage());					
		}
		
				
	}	
	
	public static void getGroupMembersRsp(String result){
		if(mGetGroupMembersCallBack==null)
		return;   
		if(result!=null){
			NativeJson json = new NativeJson(result);
			try{
				if(mGetGroupMembersCallBack!=null){
					Object[] params = new Object[] {json};
					JSUtil.call(mGetGroupMembersCallBack, params);
				}
			}catch (Exception e) {
				Log.e(e.getMessage());	
			}
		}
		
	}
	
	/**
	 * 
	 * @Name: getGroupMember
	 * @Desc: 根据群编号,成员号码,获取指定群成员 (号码,群编号为必填字段)
	 * @Params: 群编号: 成员条件 </br>
	 *{ groupId:grpId,//群id
	 * memberId:memberId, //成员id
	 * memberName: "", //成员名称
	 * memberNumber: "" //成员号码
	 *}  //memberId, memberName, memberNumber 三个字段填一个即可
	 * @Params: getGroupMemberFunction 成员数据获取 回调，
	 * callback：返回数据 [] 或者 {}  size 为零时代表失败
	 * [{
	 * userName:"",昵称
	 * imgPath:"头像路径地址（相对地址）"，
	 * nickName: "昵称",
	 * number:""号码
	 * memberId:""（群成员 id）
	 * seqId:""
     * role:"0:普通成员 1：管理员 2：创建者"，
	 * groupId:"群组id"
	 * phone:""（号码）
	 * type:"1"（成员类型）
	 * duty:""（组织名）
	 * permission: "0:正常;1:禁言;2:被删除"
	 * }]
	 */
	public static void getGroupMember(String condition,Function getGroupMemberFunction){
		// Answered through getGroupMemberRsp, which uses only this slot.
		mGetGroupMemberCallBack = getGroupMemberFunction;
		try {
			Class<?> sdkClass = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = sdkClass.getMethod("getGroupMember",new Class[]{
					String.class,Context.class});	
			method.setAccessible(true);
			method.invoke(sdkClass,condition,GaeaMain.getContext());
		} catch (Exception e) {
			Log.e(e.getMessage());					
		}
		
				
	}	
	
	public static void getGroupMemberRsp(String result){
		if(mGetGroupMemberCallBack==null)
		return;   
		if(result!=null){
			NativeJson json = new NativeJson(result);
			try{
				if(mGetGroupMemberCallBack!=null){
					Object[] params = new Object[] {json};
					JSUtil.call(mGetGroupMemberCallBack, params);
				}
			}catch (Exception e) {
				Log.e(e.getMessage());	
			}
		}
		
	}
	
	/**
	 * 
	 * @Name: searchGroupById
	 * @Desc: 根据条件查找群组—ID 获取符合要求的群信息
	 * 			{
	 * 			grpId:"",	//查询群组，受限于id长度，最小为6位,不支持模糊搜索
	 * 			page:1, //分页查询的页数,从第一页，0开始
	 * 			pageSize:20, //分页查询每页显示条数,默认20条
	 *			type:""，//定制 id: 1, ,自定义id:3
	 *			searchType: 1,//0:包括关注的和不关注的群组;
	 *			      1:只获取已经关注的群组;
	 *			      2:只获取未关注的群组
	 *			}
	 * @Params: searchFunction 带callback，回调函数
	 * callback：返回数据 [] 或者 {} size 为零时代表失败
	 * [{
	 * groupId:"群id"
	 * groupName：""群名称
	 * admin：管理员
	 * member：成员数
	 * relation:"0" （当前用户和该群的关系：0表示未关联；1：申请订阅；2：已订阅）
	 * role:"0：为非管理员； 1：管理员"
	 * permission: 0:正常 1:禁言 2:被删除,
	 * }]
	 */
	public static void searchGroupById(String condition,Function searchFunction){
		// Search by id and search by name use separate slots, and searchGroupRsp picks between
		// them with its isById flag.
		mSearchGroupByIdCallBack = searchFunction;
		try {
			Class<?> sdkClass = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = sdkClass.getMethod("searchGroupById",new Class[]{
					String.class,Context.class});	
			method.setAccessible(true);
			method.invoke(sdkClass,condition,GaeaMain.getContext());
		} catch (Exception e) {
			Log.e(e.getMessage());					
		}
		
	}
	
	/**
	 * 
	 * @Name: searchGroupByName
	 * @Desc: 根据条件查找群组—group name ,获取符合要求的群信息
	 * @Params: searchFunction 带callback，回调函数
	 * callback：返回数据 [] 或者 {} size 为零时代表失败
	 * [{
	 * groupId:"群id"
	 * groupName：""群名称
	 * admin：管理员
	 * member：成员数
	 * relation:"0" （当前用户和该群的关系：0表示未关联；1：申请订阅；2：已订阅）
	 * role:"0：为非管理员； 1：管理员"
	 * permission: 0:正常 1:禁言 2:被删除,
	 * }]
	 */
	public static void searchGroupByName(String condition,Function searchFunction){
		// Answered through searchGroupRsp with isById false.
		mSearchGroupByNameCallBack = searchFunction;
		try {
			Class<?> sdkClass = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = sdkClass.getMethod("searchGroupByName",new Class[]{String.class,Context.class});
			method.setAccessible(true);
			method.invoke(sdkClass,condition,GaeaMain.getContext());
		} catch (Exception e) {
			Log.e(e.getMessage());					
		}		
					
	}
	
	
	/**
	 * One response entry for both search kinds: true routes to the by-id callback, false to the
	 * by-name callback. Each branch follows the same drop-if-unset, skip-if-null pattern.
	 */
	public static void searchGroupRsp(String result,Boolean isById){
		// The Boolean is unboxed here, so a null flag throws NullPointerException out of this
		// method, since nothing outside the branches catches it.
		if(isById){			
			if(mSearchGroupByIdCallBack==null)
			return;   
			if(result!=null){
				NativeJson json = new NativeJson(result);
				try{
					if(mSearchGroupByIdCallBack!=null){
						Object[] params = new Object[] {json};
						JSUtil.call(mSearchGroupByIdCallBack, params);
					}
				}catch (Exception e) {
					Log.e(e.getMessage());	
				}
			}
		}else {
			if(mSearchGroupByNameCallBack==null)
			return;   
			if(result!=null){
				NativeJson json = new NativeJson(result);
				try{
					if(mSearchGroupByNameCallBack!=null){
						Object[] params = new Object[] {json};
						JSUtil.call(mSearchGroupByNameCallBack, params);
					}
				}catch (Exception e) {
					Log.e(e.getMessage());	
				}
			}			
		}		
	}
	
	
	/**
	 * 
	 * @Name: getOwnGroup
	 * @Desc: 获取用户群组
	 * @Params: getOwnGroupFunction 回调函数
	 * 			callback :返回数据 [] 或者 {} size 为零时代表失败
	 * 			("userName","")//用户名
				("nickName","")//用户昵称
				("imgPath","")//用户头像地址,可以是相对地址, 也可以是绝对地址
				("groupId","")//群id
			    ("groupName","")//群昵称
				("onwer","")//群管理员
				("members","")//群人数
				("permission","") // 被禁言成员，成员 无用 默认为0
				("role","")  //用户角色  0: 普通成员 1: 创建者,管理员
				("notice","")//群公告
				("status","")//是否是未读消息 6: 有未读消息， 7： 无未读消息
				("summary","")//群简介
				("rule","")//目前没用，默认为3
				("type","")//群类型
				("isReceive","")//是否接收消息 1：接收消息，2:不接受消息
	 */
	public static void getOwnGroup(Function getOwnGroupFunction){
		// Takes only a callback; the SDK uses the context to find the current user's groups, and
		// the answer comes back through getOwnGroupRsp.
		mGetOwnGroupCallBack = getOwnGroupFunction;
		try {
			Class<?> sdkClass = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method getOwnGroupMethod = sdkClass.getMethod("getOwnGroup",new Class[]{
					Context.class});	
			getOwnGroupMethod.setAccessible(true);
			getOwnGroupMethod.invoke(sdkClass,GaeaMain.getContext());
		} catch (Exception e) {
			Log.e(e.getMessage());					
		}
		
				
	}	
	
	public static void getOwnGroupRsp(String result){
		if(mGetOwnGroupCallBack==null)
		return;   
		if(result!=null){
			NativeJson json = new NativeJson(result);
			try{
				if(mGetOwnGroupCallBack!=null){
					Object[] params = new Object[] {json};
					JSUtil.call(mGetOwnGroupCallBack, params);
				}
			}catch (Exception e) {
				Log.e(e.getMessage());	
			}
		}
		
	}
	
	
	
	/**
	 * 
	 * @Name: quitGroup
	 * @Desc: 退出群
	 * @Params: 群id
	 * @Params: quitGroupFunction 回调函数,call参数
	 * callback: 返回退出码
	 * 			quit_status_nogroupid：不存在群组</br>
	 * 			quit_status_issuperadmin：超级管理员不能退出</br>
				quit_status_notmember：您不是成员</br>
				quit_status_success:退出成功</br>
				quit_status_NoConnected:未登录成功
				quit_status_ioerror:网络异常
				quit_status_error:退出失败
	 */
	public static void quitGroup(String grpId,Function quitGroupFunction){
		// Answered through quitGroupRsp with a status object.
		mQuitGroupCallBack = quitGroupFunction;
		try {
			Class<?> sdkClass = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method quitGroupMethod = sdkClass.getMethod("quitGroup",new Class[]{
					String.class,Context.class});	
			quitGroupMethod.setAccessible(true);
			quitGroupMethod.invoke(sdkClass,grpId,GaeaMain.getContext());
		} catch (Exception e) {
			Log.e(e.getMessage());					
		}
		
				
	}
	
	public static void quitGroupRsp(String result){
		if(mQuitGroupCallBack==null)
		return;   
		if(result!=null){
			NativeJson json = new NativeJson(result);
			try{
				if(mQuitGroupCallBack!=null){
					Object[] params = new Object[] {json};
					JSUtil.call(mQuitGroupCallBack, params);
				}
			}catch (Exception e) {
				Log.e(e.getMessage());	
			}
		}
		
	}
	
	/**
	 * 
	 * @Name: joinGroup
	 * @Desc: 加入群
	 * @Params: 群id
	 * @Params: joinGroupFunction 回调参数
	 * call:返回失败码
	 * 		join_status_NoConnected： 未登录（失败）</br>
	 * 		join_status_params_invalid： 参数为空(失败)</br>
			join_status_nogroupid：不存在的群组（失败）</br>
			join_status_nogrp：没有通讯录（失败）</br>
			join_status_invalid：权限不足（失败）</br>
			join_status_full：人数已达上限（失败）</br>
			join_status_success：加入成功
			join_status_error：加入失败
	 */
	public static void joinGroup(String grpId,Function joinGroupFunction){
		// Answered through joinGroupRsp.
		mJoinGroupCallBack = joinGroupFunction;
		try {
			Class<?> sdkClass = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = sdkClass.getMethod("joinGroup",new Class[]{String.class,Context.class});	
			method.setAccessible(true);
			method.invoke(sdkClass,grpId,GaeaMain.getContext());		
		} catch (Exception e) {
			Log.e(e.getMessage());					
		}
		
				
	}
	
	public static void joinGroupRsp(String result){
		if(mJoinGroupCallBack==null)
		return;   
		if(result!=null){
			NativeJson json = new NativeJson(result);
			try{
				if(mJoinGroupCallBack!=null){
					Object[] params = new Object[] {json};
					JSUtil.call(mJoinGroupCallBack, params);
				}
			}catch (Exception e) {
				Log.e(e.getMessage());	
			}
		}		
	}
	
	
	
	
	/**
	 * 
	 * @Name: deleteGroupMember
	 * @Desc: 删除群组成员
	 * @Params: 参数为群id,群成员类型数组,成员id数组
	 * "{
	 * groupId:grpId,//群id
	 * membertypes:[],//成员类型
	 * memberIds:[] //成员id数组
	 * }"
	 * @Params:deleteGroupMemberFunction 回调
	 * call中的 status
	 * group_status_params_invalid 参数错误</br>
	 * group_status_nogroupid 群参数错误</br>
	 * group_status_hasmember 该用户已移动到管理员</br>
	 * group_status_nomember 该用户不是群成员</br>
	 * group_status_no_permission 没有权限删除非法成员</br>
	 * group_status_no_permission_super 没有权限删除自己和超级管理员</br>
	 * group_status_no_permission_admin 没有权限删除自己和管理员</br>
	 * group_status_success 删除群组成员成功</br>
	 * group_status_NoConnected：未登录
	 */
	public static void deleteGroupMember(String groupMembersInfo,Function deleteGroupMemberFunction){
		// The matching response method is removerMemberRsp, not a deleteGroupMemberRsp.
		mDeleteGroupMemberCallBack = deleteGroupMemberFunction;
		try {
			Class<?> sdkClass = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = sdkClass.getMethod("deleteGroupMember",new Class[]{
					String.class,Context.class});	
			method.setAccessible(true);
			method.invoke(sdkClass,groupMembersInfo,GaeaMain.getContext());
		} catch (Exception e) {
			Log.e(e.getMessage());					
		}		
	}
	
	public static void removerMemberRsp(String result){
		if(mDeleteGroupMemberCallBack==null)
		return;   
		if(result!=null){
			NativeJson json = new NativeJson(result);
			try{
				if(mDeleteGroupMemberCallBack!=null){
					Object[] params = new Object[] {json};
					JSUtil.call(mDeleteGroupMemberCallBack, params);
				}
			}catch (Exception e) {
				Log.e(e.getMessage());	
			}
		}		
	}
	
	/**
	 * 
	 * @Name: forbidGroupMember
	 * @Desc: 禁言群成员
	 * @Params: 参数为群id,群成员类型数组,成员id数组
	 * "{
	 * groupId:grpId,//群id
	 * membertypes:[],//成员类型
	 * memberIds:[] //成员id数组
	 * }"
	 * @Params:forbidMemberFunction 回调
	 * call中的 status
	 * forbid_status_NoConnected:未登录失败</br>
	 * forbid_status_params_invalid 参数错误</br>
	 * forbid_status_nogroupid 群参数错误</br>
	 * forbid_status_hasmember 该用户已移动到管理员</br>
	 * forbid_status_nomember 该用户不是群成员</br>
	 * forbid_status_no_permission 没有权限删除非法成员</br>
	 * forbid_status_no_permission_super 没有权限删除自己和超级管理员</br>
	 * forbid_status_no_permission_admin 没有权限删除自己和管理员</br>
	 * forbid_status_success 删除群组成员成功</br>
	 */
	public static void forbidGroupMember(String groupMembersInfo,Function forbidMemberFunction){
		// Answered through forbidGroupMemberRsp.
		mForbidGroupMemberCallBack = forbidMemberFunction;
		try {
			Class<?> sdkClass = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = sdkClass.getMethod("forbidGroupMember",new Class[]{String.class,Context.class});
			method.setAccessible(true);
			method.invoke(sdkClass,groupMembersInfo,GaeaMain.getContext());
			
		} catch (Exception e) {
			Log.e(e.getMessage());					
		}
		
	}
	
	public static void forbidGroupMemberRsp(String result){
		if(mForbidGroupMemberCallBack==null)
		return;   
		if(result!=null){
			NativeJson json = new NativeJson(result);
			try{
				if(mForbidGroupMemberCallBack!=null){
					Object[] params = new Object[] {json};
					JSUtil.call(mForbidGroupMemberCallBack, params);
				}
			}catch (Exception e) {
				Log.e(e.getMessage());	
			}
		}		
	}
	
	
	
	/**
	 * 
	 * @Name: allowGroupMember
	 * @Desc: 群成员授予管理员
	 * @Params: 参数为群id,群成员类型数组,成员id数组
	 * "{
	 * groupId:grpId,//群id
	 * membertypes:[],//成员类型
	 * memberIds:[] //成员id数组
	 * }"
	 * @Params:addManagerFunction 回调
	 * call中的 status
	 * allow_status_params_invalid 参数错误</br>
	 * allow_status_nogroupid 群参数错误</br>
	 * allow_status_hasmember 该用户已移动到管理员</br>
	 * allow_status_nomember 该用户不是群成员</br>
	 * allow_status_success 添加管理员成功</br>
	 * allow_status_NoConnected:未登陆
	 */
	public static void allowGroupMember(String groupMembersInfo,Function addManagerFunction){
		// Answered through allowGroupMemberRsp.
		mAllowGroupMemberCallBack = addManagerFunction;
		try {
			Class<?> sdkClass = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = sdkClass.getMethod("allowGroupMember",new Class[]{String.class,Context.class});	
			method.setAccessible(true);
			method.invoke(sdkClass,groupMembersInfo,GaeaMain.getContext());			
		} catch (Exception e) {
			Log.e(e.getMessage());					
		}
		
	}
	
	public static void allowGroupMemberRsp(String result){
		if(mAllowGroupMemberCallBack==null)
		return;   
		if(result!=null){
			NativeJson json = new NativeJson(result);
			try{
				if(mAllowGroupMemberCallBack!=null){
					Object[] params = new Object[] {json};
					JSUtil.call(mAllowGroupMemberCallBack, params);
				}
			}catch (Exception e) {
				Log.e(e.getMessage());	
			}
		}		
	}
	
	
	
	
	/**
	 * 
	 * @Name: inviteGroupMember
	 * @Desc: 邀请群成员
	 * @Params: inviteGroupMemberInfo
	 * {
	 * groupId:"", //群id
	 * voipId：[]，//成员id
	 * message:""  //验证消息
	 * }
	 * @Params inviteGroupMemberFunction 回调
	 * call中的 status
	 * invite_status_invalid：参数错误</br>
	 * invite_status_nogroupid：不存在的群</br>
	 * invite_status_succcess 邀请成功</br>
	 * invite_status_send_Success,//邀请发送成功，请等待回复
	 * invite_status_NoConnected:未登陆
	 */
	public static void inviteGroupMember(String groupMembersInfo,Function inviteGroupMemberFunction){
		// Answered through inviteGroupMemberRsp.
		mInviteGroupMemberCallBack = inviteGroupMemberFunction;
		try {
			Class<?> sdkClass = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = sdkClass.getMethod("inviteGroupMember",new Class[]{String.class,Context.class});	
			method.setAccessible(true);
			method.invoke(sdkClass,groupMembersInfo,GaeaMain.getContext());			
		} catch (Exception e) {
			Log.e(e.getMessage());					
		}
		
	}
	
	public static void inviteGroupMemberRsp(String result){
		if(mInviteGroupMemberCallBack==null)
		return;   
		if(result!=null){
			NativeJson json = new NativeJson(result);
			try{
				if(mInviteGroupMemberCallBack!=null){
					Object[] params = new Object[] {json};
					JSUtil.call(mInviteGroupMemberCallBack, params);
				}
			}catch (Exception e) {
				Log.e(e.getMessage());	
			}
		}		
	}
	
	
	
	
	/**
	 * 
	 * @Name: modifyGroup
	 * @Desc: 修改群
	 * @Params: groupInfo 
	 *"{
	* grpId:grpId,//群id
	* grpName：""//group name
	* summary:""//group description
	* votePerJoin:""//join a group vote
	* votePerInflow:"",//single user inflow
	* grpRule:"" //group rule
	* }"
	* @Params: modifyFunction 回调函数，处理状态码包括
	* status
	* status_modify_invalid 请求格式不正确</br>
	* status_modify_nogroupid 群选项不存在</br>
	* status_modify_imgpath 群图片有误</br>
	* status_modify_issupadmin 超级管理员不能退出</br>
	* status_modify_votesIsValid 票数不合法</br>
	* status_modify_votesIsNotEnough 票数不足</br>
	* status_modify_namelenerr 群信息名称不合法</br>
	* status_modify_notice 群公告部分,字数太长</br>
	* status_modify_notice_summaryerr 群简介部分字数太长</br>
	* status_modify_success：修改成功</br>
	* status_modify_NoConnected,//未登录</br>
	* status_modify_notadmin 权限错误，不是管理员</br>
	 */
	public static void modifyGroup(String groupInfo,Function modifyFunction){
		// Answered through modifyGroupRsp.
		mModifyGroupCallBack = modifyFunction;
		try {
			Class<?> sdkClass = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = sdkClass.getMethod("modifyGroup",new Class[]{String.class,Context.class});	
			method.setAccessible(true);
			method.invoke(sdkClass,groupInfo,GaeaMain.getContext());			
		} catch (Exception e) {
			Log.e(e.getMessage());					
		}
		
	}
	
	public static void modifyGroupRsp(String result){
		if(mModifyGroupCallBack==null)
		return;   
		if(result!=null){
			NativeJson json = new NativeJson(result);
			try{
				if(mModifyGroupCallBack!=null){
					Object[] params = new Object[] {json};
					JSUtil.call(mModifyGroupCallBack, params);
				}
			}catch (Exception e) {
				Log.e(e.getMessage());	
			}
		}		
	}
	
	
		
	/**
	 * 
	 * @Name: clearGroupMessage
	 * @Desc: 清除群组消息
	 * @params： grpId 群组id
	 * @Return： 成功/失败
	 */
	public static Boolean clearGroupMessage(String grpId){
		// Synchronous, unlike the group operations: the SDK's return value is used directly and no
		// callback is stored.
		try {
			Class<?> sdkClass = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = sdkClass.getMethod("clearGroupMessage",new Class[]{String.class,Context.class});	
			method.setAccessible(true);
			Object result = method.invoke(sdkClass,grpId,GaeaMain.getContext());		
			// A null return, a non-Boolean return, a missing SDK and any exception all end as
			// false, so false does not tell failure apart from an unavailable SDK.
			if(result==null)	return false;
			if(result instanceof Boolean){
				Boolean b = (Boolean)result;
				if(b!=null)	return b;		
			}
		} catch (Exception e) {
			Log.e(e.getMessage());					
		}
		return false;		
	}
	
	
	/**
	 * 
	 * @Name: clearMemberMessage
	 * @Desc: 清除成员消息
	 * @params： memberId 成员id
	 * @Return： 成功/失败
	 */
	public static boolean clearMemberMessage(String memberId){
		// Same result handling as clearGroupMessage, but it returns a primitive boolean.
		try {
			Class<?> sdkClass = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = sdkClass.getMethod("clearMemberMessage",new Class[]{String.class,Context.class});	
			method.setAccessible(true);
			Object result = method.invoke(sdkClass,memberId,GaeaMain.getContext());		
			if(result==null)	return false;
			if(result instanceof Boolean){
				Boolean b = (Boolean)result;
				if(b!=null)	return b;		
			}
		} catch (Exception e) {
			Log.e(e.getMessage());					
		}
		return false;		
	}
	
	
	/**
	 * 
	 * @Name: clearMediaStoreLocalCache
	 * @Desc: 删除所有本地缓存文件
	 * @params： clearMediaMessageCallBack: 删除完成后的回调
	 */
	public static void clearMediaStoreLocalCache(Function clearMediaMessageCallBack){
		// The result is reported asynchronously through clearMediaStoreLocalCacheRsp with an
		// Integer code.
		ExMobIMEngine.clearMediaMessageCallBack = clearMediaMessageCallBack;
		try {
			Class<?> sdkClass = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = sdkClass.getMethod("clearMediaStoreLocalCache");	
			method.setAccessible(true);
			method.invoke(sdkClass);		
		} catch (Exception e) {
			Log.e(e.getMessage());					
		}
		return ;		
	}

	public static void clearMediaStoreLocalCacheRsp(final Integer result){
		// Posted through the Utils.openPageHander field directly, while onRefreshResp uses the
		// getOpenPageHander() accessor; both run the callback on the page handler.
		Utils.openPageHander.post(new Runnable(){
			@Override
			public void run() {
				// The slot is checked when the Runnable runs, and it is not cleared afterwards, so
				// later results reuse the same callback.
				if(clearMediaMessageCallBack==null)
				return;
				try{
					if(clearMediaMessageCallBack!=null){
						Object[] params = new Object[] {result};
						JSUtil.call(clearMediaMessageCallBack, params);
					}
				}catch (Exception e) {
					Log.e(e.getMessage());	
				}
			}
		});
		 
	}
	
	
	
	public static boolean clearNotifyMessage(){
		return false;
	}
	
	
	
	/**
	 * 
	 * @Name: deleteGroup
	 * @Desc: 解散群
	 * @Params: 群id
	 * @Params: quitGroupFunction 回调函数,call参数
	 * callback: 返回退出码</br>
	 *  delete_status_NoConnected：未登陆</br>
	 *  delete_status_nogroupid：不存在群组</br>
	 *  delete_status_superadmin：管理员</br>
	 *  delete_status_invalid：权限错误</br>
	 *  delete_status_success：删除成功</br>
	 *  delete_status_ioerror：网络异常</br>
	 *  delete_status_error：删除失败</br>
	 */
	public static void deleteGroup(String grpId,Function quitGroupFunction){
		// Stored in the delete-group slot even though the parameter is named for quitting;
		// deleteGroupRsp reads this slot.
		mDeleteGroupCallBack = quitGroupFunction;
		try {
			Class<?> sdkClass = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method deleteGroupMethod = sdkClass.getMethod("deleteGroup",new Class[]{
					String.class,Context.class});	
			deleteGroupMethod.setAccessible(true);
			deleteGroupMethod.invoke(sdkClass,grpId,GaeaMain.getContext());
		} catch (Exception e) {
			Log.e(e.getMessage());					
		}		
	}
	
	public static void deleteGroupRsp(String result){
		if(mDeleteGroupCallBack==null)
		return;   
		if(result!=null){
			NativeJson json = new NativeJson(result);
			try{
				if(mDeleteGroupCallBack!=null){
					Object[] params = new Object[] {json};
					JSUtil.call(mDeleteGroupCallBack, params);
				}
			}catch (Exception e) {
				Log.e(e.getMessage());	
			}
		}		
	}
	
	
	/**
	 * 
	 * @Name: setGroupRule
	 * @Desc: 设置群规则
	 * @Params: 群设置规则 json
	 * {
	 * groupId:"",//群id
	 * grouprule:"",//群组规则
	 * }
	 * @Params: setGroupRuleFunction 回调函数
	 */
	public static void setGroupRule(String condition,Function setGroupRuleFunction){
		// Answered through setGroupRuleRsp.
		mSetGroupRuleCallBack = setGroupRuleFunction;
		try {
			Class<?> sdkClass = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method setGroupRuleMethod = sdkClass.getMethod("setGroupRule",new Class[]{
					String.class,Context.class});	
			setGroupRuleMethod.setAccessible(true);
			setGroupRuleMethod.invoke(sdkClass,condition,GaeaMain.getContext());
		} catch (Exception e) {
			Log.e(e.getMessage());					
		}
		
				
	}
	
	public static void setGroupRuleRsp(String result){
		if(mSetGroupRuleCallBack==null)
		return;   
		if(result!=null){
			NativeJson json = new NativeJson(result);
			try{
				if(mSetGroupRuleCallBack!=null){
					Object[] params = new Object[] {json};
					JSUtil.call(mSetGroupRuleCallBack, params);
				}
			}catch (Exception e) {
				Log.e(e.getMessage());	
			}
		}
		
	}
	
	
	

	
	/**
	 * 
	 * @Name: setPersonInfo
	 * @Desc: 根据参数 设置个人的智讯设置
	 * @Params: 个人信息  格式json
	 * "{
	 * userName:"",//用户名
	 * nickName:"",//用户昵称
	 * imgPath：""//头像地址
	 * }"
	 * @Params: setPersonInfoFunction 回调，状态码包括</br>
	 * person_status_NoConnected:未登陆</br>
	 * person_status_success：个人信息设置成功</br>
	 * person_status_params_invalid:参数错误</br>
	 * person_status_error：个人信息设置出错</br>
	 * person_status_username_error：请输入用户名</br>
	 * person_status_photo_error：请输入有效的头像</br>
	 * person_status_nickname_error：请输入昵称</br>
	 * person_status_upload_invalid：文件上传失败</br>
	 * person_status_upload_input：图片文件不存在</br>
	 * person_status_upload_outofrange：照片大小超出范围</br>
	 * person_status_setpersoninfo_fail：修改失败</br>
	 */
	public static void setPersonInfo(String groupInfo,Function setPersonInfoFunction){
		// Answered through setPersonInfoRsp with a status object.
		mSetPersonInfoCallBack = setPersonInfoFunction;
		try {
			Class<?> sdkClass = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method setPersonInfoMethod = sdkClass.getMethod("setPersonInfo",new Class[]{String.class,Context.class});	
			setPersonInfoMethod.setAccessible(true);
			setPersonInfoMethod.invoke(sdkClass,groupInfo,GaeaMain.getContext());
		} catch (Exception e) {
			Log.e(e.getMessage());					
		}
		
	}
	
	public static void setPersonInfoRsp(String result){
		if(mSetPersonInfoCallBack==null)
		return;   
		if(result!=null){
			NativeJson json = new NativeJson(result);
			try{
				if(mSetPersonInfoCallBack!=null){
					Object[] params = new Object[] {json};
					JSUtil.call(mSetPersonInfoCallBack, params);
				}
			}catch (Exception e) {
				Log.e(e.getMessage());	
			}
		}
		
	}
	
	/**
	 * 
	 * @Name: getPersonInfo
	 * @Desc: 根据参数 获取个人的智讯设置
	 * @Params: 获取 个人信息 回调
	 * 返回格式json
	 * [{
	 * userName:"",//用户名
	 * nickName:"",//用户昵称
	 * imgPath：""//头像地址
	 * }]
	 */
	public static void getPersonInfo(Function getPersonInfoFunction){
		// Answered through getPersonInfoRsp.
		mGetPersonInfoCallBack = getPersonInfoFunction;
		try {
			Class<?> sdkClass = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = sdkClass.getMethod("getPersonInfo",new Class[]{Context.class});
			method.setAccessible(true);
			method.invoke(sdkClass,GaeaMain.getContext());
		} catch (Exception e) {
			Log.e(e.getMessage());					
		}
		
	}
	
	public static void getPersonInfoRsp(String result){
		if(mGetPersonInfoCallBack==null)
		return;   
		if(result!=null){
			NativeJson json = new NativeJson(result);
			try{
				if(mGetPersonInfoCallBack!=null){
					Object[] params = new Object[] {json};
					JSUtil.call(mGetPersonInfoCallBack, params);
				}
			}catch (Exception e) {
				Log.e(e.getMessage());	
			}
		}
		
	}
	
	
	/**
	 * 
	 * @Name: getSettingInfo
	 * @Desc: 获取智讯的基础设置信息
	 * @Return: json格式，无设置文件时返回 null
	 * 			("ip","")//IP的地址
				("port","")//端口
				("lvsIp","")
				("lvsPort","")
				("fileIp","")
				("filePort","")
				("mosUrl","")//多媒体地址
				("dataUrl","")//IM数据的存放路径
				("iconUrl","")//头像的路径
				("vibrate",true)//是否振动
				("sound",true)//是否有提示音
	 */
	public static Object getSettingInfo(){
		// Builds a script object from imsetting.xml without touching the SDK. It returns null when
		// the file is missing or empty.
		String xmlStr = FileUtils.readFile(Utils.getSysFilePath("sys", "imsetting.xml"), GaeaMain.getContext());
		if(xmlStr!=null && xmlStr.length()>0){
			DomElement settingElement = DomParser.parseXmlText(xmlStr);
			
			String ip = "";
			// Defaults used when the XML has no root element: ports 0, filePort -1, empty strings
			// and false flags.
			int port = 0;
			String lvsIp = "";
			int lvsPort = 0;
			String fileIp = "";
			int filePort = -1;
			String mosUrl = "";
			String dataUrl = "";
			String iconUrl = "";
			boolean vibrate = false;
			boolean sound = false;
			
			if(settingElement!=null){
				DomElement element = settingElement.selectChildNode("ip");
				ip = element!=null?element.getText():"";
				
				element = settingElement.selectChildNode("port");
				// Element text is parsed with Utils.parseToInt, with 443 as the second argument; a
				// missing element gives 0, and for filePort -1.
				port = element!=null?Utils.parseToInt(element.getText(), 443):0;
				
				element = settingElement.selectChildNode("lvsIp");
				lvsIp = element!=null?element.getText():"";
				
				element = settingElement.selectChildNode("lvsPort");
				lvsPort = element!=null?Utils.parseToInt(element.getText(), 443):0;
				
				element = settingElement.selectChildNode("fileIp");
				fileIp = element!=null?element.getText():"";
				
				element = settingElement.selectChildNode("filePort");
				filePort = element!=null?Utils.parseToInt(element.getText(), 443):-1;
				
				element = settingElement.selectChildNode("mosUrl");
				mosUrl = element!=null?element.getText():"";
				
				element = settingElement.selectChildNode("imDataUrl");
				// The XML element imDataUrl is returned under the key dataUrl, and imIconUrl under
				// iconUrl, mirroring the names setSettingInfo accepts.
				dataUrl = element!=null?element.getText():"";
				
				element = settingElement.selectChildNode("imIconUrl");
				iconUrl = element!=null?element.getText():"";
				
				element = settingElement.selectChildNode("vibrate");
				vibrate= element!=null?"true".equalsIgnoreCase(element.getText()):false;
				
				element = settingElement.selectChildNode("sound");
				sound = element!=null?"true".equalsIgnoreCase(element.getText()):false;
			}

			// notifyPath, chatPath, groupChatPath and appId are saved in the file but are not
			// included in this result.
			JSONObject obj = new JSONObject();
			try {
				obj.put("ip",ip);
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			try {
				obj.put("port", port);
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			try {
				obj.put("lvsIp", lvsIp);
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			try {
				obj.put("lvsPort", lvsPort);
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			try {
				obj.put("fileIp", fileIp);
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			try {
				obj.put("filePort", filePort);
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			try {
				obj.put("mosUrl", mosUrl);
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			try {
				obj.put("iconUrl", iconUrl);
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			try {
				obj.put("vibrate", vibrate);
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			try {
				obj.put("sound", sound);
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			try {
				obj.put("dataUrl", dataUrl);
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			
			// Converted to text and wrapped in NativeJson, so the script gets an object with the
			// same key names.
			return new NativeJson(obj.toString());
		}
		return null;
	}

	/**
	 * 
	 * @Name: getGroupInfo
	 * @Desc: 获得某个群组的信息
	 * @Params: 群id
	 * @Params: 获取  群信息回调函数，返回内容和getOwnGroup返回的一样
	 */
	public static void getGroupInfo(String groupId,Function getGroupFunction){
		// Answered through getGroupInfoRsp; per its doc comment, the content has the same shape as
		// a getOwnGroup entry.
		mgetGroupInfoCallBack = getGroupFunction;
		try {
			Class<?> sdkClass = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = sdkClass.getMethod("getGroupInfo",new Class[]{String.class,Context.class});  //获得某个群组的信息
			method.setAccessible(true);
			method.invoke(sdkClass,groupId,GaeaMain.getContext());
		} catch (Exception e) {
			Log.e(e.getMessage());					
		}
		
	}
	
	public static void getGroupInfoRsp(String result){
		if(mgetGroupInfoCallBack==null)
		return;   
		if(result!=null){
			NativeJson json = new NativeJson(result);
			try{
				if(mgetGroupInfoCallBack!=null){
					Object[] params = new Object[] {json};
					JSUtil.call(mgetGroupInfoCallBack, params);
				}
			}catch (Exception e) {
				Log.e(e.getMessage());	
			}
		}
		
	}
	
	
	
	/**
	 * 
	 * @Name: changeToBackground
	 * @Desc: 修改应用的状态为退后台
	 */
	public static void changeToBackground(){
		// Tells the SDK, with the application context, that the app has moved to the background.
		// No result is returned.
		try {
			Class<?> sdkClass = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method method = sdkClass.getMethod("changeToBackground",new Class[]{Context.class});
			method.setAccessible(true);
			method.invoke(sdkClass,GaeaMain.getContext());
		} catch (Exception e) {
			Log.e(e.getMessage());					
		}
	}
	
	
	/** 
     * desc:根据接收的广播的 intent 相应的处理
     * */
	public static void handleReceiver(Context context,Intent intent) {
		// Actions equal to the package name plus ".inited" or ".uninited" take this branch and
		// return early. Every other action reaches the same SDK forwarding further down.
		if((context.getPackageName()+".inited").equals(intent.getAction()) 
				|| (context.getPackageName()+".uninited").equals(intent.getAction())){
			try {
				Class<?> sdkClass = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
				
				Method handleReceiverMethod = sdkClass.getMethod("handleReceiver",new Class[]{Context.class,Intent.class});	
				handleReceiverMethod.setAccessible(true);
				handleReceiverMethod.invoke(sdkClass,context,intent);
				
			} catch (Exception e) {
				try {
					Log.e(e.getMessage());
				} catch (Exception e1) {
					Log.e(e1.getMessage());	
				}					
			}
			return;
		}
		// Forwards any other broadcast to the SDK's handleReceiver with the receiving context and
		// the original intent.
		try {
			Class<?> sdkClass = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			
			Method handleReceiverMethod = sdkClass.getMethod("handleReceiver",new Class[]{Context.class,Intent.class});	
			handleReceiverMethod.setAccessible(true);
			handleReceiverMethod.invoke(sdkClass,context,intent);
			
		} catch (Exception e) {
			try {
				Log.e(e.getMessage());
			} catch (Exception e1) {
				Log.e(e1.getMessage());	
			}					
		}
	}
	/** 
     * desc:得到未处理的功能消息的数目
     * */
	public static Object getUnreadMessageNumber() {
		// Returns the SDK's unread count wrapped in NativeJson. It returns null when the SDK is
		// missing, fails, or returns anything other than a String.
		try {
			Class<?> sdkClass = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			
			Method getUnreadMessageNumberMethod = sdkClass.getMethod("getUnreadMessageNumber",new Class[]{Context.class});	
			getUnreadMessageNumberMethod.setAccessible(true);
			Object result = getUnreadMessageNumberMethod.invoke(sdkClass,GaeaMain.getContext());
			// Only a String result is accepted; String.valueOf on it cannot give null, so a String
			// is always wrapped.
			if(result instanceof String){
				String res = String.valueOf(result);
				if(res!=null)	return new NativeJson(res);
			}			
		} catch (Exception e) {
			Log.e(e.getMessage());					
		}
		return null;
	}
	
	
	/**
	 * 
	 * @Name: sendText
	 * @Desc: 给指定对象发送消息
	 * @Params: Json格式 数据 VOIP 设备类型 和文本消息 
	 * 			"{
	 * 			  "nickname":""//对方昵称
				  "voipId":""//对方的VoipID
				  "strText":"文本内容"
				  "groupId":""//群消息ID，在群聊天时有效
				  "grouptype":""//跟接收到的值保持一致
				  }
	 */
	public static void sendText(String param,Function callback){
		// Stored as one-shot: sendMessageRsp calls it once and clears it.
		sendTextCallBack = callback;
		sendText(param);			
	}

	/**
	 * Sends the raw JSON parameter unchanged to the SDK's sendText. Parsing and validation are
	 * left to the SDK.
	 */
	public static void sendText(String param) {
		try {
			Class<?> sdkClass = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
			Method sendTextMethod = sdkClass.getMethod("sendText",new Class[]{String.class,Context.class});	
			sendTextMethod.setAccessible(true);
			sendTextMethod.invoke(sdkClass,param,GaeaMain.getContext());		
		} catch (Exception e) {
			Log.e(e.getMessage());					
		}
	}
	
	
	
	
	/**
	 * The image is sent through sendImage(String), which resolves the image path against the
	 * current page first.
	 */
	public static void sendImage(String param,Function callback){
		sendImageCallBack = callback;
		sendImage(param);			
	}
	
	/**
	 * Group text goes through the same SDK sendText as single text; only the callback slot
	 * differs.
	 */
	public static void sendGroupText(String param,Function callback){
		sendGroupTextCallBack = callback;
		sendText(param);			
	}
	
	

	/**
	 * Group images also go through sendImage(String); the voipId/groupId fallback there picks the
	 * group target.
	 */
	public static void sendGroupImage(String param,Function callback){
		sendGroupImageCallBack = callback;
		sendImage(param);			
	}
	
	/**
	 * Routes one SDK send result to the pending callbacks. Group image is checked before single
	 * image, then single text, then group text. One result reaches one callback only; the others
	 * stay registered for the next result.
	 */
	public static void sendMessageRsp(String result){
		if(sendGroupImageCallBack!=null && result!=null){
			NativeJson json = new NativeJson(result);
			try{
				if(sendGroupImageCallBack!=null){
					Object[] params = new Object[] {json};
					JSUtil.call(sendGroupImageCallBack, params);
				}
			}catch (Exception e) {
				Log.e(e.getMessage());	
			}
			// Cleared outside the try, so the slot is emptied even when the script callback
			// throws.
			sendGroupImageCallBack = null;
		}else if(sendImageCallBack!=null && result!=null){
			NativeJson json = new NativeJson(result);
			try{
				if(sendImageCallBack!=null){
					Object[] params = new Object[] {json};
					JSUtil.call(sendImageCallBack, params);
				}
			}catch (Exception e) {
				Log.e(e.getMessage());	
			}
			sendImageCallBack = null;
		}	
		
		// A null result skips every branch and leaves all four callbacks registered for the next
		// result.
		else if(sendTextCallBack!=null && result!=null){
			NativeJson json = new NativeJson(result);
			try{
				if(sendTextCallBack!=null){
					Object[] params = new Object[] {json};
					JSUtil.call(sendTextCallBack, params);
				}
			}catch (Exception e) {
				Log.e(e.getMessage());	
			}
			sendTextCallBack = null;
		}else if(sendGroupTextCallBack!=null && result!=null){
			NativeJson json = new NativeJson(result);
			try{
				if(sendGroupTextCallBack!=null){
					Object[] params = new Object[] {json};
					JSUtil.call(sendGroupTextCallBack, params);
				}
			}catch (Exception e) {
				Log.e(e.getMessage());	
			}
			sendGroupTextCallBack = null;
		}
	}

	
	/**
	 * 
	 * @Name: sendImage
	 * @Desc: 向指定对象发送图片消息
	 * @Params: Json格式 数据 VOIP 显示名字 和 图片路径
	 * 			"{
				  "voipId":""
				  "groupId":""//群id,该 属性用在发送群聊消息时，其值是群id
				  "grouptype":""//跟接收到的值保持一致
	 *            "imgPath":""
	 *            "nickName":""}"
	 */
	public static void sendImage(String param){
		// Resolves the image path against the active page, reads the target and nickname from the
		// JSON, and calls the SDK's four-argument sendImage.
		WinManagerModule module = (WinManagerModule)EventManager.getInstance().getModule(0);
		HtmlPage page = null;
		if(module!=null){
			Window module_activeWindow = module.getActiveWindow();
			// The active page is taken only when the window holds at least one page.
			if(module_activeWindow!=null && module_activeWindow.htmlPages_.size() > 0) {
				page = module_activeWindow.getActivePage();
			}
		}
		
		// If param is not valid JSON, obj stays null and nothing is sent, so the stored callback
		// never fires for this request.
		JSONObject obj = null;
		try {
			obj = new JSONObject(param);
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		if(obj!=null){
			String toName = "";
			try {
				// A missing voipId is logged and leaves toName empty, which lets the groupId
				// fallback below choose the target.
				toName = obj.getString("voipId");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			try {
				// groupId is used as the target only when voipId is empty. With voipId "u55" and
				// groupId "g1" the target is "u55"; with voipId "" it is "g1".
				String groupId = obj.getString("groupId");
				if(StringUtils.isEmpty(toName)){
					toName = groupId;
				}				
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			
			String imgPath = "";
			try {
				 imgPath = obj.getString("imgPath");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			String nickName = "";
			try {
				nickName = obj.getString("nickName");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			// The image path is resolved against the active page's app id, location, push
			// identifier and window, so a page-relative imgPath becomes a path the SDK can open.
			imgPath = Utils.getUrlPath(page.appid_, imgPath, page.pageLocation_, page.pushidentifier_,page.pWindow_);
			try {
				Class<?> sdkClass = Class.forName("com.welmerex.speedtong.im.SdkIMEngine");
				// The SDK sendImage must take exactly (String, String, String, Context) in the
				// order target, image path, nickname, context.
				Method sendImageMethod = sdkClass.getMethod("sendImage",new Class[]{String.class,String.class,String.class,Context.class});	
				sendImageMethod.setAccessible(true);
				sendImageMethod.invoke(sdkClass,toName,imgPath,nickName,GaeaMain.getContext());		
							
			} catch (Exception e) {
				Log.e(e.getMessage());							
			}
		}
	}    
	
	/**
	 * Returns Global's root path for the given context, unchanged.
	 */
	public static String getFileRoot(Context context){
		return Global.getRootPath(context);
	}


}
