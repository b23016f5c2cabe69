/*
 * Exposes a script-visible DirectAjax object. The constructor turns a JSON options argument into
 * an AjaxValueInfo request description, and send hands this object to DirectConnectManager. Script
 * then reads the response bytes, status and headers through mResponseText, mStatus and mRspHeader
 * on the same ajaxInfo. Script can also attach key/value strings and arrays and register Function
 * callbacks, all stored on ajaxInfo. That field is the only state shared by construction, sending
 * and reading, so the two-argument constructor must run before any other member is used.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.core.conn.DirectConnectManager;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJson;
import org.mozilla.javascript.ScriptableObject;

public class JSDirectAjaxValue extends ScriptableObject {

	private static final long serialVersionUID = -1322813710910679765L;
	public static final String tag = "JSAjaxValue";
	/**
	 * Holds every request setting and the response fields the getters read; it stays null after
	 * the no-argument constructor, and every accessor dereferences it without a check.
	 */
	public AjaxValueInfo ajaxInfo;
	public JSWindowValue glob_;

	public JSDirectAjaxValue() {

	}

	/**
	 * Reads options from the JSON text of strParams[0]. Every key is optional: a missing or
	 * wrongly typed key keeps the default set just before its try block. Unparseable text is
	 * logged and replaced by an empty object, so all defaults apply.
	 */
	public JSDirectAjaxValue(JSWindowValue glob, Object[] strParams) {
		String jsonString = JSUtil.jsonToString(strParams[0]);
		JSONObject jsonObj = null;
		glob_ = glob;
		// Timeouts start from the global settings, with 45 and 15 passed to Utils.parseToInt as
		// fallbacks. Only integer timeout and connectTimeout keys further down replace them.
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
			// The method is upper-cased, so post is stored as POST; when absent it stays GET.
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
		boolean isBlock = false;
		try {
			isBlock = jsonObj.getBoolean("isBlock");
		} catch (JSONException e1) {
		}
		boolean isUrlEncode = true;
		try {
			isUrlEncode = jsonObj.getBoolean("isUrlEncode");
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
		// A null page window is replaced by Utils.getPageButAlertPage() below, and the charset
		// default and responseToFile path resolution later read from that page.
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
			ajaxInfo.mData = data;
			ajaxInfo.timeout_ = timeout;
			ajaxInfo.connectTimeout = connectTimeout;
			ajaxInfo.isUrlEncode = isUrlEncode;

			// Request charset precedence is an explicit reqCharset, then the page's charset_, then
			// gb2312. rspCharset is stored as given, possibly empty.
			if ((reqCharset == null) || (reqCharset.length() <= 0)) {
				if ((ajaxInfo.mPage.charset_.length() > 0)) {
					reqCharset = ajaxInfo.mPage.charset_;
				} else
					reqCharset = "gb2312";
			}

			ajaxInfo.rspCharset_ = rspCharset;
			ajaxInfo.reqCharset_ = reqCharset;
			// These are callback names taken from the options, kept apart from the Function
			// objects stored by jsSet_successFunction and jsSet_failFunction.
			ajaxInfo.mDirectSuccessFunction = successFunction;
			if (failFunction != null) {
				ajaxInfo.mDirectFailFunction = failFunction;
			}
			// For GET and DELETE with non-empty data, the data is appended to the query string and
			// mData is cleared. For example, url /a with data x=1 becomes /a?x=1, and /a?b=2
			// becomes /a?b=2&x=1.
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

			// Only the literal string undefined skips header parsing, so the empty default still
			// reaches JSONObject. Any parse failure is logged and leaves mRequestHeader as it was.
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
			// isBlock defaults to false in this class.
			ajaxInfo.isShowProcess = isBlock;
		}
	}

	@Override
	public String getClassName() {
		return "DirectAjax";
	}

	public String jsGet_objName() {
		return "directajax";
	}

	/**
	 * Decodes the raw response bytes with the platform default charset. Null bytes, or an
	 * OutOfMemoryError while decoding, both yield an empty string.
	 */
	public String jsGet_responseText() {
		if (ajaxInfo.mResponseText != null) {
			try {
				return new String(ajaxInfo.mResponseText);
			} catch (OutOfMemoryError e) {
				System.gc();
				Log.e(e.getMessage());
			}
		}
		return "";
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

	/**
	 * Passes this whole object on, so all of ajaxInfo's request settings must already be in place.
	 */
	public void jsFunction_send() {
		DirectConnectManager.Instance_.processDirectAjaxReq(this);
	}

	/**
	 * Resolves the path against the page's app id, location and push identifier, turns doubled
	 * slashes and backslashes into single forward slashes, and creates the parent folder before
	 * writing. Returns false without writing when no path is given or the response is empty;
	 * otherwise returns FileUtils.writeFile's result.
	 */
	public boolean jsFunction_responseToFile(Object[] args) {
		String filePath = JSUtil.getParamString(args, 0);
		if ((filePath != null) && (ajaxInfo.mResponseText != null)
				&& (ajaxInfo.mResponseText.length > 0)) {
			filePath = Utils.getFileFullPath(ajaxInfo.mPage.appid_, filePath,
					ajaxInfo.mPage.pageLocation_,
					ajaxInfo.mPage.pushidentifier_).replace("//", "/")
					.replace("\\", "/");

			if (filePath.lastIndexOf('/') >= 0) {
				String folderPath = filePath.substring(0,
						filePath.lastIndexOf('/') + 1);
				File file = new File(folderPath);
				if (!file.exists()) {
					file.mkdirs();
				}
			}
			return FileUtils.writeFile(filePath, ajaxInfo.mResponseText);
		}
		return false;
	}

	/**
	 * Returns null when there is no response or the text does not parse as XML. Otherwise it wraps
	 * the parsed root for the same window.
	 */
	public JSXMLDocumentValue jsFunction_responseToXml() {
		JSXMLDocumentValue xmldoc = null;
		if ((ajaxInfo.mResponseText != null)
				&& (ajaxInfo.mResponseText.length > 0)) {
			DomElement root = DomParser
					.parseXmlDocumentText(new String(ajaxInfo.mResponseText));
			if (root == null) {
				return null;
			}
			xmldoc = new JSXMLDocumentValue(glob_, root);
		}
		return xmldoc;
	}

	/**
	 * A call missing either the key or the value is ignored.
	 */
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

	public String jsFunction_getStringData(Object[] args) {
		String key = JSUtil.getParamString(args, 0);
		String temp = null;

		if (key != null) {
			temp = ajaxInfo.mKeyData.get(key);
		}
		return temp;
	}

	/**
	 * Never returns null: a missing key or absent entry yields a new empty array.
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
	 * Builds JSON text by hand and parses it with NativeJson. A header seen once becomes a string
	 * with its double quotes turned into single quotes. A header seen n times becomes an array of
	 * all n values, and it is written at each index where the key occurs, so the same key and
	 * array appear n times in the text.
	 */
	public Object jsFunction_getAllResponseHeaders() {
		StringBuffer str = new StringBuffer();
		str.append("{");
		if (ajaxInfo.mRspHeader != null) {
			for (int i = 0; i < ajaxInfo.mRspHeader.size(); i++) {
				if (i != 0) {
					str.append(",");
				}
				String key = ajaxInfo.mRspHeader.getKey(i);
				int number = ajaxInfo.mRspHeader.keyNumber(key);
				str.append("\"" + key + "\":");
				if (number > 1) {
					List<Object> tempList = java.util.Arrays.<Object>asList(ajaxInfo.mRspHeader
							.getValuesByKey(key));
					boolean first = true;
					str.append("[");
					for (Object object : tempList) {
						if (first) {
							first = false;
						} else {
							str.append(",");
						}
						str.append(JSONObject.quote(object.toString()));
					}
					str.append("]");
				} else if (number == 1) {
					str.append(JSONObject.quote(ajaxInfo.mRspHeader.getValue(i)
							.replace("\"", "'")));
				}
			}
		}
		str.append("}");
		return new NativeJson(str.toString(), true);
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
