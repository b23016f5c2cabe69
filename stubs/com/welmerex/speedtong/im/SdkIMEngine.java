// Stands in for com.welmerex.speedtong.im.SdkIMEngine, the "speedtong" IM SDK module and its server
// (neither can be had here).
package com.welmerex.speedtong.im;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A small IM service kept in memory on the device: the server's address, the account logged in,
 * profiles, groups with their members and rules, and messages with who has not read them. Every
 * call is static, as the bridge looks them up by reflection on the class. Answers go back the way
 * the SDK gives them: later, on the main looper, through the bridge's static *Rsp / on*Resp
 * methods, which the SDK reaches by name as it cannot link to the client.
 * Codes of login, auto-login and refresh: 0 done, 1 no server set, 2 no account, 3 not logged in.
 */
public class SdkIMEngine {
	private static final String TAG = "SdkIMEngine";
	private static final String BRIDGE = "com.welmerex.gaea.export.im.ExMobIMEngine";

	private static final int CODE_SUCCESS = 0;
	private static final int CODE_NO_SERVER = 1;
	private static final int CODE_NO_ACCOUNT = 2;
	private static final int CODE_NOT_CONNECTED = 3;

	private static String packageName_;
	private static String photoPath_;
	/** The IM server's address from loadSettingInfo; without it nothing connects. */
	private static String ip_;
	private static String account_;
	private static String lastAccount_;
	private static final Map<String, JSONObject> profiles_ = new HashMap<String, JSONObject>();
	private static final Map<String, Group> groups_ = new LinkedHashMap<String, Group>();
	private static int nextGroupNo_ = 100001;
	private static final List<Message> messages_ = new ArrayList<Message>();
	private static long nextMsgId_ = 1;

	private static class Group {
		String id_, name_, summary_, rule_, type_, owner_;
		int memberNum_;
		int nextSeq_ = 1;
		final Map<String, Member> members_ = new LinkedHashMap<String, Member>();
	}

	private static class Member {
		String role_;
		String permission_ = "0";
		int seq_;
	}

	private static class Message {
		long id_;
		String from_, to_;
		boolean group_;
		final HashSet<String> unreadBy_ = new HashSet<String>();
	}

	public static void setContext(Context context) {
	}

	public static void setPackageName(String packageName) {
		packageName_ = packageName;
	}

	public static void setPhotoPath(String photoPath) {
		photoPath_ = photoPath;
	}

	public static void startService(Context context) {
	}

	public static void changeToBackground(Context context) {
	}

	/** Broadcasts for the SDK: the package's ".uninited" ends the session, the rest is only noted. */
	public static void handleReceiver(Context context, Intent intent) {
		Log.i(TAG, "broadcast " + intent.getAction());
		if ((packageName_ + ".uninited").equals(intent.getAction())) {
			account_ = null;
		}
	}

	public static void loadSettingInfo(String ip, String port, String iconUrl, String dataUrl, Boolean vibrate,
			Boolean sound, String lvsIp, String lvsPort, String fileIp, String filePort) {
		ip_ = ip;
	}

	/** Logs in with an account id (text, a JSON string, or an object with voipId). */
	public static void login(String loginId, Context context) {
		answer("onLoginResp", Integer.valueOf(connect(idOf(loginId, "voipId"))));
	}

	/** Logs in again with the last account logged in. */
	public static void autoLogin(Context context) {
		answer("onAutoLoginResp", Integer.valueOf(connect(lastAccount_)));
	}

	private static int connect(String id) {
		if (ip_ == null || ip_.length() == 0) {
			return CODE_NO_SERVER;
		}
		if (id == null || id.length() == 0) {
			return CODE_NO_ACCOUNT;
		}
		account_ = id;
		lastAccount_ = id;
		return CODE_SUCCESS;
	}

	public static void refreshImData() {
		answer("onRefreshResp", Integer.valueOf(account_ != null ? CODE_SUCCESS : CODE_NOT_CONNECTED));
	}

	public static JSONObject getAccount() {
		if (account_ == null) {
			return null;
		}
		JSONObject account = new JSONObject();
		try {
			JSONObject profile = profile(account_);
			account.put("voipId", account_);
			account.put("userName", profile.getString("userName"));
			account.put("nickName", profile.getString("nickName"));
			account.put("imgPath", profile.getString("imgPath"));
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		return account;
	}

	public static void logout() {
		account_ = null;
	}

	/** Opens the chat with a member or a group: its messages count as read. */
	public static void startChatRoom(String id, Context context) {
		String session = idOf(id, "voipId", "groupId");
		if (account_ == null) {
			return;
		}
		for (Message m : messages_) {
			if (m.group_ ? m.to_.equals(session) : m.from_.equals(session)) {
				m.unreadBy_.remove(account_);
			}
		}
	}

	public static void setPersonInfo(String info, Context context) {
		String status = "person_status_success";
		JSONObject req = object(info);
		if (account_ == null) {
			status = "person_status_NoConnected";
		} else if (req == null) {
			status = "person_status_params_invalid";
		} else if (req.optString("userName").length() == 0) {
			status = "person_status_username_error";
		} else if (req.optString("nickName").length() == 0) {
			status = "person_status_nickname_error";
		} else {
			JSONObject profile = profile(account_);
			try {
				profile.put("userName", req.optString("userName"));
				profile.put("nickName", req.optString("nickName"));
				profile.put("imgPath", req.optString("imgPath"));
			} catch (JSONException e) {
				status = "person_status_error";
			}
		}
		answer("setPersonInfoRsp", status("status", status).toString());
	}

	public static void getPersonInfo(Context context) {
		JSONArray list = new JSONArray();
		if (account_ != null) {
			list.put(profile(account_));
		}
		answer("getPersonInfoRsp", list.toString());
	}

	public static void createGroup(String config, Context context) {
		JSONObject req = object(config);
		JSONObject rsp;
		String name = req != null ? req.optString("groupName").trim() : "";
		if (account_ == null) {
			rsp = status("statusCode", "connect_status_NoConnected");
		} else if (req == null) {
			rsp = status("statusCode", "create_status_params_invalid");
		} else if (name.length() == 0) {
			rsp = status("statusCode", "create_status_namelenerr");
		} else if (groupNamed(name) != null) {
			rsp = status("statusCode", "create_status_nameexsit");
		} else {
			Group g = new Group();
			g.id_ = "g" + (nextGroupNo_++);
			g.name_ = name;
			g.summary_ = req.optString("summary");
			g.rule_ = req.optString("grpRule", "3");
			g.type_ = req.optString("type", "1");
			g.memberNum_ = req.optInt("memberNum", 0);
			g.owner_ = account_;
			addMember(g, account_, "2");
			groups_.put(g.id_, g);
			rsp = status("statusCode", "create_status_success");
			put(rsp, "groupId", g.id_);
		}
		answer("createGroupRsp", rsp.toString());
	}

	/** Joins a group whose rule lets anyone in (it holds 0, public). */
	public static void joinGroup(String grpId, Context context) {
		String id = idOf(grpId, "groupId", "grpId");
		Group g = groups_.get(id);
		String status = "join_status_success";
		if (account_ == null) {
			status = "join_status_NoConnected";
		} else if (id.length() == 0) {
			status = "join_status_params_invalid";
		} else if (g == null) {
			status = "join_status_nogroupid";
		} else if (!g.members_.containsKey(account_)) {
			if (g.rule_.indexOf('0') < 0) {
				status = "join_status_invalid";
			} else if (g.memberNum_ > 0 && g.members_.size() >= g.memberNum_) {
				status = "join_status_full";
			} else {
				addMember(g, account_, "0");
			}
		}
		answer("joinGroupRsp", status("status", status).toString());
	}

	public static void quitGroup(String grpId, Context context) {
		Group g = groups_.get(idOf(grpId, "groupId", "grpId"));
		String status = "quit_status_success";
		if (account_ == null) {
			status = "quit_status_NoConnected";
		} else if (g == null) {
			status = "quit_status_nogroupid";
		} else if (!g.members_.containsKey(account_)) {
			status = "quit_status_notmember";
		} else if ("2".equals(g.members_.get(account_).role_)) {
			status = "quit_status_issuperadmin";
		} else {
			g.members_.remove(account_);
		}
		answer("quitGroupRsp", status("status", status).toString());
	}

	/** Only the creator can break a group up; its messages go with it. */
	public static void deleteGroup(String grpId, Context context) {
		Group g = groups_.get(idOf(grpId, "groupId", "grpId"));
		String status = "delete_status_success";
		if (account_ == null) {
			status = "delete_status_NoConnected";
		} else if (g == null) {
			status = "delete_status_nogroupid";
		} else if (!account_.equals(g.owner_)) {
			status = "delete_status_invalid";
		} else {
			groups_.remove(g.id_);
			removeMessages(null, g.id_);
		}
		answer("deleteGroupRsp", status("status", status).toString());
	}

	public static void getOwnGroup(Context context) {
		JSONArray list = new JSONArray();
		if (account_ != null) {
			for (Group g : groups_.values()) {
				if (g.members_.containsKey(account_)) {
					list.put(groupInfo(g));
				}
			}
		}
		answer("getOwnGroupRsp", list.toString());
	}

	public static void getGroupInfo(String groupId, Context context) {
		Group g = groups_.get(idOf(groupId, "groupId", "grpId"));
		JSONArray list = new JSONArray();
		if (account_ != null && g != null) {
			list.put(groupInfo(g));
		}
		answer("getGroupInfoRsp", list.toString());
	}

	public static void getGroupMembers(String groupId, Context context) {
		Group g = groups_.get(idOf(groupId, "groupId", "grpId"));
		JSONArray list = new JSONArray();
		if (account_ != null && g != null) {
			for (String id : g.members_.keySet()) {
				list.put(memberInfo(g, id));
			}
		}
		answer("getGroupMembersRsp", list.toString());
	}

	/** The members of a group matching one of memberId, memberName (user or nick name), memberNumber. */
	public static void getGroupMember(String condition, Context context) {
		JSONObject req = object(condition);
		JSONArray list = new JSONArray();
		Group g = req != null ? groups_.get(req.optString("groupId")) : null;
		if (account_ != null && g != null) {
			String memberId = req.optString("memberId");
			String name = req.optString("memberName");
			String number = req.optString("memberNumber");
			for (String id : g.members_.keySet()) {
				JSONObject p = profile(id);
				if (id.equals(memberId) || id.equals(number) || (name.length() > 0
						&& (name.equals(p.optString("userName")) || name.equals(p.optString("nickName"))))) {
					list.put(memberInfo(g, id));
				}
			}
		}
		answer("getGroupMemberRsp", list.toString());
	}

	public static void searchGroupById(String condition, Context context) {
		JSONObject req = object(condition);
		String id = idOf(condition, "grpId", "groupId");
		List<Group> found = new ArrayList<Group>();
		if (groups_.containsKey(id)) {
			found.add(groups_.get(id));
		}
		answer("searchGroupRsp", search(found, req).toString(), Boolean.TRUE);
	}

	/** Groups whose name holds the text given (groupName), in any letter case. */
	public static void searchGroupByName(String condition, Context context) {
		JSONObject req = object(condition);
		String name = idOf(condition, "groupName", "grpName").toLowerCase();
		List<Group> found = new ArrayList<Group>();
		for (Group g : groups_.values()) {
			if (name.length() > 0 && g.name_.toLowerCase().contains(name)) {
				found.add(g);
			}
		}
		answer("searchGroupRsp", search(found, req).toString(), Boolean.FALSE);
	}

	/** searchType 1 keeps the groups the account is in, 2 the others, 0 (or none) all. */
	private static JSONArray search(List<Group> found, JSONObject req) {
		JSONArray list = new JSONArray();
		if (account_ == null) {
			return list;
		}
		int searchType = req != null ? req.optInt("searchType", 0) : 0;
		for (Group g : found) {
			Member me = g.members_.get(account_);
			if ((searchType == 1 && me == null) || (searchType == 2 && me != null)) {
				continue;
			}
			JSONObject o = new JSONObject();
			put(o, "groupId", g.id_);
			put(o, "groupName", g.name_);
			put(o, "admin", g.owner_);
			put(o, "member", g.members_.size());
			put(o, "relation", me != null ? "2" : "0");
			put(o, "role", me != null && !"0".equals(me.role_) ? "1" : "0");
			put(o, "permission", me != null ? me.permission_ : "0");
			list.put(o);
		}
		return list;
	}

	/** Changes name, summary or rule of a group the account runs (creator or admin). */
	public static void modifyGroup(String groupInfo, Context context) {
		JSONObject req = object(groupInfo);
		String status = checkAdmin(req, "grpId");
		if (status == null) {
			Group g = groups_.get(req.optString("grpId"));
			if (req.has("grpName") && req.optString("grpName").trim().length() == 0) {
				status = "status_modify_namelenerr";
			} else {
				g.name_ = req.has("grpName") ? req.optString("grpName").trim() : g.name_;
				g.summary_ = req.has("summary") ? req.optString("summary") : g.summary_;
				g.rule_ = req.has("grpRule") ? req.optString("grpRule") : g.rule_;
				status = "status_modify_success";
			}
		}
		answer("modifyGroupRsp", status("status", status).toString());
	}

	public static void setGroupRule(String condition, Context context) {
		JSONObject req = object(condition);
		String status = checkAdmin(req, "groupId");
		if (status == null) {
			groups_.get(req.optString("groupId")).rule_ = req.optString("grouprule");
			status = "status_modify_success";
		}
		answer("setGroupRuleRsp", status("status", status).toString());
	}

	private static String checkAdmin(JSONObject req, String idKey) {
		if (account_ == null) {
			return "status_modify_NoConnected";
		}
		if (req == null) {
			return "status_modify_invalid";
		}
		Group g = groups_.get(req.optString(idKey));
		if (g == null) {
			return "status_modify_nogroupid";
		}
		Member me = g.members_.get(account_);
		return me == null || "0".equals(me.role_) ? "status_modify_notadmin" : null;
	}

	public static void inviteGroupMember(String info, Context context) {
		JSONObject req = object(info);
		JSONArray ids = req != null ? req.optJSONArray("voipId") : null;
		Group g = req != null ? groups_.get(req.optString("groupId")) : null;
		String status = "invite_status_succcess";
		if (account_ == null) {
			status = "invite_status_NoConnected";
		} else if (ids == null || ids.length() == 0) {
			status = "invite_status_invalid";
		} else if (g == null || !g.members_.containsKey(account_)) {
			status = "invite_status_nogroupid";
		} else {
			for (int i = 0; i < ids.length(); i++) {
				if (ids.optString(i).length() > 0 && !g.members_.containsKey(ids.optString(i))) {
					addMember(g, ids.optString(i), "0");
				}
			}
		}
		answer("inviteGroupMemberRsp", status("status", status).toString());
	}

	/** Removes members: only an admin may, and no one removes himself, the creator, or (unless creator) an admin. */
	public static void deleteGroupMember(String info, Context context) {
		JSONObject req = object(info);
		String status = checkMembers("group", req, true);
		if (status == null) {
			Group g = groups_.get(req.optString("groupId"));
			JSONArray ids = req.optJSONArray("memberIds");
			for (int i = 0; i < ids.length(); i++) {
				g.members_.remove(ids.optString(i));
			}
			status = "group_status_success";
		}
		answer("removerMemberRsp", status("status", status).toString());
	}

	/** Silences members, on the rules of deleteGroupMember: they can send no more to the group. */
	public static void forbidGroupMember(String info, Context context) {
		JSONObject req = object(info);
		String status = checkMembers("forbid", req, true);
		if (status == null) {
			Group g = groups_.get(req.optString("groupId"));
			JSONArray ids = req.optJSONArray("memberIds");
			for (int i = 0; i < ids.length(); i++) {
				g.members_.get(ids.optString(i)).permission_ = "1";
			}
			status = "forbid_status_success";
		}
		answer("forbidGroupMemberRsp", status("status", status).toString());
	}

	/** Makes members admins of the group. */
	public static void allowGroupMember(String info, Context context) {
		JSONObject req = object(info);
		String status = checkMembers("allow", req, false);
		if (status == null) {
			Group g = groups_.get(req.optString("groupId"));
			JSONArray ids = req.optJSONArray("memberIds");
			for (int i = 0; i < ids.length(); i++) {
				g.members_.get(ids.optString(i)).role_ = "1";
			}
			status = "allow_status_success";
		}
		answer("allowGroupMemberRsp", status("status", status).toString());
	}

	/** The failing status of a member operation ({groupId, memberIds}), or null when it may be done. */
	private static String checkMembers(String op, JSONObject req, boolean onAdmins) {
		if (account_ == null) {
			return op + "_status_NoConnected";
		}
		JSONArray ids = req != null ? req.optJSONArray("memberIds") : null;
		if (ids == null || ids.length() == 0) {
			return op + "_status_params_invalid";
		}
		Group g = groups_.get(req.optString("groupId"));
		if (g == null) {
			return op + "_status_nogroupid";
		}
		Member me = g.members_.get(account_);
		if (onAdmins && (me == null || "0".equals(me.role_))) {
			return op + "_status_no_permission";
		}
		for (int i = 0; i < ids.length(); i++) {
			Member m = g.members_.get(ids.optString(i));
			if (m == null) {
				return op + "_status_nomember";
			}
			if (!onAdmins && !"0".equals(m.role_)) {
				return op + "_status_hasmember";
			}
			if (onAdmins && (ids.optString(i).equals(account_) || "2".equals(m.role_))) {
				return op + "_status_no_permission_super";
			}
			if (onAdmins && "1".equals(m.role_) && !"2".equals(me.role_)) {
				return op + "_status_no_permission_admin";
			}
		}
		return null;
	}

	public static Boolean clearGroupMessage(String grpId, Context context) {
		Group g = groups_.get(idOf(grpId, "groupId", "grpId"));
		if (account_ == null || g == null || !g.members_.containsKey(account_)) {
			return Boolean.FALSE;
		}
		removeMessages(null, g.id_);
		return Boolean.TRUE;
	}

	/** Clears the messages between the account and a member. */
	public static Boolean clearMemberMessage(String memberId, Context context) {
		String id = idOf(memberId, "voipId", "memberId");
		if (account_ == null || id.length() == 0) {
			return Boolean.FALSE;
		}
		removeMessages(account_, id);
		return Boolean.TRUE;
	}

	/** Deletes the files in the photo cache; answers 0 when done, 1 when there is no cache to clear. */
	public static void clearMediaStoreLocalCache() {
		File[] files = photoPath_ != null ? new File(photoPath_).listFiles() : null;
		if (files != null) {
			for (File f : files) {
				if (f.isFile()) {
					f.delete();
				}
			}
		}
		answer("clearMediaStoreLocalCacheRsp", Integer.valueOf(files != null ? 0 : 1));
	}

	/** {"number": n}: the messages not read yet by the account. */
	public static String getUnreadMessageNumber(Context context) {
		int n = 0;
		for (Message m : messages_) {
			if (account_ != null && m.unreadBy_.contains(account_)) {
				n++;
			}
		}
		return put(new JSONObject(), "number", n).toString();
	}

	/** Text to a group (groupId) or else to a member (voipId). */
	public static void sendText(String json, Context context) {
		JSONObject req = object(json);
		String text = req != null ? req.optString("strText") : "";
		String to = req != null ? req.optString("groupId") : "";
		if (to.length() == 0 && req != null) {
			to = req.optString("voipId");
		}
		answer("sendMessageRsp", send(to, text).toString());
	}

	/** An image file to a group or a member; the file must be there to be uploaded. */
	public static void sendImage(String to, String imgPath, String nickName, Context context) {
		String path = imgPath != null && imgPath.startsWith("file://") ? imgPath.substring(7) : imgPath;
		JSONObject rsp;
		if (account_ != null && (path == null || !new File(path).isFile())) {
			rsp = status("status", "send_status_nofile");
		} else {
			rsp = send(to, path);
		}
		answer("sendMessageRsp", rsp.toString());
	}

	private static JSONObject send(String to, String body) {
		if (account_ == null) {
			return status("status", "send_status_NoConnected");
		}
		if (to == null || to.length() == 0 || body == null || body.length() == 0) {
			return status("status", "send_status_params_invalid");
		}
		Group g = groups_.get(to);
		Message m = new Message();
		if (g != null) {
			Member me = g.members_.get(account_);
			if (me == null) {
				return status("status", "send_status_notmember");
			}
			if ("1".equals(me.permission_)) {
				return status("status", "send_status_forbid");
			}
			m.unreadBy_.addAll(g.members_.keySet());
			m.unreadBy_.remove(account_);
		} else {
			m.unreadBy_.add(to);
		}
		m.id_ = nextMsgId_++;
		m.from_ = account_;
		m.to_ = to;
		m.group_ = g != null;
		messages_.add(m);
		JSONObject rsp = status("status", "send_status_success");
		put(rsp, "msgId", m.id_);
		return put(rsp, "to", to);
	}

	/** Removes the messages of a group (member null) or between member and other. */
	private static void removeMessages(String member, String other) {
		for (Iterator<Message> it = messages_.iterator(); it.hasNext();) {
			Message m = it.next();
			boolean match = member == null ? m.group_ && m.to_.equals(other) : !m.group_
					&& ((m.from_.equals(member) && m.to_.equals(other)) || (m.from_.equals(other) && m.to_.equals(member)));
			if (match) {
				it.remove();
			}
		}
	}

	private static void addMember(Group g, String id, String role) {
		Member m = new Member();
		m.role_ = role;
		m.seq_ = g.nextSeq_++;
		g.members_.put(id, m);
	}

	private static Group groupNamed(String name) {
		for (Group g : groups_.values()) {
			if (g.name_.equals(name)) {
				return g;
			}
		}
		return null;
	}

	/** A group as the account sees it (the shape of getOwnGroup and getGroupInfo). */
	private static JSONObject groupInfo(Group g) {
		JSONObject p = profile(account_);
		Member me = g.members_.get(account_);
		boolean unread = false;
		for (Message m : messages_) {
			unread |= m.group_ && m.to_.equals(g.id_) && m.unreadBy_.contains(account_);
		}
		JSONObject o = new JSONObject();
		put(o, "userName", p.optString("userName"));
		put(o, "nickName", p.optString("nickName"));
		put(o, "imgPath", p.optString("imgPath"));
		put(o, "groupId", g.id_);
		put(o, "groupName", g.name_);
		put(o, "onwer", g.owner_);
		put(o, "members", String.valueOf(g.members_.size()));
		put(o, "permission", me != null ? me.permission_ : "0");
		put(o, "role", me != null && !"0".equals(me.role_) ? "1" : "0");
		put(o, "notice", "");
		put(o, "status", unread ? "6" : "7");
		put(o, "summary", g.summary_);
		put(o, "rule", g.rule_);
		put(o, "type", g.type_);
		return put(o, "isReceive", "1");
	}

	private static JSONObject memberInfo(Group g, String id) {
		JSONObject p = profile(id);
		Member m = g.members_.get(id);
		JSONObject o = new JSONObject();
		put(o, "userName", p.optString("userName"));
		put(o, "imgPath", p.optString("imgPath"));
		put(o, "nickName", p.optString("nickName"));
		put(o, "number", id);
		put(o, "memberId", id);
		put(o, "seqId", String.valueOf(m.seq_));
		put(o, "role", m.role_);
		put(o, "groupId", g.id_);
		return put(o, "permission", m.permission_);
	}

	/** The profile of an account; one not set yet has the account id as user name. */
	private static JSONObject profile(String id) {
		JSONObject p = profiles_.get(id);
		if (p == null) {
			p = new JSONObject();
			put(p, "userName", id);
			put(p, "nickName", "");
			put(p, "imgPath", "");
			profiles_.put(id, p);
		}
		return p;
	}

	private static JSONObject status(String key, String status) {
		return put(new JSONObject(), key, status);
	}

	private static JSONObject put(JSONObject o, String key, Object value) {
		try {
			o.put(key, value);
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		return o;
	}

	private static JSONObject object(String json) {
		try {
			return new JSONObject(json);
		} catch (Exception e) {
			return null;
		}
	}

	/** An id given as plain text, as a JSON string, or in a JSON object under one of keys. */
	private static String idOf(String text, String... keys) {
		String t = text != null ? text.trim() : "";
		try {
			if (t.startsWith("\"")) {
				return (String) new JSONTokener(t).nextValue();
			}
			if (t.startsWith("{")) {
				JSONObject o = new JSONObject(t);
				for (String key : keys) {
					if (o.has(key)) {
						return o.optString(key);
					}
				}
				return "";
			}
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		return t;
	}

	/** Calls the bridge's static answer method by name, later, on the main looper. */
	private static void answer(final String method, final Object... args) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Class<?>[] types = new Class<?>[args.length];
				for (int i = 0; i < args.length; i++) {
					types[i] = args[i].getClass();
				}
				try {
					Class<?> bridge = Class.forName(BRIDGE);
					bridge.getMethod(method, types).invoke(null, args);
				} catch (Exception e) {
					Log.e(TAG, "no answer through " + method + ": " + e);
				}
			}
		});
	}
}
