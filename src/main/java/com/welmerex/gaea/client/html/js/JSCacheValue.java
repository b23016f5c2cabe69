package com.welmerex.gaea.client.html.js;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.db.CacheDataBase;

import org.mozilla.javascript.ScriptableObject;

/**
 * document.cache: values a page's scripts keep under a key, for the page's app, in the cache
 * database (table cacheData), so they outlive the page.
 */
public class JSCacheValue extends ScriptableObject {
	private static final long serialVersionUID = 1L;

	public static final String DB_FILE = "cachedata.db";

	public JSWindowValue glob_;
	private HtmlPage page_;
	private CacheDataBase db_;

	public void setValue(HtmlPage page) {
		page_ = page;
	}

	private CacheDataBase db() {
		if (db_ == null) {
			db_ = new CacheDataBase();
			db_.open(DB_FILE, "create table cacheData(appid text, key text, value text)");
		}
		return db_;
	}

	/** setCache(key, value): keeps value under key, in place of what was there. */
	public void jsFunction_setCache(Object[] args) {
		String key = JSUtil.getParamString(args, 0);
		String value = JSUtil.getParamString(args, 1);
		if (key == null || value == null) {
			return;
		}
		db().executeUpdate1("delete from cacheData where appid=? and key=?", new String[] { page_.appid_, key });
		db().executeUpdate1("insert into cacheData(appid, key, value) values(?, ?, ?)",
				new String[] { page_.appid_, key, value });
	}

	/** getCache(key): the value kept under key, or null. */
	public String jsFunction_getCache(Object[] args) {
		String key = JSUtil.getParamString(args, 0);
		SQLiteDatabase db = key == null ? null : db().openDB();
		if (db == null) {
			return null;
		}
		Cursor c = db.rawQuery("select value from cacheData where appid=? and key=?", new String[] { page_.appid_, key });
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	public void release() {
		if (db_ != null) {
			db_.closeDB();
			db_ = null;
		}
	}

	@Override
	public String getClassName() {
		return "Cache";
	}
}
