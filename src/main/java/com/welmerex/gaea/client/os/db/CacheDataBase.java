/*
 * Keeps one SQLite database file for cached data. open picks where the file lives, recording it in
 * dbpath_, then opens it and creates the cacheData table from the given SQL when it is missing.
 * The query and update methods get the handle through openDB, which reuses mpDB while it is open
 * or reopens it from dbpath_, and most of them close it again afterwards. open must therefore run
 * first so that dbpath_ is set.
 */
package com.welmerex.gaea.client.os.db;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class CacheDataBase {

    public String dbpath_;
    public SQLiteDatabase mpDB;

    public void open(String databaseFileName, String sql) {
        // The package data directory is tried first; the app files directory is used only when no
        // file exists there.
        String dbpath = "/data/data/" + AppConstant.packageName + "/" + databaseFileName;
        File dbfile = new File(dbpath);
        if (!dbfile.exists()) {
            dbpath = GaeaMain.getContext().getFilesDir().getAbsolutePath() + "/" + databaseFileName;
            dbfile = new File(dbpath);
        }
        // dbpath_ is set before the file is ensured to exist, and openDB reopens from this path
        // later.
        dbpath_ = dbpath;
        if (!dbfile.exists()) {
            // Move a database left at the old location, otherwise create an empty file
            String oldDbPath = Global.getFileRootPath() + "data/db/" + databaseFileName;
            File oldDbfile = new File(oldDbPath);
            if (oldDbfile.exists()) {
                // The old file is copied to the new path and then deleted, so the old location is
                // emptied.
                FileUtils.copyAllDirectory(oldDbPath, dbpath_, null);
                oldDbfile.delete();
            } else {
                try {
                    dbfile.createNewFile();
                } catch (IOException e) {
                    Log.e(e.getMessage());
                }
            }
        }
        // When a handle is already open, the schema check below is skipped entirely.
        if (mpDB == null || !mpDB.isOpen()) {
            mpDB = SQLiteDatabase.openDatabase(dbpath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
            if (sql != null && sql.length() > 0) {
                // A count above zero means sqlite_master already has an entry for cacheData, so
                // the supplied SQL runs only on a database without that table.
                Cursor cursor = mpDB.rawQuery("select count(*) xcount  from sqlite_master where tbl_name='cacheData'", null);
                cursor.moveToFirst();
                boolean hasTable = (cursor.getInt(0) == 0) ? false : true;
                cursor.close();
                if (!hasTable) {
                    try {
                        mpDB.execSQL(sql);
                    } catch (SQLException e) {
                        Log.e(e.getMessage());
                    }
                }
            }
        }
    }

    public synchronized String executeQuery(String sql) {
        // Each call reassigns mpDB from openDB and closes it before returning, so the next call
        // reopens it.
        mpDB = openDB();
        if(mpDB == null)
            return "";
        Cursor cursor = mpDB.rawQuery(sql, null);
        if (cursor.getCount() <= 0) {
            cursor.close();
            mpDB.close();
            return "";
        } else {
            // Only the first column of the last row is returned: for three matching rows, the
            // third row's value is returned.
            cursor.moveToLast();
            String kv = cursor.getString(0);
            cursor.close();
            mpDB.close();
            return kv;
        }
    }

    public synchronized ArrayList<String[]> executeQuerys(String sql) {
        mpDB = openDB();
        if(mpDB == null)
            return new ArrayList<String[]>();

        ArrayList<String[]> list = null;
        Cursor cursor = mpDB.rawQuery(sql, null);
        if (cursor.getCount() <= 0) {
            cursor.close();
            mpDB.close();
            return new ArrayList<String[]>();
        } else {
            cursor.moveToFirst();
            int colNum = cursor.getColumnCount();
            // Each row becomes a String array of every column, in cursor order; no rows, or no
            // handle, gives an empty list.
            list = new ArrayList<String[]>(cursor.getCount());
            while(!cursor.isAfterLast()){
                String[] vars = new String[colNum];
                for(int i=0;i<colNum;i++){
                    vars[i] = cursor.getString(i);
                }
                list.add(vars);
                cursor.moveToNext();
            }
            cursor.close();
            mpDB.close();
            return list;
        }
    }

    public synchronized void executeUpdate(String execSql) {
        mpDB = openDB();
        if(mpDB == null)
            return;
        mpDB.execSQL(execSql);
        mpDB.close();
    }

    public synchronized void executeUpdate1(String execSql, String[] params) {
        mpDB = openDB();
        if(mpDB == null)
            return;
        // The params are bound to the statement's placeholders, and unlike executeUpdate the
        // handle is left open afterwards.
        mpDB.execSQL(execSql, params);
    }


    /**
     * Synchronized so concurrent callers share one handle; any exception while opening yields
     * null, which callers treat as no result.
     */
    public synchronized SQLiteDatabase openDB() {
        try {
            if (mpDB == null || !mpDB.isOpen()) {
                mpDB = SQLiteDatabase.openDatabase(dbpath_, null, SQLiteDatabase.CREATE_IF_NECESSARY);
            }
            return mpDB;
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized void closeDB() {
        if (mpDB != null && mpDB.isOpen()) {
            mpDB.close();
        }
    }
}
