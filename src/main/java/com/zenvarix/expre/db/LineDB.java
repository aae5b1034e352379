/*
 * Opens the SQLite database zenvarix.db at schema version 2, which holds one table, "address": a
 * text primary key uid and four text route columns. The static helpers work on an SQLiteDatabase
 * the caller has already obtained. They insert one start/end pair, read every row back into
 * QueryBean objects, or delete all rows. When the stored version is older than 2, onUpgrade drops
 * the table and recreates it, so saved rows do not survive a version change.
 */
package com.zenvarix.expre.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvarix.expre.bean.QueryBean;

import java.util.ArrayList;
import java.util.List;

public class LineDB extends SQLiteOpenHelper {
    private final static String DB_NAME = "zenvarix.db";
    private final static int VERSION = 2;
    public static final String STUDENT_TABLE = "address";
    public static final String START = "start";
    public static final String START_ID = "start_id";
    public static final String END = "end";
    public static final String END_ID = "end_id";

    public static final String UID = "uid";

    /**
     * The resulting statement is "create table address ( uid text primary key,start text,start_id
     * text,end text,end_id text)".
     */
    private static final String CREATE_TABLE = "create table " + STUDENT_TABLE + " ( "
            + UID + " text primary key,"
            + START + " text,"
            + START_ID + " text,"
            + END + " text,"
            + END_ID + " text"
            + ")";


    /**
     * SQLiteOpenHelper creates or opens the file only when a database is first requested; onCreate
     * runs at that point if the file is new.
     */
    public LineDB(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    /**
     * Only the four route columns are put; uid is not among the values supplied.
     */
    public static void setInsertVideo(SQLiteDatabase db, String start, String start_id, String end, String end_id) {
        ContentValues cv = new ContentValues();
        cv.put(START, start);
        cv.put(START_ID, start_id);
        cv.put(END, end);
        cv.put(END_ID, end_id);
        db.insert(STUDENT_TABLE, null, cv);
    }

    public static List<QueryBean> getHistory(SQLiteDatabase db) {
        List<QueryBean> baiduPlayTvs = new ArrayList<QueryBean>();
        // Distinct query over all columns ordered by start descending; because start is text, the
        // order is by string, not by any numeric or time value.
        Cursor c = db.query(true, LineDB.STUDENT_TABLE, null, null, null, null, null, LineDB.START + " desc", null);
        // An empty table returns null instead of an empty list, so every caller must check for
        // null before iterating.
        if (c.getCount() > 0) {
            while (c.moveToNext()) {
                String start = c.getString(c.getColumnIndex(LineDB.START));
                String start_id = c.getString(c.getColumnIndex(LineDB.START_ID));
                String end = c.getString(c.getColumnIndex(LineDB.END));
                String end_id = c.getString(c.getColumnIndex(LineDB.END_ID));
                QueryBean baiduPlayTv = new QueryBean();
                baiduPlayTv.setStart(start);
                baiduPlayTv.setStart_id(start_id);
                baiduPlayTv.setEnd(end);
                baiduPlayTv.setEnd_id(end_id);
                baiduPlayTvs.add(baiduPlayTv);
            }
            if (c != null) {
                c.close();
            }

        } else {
            if (c != null) {
                c.close();
            }
            baiduPlayTvs = null;
        }
        return baiduPlayTvs;
    }

    public static void setDeleteAllHistory(SQLiteDatabase db) {
        db.delete(STUDENT_TABLE, null, null);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        System.out.println("CREATE_TABLE--->" + CREATE_TABLE);
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping before onCreate avoids the "table already exists" error that create table would
        // raise; every stored row is lost.
        db.execSQL("DROP TABLE IF EXISTS " + STUDENT_TABLE);
        onCreate(db);
    }

    @Override
    public synchronized void close() {
        super.close();
    }
}
