/*
 * Exposes the instant-messaging engine to page scripts as a Rhino host object: Rhino binds each
 * jsFunction_ method to a script method named by the part after the prefix, and every method
 * forwards to a static call on ExMobIMEngine. Most methods follow one pattern. They check the
 * argument count, turn the first argument into a string with JSUtil.jsonToString, and read the
 * callback Function from the next position with JSUtil.getParamFunction. They then store that
 * callback in the matching public field and hand both values to the engine. A call with the wrong
 * argument count is dropped silently, or returns false or null where a value is expected.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.export.im.ExMobIMEngine;

import java.lang.reflect.Method;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;
import org.mozilla.javascript.ScriptableObject;

public class JSImUtil extends ScriptableObject {

	public JSWindowValue glob_;

	/*创建群组*/
	public Function createGroupCallBack = null;
	/*获取群成员*/
	public Function getGroupMembersCallBack = null;
	/*获取某个群成员信息*/
	public Function getGroupMemberCallBack = null;
	/*根据群组ID-查询所在组*/
	public Function searchGroupByIdCallBack = null;
	/*根据群组名称-查询所在组*/
	public Function searchGroupByNameCallBack = null;
	/*获取自建群*/
	public Function getOwnGroupCallBack = null;
	/*退出群组*/
	public Function quitGroupCallBack = null;
	/*加入群组*/
	public Function joinGroupCallBack = null;
	/*删除群组成员*/
	public Function deleteGroupMemberCallBack = null;
	/*禁止群组成员*/
	public Function forbidGroupMemberCallBack = null;
	/*允许群组成员*/
	public Function allowGroupMemberCallBack = null;
	/*邀请群组成员*/
	public Function inviteGroupMemberCallBack = null;
	
	/*修改群组*/
	public Function modifyGroupCallBack = null;
	/*删除群组*/
	public Function deleteGroupallBack = null;
	
	/*设置群组规则*/
	public Function setGroupRuleCallBack = null;
	/*设置个人信息*/
	public Function setPersonInfoCallBack = null;
	/*获取个人信息*/
	public Function getPersonInfoCallBack = null;
	
	/*群组信息*/
	public Function getGroupInfoCallBack = null;
	/*发送文本消息*/
	public Function sendTextCallBack = null;
	/*发送图片消息(图片地址路径)*/
	public Function sendImageCallBack = null;
	/*发送文本群消息*/
	public Function sendGroupTextCallBack = null;
	/*发送图片群消息(图片地址路径)*/
	public Function sendGroupImageCallBack = null;
	
	/**
	 * Leaves glob_ unset; setSettingInfo reads glob_, so it needs an object built by one of the
	 * other two constructors.
	 */
	public JSImUtil(){}
	
	/**
	 * args is accepted but never read; only the window is kept.
	 */
	public JSImUtil(JSWindowValue glob_, Object[] args) {
		super();
		this.glob_ = glob_;
	}

	public JSImUtil(JSWindowValue glob) {
		super();
		this.glob_ = glob;
	}

	public void jsFunction_setSettingInfo(Object[] args){
		// Needs exactly one argument; the settings string is sent together with the appid_ of the
		// page window behind glob_.
		if (args != null && args.length == 1) {//传入一个参数
			String configJson = JSUtil.jsonToString(args[0]);
			ExMobIMEngine.setSettingInfo(configJson, glob_.getPageWindow().appid_);
		}
	}
	
	public void jsFunction_login(Object[] args){
		// Needs exactly two arguments, the login object and then the callback; unlike the group
		// methods, this callback is kept only in a local and never in a field.
		if (args != null && args.length == 2) {//传入两个参数
			String checkJson = JSUtil.jsonToString(args[0]);
			Function onCallBack_ = JSUtil.getParamFunction(args, 1);
			ExMobIMEngine.login(checkJson , onCallBack_);
		}
	}
	
	public void jsFunction_refreshImData(Object[] args){
		// The single argument is the callback itself, read from position 0.
		if (args != null && args.length == 1) {//传入1个参数
			Function onCallBack_ = JSUtil.getParamFunction(args, 0);
			ExMobIMEngine.refreshImData(onCallBack_);
		}
	}
	
	public Object jsFunction_getAccount(Object[] args){
		// The engine is asked for the account twice. The account's toString output is wrapped in a
		// NativeJson, and null is returned when the engine reports no account; arguments are
		// ignored.
		if (ExMobIMEngine.getAccount() != null ) {
			return new NativeJson(ExMobIMEngine.getAccount().toString());
		}else
			return null;
	}
	
	public void jsFunction_logout(Object[] args){
		// Takes no arguments and reports nothing back to the script.
		ExMobIMEngine.logout();
	}
	
	public void jsFunction_startChatRoom(Object[] args){
		if (args != null && args.length == 1) {//传入一个参数
			// The group id goes through the same jsonToString step as object arguments, and no
			// callback is taken.
			String groupId = JSUtil.jsonToString(args[0]);
			ExMobIMEngine.startChatRoom(groupId);
		}
	}
	
	
	/**
	 * 创建群组
	 * @param args
	 */
	public void jsFunction_createGroup(Object[] args){
		// Example: createGroup(obj, fn) reaches the engine with fn stored in createGroupCallBack,
		// while createGroup(obj) without a callback is dropped and nothing is sent to the engine.
		if (args != null && args.length == 2) {//传入两个参数
			String createGroupStr = JSUtil.jsonToString(args[0]);
			createGroupCallBack = JSUtil.getParamFunction(args, 1);
			ExMobIMEngine.createGroup(createGroupStr, createGroupCallBack);
		}
	}
	
	/**
	 * 获取群组Group的成员列表
	 * @param args
	 */
	public void jsFunction_getGroupMembers(Object[] args){
		if (args != null && args.length == 2) {//传入两个参数
			String getGroupMembersJson = JSUtil.jsonToString(args[0]);
			getGroupMembersCallBack = JSUtil.getParamFunction(args, 1);
			ExMobIMEngine.getGroupMembers(getGroupMembersJson, getGroupMembersCallBack);
		}
	}
	/**
	 * 获取群组Group的某个成员
	 * @param args
	 */
	public void jsFunction_getGroupMember(Object[] args){
		if (args != null && args.length == 2) {//传入两个参数
			String groupMembersJson = JSUtil.jsonToString(args[0]);
			getGroupMemberCallBack = JSUtil.getParamFunction(args, 1);
			ExMobIMEngine.getGroupMember(groupMembersJson, getGroupMemberCallBack);
		}
	}
	
	//根据群组ID-查询所在组
	public void jsFunction_searchGroupById(Object[] args){
		if (args != null && args.length == 2) {//传入两个参数
			String searchGroupByIdJson = JSUtil.jsonToString(args[0]);
			searchGroupByIdCallBack = JSUtil.getParamFunction(args, 1);
			ExMobIMEngine.searchGroupById(searchGroupByIdJson, searchGroupByIdCallBack);
		}
	}
	
	//根据群组名称-查询所在组
	public void jsFunction_searchGroupByName(Object[] args){
		if (args != null && args.length == 2) {//传入两个参数
			String searchGroupByNameJson = JSUtil.jsonToString(args[0]);
			searchGroupByNameCallBack = JSUtil.getParamFunction(args, 1);
			ExMobIMEngine.searchGroupByName(searchGroupByNameJson, searchGroupByNameCallBack);
		}
	}
	
	public void jsFunction_getOwnGroup(Object[] args){
		// Only the callback is passed, at position 0; with any other count nothing happens.
		if (args != null && args.length == 1) {//传入1个参数
			getOwnGroupCallBack = JSUtil.getParamFunction(args, 0);
			ExMobIMEngine.getOwnGroup(getOwnGroupCallBack);
		}
	}
	
	//退出群组
	public void jsFunction_quitGroup(Object[] args){
		if (args != null && args.length == 2) {//传入两个参数
			String quitGroupJson = JSUtil.jsonToString(args[0]);
			quitGroupCallBack = JSUtil.getParamFunction(args, 1);
			ExMobIMEngine.quitGroup(quitGroupJson, quitGroupCallBack);
		}
	}
	/**
	 * 加入群组
	 * @param args
	 */
	public void jsFunction_joinGroup(Object[] args){
		if (args != null && args.length == 2) {//传入两个参数
			String joinGroupJson = JSUtil.jsonToString(args[0]);
			joinGroupCallBack = JSUtil.getParamFunction(args, 1);
			ExMobIMEngine.joinGroup(joinGroupJson, joinGroupCallBack);
		}
	}
	/**
	 * 删除群成员
	 * @param args
	 */
	public void jsFunction_deleteGroupMember(Object[] args){
		if (args != null && args.length == 2) {//传入两个参数
			String deleteMemberJson = JSUtil.jsonToString(args[0]);
			deleteGroupMemberCallBack = JSUtil.getParamFunction(args, 1);
			ExMobIMEngine.deleteGroupMember(deleteMemberJson, deleteGroupMemberCallBack);
		}
	}
	
	public void jsFunction_forbidGroupMember(Object[] args){
		if (args != null && args.length == 2) {//传入两个参数
			String forbidMemberJson = JSUtil.jsonToString(args[0]);
			forbidGroupMemberCallBack = JSUtil.getParamFunction(args, 1);
			ExMobIMEngine.forbidGroupMember(forbidMemberJson, forbidGroupMemberCallBack);
		}
	}
	
	public void jsFunction_allowGroupMember(Object[] args){
		if (args != null && args.length == 2) {//传入两个参数
			String allowMemberJson = JSUtil.jsonToString(args[0]);
			allowGroupMemberCallBack = JSUtil.getParamFunction(args, 1);
			ExMobIMEngine.allowGroupMember(allowMemberJson, allowGroupMemberCallBack);
		}
	}
	
	public void jsFunction_inviteGroupMember(Object[] args){
		if (args != null && args.length == 2) {//传入两个参数
			String inviteMemberJson = JSUtil.jsonToString(args[0]);
			inviteGroupMemberCallBack = JSUtil.getParamFunction(args, 1);
			ExMobIMEngine.inviteGroupMember(inviteMemberJson, inviteGroupMemberCallBack);
		}
	}
	
	public void jsFunction_modifyGroup(Object[] args){
		if (args != null && args.length == 2) {//传入两个参数
			String modifyGroupJson = JSUtil.jsonToString(args[0]);
			modifyGroupCallBack = JSUtil.getParamFunction(args, 1);
			ExMobIMEngine.modifyGroup(modifyGroupJson, modifyGroupCallBack);
		}
	}
	/**
	 * 清除群组消息
	 * @param args
	 * @return
	 */
	public boolean jsFunction_clearGroupMessage(Object[] args){
		// Returns the engine's result directly; false also comes back when the count is not one,
		// so a false result does not show whether the engine was reached.
		if (args != null && args.length == 1) {//传入一个参数
			String json = JSUtil.jsonToString(args[0]);
			return ExMobIMEngine.clearGroupMessage(json);
		}
		return false;
	}
	/**
	 * 清除成员消息
	 * @param args
	 * @return
	 */
	public boolean jsFunction_clearMemberMessage(Object[] args){
		if (args != null && args.length == 1) {//传入一个参数
			String json = JSUtil.jsonToString(args[0]);
			return ExMobIMEngine.clearMemberMessage(json);
		}
		return false;
	}
	
	public void jsFunction_clearMediaStoreLocalCache(Object[] args){
		// A null args does nothing. Any count other than one, including zero or two, clears
		// without a callback, and exactly one argument is taken as the callback. Example:
		// clearMediaStoreLocalCache() clears with null, and clearMediaStoreLocalCache(fn) clears
		// and passes fn.
		if (args != null) {
			// 未传入回调时不带回调清除
			if(args.length!=1){
				ExMobIMEngine.clearMediaStoreLocalCache(null);
				return;
			}
			Function onCallback_ = JSUtil.getParamFunction(args, 0);
			ExMobIMEngine.clearMediaStoreLocalCache(onCallback_);
		}
	}
	
	/**
	 * 清除消息通知
	 * @param args
	 * @return
	 */
	public boolean jsFunction_clearNotifyMessage(Object[] args){
		// Ignores its arguments and returns the engine's boolean unchanged.
		return ExMobIMEngine.clearNotifyMessage();
	}
	
	public void jsFunction_deleteGroup(Object[] args){
		if (args != null && args.length == 2) {//传入两个参数
			String deleteGroupJson = JSUtil.jsonToString(args[0]);
			// The callback is stored in deleteGroupallBack, the field declared for group deletion.
			deleteGroupallBack = JSUtil.getParamFunction(args, 1);
			ExMobIMEngine.deleteGroup(deleteGroupJson, deleteGroupallBack);
		}
	}
	
	//设置群组规则
	public void jsFunction_setGroupRule(Object[] args){
		if (args != null && args.length == 2) {//传入两个参数
			String setGroupRuleJson = JSUtil.jsonToString(args[0]);
			setGroupRuleCallBack = JSUtil.getParamFunction(args, 1);
			ExMobIMEngine.setGroupRule(setGroupRuleJson, setGroupRuleCallBack);
		}
	}
	
	//设置个人信息
	public void jsFunction_setPersonInfo(Object[] args){
		if (args != null && args.length == 2) {//传入两个参数
			String setPersonInfoJson = JSUtil.jsonToString(args[0]);
			setPersonInfoCallBack = JSUtil.getParamFunction(args, 1);
			ExMobIMEngine.setPersonInfo(setPersonInfoJson, setPersonInfoCallBack);
		}
	}
	
	
	//获取个人信息
		public void jsFunction_getPersonInfo(Object[] args){
			// Only the callback is taken, from position 0.
			if (args != null && args.length == 1) {//传入1个参数
				getPersonInfoCallBack = JSUtil.getParamFunction(args, 0);
				ExMobIMEngine.getPersonInfo(getPersonInfoCallBack);
			}
		}
		
		//获取设置信息
		public Object jsFunction_getSettingInfo(Object[] args){
			// Returns whatever the engine holds, with no conversion, and reads no arguments.
			return ExMobIMEngine.getSettingInfo();
		}
		
		public void jsFunction_getGroupInfo(Object[] args){
			if (args != null && args.length == 2) {//传入两个参数
				String getGroupInfoJson = JSUtil.jsonToString(args[0]);
				getGroupInfoCallBack = JSUtil.getParamFunction(args, 1);
				ExMobIMEngine.getGroupInfo(getGroupInfoJson, getGroupInfoCallBack);
			}
		}
		
		public Object jsFunction_getUnreadMessageNumber(Object[] args){
			// Returns the engine's value as is; no arguments are read.
			return  ExMobIMEngine.getUnreadMessageNumber();
		}
		
		//发送文本消息
		public void jsFunction_sendText(Object[] args){
			// The four send methods share one shape: the message object at position 0 becomes a
			// string, and the callback at position 1 goes to its own field. As a result, text and
			// image sends, single or group, never overwrite each other's stored callbacks.
			if (args != null && args.length == 2) {//传入两个参数
				String sendTextJson = JSUtil.jsonToString(args[0]);
				sendTextCallBack = JSUtil.getParamFunction(args, 1);
				ExMobIMEngine.sendText(sendTextJson, sendTextCallBack);
			}
		}
		//发送图片消息(图片地址路径)
		public void jsFunction_sendImage(Object[] args){
			if (args != null && args.length == 2) {//传入两个参数
				String sendImageJson = JSUtil.jsonToString(args[0]);
				sendImageCallBack = JSUtil.getParamFunction(args, 1);
				ExMobIMEngine.sendImage(sendImageJson, sendImageCallBack);
			}
		}
		//发送文本群消息
		public void jsFunction_sendGroupText(Object[] args){
			if (args != null && args.length == 2) {//传入两个参数
				String sendGroupTextJson = JSUtil.jsonToString(args[0]);
				sendGroupTextCallBack = JSUtil.getParamFunction(args, 1);
				ExMobIMEngine.sendGroupText(sendGroupTextJson, sendGroupTextCallBack);
			}
		}
		//发送图片群消息(图片地址路径)
		public void jsFunction_sendGroupImage(Object[] args){
			if (args != null && args.length == 2) {//传入两个参数
				String sendgroupImageJson = JSUtil.jsonToString(args[0]);
				sendGroupImageCallBack = JSUtil.getParamFunction(args, 1);
				ExMobIMEngine.sendGroupImage(sendgroupImageJson, sendGroupImageCallBack);
			}
		}
		//拨打电话
		public void jsFunction_makeVoiceCall(Object[] args){
			// Needs exactly one argument, the remote party id; no callback is taken and no result
			// is returned.
			if (args != null && args.length == 1) {//传入一个参数
				String remoteUriId = JSUtil.jsonToString(args[0]);
				try {
					// The call engine class is loaded by name at run time, so no compile-time
					// reference to it is needed; if it is absent, Class.forName throws and the
					// exception is logged.
					Class<?> cls = Class.forName("com.welmerex.exmobi.video.sdk.ui.voip.SdkVoidEngine");
					// getMethod only finds a public method with exactly a platform Context
					// parameter and a String parameter.
					Method method = cls.getMethod("makeVoiceCall", android.content.Context.class, String.class);
					method.setAccessible(true);
					// The Class object is passed as the receiver, which reflection ignores when
					// the method is static; the app context comes from GaeaMain.
					method.invoke(cls, GaeaMain.getContext(), remoteUriId);
				} catch (Exception e) {
					Log.e(e.getMessage());
				}
				
			}
		}
		//拨打视频电话
		public void jsFunction_makeVideoCall(Object[] args){
			// Same reflective path as makeVoiceCall; only the looked-up method name differs.
			if (args != null && args.length == 1) {//传入一个参数
				String remoteUriId = JSUtil.jsonToString(args[0]);
				try {
					Class<?> cls = Class.forName("com.welmerex.exmobi.video.sdk.ui.voip.SdkVoidEngine");
					Method method = cls.getMethod("makeVideoCall", android.content.Context.class, String.class);
					method.setAccessible(true);
					method.invoke(cls, GaeaMain.getContext(), remoteUriId);
				} catch (Exception e) {
					Log.e(e.getMessage());
				}
				
			}
		}
		/**
		 * Rhino reports this string as the class name of the script object.
		 */
		public String getClassName() {
			return "JSImUtil";
		}

}
