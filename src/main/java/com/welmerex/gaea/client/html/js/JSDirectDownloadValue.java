/*
 * Exposes a script-visible DirectDownload object built like DirectAjax: the constructor turns a
 * JSON options argument into an AjaxValueInfo, and send passes this object to
 * DirectConnectManager's download handler. It adds a path option, resolved against the current
 * page into mDirectDownloadPath and readable from script as path. isBlock starts true here, so
 * progress is shown unless the options say otherwise. Status and headers are read back from the
 * same ajaxInfo; this class has no body getter.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.core.conn.DirectConnectManager;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJson;
import org.mozilla.javascript.ScriptableObject;

public class JSDirectDownloadValue extends ScriptableObject {

	private static final long serialVersionUID = -1322813710910679765L;
	public static final String tag = "JSAjaxValue";
	/**
	 * Holds request settings and response fields; it stays null after the no-argument constructor,
	 * and every accessor dereferences it without a check.
	 */
	public AjaxValueInfo ajaxInfo;
	public JSWindowValue glob_;

	public JSDirectDownloadValue() {

	}

	/**
	 * Reads options from the JSON text of strParams[0]. A missing or wrongly typed key keeps the
	 * default set just before its try block, and unparseable text falls back to an empty object,
	 * so every default applies.
	 */
	public JSDirectDownloadValue(JSWindowValue glob, Object[] strParams) {
		String jsonString = JSUtil.jsonToString(strParams[0]);
		JSONObject jsonObj = null;
		glob_ = glob;
		// Global timeouts are the starting point, with 45 and 15 as Utils.parseToInt fallbacks.
		// Integer timeout and connectTimeout keys override them.
		int timeout = Utils.parseToInt(Global.getOaSetInfo().timeout, 45);
		int connectTimeout = Utils.parseToInt(
				Global.getOaSetInfo().connectTimeout, 15);

		try {
			jsonObj = new JSONObject(jsonString);
		} catch (JSONException e) {

			Log.e(e.getMessage());
			// fall back to the defaults below
			jsonObj = new JSONObject();
		}

		boolean isCheckCert = false;// 是否进行证书检查
		try {
			isCheckCert = jsonObj.getBoolean("isCheckCert");
		} catch (JSONException e1) {
		}
		String certPath = "";// 证书路径
		try {
			certPath = jsonObj.getString("certPath");
		} catch (JSONException e1) {
		}
		String certPassword = "";// 证书密码
		try {
			certPassword = jsonObj.getString("certPassword");
		} catch (JSONException e1) {
		}
		String url = "";
		try {
			url = jsonObj.getString("url");
		} catch (JSONException e1) {

		}
		String method = "GET";
		try {
			method = jsonObj.getString("method").toUpperCase();
		} catch (JSONException e1) {

		}
		String data = "";
		try {
			data = jsonObj.getString("data");
		} catch (JSONException e1) {

		}

		String successFunction = "";
		try {
			successFunction = jsonObj.getString("successFunction");
		} catch (JSONException e1) {

		}
		String failFunction = "";
		try {
			failFunction = jsonObj.getString("failFunction");
		} catch (JSONException e1) {

		}
		// Unlike the ajax object, this defaults to true and ends up in isShowProcess.
		boolean isBlock = true;
		try {
			isBlock = jsonObj.getBoolean("isBlock");
		} catch (JSONException e1) {
		}
		boolean isUrlEncode = true;
		try {
			isUrlEncode = jsonObj.getBoolean("isUrlEncode");
		} catch (JSONException e1) {
		}
		// The empty default still goes through Utils.getUrlPath below.
		String path = "";
		try {
			path = jsonObj.getString("path");
		} catch (JSONException e1) {
		}
		String requestHeader = "";
		try {
			requestHeader = jsonObj.getString("requestHeader");
		} catch (JSONException e1) {
		}

		String reqCharset = "";
		try {
			reqCharset = jsonObj.getString("reqCharset");
		} catch (JSONException e1) {
		}
		String rspCharset = "";
		try {
			rspCharset = jsonObj.getString("rspCharset");
		} catch (JSONException e1) {
		}
		try {
			timeout = jsonObj.getInt("timeout");
		} catch (JSONException e1) {
		}
		try {
			connectTimeout = jsonObj.getInt("connectTimeout");
		} catch (JSONException e1) {
		}

		boolean isExmobi = false;// 是否外层有exmobi标签包裹
		try {
			isExmobi = jsonObj.getBoolean("exmobiHeader");
		} catch (JSONException e1) {
		}

		// A null page window falls back to Utils.getPageButAlertPage(), and both the charset
		// default and the download path resolution depend on this page.
		HtmlPage page = glob_.getPageWindow();

		if (ajaxInfo == null) {
			ajaxInfo = new AjaxValueInfo();
			ajaxInfo.exmobiHeader = isExmobi;
			ajaxInfo.isCheckCert = isCheckCert;
			ajaxInfo.certPath = certPath;
			ajaxInfo.certPassword = certPassword;
			ajaxInfo.mPage = (page == null) ? Utils.getPageButAlertPage()
					: page;
			ajaxInfo.mUrl = url;
			ajaxInfo.mMethod = method;
			ajaxInfo.isUrlEncode = isUrlEncode;
			ajaxInfo.mData = data;
			// Request charset comes from an explicit reqCharset, then the page's charset_, then
			// gb2312.
			if ((reqCharset == null) || (reqCharset.length() <= 0)) {
				if ((ajaxInfo.mPage.charset_.length() > 0)) {
					reqCharset = ajaxInfo.mPage.charset_;
				} else
					reqCharset = "gb2312";
			}
			ajaxInfo.rspCharset_ = rspCharset;
			ajaxInfo.reqCharset_ = reqCharset;
			ajaxInfo.timeout_ = timeout;
			ajaxInfo.connectTimeout = connectTimeout;
			// The download target is resolved from path using the page's app id, location, push
			// identifier and window. This resolved value, not the raw option, is what jsGet_path
			// returns.
			ajaxInfo.mDirectDownloadPath = Utils.getUrlPath(
					ajaxInfo.mPage.appid_, path, ajaxInfo.mPage.pageLocation_,
					ajaxInfo.mPage.pushidentifier_, ajaxInfo.mPage.pWindow_);
			ajaxInfo.mDirectSuccessFunction = successFunction;
			if (failFunction != null) {
				ajaxInfo.mDirectFailFunction = failFunction;
			}

			// For GET and DELETE, non-empty data moves into the query string: /a with x=1 becomes
			// /a?x=1, and /a?b=2 becomes /a?b=2&x=1. mData is then cleared.
			if (ajaxInfo.mMethod != null
					&& (ajaxInfo.mMethod.equalsIgnoreCase("GET") || ajaxInfo.mMethod
							.equalsIgnoreCase("DELETE"))
					&& ajaxInfo.mData != null && ajaxInfo.mData.length() > 0) {
				StringBuffer strBuffer = new StringBuffer();
				strBuffer.append(ajaxInfo.mUrl);
				if (ajaxInfo.mUrl.indexOf('?') >= 0) {
					strBuffer.append('&');
				} else {
					strBuffer.append('?');
				}
				strBuffer.append(ajaxInfo.mData);
				ajaxInfo.mUrl = strBuffer.toString();
				ajaxInfo.mData = "";
			}

			// Any value other than the literal undefined, including the empty default, is parsed
			// as JSON. A failure is logged and adds no headers.
			if (!"undefined".equals(requestHeader)) {
				try {
					JSONObject json = new JSONObject(requestHeader);
					@SuppressWarnings("unchecked")
					Iterator<String> iterator = json.keys();
					while (iterator.hasNext()) {
						String key = iterator.next();
						String value = json.getString(key);
						ajaxInfo.mRequestHeader.put(key, value);
					}
				} catch (JSONException e) {
					Log.e(tag, "jsConstructor(): " + e.getMessage());
				}
			}
			ajaxInfo.isShowProcess = isBlock;
		}
	}

	@Override
	public String getClassName() {
		return "DirectDownload";
	}

	public String jsGet_objName() {
		return "directdownload";
	}

	public int jsGet_status() {
		return ajaxInfo.mStatus;
	}

	public void jsSet_failFunction(Function fun) {
		ajaxInfo.mFailFunction = fun;
	}

	public void jsSet_successFunction(Function fun) {
		ajaxInfo.mSuccessFunction = fun;
	}

	public String jsGet_path() {
		return ajaxInfo.mDirectDownloadPath;
	}

	/**
	 * Hands this object to the download path of DirectConnectManager, so ajaxInfo must be complete
	 * first.
	 */
	public void jsFunction_send() {
		DirectConnectManager.Instance_.processDirectDownloadReq(this);
	}

	public void jsFunction_setStringData(Object[] args) {
		String key = JSUtil.getParamString(args, 0);
		String value = JSUtil.getParamString(args, 1);
		if ((key != null) && (value != null)) {
			ajaxInfo.mKeyData.put(key, value);
		}
	}

	public void jsFunction_setArrayData(Object[] args) {
		String key = JSUtil.getParamString(args, 0);
		NativeArray value = JSUtil.getParamArray(args, 1);
		if ((key != null) && (value != null)) {
			ajaxInfo.mKeyArrayData.put(key, value);
		}
	}

	/**
	 * Returns null both for a missing key argument and for a key with no stored string.
	 */
	public String jsFunction_getStringData(Object[] args) {
		String key = JSUtil.getParamString(args, 0);
		String temp = null;

		if (key != null) {
			temp = ajaxInfo.mKeyData.get(key);
			if (temp == null)
				return null;
			else
				return temp;
		}
		return temp;
	}

	/**
	 * Never returns null: an unknown key yields a new empty array.
	 */
	public Object jsFunction_getArrayData(Object[] args) {

		String key = JSUtil.getParamString(args, 0);
		NativeArray temp = null;
		if ((key != null) && (ajaxInfo.mKeyArrayData.size() > 0)
				&& (ajaxInfo.mKeyArrayData.get(key) != null)) {
			temp = ajaxInfo.mKeyArrayData.get(key);
		} else {
			temp = new NativeArray(0);
		}
		return temp;
	}

	/**
	 * Uses JSONObject, so values are escaped instead of having their quotes replaced. A key seen n
	 * times is put once per occurrence with the same array of all n values, leaving one entry. A
	 * JSONException stops the loop; it is logged, and the entries added so far are returned.
	 */
	public Object jsFunction_getAllResponseHeaders() {
		JSONObject json = new JSONObject();
		if (ajaxInfo.mRspHeader != null) {
			try {
				for (int i = 0; i < ajaxInfo.mRspHeader.size(); i++) {
					String key = ajaxInfo.mRspHeader.getKey(i);
					int number = ajaxInfo.mRspHeader.keyNumber(key);
					if (number > 1) {
						json.put(key, new org.json.JSONArray(java.util.Arrays.asList(
								ajaxInfo.mRspHeader.getValuesByKey(key))));
					} else if (number == 1) {
						json.put(ajaxInfo.mRspHeader.getKey(i),
								ajaxInfo.mRspHeader.getValue(i));
					}
				}
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
		}
		return new NativeJson(json.toString());
	}

	/**
	 * Returns null when no key is given or no response headers are stored.
	 */
	public String jsFunction_getResponseHeader(Object[] args) {
		String key = JSUtil.getParamString(args, 0);
		if (key != null && ajaxInfo.mRspHeader != null) {
			return ajaxInfo.mRspHeader.get(key);
		}
		return null;
	}

}
