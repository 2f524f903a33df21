package com.sylalin.dessert.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DbLocalOpenHelper extends SQLiteOpenHelper {

    /**
     * The null factory gives the default cursor type. SQLiteOpenHelper compares the version
     * against the one stored in the file to decide whether to call onCreate for a new file or
     * onUpgrade for an older one.
     */
    DbLocalOpenHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
        dbCheck(db);
    }

    /**
     * No table is created or dropped here, so an upgrade keeps all existing rows and only gains
     * missing columns.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 检查表结构
        dbCheck(db);
    }

    /**
     * Brings three tables up to the current column set by collecting each table's column names and
     * issuing alter table add column for each absent one. Existing rows get null in the added
     * columns, or the declared default where one is given.
     */
    private void dbCheck(SQLiteDatabase db) {
        // 收款主档
        ArrayList<String> list = new ArrayList<>();
        Cursor cursor = db.rawQuery("pragma table_info(t_rm_payflow)", null);
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            list.add(name);
        }
        cursor.close();
        // ArrayList.contains compares with equals, so a column counts as present only when its
        // name matches exactly as written here.
        if (!list.contains("operDate")) {
            db.execSQL("alter table t_rm_payflow add column operDate varchar(64)");
        }
        if (!list.contains("operatorCode")) {
            db.execSQL("alter table t_rm_payflow add column operatorCode varchar(64) default('')");
        }

        // 销售流水
        list.clear();
        // The same list is reused, so it is cleared first. Otherwise payflow column names would
        // count as present in saleflow.
        cursor = db.rawQuery("pragma table_info(t_rm_saleflow)", null);
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            list.add(name);
        }
        cursor.close();
        if (!list.contains("plan_no")) {
            db.execSQL("alter table t_rm_saleflow add column plan_no varchar(64)");
        }

        if (!list.contains("freshBit")) {
            db.execSQL("alter table t_rm_saleflow add column freshBit integer");
        }

        // 销售主档
        list.clear();
        cursor = db.rawQuery("pragma table_info(t_rm_sale_bill)", null);
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            list.add(name);
        }
        cursor.close();
        if (!list.contains("memberName")) {
            db.execSQL("alter table t_rm_sale_bill add column memberName varchar(128)");
        }

        // The suspend table is altered in the same branch, so whether it gets this column depends
        // only on the bill table's columns, and the pair is added together once.
        if (!list.contains("wsdCouponInfo")) {
            db.execSQL("alter table t_rm_sale_bill add column wsdCouponInfo varchar(1024)");
            db.execSQL("alter table t_rm_sale_bill_suspend add column wsdCouponInfo varchar(1024)");
        }
    }

    /**
     * No foreign keys link these tables, so their creation order does not matter. create if not
     * exists leaves already existing tables untouched, so the closing dbCheck supplies any columns
     * those older tables lack.
     */
    void createTable(SQLiteDatabase db) {
        // 总销售表管理
        createTableSaleBill(db);

        // 销售明细
        createTableSaleFlow(db);

        // 付款管理
        createTablePayFlow(db);

        // 数据库兼容处理
        dbCheck(db);
    }

    /**
     * Reports whether a table's stored create statement mentions a column name. It returns false
     * when no matching row exists or the query throws, and the cursor is closed in finally on
     * every path.
     */
    private static boolean checkColumnExists(SQLiteDatabase db, String tableName, String columnName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            // The search is a LIKE substring match on the create statement text. A match anywhere
            // in that text counts, including inside a longer column name, and SQLite LIKE ignores
            // ASCII case.
            cursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ?", new String[]{tableName, "%" + columnName + "%"});
            if (null != cursor && cursor.moveToFirst()) {
                result = true;
            }
        } catch (Exception e) {
            // Any query error is printed and the method then returns false.
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * billNo alone is the key, so a second row with the same billNo is rejected as a key conflict.
     */
    private void createTableSaleBill(SQLiteDatabase db) {
        db.execSQL("create table if not exists t_rm_sale_bill( " +
                " [hexId] [varchar](64),  " +
                " [billNo] [varchar](64),  " +
                " [clientCode] [varchar](64), " +
                " [saleWay] integer, " +
                " [saleMoney] [decimal](16,4),  " +
                " [memberId] [integer],  " +
                " [saleManId] [integer],  " +
                " [hexMemberId] [varchar](64),  " +
                " [memberCode] [varchar](64),  " +
                " [remainScore] [decimal](16,4),  " +
                " [savingRemainAmt] [decimal](16,4),  " +
                " [sourceBillId] [integer],  " +
                " [sourceHexId] [varchar](64),  " +
                " [sourceBillNo] [varchar](64),  " +
                " [operatorCode] [varchar](64),  " +
                " [operDate] [varchar](64),  " +
                " [memo] [varchar](128),  " +
                " [status] [integer],  " +
                " [saleManName] [varchar](128),  " +
                " [memberName] [varchar](128),  " +
                " [wsdCouponInfo] [varchar](1024),  " +
                " primary key(billNo) " +
                ")");
    }

    /**
     * A line item is identified by bill, row number and item together, so the same item may appear
     * on several rows of one bill.
     */
    private void createTableSaleFlow(SQLiteDatabase db) {
        db.execSQL("create table if not exists t_rm_saleflow( " +
                " [billNo] [varchar](64),  " +
                " [ID] [integer],  " +
                " [hexId] [varchar](64),\t " +
                " [rowNo] [integer],\t " +
                " [itemId] [integer],  " +
                " [hexItemId] [varchar](64),  " +
                " [originalPrice] [decimal](16,4),  " +
                " [price] [decimal](16,4),  " +
                " [qty] [decimal](16,4),  " +
                " [amount] [decimal](16,4),  " +
                " [discountType] [integer],  " +
                " [salesmanId] [integer],\t " +
                " [salesmanAmt] [decimal](16,4),  " +
                " [returnQty] [decimal](16,4),  " +
                " [categoryId] [integer],  " +
                " [discount] [integer],  " +
                " [itemCode] [varchar](64),  " +
                " [itemName] [varchar](128),  " +
                " [discountAble] [integer],  " +
                " [minPrice] [decimal](16,4), " +
                " [plan_no] varchar(64), " +
                " [freshBit] integer, " + //产品批次属性管理
                " primary key(billNo, rowNo, itemId) " +
                ")");
    }

    /**
     * Payments are keyed by bill and row number, allowing several payment rows per bill.
     */
    private void createTablePayFlow(SQLiteDatabase db) {
        db.execSQL("create table if not exists t_rm_payflow( " +
                " [billNo] [varchar](64),  " +
                " [rowNo] [integer],  " +
                " [payFlag] [integer],  " +
                " [payAmt] [decimal](16,4), " +
                " [payScore] [integer],  " +
                " [payCardNo] [varchar](64),  " +
                " [payOrderNo] [varchar](64),  " +
                " [memo] [varchar](128),  " +
                " [paymentId] [integer],  " +
                " [currencyId] [integer],  " +
                " [currencyRate] [decimal](16,4),  " +
                " [paymentCode] [varchar](32), " +
                " [paymentName] [varchar](64),  " +
                " [currencyCode] [varchar](32),  " +
                " [currencyName] [varchar](64),  " +
                " [operDate] [varchar](64),  " +
                " [operatorCode] [varchar](64),  " +
                " primary key(billNo, rowNo) " +
                ")");
    }
}
