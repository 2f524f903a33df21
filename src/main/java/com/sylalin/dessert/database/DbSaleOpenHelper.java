/*
 * Builds and migrates the local SQLite schema for sales bills, sale line items, payments, member
 * records and stocktaking sheets. First creation and version upgrades run the same routine: each
 * table is created only if absent, then a column check inspects the existing tables and appends
 * columns that older schemas lack. Creation must finish before the check, because the check reads
 * column lists from tables it expects to exist. The sale bill and sale flow tables each have
 * sibling copies with the same layout, and the migration brings the siblings' columns in step with
 * the main table.
 */
package com.sylalin.dessert.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * SQLiteOpenHelper compares the version given here with the one stored in the database file to
 * decide whether onCreate or onUpgrade runs when the database is first opened.
 */
public class DbSaleOpenHelper extends SQLiteOpenHelper {
    /**
     * Package-private, so only code in this package constructs it. Passing null as the cursor
     * factory makes queries return the platform's default cursor.
     */
    DbSaleOpenHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once for a new database file. The full routine includes the column check, which
        // finds each marker column already present in the fresh definitions and so issues no alter
        // statements.
        this.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both version numbers are ignored: any upgrade runs the same routine, adding absent
        // tables and relying on the column check to extend existing ones. A new column therefore
        // has to go into both the create statement and the column check, so that fresh and
        // upgraded files end up with the same columns.
        this.createTable(db);
    }

    private void dbCheck(SQLiteDatabase db) {
        ArrayList<String> list = new ArrayList<>();
        Cursor saleFlowCursor = db.rawQuery("pragma table_info(t_rm_saleflow)", null);
        while (saleFlowCursor.moveToNext()) {
            list.add(saleFlowCursor.getString(saleFlowCursor.getColumnIndex("name")));
        }
        saleFlowCursor.close();
        // plan_no is the marker for the nine columns added together: when it is absent from the
        // main sale flow table, all nine alter statements run on that table without a per-column
        // check.
        if (!list.contains("plan_no")) {
            db.execSQL("alter table t_rm_saleflow add column allowMemberDiscount integer");
            db.execSQL("alter table t_rm_saleflow add column allowPromotion integer");
            db.execSQL("alter table t_rm_saleflow add column allowGive integer");
            db.execSQL("alter table t_rm_saleflow add column allowChangePrice integer");
            db.execSQL("alter table t_rm_saleflow add column clsNo varchar(16)");
            db.execSQL("alter table t_rm_saleflow add column brandNo varchar(16)");
            db.execSQL("alter table t_rm_saleflow add column freshPrice [decimal](16,4)");
            db.execSQL("alter table t_rm_saleflow add column freshBit integer");
            db.execSQL("alter table t_rm_saleflow add column plan_no varchar(64)");
            // The suspend and backup copies are checked column by column, so each copy gains only
            // the columns it lacks. These checks run only when the main table lacked plan_no.
            addColumnIfMissing(db, "t_rm_saleflow_suspend", "allowMemberDiscount", "integer");
            addColumnIfMissing(db, "t_rm_saleflow_suspend", "allowPromotion", "integer");
            addColumnIfMissing(db, "t_rm_saleflow_suspend", "allowGive", "integer");
            addColumnIfMissing(db, "t_rm_saleflow_suspend", "allowChangePrice", "integer");
            addColumnIfMissing(db, "t_rm_saleflow_suspend", "clsNo", "varchar(16)");
            addColumnIfMissing(db, "t_rm_saleflow_suspend", "brandNo", "varchar(16)");
            addColumnIfMissing(db, "t_rm_saleflow_suspend", "freshPrice", "[decimal](16,4)");
            addColumnIfMissing(db, "t_rm_saleflow_suspend", "freshBit", "integer");
            addColumnIfMissing(db, "t_rm_saleflow_suspend", "plan_no", "varchar(64)");
            addColumnIfMissing(db, "t_rm_saleflow_backups", "allowMemberDiscount", "integer");
            addColumnIfMissing(db, "t_rm_saleflow_backups", "allowPromotion", "integer");
            addColumnIfMissing(db, "t_rm_saleflow_backups", "allowGive", "integer");
            addColumnIfMissing(db, "t_rm_saleflow_backups", "allowChangePrice", "integer");
            addColumnIfMissing(db, "t_rm_saleflow_backups", "clsNo", "varchar(16)");
            addColumnIfMissing(db, "t_rm_saleflow_backups", "brandNo", "varchar(16)");
            addColumnIfMissing(db, "t_rm_saleflow_backups", "freshPrice", "[decimal](16,4)");
            addColumnIfMissing(db, "t_rm_saleflow_backups", "freshBit", "integer");
            addColumnIfMissing(db, "t_rm_saleflow_backups", "plan_no", "varchar(64)");
        }
        // Cleared so that the member table's column names are not mixed with the sale flow names
        // still held in the list.
        list.clear();
        Cursor memberInfoCursor = db.rawQuery("pragma table_info(t_rm_member_info)", null);
        while (memberInfoCursor.moveToNext()) {
            list.add(memberInfoCursor.getString(memberInfoCursor.getColumnIndex("name")));
        }
        memberInfoCursor.close();
        // isPaidByScore is the marker for the three score-payment columns, which are added as a
        // group.
        if (!list.contains("isPaidByScore")) {
            db.execSQL("alter table t_rm_member_info add column isPaidByScore integer");
            db.execSQL("alter table t_rm_member_info add column exchangeScoreForPaying decimal(16, 4)");
            db.execSQL("alter table t_rm_member_info add column exchangeScoreWorthAmount decimal(16, 4)");
        }
        list.clear();
        Cursor saleBillCursor = db.rawQuery("pragma table_info(t_rm_sale_bill)", null);
        while (saleBillCursor.moveToNext()) {
            list.add(saleBillCursor.getString(saleBillCursor.getColumnIndex("name")));
        }
        saleBillCursor.close();
        // The two sale bill columns have separate markers, so a table that already has memberName
        // can still gain wsdCouponInfo. The suspend copy is examined only when the main bill table
        // lacked that column.
        if (!list.contains("memberName")) {
            db.execSQL("alter table t_rm_sale_bill add column memberName varchar(128)");
            addColumnIfMissing(db, "t_rm_sale_bill_suspend", "memberName", "varchar(128)");
        }
        if (!list.contains("wsdCouponInfo")) {
            db.execSQL("alter table t_rm_sale_bill add column wsdCouponInfo varchar(1024)");
            addColumnIfMissing(db, "t_rm_sale_bill_suspend", "wsdCouponInfo", "varchar(1024)");
        }
        list.clear();
        Cursor payFlowCursor = db.rawQuery("pragma table_info(t_rm_payflow)", null);
        while (payFlowCursor.moveToNext()) {
            list.add(payFlowCursor.getString(payFlowCursor.getColumnIndex("name")));
        }
        payFlowCursor.close();
        // Each payment column is tested on its own, so either one can be added without the other.
        if (!list.contains("operDate")) {
            db.execSQL("alter table t_rm_payflow add column operDate varchar(64)");
        }
        if (!list.contains("operatorCode")) {
            // Rows already in the table take the declared default for operatorCode. operDate,
            // added above without a default, reads as null on existing rows.
            db.execSQL("alter table t_rm_payflow add column operatorCode varchar(64) default('')");
        }
    }

    /**
     * table, column and type are inserted into the statement text exactly as given, so type must
     * be written as it would appear in a column definition, e.g. varchar(64). Checking first lets
     * this call repeat safely on a table that already has the column.
     */
    private static void addColumnIfMissing(SQLiteDatabase db, String table, String column, String type) {
        if (!checkColumnExists(db, table, column)) {
            db.execSQL("alter table " + table + " add column " + column + " " + type);
        }
    }

    /**
     * Order matters: all seven create steps run before dbCheck, because dbCheck reads and alters
     * tables that must already exist. Each create statement uses if not exists, so calling this on
     * a populated database keeps existing rows and adds only the tables that are absent.
     */
    void createTable(SQLiteDatabase db) {
        createTableSaleBill(db);
        createTableSaleFlow(db);
        createTablePayFlow(db);
        createTableMemberInfo(db);
        createTableStocktakingBillSd(db);
        createTableStocktakingDetail(db);
        createTableStocktakingBillPro(db);
        dbCheck(db);
    }

    /**
     * Tests for a column by searching the table's stored create statement in sqlite_master, not
     * its live column list. A row matches when its name equals tableName and its sql text contains
     * columnName anywhere, with ASCII letters compared regardless of case under LIKE. For column
     * freshBit on t_rm_saleflow_backups the pattern is %freshBit%, and any returned row counts as
     * present. Columns added earlier with alter table are seen too, because SQLite rewrites the
     * stored statement when a column is added.
     */
    private static boolean checkColumnExists(SQLiteDatabase db, String tableName, String columnName) {
        boolean result = false;
        Cursor cursor = null;

        try {
            //查询表 name 查询条件 sql 查询语句
            cursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ?", new String[]{tableName, "%" + columnName + "%"});

            // moveToFirst returns false on an empty result, so a missing table, or a statement
            // that does not contain the name, leaves result false.
            if (null != cursor && cursor.moveToFirst()) {
                result = true;
            }

        } catch (Exception e) {

            // A failed query is printed and reported as absent, so addColumnIfMissing then
            // attempts the alter statement.
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor whether the query matched, matched nothing or
            // threw.
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }

        }

        return result;
    }

    /**
     * The bill table and its suspend copy share one definition keyed by billNo, so each bill
     * number can appear at most once per table; both statements need the same edits to stay alike.
     */
    private void createTableSaleBill(SQLiteDatabase db) {
        //销售单据主表
        db.execSQL("create table if not exists t_rm_sale_bill(                  [hexId] [varchar](64),                   [billNo] [varchar](64),                   [clientCode] [varchar](64),                  [saleWay] integer,                  [saleMoney] [decimal](16,4),                   [memberId] [integer],                   [saleManId] [integer],                   [hexMemberId] [varchar](64),                   [memberCode] [varchar](64),                   [remainScore] [decimal](16,4),                   [savingRemainAmt] [decimal](16,4),                   [sourceBillId] [integer],                   [sourceHexId] [varchar](64),                   [sourceBillNo] [varchar](64),                   [operatorCode] [varchar](64),                   [operDate] [varchar](64),                   [memo] [varchar](128),                   [status] [integer],                   [saleManName] [varchar](128),                   [wechatMallSheetNo] [varchar](128),                   [memberName] [varchar](128),                   [wsdCouponInfo] [varchar](1024),                   primary key(billNo)                  )");
        db.execSQL("create table if not exists t_rm_sale_bill_suspend(                  [hexId] [varchar](64),                   [billNo] [varchar](64),                   [clientCode] [varchar](64),                  [saleWay] integer,                  [saleMoney] [decimal](16,4),                   [memberId] [integer],                   [saleManId] [integer],                   [hexMemberId] [varchar](64),                   [memberCode] [varchar](64),                   [remainScore] [decimal](16,4),                   [savingRemainAmt] [decimal](16,4),                   [sourceBillId] [integer],                   [sourceHexId] [varchar](64),                   [sourceBillNo] [varchar](64),                   [operatorCode] [varchar](64),                   [operDate] [varchar](64),                   [memo] [varchar](128),                   [status] [integer],                   [saleManName] [varchar](128),                   [wechatMallSheetNo] [varchar](128),                   [memberName] [varchar](128),                   [wsdCouponInfo] [varchar](1024),                   primary key(billNo)                  )");
    }

    /**
     * The main, suspend and backup line tables share one definition. The composite key billNo,
     * rowNo, itemId lets one bill hold several rows and lets the same row number recur across
     * bills, but rejects a repeated triple.
     */
    private void createTableSaleFlow(SQLiteDatabase db) {
        //销售开单过程表
        db.execSQL("create table if not exists t_rm_saleflow(                  [billNo] [varchar](64),                   [ID] [integer],                   [hexId] [varchar](64),\t                  [rowNo] [integer],\t                  [itemId] [integer],                   [hexItemId] [varchar](64),                   [originalPrice] [decimal](16,4),                   [price] [decimal](16,4),                   [qty] [decimal](16,4),                   [amount] [decimal](16,4),                   [discountType] [integer],                   [salesmanId] [integer],\t                  [salesmanAmt] [decimal](16,4),                   [returnQty] [decimal](16,4),                   [categoryId] [integer],                   [discount] [integer],                   [itemCode] [varchar](64),                   [itemName] [varchar](128),                   [discountAble] [integer],                   [minPrice] [decimal](16,4),                   [memberTimesCardId] [varchar](64),                  [allowMemberDiscount] [integer],                   [allowPromotion] [integer],                   [allowGive] [integer],                   [allowChangePrice] [integer],                   [clsNo] [varchar](16),                   [brandNo] [varchar](16),                   [freshPrice] decimal(16, 4),                   [freshBit] integer,                   [plan_no] varchar(64),                   primary key(billNo, rowNo, itemId)                  )");
        db.execSQL("create table if not exists t_rm_saleflow_suspend(                  [billNo] [varchar](64),                   [ID] [integer],                   [hexId] [varchar](64),\t                  [rowNo] [integer],\t                  [itemId] [integer],                   [hexItemId] [varchar](64),                   [originalPrice] [decimal](16,4),                   [price] [decimal](16,4),                   [qty] [decimal](16,4),                   [amount] [decimal](16,4),                   [discountType] [integer],                   [salesmanId] [integer],\t                  [salesmanAmt] [decimal](16,4),                   [returnQty] [decimal](16,4),                   [categoryId] [integer],                   [discount] [integer],                   [itemCode] [varchar](64),                   [itemName] [varchar](128),                   [discountAble] [integer],                   [minPrice] [decimal](16,4),                   [memberTimesCardId] [varchar](64),                  [allowMemberDiscount] [integer],                   [allowPromotion] [integer],                   [allowGive] [integer],                   [allowChangePrice] [integer],                   [clsNo] [varchar](16),                   [brandNo] [varchar](16),                   [freshPrice] decimal(16, 4),                   [freshBit] integer,                   [plan_no] varchar(64),                   primary key(billNo, rowNo, itemId)                  )");
        db.execSQL("create table if not exists t_rm_saleflow_backups(                  [billNo] [varchar](64),                   [ID] [integer],                   [hexId] [varchar](64),\t                  [rowNo] [integer],\t                  [itemId] [integer],                   [hexItemId] [varchar](64),                   [originalPrice] [decimal](16,4),                   [price] [decimal](16,4),                   [qty] [decimal](16,4),                   [amount] [decimal](16,4),                   [discountType] [integer],                   [salesmanId] [integer],\t                  [salesmanAmt] [decimal](16,4),                   [returnQty] [decimal](16,4),                   [categoryId] [integer],                   [discount] [integer],                   [itemCode] [varchar](64),                   [itemName] [varchar](128),                   [discountAble] [integer],                   [minPrice] [decimal](16,4),                   [memberTimesCardId] [varchar](64),                  [allowMemberDiscount] [integer],                   [allowPromotion] [integer],                   [allowGive] [integer],                   [allowChangePrice] [integer],                   [clsNo] [varchar](16),                   [brandNo] [varchar](16),                   [freshPrice] decimal(16, 4),                   [freshBit] integer,                   [plan_no] varchar(64),                   primary key(billNo, rowNo, itemId)                  )");

    }

    /**
     * Payment rows are keyed by billNo and rowNo, so one bill can carry several payments, each
     * under its own row number.
     */
    private void createTablePayFlow(SQLiteDatabase db) {
        //销售收款过程表
        db.execSQL("create table if not exists t_rm_payflow(                  [billNo] [varchar](64),                   [rowNo] [integer],                   [payFlag] [integer],                  [payAmt] [decimal](16,4),                  [payScore] [integer],                   [payCardNo] [varchar](64),                   [payOrderNo] [varchar](64),                   [memo] [varchar](128),                   [paymentId] [integer],                   [currencyId] [integer],                   [currencyRate] [decimal](16,4),                   [paymentCode] [varchar](32),                  [paymentName] [varchar](64),                   [currencyCode] [varchar](32),                   [currencyName] [varchar](64),                   [operDate] [varchar](64),                   [operatorCode] [varchar](64),                   primary key(billNo, rowNo)                  )");
    }

    /**
     * Unlike the other tables, this one declares no primary key, so repeated inserts of the same
     * member are each kept as separate rows.
     */
    private void createTableMemberInfo(SQLiteDatabase db) {
        //会员信息表
        db.execSQL("create table if not exists t_rm_member_info(                  [ID] [integer],                   [code] [varchar](64),                  [cardNo] [varchar](64),                  [name] [varchar](64),                   [pinYin9Code] [varchar](64),                  [firstPinYin9Code] [varchar](64),                  [memberCategoryId] integer,                  [sex] [varchar](8),                  [birthday] [varchar](64),                  [phone] [varchar](64),                  [email] [varchar](64),                  [accountScore] decimal(16, 4),                  [remainScore] decimal(16, 4),                  [savingRemainAmt] [varchar](64),                  [status] [varchar](16),                  [hasPassword] integer,                  [isWriteCard] [varchar](8),                  [customProperty1] [varchar](64),                  [customProperty2] [varchar](64),                  [customProperty3] [varchar](64),                  [customProperty4] [varchar](64),                  [customProperty5] [varchar](64),                  [customProperty6] [varchar](64),                  [billNo] [varchar](32),                  [categoryCode] [varchar](32),                  [isPaidByScore] [integer],                   [exchangeScoreForPaying] decimal(16, 4),                   [exchangeScoreWorthAmount] decimal(16, 4)                  )");
    }

    /**
     * Keyed by sheetNo, a column the detail table also carries.
     */
    private void createTableStocktakingBillSd(SQLiteDatabase db) {
        //盘点主表
        db.execSQL("create table if not exists t_rm_stocktaking_bill_sd(                  [checkType] [varchar](64),                   [ID] [integer],                   [operDate] [varchar](64),                   [sheetNo] [varchar](64),                   [originSheetNo] [varchar](64),                   [status] [integer],                   [diffAmtSum] decimal(16, 4),                   [diffAmtSale] decimal(16, 4),                   [approveName] [varchar](64),                   [operName] [varchar](64),                   [branchID] [integer],                   [branchName] [varchar](64),                   [memo] [varchar](64),                   [modifiedCount] [integer],                   primary key(sheetNo)                  )");
    }

    /**
     * Detail rows are keyed by sheetNo and itemCode, so an item code can appear only once per
     * sheet even though a rowNo column is also stored.
     */
    private void createTableStocktakingDetail(SQLiteDatabase db) {
        //盘点详细表
        db.execSQL("create table if not exists t_rm_stocktaking_detail(                  [rowNo] integer,                   [sheetNo] [varchar](64),                   [originSheetNo] [varchar](64),                   [ID] [integer],                   [itemId] [integer],                   [unitId] [integer],                   [itemCode] [varchar](64),                   [itemName] [varchar](64),                   [specification] [varchar](64),                   [unitName] [varchar](64),                   [packFactor] decimal(16, 4),                   [stockQty] decimal(16, 4),                   [largeQty] decimal(16, 4),                   [checkQty] decimal(16, 4),                   [costPrice] decimal(16, 4),                   [salePrice] decimal(16, 4),                   [diffQty] decimal(16, 4),                   [diffAmtCost] decimal(16, 4),                   [diffAmtSale] decimal(16, 4),                   [memo] [varchar](64),                   [isStock] [varchar](64),                   primary key(sheetNo, itemCode)                  )");
    }

    /**
     * Keyed by sheetNo like the stocktaking main table. None of the stocktaking tables is examined
     * by dbCheck, so a column added to any of these statements reaches only databases where the
     * table did not yet exist, unless a matching check is added as well.
     */
    private void createTableStocktakingBillPro(SQLiteDatabase db) {
        db.execSQL("create table if not exists t_rm_stocktaking_bill_pro(                  [ID] [integer],                   [branchName] [varchar](64),                   [branchId] [integer],                   [checkId] [integer],                   [sheetNo] [varchar](64),                   [checkBatchNo] [varchar](64),                   [status] [integer],                   [operName] [varchar](64),                   [operDate] [varchar](64),                   [approverName] [varchar](64),                   [approveDate] [varchar](64),                   [memo] [varchar](64),                   [modifiedCount] [integer],                   [checkDetail] [varchar](256),                   [checkRange] [varchar](64),                   [sheetNoFormat] [varchar](64),                   primary key(sheetNo)                  )");
    }

}
