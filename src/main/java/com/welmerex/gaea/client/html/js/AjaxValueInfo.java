package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * One direct request of a script object (DirectAjax, DirectDownload, DirectFormSubmit) and its
 * answer: what the script asked for (address, method, data, headers, charsets, timeouts in seconds,
 * callbacks), and what DirectConnectManager fills in when the answer comes (status, headers, body).
 */
public class AjaxValueInfo {

	public boolean exmobiHeader;
	public boolean isCheckCert;
	public boolean isUrlEncode = true;
	public boolean isShowProcess;
	public String certPath;
	public String certPassword;
	public String mUrl;
	public String mMethod;
	public String mData;
	public String reqCharset_;
	public String rspCharset_;
	public String mDirectSuccessFunction;
	public String mDirectFailFunction;
	/** The local file a download is written to. */
	public String mDirectDownloadPath;
	public HtmlPage mPage;
	public int timeout_;
	public int connectTimeout;
	/** A download goes on from this byte of its file (0: from the start). */
	public int range;
	public Function mSuccessFunction;
	public Function mFailFunction;

	public LinkedHashMap<String, String> mRequestHeader = new LinkedHashMap<String, String>();
	public HashMap<String, String> mKeyData = new HashMap<String, String>();
	public HashMap<String, NativeArray> mKeyArrayData = new HashMap<String, NativeArray>();
	/** The fields and files of a form submit. */
	public ArrayList<DirectFormSubmitInfo> directSubmitDatas_ = new ArrayList<DirectFormSubmitInfo>();

	/** The answer: HTTP status (-1 when none came), headers and body. */
	public int mStatus;
	public RspHeader mRspHeader;
	public byte[] mResponseText;

	/** The headers of an answer in the order they came; a key may come more than once. */
	public static class RspHeader {
		private final ArrayList<String> keys_ = new ArrayList<String>();
		private final ArrayList<String> values_ = new ArrayList<String>();

		public void add(String key, String value) {
			keys_.add(key);
			values_.add(value);
		}

		public int size() {
			return keys_.size();
		}

		public String getKey(int i) {
			return keys_.get(i);
		}

		public String getValue(int i) {
			return values_.get(i);
		}

		/** How many times the key (any case) came. */
		public int keyNumber(String key) {
			return getValuesByKey(key).length;
		}

		/** The values of the key (any case), in order. */
		public String[] getValuesByKey(String key) {
			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0; i < keys_.size(); i++) {
				if (keys_.get(i).equalsIgnoreCase(key)) {
					list.add(values_.get(i));
				}
			}
			return list.toArray(new String[list.size()]);
		}

		/** The first value of the key (any case), or null. */
		public String get(String key) {
			String[] values = getValuesByKey(key);
			return values.length > 0 ? values[0] : null;
		}
	}
}
