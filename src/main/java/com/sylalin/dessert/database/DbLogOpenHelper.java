/*
 * Opens the log database file and creates t_sys_log, with an auto-increment key and text columns
 * for operator, bill number, log text and time.
 */
package com.sylalin.dessert.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbLogOpenHelper extends SQLiteOpenHelper {

    DbLogOpenHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Package-visible so DbLog.init can rerun it on an already open database; "if not exists"
     * makes repeated calls harmless.
     */
    protected void createTable(SQLiteDatabase db) {
        createTableSysLog(db);
    }

    private void createTableSysLog(SQLiteDatabase db) {
        db.execSQL("create table if not exists t_sys_log(\n" +
                "pkid integer primary key autoincrement, opername varchar(256)," +
                "billno   varchar(100)," +
                "operlog  text, " +
                "opertime varchar(20))");
    }

}
