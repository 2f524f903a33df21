/*
 * Keeps an operation log in a local SQLite table, t_sys_log, through static methods that share one
 * database handle, sDb. init must run first, since every other method reads sDb; it opens the
 * database through DbLogOpenHelper and makes sure the table exists. writeLog appends timestamped
 * rows, the clear methods delete rows, and the read methods either join rows into one text block
 * or map the newest rows into SysLog objects. Writes and deletes are synchronized on the class,
 * while reads are not.
 */
package com.sylalin.dessert.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylalin.dessert.dao.SysLog;
import com.sylalin.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DbLog extends SQLiteWrapper {
    private static final String sDbName = "com_sylalin_epos_log.db";
    private static final int sVersion = 1;
    /**
     * Set only by init and null until init runs.
     */
    private static SQLiteDatabase sDb;

    public static void init(Context context) {
        DbLogOpenHelper helper = new DbLogOpenHelper(context, sDbName, sVersion);

        // If opening for writing throws, falls back to getReadableDatabase, which may give a
        // read-only handle; inserts and deletes then fail inside the try blocks of writeLog and
        // clearLog.
        try {
            sDb = helper.getWritableDatabase();
        } catch (Exception e) {
            sDb = helper.getReadableDatabase();
        }

        // Runs the create-if-not-exists statement on every init, so the table is present even when
        // the file already existed without it.
        helper.createTable(sDb);
    }

    public static String getDatabasePath(Context context) {
        return context.getDatabasePath(sDbName).getPath();
    }

    public static synchronized void writeLog(String operName, String billNo, String operLog) {
        try {
            // Timestamps are stored as zero-padded, fixed-width text, so string order matches time
            // order; clearLog15DateAgo relies on this.
            String datetime = getDateStr(new Date(), "yyyy-MM-dd HH:mm:ss");
            // Bound arguments keep quotes in the log text from breaking the statement; any failure
            // is printed and swallowed, so logging never throws to the caller.
            sDb.execSQL("insert into t_sys_log(opername, billno, operlog, opertime) values(?,?,?,?)",
                    new Object[]{operName, billNo, operLog, datetime});

            Log.debug(String.format("日志 %s(%s) %s %s", datetime, billNo, operName, operLog));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized void clearLog() {
        try {
            sDb.execSQL("delete from t_sys_log");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized void clearLog15DateAgo() {
        Calendar cal = Calendar.getInstance();
        // Subtracts 15 from the day of the year while keeping the time of day; the lenient default
        // Calendar rolls a result of zero or below into the prior year, e.g. day 10 becomes -5,
        // which normalizes to 26 December of the previous year.
        cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) - 15);
        String datetime = getDateStr(cal.getTime(), "yyyy-MM-dd HH:mm:ss");
        // A text comparison against the cutoff string; unlike the other writers there is no try
        // block, so an SQL error reaches the caller.
        sDb.execSQL("delete from t_sys_log where opertime < ?", new Object[]{datetime});
    }

    public static String getExceptionLog() {
        String exLog = "";
        try {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            // Only rows whose operator name is exactly "Exception"; each row becomes a separator
            // framed by CRLF, then time, a tab and bill number, then the log text, each line
            // ending in LF.
            Cursor cursor = sDb.rawQuery("select * from t_sys_log where opername = 'Exception'", null);
            while (cursor.moveToNext()) {
                // Per-row catch: a failed write loses that row's remaining output, but the loop
                // goes on with the next row.
                try {
                    String tmpField = cursor.getString(cursor.getColumnIndex("billno"));
                    String datetime = cursor.getString(cursor.getColumnIndex("opertime"));
                    String contents = cursor.getString(cursor.getColumnIndex("operlog"));
                    String log = "\r\n=======================================================================\r\n" + datetime + "\t" + tmpField + "\n";
                    outStream.write(log.getBytes(StandardCharsets.UTF_8));
                    outStream.write((contents + "\n").getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            cursor.close();
            // Left as an empty string when no rows match or when any exception aborts the query.
            exLog = outStream.toString();
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return exLog;
    }

    public static String getAllLog() {
        String exLog = "";
        try {
            // Same layout as getExceptionLog but over every row; only IOException is caught, so a
            // runtime error, such as sDb still being null, propagates to the caller.
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            Cursor cursor = sDb.rawQuery("select * from t_sys_log", null);
            while (cursor.moveToNext()) {
                String tmpField = cursor.getString(cursor.getColumnIndex("billno"));
                String datetime = cursor.getString(cursor.getColumnIndex("opertime"));
                String contents = cursor.getString(cursor.getColumnIndex("operlog"));
                String log = "\r\n=======================================================================\r\n" + datetime + "\t" + tmpField + "\n";
                outStream.write(log.getBytes(StandardCharsets.UTF_8));
                outStream.write((contents + "\n").getBytes(StandardCharsets.UTF_8));
            }

            cursor.close();
            exLog = outStream.toString();
            outStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return exLog;
    }

    public static ArrayList<SysLog> getHttpLogs() {
        ArrayList<SysLog> logs = new ArrayList<>();
        // Newest 100 rows by insertion order (rowid descending) whose bill number is "http"; an
        // error partway returns the rows read so far.
        String sql = "select * from t_sys_log where billno = 'http' order by rowid desc limit 100";
        try {
            Cursor cursor = sDb.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                SysLog item = new SysLog();
                item.billno = cursor.getString(cursor.getColumnIndex("billno"));
                item.opertime = cursor.getString(cursor.getColumnIndex("opertime"));
                item.operlog = cursor.getString(cursor.getColumnIndex("operlog"));
                item.opername = cursor.getString(cursor.getColumnIndex("opername"));
                logs.add(item);
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return logs;
    }

    public static ArrayList<SysLog> getLogs() {
        ArrayList<SysLog> logs = new ArrayList<>();
        // Same mapping as getHttpLogs but unfiltered and capped at the newest 1000 rows.
        String sql = "select * from t_sys_log order by rowid desc limit 1000";
        try {
            Cursor cursor = sDb.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                SysLog item = new SysLog();
                item.billno = cursor.getString(cursor.getColumnIndex("billno"));
                item.opertime = cursor.getString(cursor.getColumnIndex("opertime"));
                item.operlog = cursor.getString(cursor.getColumnIndex("operlog"));
                item.opername = cursor.getString(cursor.getColumnIndex("opername"));
                logs.add(item);
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return logs;
    }

    public static String getDateStr(Date date, String format) {
        // A new formatter is built on each call, with the default locale and time zone, so no
        // formatter instance is shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }
}
