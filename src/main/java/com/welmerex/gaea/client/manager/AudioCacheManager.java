package com.welmerex.gaea.client.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;

/**
 * The record of the audio cache (EventObj.AUDIO_CACHEDIR): one row per file, with its state
 * ("1" downloading, "0" downloaded) and when it was last written.
 */
public class AudioCacheManager extends SQLiteOpenHelper {

	private static final String DB = "audiocache.db";
	private static final String TABLE = "audiocache";

	private static AudioCacheManager instance_ = null;

	private AudioCacheManager(Context context) {
		super(context, DB, null, 1);
	}

	/** The record; context may be null (the runtime's is taken). */
	public static synchronized AudioCacheManager getInstance(Context context) {
		if (instance_ == null) {
			instance_ = new AudioCacheManager((context != null ? context : GaeaMain.getContext()).getApplicationContext());
		}
		return instance_;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (forder TEXT, filename TEXT, type TEXT, updatetime TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private boolean has(String where, String[] args) {
		Cursor c = getReadableDatabase().query(TABLE, null, where, args, null, null, null);
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	/** True when a file of that name is recorded in that state. */
	public boolean checkExistSQL(String fileName, String type) {
		return has("filename = ? AND type = ?", new String[] { fileName, type });
	}

	/** True when the file of that folder and name is recorded. */
	public boolean isExist(String forder, String fileName) {
		return has("forder = ? AND filename = ?", new String[] { forder, fileName });
	}

	private static ContentValues values(EventObj.AudioData data) {
		ContentValues v = new ContentValues();
		v.put("forder", data.forderName_);
		v.put("filename", data.fileName_);
		v.put("type", data.type_);
		if (data.updatetime_ != null) {
			v.put("updatetime", data.updatetime_);
		}
		return v;
	}

	public void insert(EventObj.AudioData data) {
		getWritableDatabase().insert(TABLE, null, values(data));
	}

	/** Writes the file's state (and time, when given) over its row. */
	public void upDate(EventObj.AudioData data) {
		getWritableDatabase().update(TABLE, values(data), "forder = ? AND filename = ?",
				new String[] { data.forderName_, data.fileName_ });
	}
}
