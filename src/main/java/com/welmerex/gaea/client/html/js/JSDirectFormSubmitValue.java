/*
 * Scriptable object that page scripts build from a JSON options object to describe a direct form
 * submission, which jsFunction_send hands to DirectConnectManager. The constructor turns the
 * options into one AjaxValueInfo: it resolves defaults, picks a request charset, appends any body
 * data to the URL for GET or DELETE, copies request headers and converts the form-field array into
 * DirectFormSubmitInfo entries. The other jsGet_ and jsFunction_ members read or change that same
 * ajaxInfo (response bytes, status, response headers, script key data), so all of them depend on
 * the argument constructor having created it.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJson;
import org.mozilla.javascript.ScriptableObject;

public class JSDirectFormSubmitValue extends ScriptableObject{
	private static final long serialVersionUID = -1322813710910679765L;
	public static final String tag = "JSAjaxValue";
	/**
	 * Shared request and response state; only the argument constructor creates it, and every
	 * accessor dereferences it without a null check.
	 */
	public AjaxValueInfo ajaxInfo;
	public JSWindowValue glob_;

	public JSDirectFormSubmitValue() {
	}

	public JSDirectFormSubmitValue(JSWindowValue glob_, Object[] args) {
		// args[0] must exist; JSUtil turns the script value into JSON text, and invalid JSON falls
		// back to an empty object so every option below takes its default.
		String jsonData = JSUtil.jsonToString(args[0]);
		this.glob_ = glob_;
		Utils.parseToInt(Global.getOaSetInfo().timeout, 45);
		Utils.parseToInt(Global.getOaSetInfo().connectTimeout, 15);
		JSONObject jSONObject = null;
		try {
			jSONObject = new JSONObject(jsonData);
		} catch (JSONException e3) {
			Log.e(e3.getMessage());
			jSONObject = new JSONObject();
		}
		// Each option is read in its own try block, so a missing or wrongly typed key resets only
		// that option to its default instead of aborting the rest.
		boolean isCheckCert = false;
		try {
			isCheckCert = jSONObject.getBoolean("isCheckCert");
		} catch (JSONException e) {
		}
		String certPath = "";
		try {
			certPath = jSONObject.getString("certPath");
		} catch (JSONException e) {
		}
		String certPassword = "";
		try {
			certPassword = jSONObject.getString("certPassword");
		} catch (JSONException e) {
		}
		String uriStr = "";
		try {
			uriStr = jSONObject.getString("url");
		} catch (JSONException e) {
		}
		String method = "GET";
		try {
			method = jSONObject.getString("method").toUpperCase();
		} catch (JSONException e) {
		}
		String data = "";
		try {
			data = jSONObject.getString("data");
		} catch (JSONException e) {
		}
		String successFunction = "";
		try {
			successFunction = jSONObject.getString("successFunction");
		} catch (JSONException e) {
		}
		String failFunction = "";
		try {
			failFunction = jSONObject.getString("failFunction");
		} catch (JSONException e) {
		}
		// The script key "isBlock" controls isShowProcess, which defaults to true when absent.
		boolean isShowProcess = true;
		try {
			isShowProcess = jSONObject.getBoolean("isBlock");
		} catch (JSONException e) {
		}
		boolean isUrlEncode = true;
		try {
			isUrlEncode = jSONObject.getBoolean("isUrlEncode");
		} catch (JSONException e) {
		}
		String requestHeader = "";
		try {
			requestHeader = jSONObject.getString("requestHeader");
		} catch (JSONException e) {
		}
		String reqCharset = "";
		try {
			reqCharset = jSONObject.getString("reqCharset");
		} catch (JSONException e) {
		}
		String rspCharset = "";
		try {
			rspCharset = jSONObject.getString("rspCharset");
		} catch (JSONException e) {
		}
		// A missing timeout falls back to the global setting parsed by Utils.parseToInt, with 45
		// as the fallback argument; connectTimeout below does the same with 15.
		int timeout = 0;
		try {
			timeout = jSONObject.getInt("timeout");
		} catch (JSONException e) {
			timeout = Utils.parseToInt(Global.getOaSetInfo().timeout, 45);
		}
		int coTimeout = 0;
		try {
			coTimeout = jSONObject.getInt("connectTimeout");
		} catch (JSONException e) {
			coTimeout = Utils.parseToInt(Global.getOaSetInfo().connectTimeout, 15);
		}
		boolean exmobiHeader = false;
		try {
			exmobiHeader = jSONObject.getBoolean("exmobiHeader");
		} catch (JSONException e) {
		}

		HtmlPage pageWindow = glob_.getPageWindow();

		// A new object's field is still null here, so this block runs on every construction.
		if(ajaxInfo == null){
			ajaxInfo = new AjaxValueInfo();
			
			ajaxInfo.exmobiHeader = exmobiHeader;
			ajaxInfo.isCheckCert = isCheckCert;
			ajaxInfo.certPath = certPath;
			ajaxInfo.certPassword = certPassword;
			ajaxInfo.mPage = pageWindow == null ? Utils.getPageButAlertPage()
					: pageWindow;
			ajaxInfo.mUrl = uriStr;
			ajaxInfo.mMethod = method;
			ajaxInfo.isUrlEncode = isUrlEncode;
			// Charset priority is the explicit reqCharset, then the page's charset_, then gb2312;
			// for example, no option and an empty page charset gives gb2312.
			if (reqCharset == null || reqCharset.length() <= 0) {
				if (ajaxInfo.mPage.charset_.length() > 0) {
					reqCharset = ajaxInfo.mPage.charset_;
				} else {
					reqCharset = "gb2312";
				}
			}
			ajaxInfo.rspCharset_ = rspCharset;
			ajaxInfo.reqCharset_ = reqCharset;
			ajaxInfo.timeout_ = timeout;
			ajaxInfo.connectTimeout = coTimeout;
			ajaxInfo.mDirectSuccessFunction = successFunction;
			if (failFunction != null) {
				ajaxInfo.mDirectFailFunction = failFunction;
			} 
			// For GET and DELETE, any mData is moved into the query string: "a.do?x=1" with "y=2"
			// becomes "a.do?x=1&y=2", while "a.do" becomes "a.do?y=2". mData is then cleared so it
			// is not also sent as a body.
			if (ajaxInfo.mMethod != null
					&& (ajaxInfo.mMethod.equalsIgnoreCase("GET") || ajaxInfo.mMethod
							.equalsIgnoreCase("DELETE"))) {
				if (ajaxInfo.mData != null && ajaxInfo.mData.length() > 0) {
					StringBuffer newUri = new StringBuffer();
					newUri.append(ajaxInfo.mUrl);
					if (ajaxInfo.mUrl.indexOf('?') >= 0)
						newUri.append('&');
					else
						newUri.append('?');
					newUri.append(ajaxInfo.mData);
					ajaxInfo.mUrl = newUri.toString();

					ajaxInfo.mData = "";
				}
			}

			// 设置请求header
			if (!"undefined".equals(requestHeader)) {
				// When the key is absent the default empty string fails to parse and is only
				// logged; a parse error leaves any headers already copied in mRequestHeader.
				JSONObject header = null;
				try {
					header = new JSONObject(requestHeader);
					Iterator<?> it = header.keys();
					while (it.hasNext()) {
						String key = (String) it.next();
						String value = header.getString(key);
						ajaxInfo.mRequestHeader.put(key, value);
					}
				} catch (JSONException e) {
					Log.e(tag, "jsConstructor(): " + e.getMessage());
				}
			}

			// 表单提交的数据
			if (data.length() > 0) {
				try {
					// type 1 marks a file entry; any file entry means a multipart submit
					boolean isMulti = false;
					// data must be a JSON array of objects with type, name and value; this first
					// pass only checks whether any entry has type 1.
					JSONArray formArray = new JSONArray(data);
					for (int i = 0; i < formArray.length(); i++) {
						JSONObject formJson = formArray.getJSONObject(i);
						int type = formJson.getInt("type");
						if (type == 1) {
							isMulti = true;
							break;
						}
					}

					for (int i = 0; i < formArray.length(); i++) {
						DirectFormSubmitInfo directFormInfo = new DirectFormSubmitInfo();
						JSONObject formJson = formArray.getJSONObject(i);
						int type = formJson.getInt("type");
						String name = formJson.getString("name");
						String value = formJson.getString("value");
						// Without a file entry the fields are URL-encoded in the chosen request
						// charset; a multipart submit keeps names and values raw.
						if (!isMulti) {
							name = Utils.urlEncode(name, ajaxInfo.reqCharset_);
							value = Utils.urlEncode(value,
									ajaxInfo.reqCharset_);
						}
						directFormInfo.type_ = type;
						directFormInfo.name_ = name;
						directFormInfo.value_ = value;
						// For a file entry, the value is treated as a path and resolved against
						// the page's app id, location, push identifier and window.
						if (directFormInfo.type_ == 1) {
							directFormInfo.value_ = Utils.getUrlPath(
									ajaxInfo.mPage.appid_, directFormInfo.value_,
									ajaxInfo.mPage.pageLocation_,
									ajaxInfo.mPage.pushidentifier_,
									ajaxInfo.mPage.pWindow_);
						}
						ajaxInfo.directSubmitDatas_.add(directFormInfo);
					}
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			}
			ajaxInfo.isShowProcess = isShowProcess;
		}
	}

	public String jsGet_objName() {
		return "directformsubmit";
	}
	
	public String jsGet_responseText() {
		// The bytes are decoded with the platform default charset; an OutOfMemoryError is logged
		// and an empty string is returned instead.
		if(ajaxInfo.mResponseText != null){
			try {
				return new String(ajaxInfo.mResponseText);
			} catch (OutOfMemoryError e) {
				System.gc();
				Log.e(e.getMessage());
			} 
		}
		return "";
	}
	
	public int jsGet_status(){
		return ajaxInfo.mStatus;
	}
	
	public void jsSet_failFunction(Function failFunction){
		ajaxInfo.mFailFunction = failFunction;
	}
	
	public void jsSet_successFunction(Function successFunction){
		ajaxInfo.mSuccessFunction = successFunction;
	}
	
	public void jsFunction_send() {
		// The whole object is passed, so the manager works from the ajaxInfo built by the
		// constructor.
		DirectConnectManager.Instance_.processDirectFormSubmitReq(this);
	}
	
	public boolean jsFunction_responseToFile(Object[] args){
		//保存reponseText到指定文件路径
		String fileName = JSUtil.getParamString(args, 0);
		boolean result = false;
		// Writes only when a file name is given and the response is non-empty; otherwise returns
		// false.
		if(fileName != null && ajaxInfo.mResponseText != null && ajaxInfo.mResponseText.length > 0){
			// The name is resolved against the page context, then double slashes and backslashes
			// become single forward slashes before the parent directory is created.
			fileName = Utils.getFileFullPath(ajaxInfo.mPage.appid_, fileName, ajaxInfo.mPage.pageLocation_, ajaxInfo.mPage.pushidentifier_).replace("//", "/").replace("\\", "/");
			if(fileName.lastIndexOf('/') >= 0){
				String filePath = fileName.substring(0, fileName.lastIndexOf('/') + 1);
				File file = new File(filePath);
				if(!file.exists()){
					file.mkdirs();
				}
			}
			result = FileUtils.writeFile(fileName, ajaxInfo.mResponseText);
		}
		return result;
	}
	
	public JSXMLDocumentValue jsFunction_responseToXml(){
		JSXMLDocumentValue jxdv = null;
		// Returns null both for an empty response and for text that DomParser cannot parse.
		if(ajaxInfo.mResponseText != null && ajaxInfo.mResponseText.length > 0){
			String txt = new String(ajaxInfo.mResponseText);
			DomElement pel = DomParser.parseXmlDocumentText(txt);
			if(pel == null){
				return null;
			}
			jxdv = new JSXMLDocumentValue(glob_, pel);
		}
		return jxdv;
	}
	
	public void jsFunction_setStringData(Object[] args) {
		String key = JSUtil.getParamString(args, 0);
		String value = JSUtil.getParamString(args, 1);
		// Pairs with a missing key or value are ignored; jsFunction_getStringData reads them back
		// from mKeyData.
		if (key != null && value != null) {
			ajaxInfo.mKeyData.put(key, value);
		}
	}

	public void jsFunction_setArrayData(Object[] args) {
		String key = JSUtil.getParamString(args, 0);
		NativeArray array = JSUtil.getParamArray(args, 1);
		if (key != null && array != null) {
			ajaxInfo.mKeyArrayData.put(key, array);
		}
	}
	
	public String jsFunction_getStringData(Object[] args) {
		String key = JSUtil.getParamString(args, 0);
		if (key != null) {
			return ajaxInfo.mKeyData.get(key);
		}
		return null;
	}
	
	public Object jsFunction_getArrayData(Object[] args) {
		String key = JSUtil.getParamString(args, 0);
		if (key != null && ajaxInfo.mKeyArrayData.size() > 0 
			&& ajaxInfo.mKeyArrayData.get(key) != null) {
			return ajaxInfo.mKeyArrayData.get(key);
		}
		// A missing key yields an empty array rather than null, so scripts can iterate the result
		// directly.
		return new NativeArray(0);
	}
	public Object jsFunction_getAllResponseHeaders() {
		JSONObject obj = new JSONObject();
		if (ajaxInfo.mRspHeader != null) {
			try {
				// A key that occurs more than once becomes a JSON array of all its values, such as
				// two Set-Cookie headers. It is rebuilt and put again at each occurrence, which
				// overwrites the same entry; single keys map to a plain string.
				for (int i = 0; i < ajaxInfo.mRspHeader.size(); i++) {
					String key = ajaxInfo.mRspHeader.getKey(i);
					int keyCount = ajaxInfo.mRspHeader.keyNumber(key);
					if (keyCount > 1) {
						String[] values = ajaxInfo.mRspHeader
								.getValuesByKey(key);
						JSONArray array = new JSONArray(java.util.Arrays.asList(values));
						obj.put(key, array);
					} else if (keyCount == 1) {
						obj.put(ajaxInfo.mRspHeader.getKey(i),
								ajaxInfo.mRspHeader.getValue(i));
					}
				}
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
		}
		// The JSON text is wrapped in NativeJson before it is returned to the script; any JSON
		// error leaves only the headers added before it.
		return new NativeJson(obj.toString());
	}
	public String jsFunction_getResponseHeader(Object[] args) {
		String key = JSUtil.getParamString(args, 0);
		if (key != null && ajaxInfo.mRspHeader != null)
			return ajaxInfo.mRspHeader.get(key);
		return null;
	}
	
	@Override
	public String getClassName() {
		// Rhino reports this name as the object's class name to scripts.
		return "DirectFormSubmit";
	}

}
