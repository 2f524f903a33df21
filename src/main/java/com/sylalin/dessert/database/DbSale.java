/*
 * Keeps the point-of-sale data of one local SQLite database: the bill being rung up with its item
 * lines, payment lines and member record, plus suspended bills, a one-bill backup of item lines,
 * and stocktaking sheets with their details. Every public static method shares the single handle
 * in sDb, which init opens, so init must run before any other call. Generic helpers build SQL from
 * a Table annotation or an explicit table name and pass rows to the inherited readModel,
 * writeModel and updateModel, while item lines are bound column by column. Suspending, resuming,
 * renaming and removing a bill each run inside one transaction.
 */
package com.sylalin.dessert.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.sylalin.dessert.annotation.Table;
import com.sylalin.dessert.common.BillNoUtil;
import com.sylalin.dessert.dao.MemberInfo;
import com.sylalin.dessert.dao.PayFlow;
import com.sylalin.dessert.dao.SaleBill;
import com.sylalin.dessert.dao.SaleFlow;
import com.sylalin.dessert.dao.StocktakingBillPro;
import com.sylalin.dessert.dao.StocktakingBillSd;
import com.sylalin.dessert.dao.StocktakingDetail;
import com.sylalin.util.ExtFunc;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DbSale extends SQLiteWrapper {
    /**
     * The same name is used by init to open the file and by getDatabasePath to locate it.
     */
    private final static String sDbName = "com_sylalin_dessert_sale.db";
    private final static int sVersion = 4;
    /**
     * Stays null until init runs, so calling any other method before init throws a
     * NullPointerException.
     */
    private static SQLiteDatabase sDb = null;

    public static void init(Context context) {
        DbSaleOpenHelper helper = new DbSaleOpenHelper(context, sDbName, sVersion);
        try {
            // If a writable handle cannot be obtained, the code falls back to getReadableDatabase,
            // which may open the file read-only; writes through such a handle would then throw.
            sDb = helper.getWritableDatabase();
        } catch (Exception e) {
            sDb = helper.getReadableDatabase();
        }

        // createTable runs on every start, on whichever handle was obtained above.
        helper.createTable(sDb);
    }

    public static void beginTransaction() {
        // Non-exclusive mode lets other connections keep reading while this one writes. Pair each
        // call with endTransaction, and call setTransactionSuccessful in between, or the work is
        // rolled back. Transactions begun inside methods such as addSaleFlows nest in this one,
        // and nothing commits until the outermost transaction ends successfully.
        sDb.beginTransactionNonExclusive();
    }

    public static void setTransactionSuccessful() {
        sDb.setTransactionSuccessful();
    }

    public static void endTransaction() {
        sDb.endTransaction();
    }

    /**
     * Works even before init, because it only resolves the file name through the Context.
     */
    public static String getDatabasePath(Context context) {
        return context.getDatabasePath(sDbName).getPath();
    }

    /**
     * 清理一个月前的销售数据
     */
    public static void clearData6MonthAgo() {
        // Everything runs in one transaction. If any delete throws, the catch prints it, success
        // is never marked, and endTransaction rolls back every line, payment and bill removal
        // together.
        sDb.beginTransaction();
        try {
            Calendar calendar = Calendar.getInstance();
            // The cutoff is one calendar month before now. Calendar clamps the day when the
            // previous month is shorter. operDate is compared as text, so the ordering holds only
            // while it is stored in this same fixed-width pattern.
            calendar.add(Calendar.MONTH, -1);
            String dateStr = ExtFunc.getDateStr(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
            // 清理销售单据
            Cursor cursor = sDb.rawQuery("select billNo from t_rm_sale_bill where operDate < ?", new String[] {dateStr});
            // Child rows are removed bill by bill before the headers, because once the headers are
            // gone their bill numbers can no longer be found.
            while (cursor.moveToNext()) {
                //清理商品
                sDb.execSQL("delete from t_rm_saleflow where billNo = ?", new Object[] {cursor.getString(0)});
                //清理付款方式
                sDb.execSQL("delete from t_rm_payflow where billNo = ?", new Object[] {cursor.getString(0)});
            }
            cursor.close();
            // This uses the same cutoff string as the select above, so the headers deleted here
            // are exactly those whose lines and payments were just removed.
            sDb.execSQL("delete from t_rm_sale_bill where operDate < ?", new Object[] {dateStr});
            sDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sDb.endTransaction();
        }
    }

    /**
     * Passes the model to the inherited writeModel on the shared handle. The one-argument form
     * leaves the table choice to writeModel, and the other form names the table.
     */
    private static <T>void insert(T model) throws Exception {
        writeModel(sDb, model);
    }

    private static <T>void insert(String tableName, T model) throws Exception {
        writeModel(sDb, tableName, model);
    }

    /**
     * The table name comes from the class's Table annotation, and a class without it yields an
     * empty list rather than an error. A null, empty or whitespace-only selection drops the where
     * clause, so every row is read. The selection is pasted into the SQL as text, so it may carry
     * trailing clauses such as order by, while values are bound through selectionArgs.
     */
    private static <T>ArrayList<T> query(Class<T> clazz, String selection, String[] selectionArgs) throws Exception {
        ArrayList<T> outs = new ArrayList<T>();
        Table tb = (Table) clazz.getAnnotation(Table.class);
        if (tb != null) {
            String SQL;
            if (!TextUtils.isEmpty(selection) && !TextUtils.isEmpty(selection.trim())) {
                SQL = "select * from " + tb.value() + " where " + selection;
            } else {
                SQL = "select * from " + tb.value();
            }

            Cursor cursor = sDb.rawQuery(SQL, selectionArgs);
            while (cursor.moveToNext()) {
                T out = (T) readModel(cursor,clazz);
                outs.add(out);
            }
            cursor.close();
        }
        return outs;
    }

    /**
     * Same as the annotated form, but with an explicit table name; a null name gives an empty
     * list.
     */
    private static <T>ArrayList<T> query(Class<T> clazz, String tableName, String selection, String[] selectionArgs) throws Exception {
        ArrayList<T> outs = new ArrayList<T>();
        if (tableName != null) {

            String SQL;
            if (!TextUtils.isEmpty(selection) && !TextUtils.isEmpty(selection.trim())) {
                SQL = "select * from " + tableName + " where " + selection;
            } else {
                SQL = "select * from " + tableName;
            }

            Cursor cursor = sDb.rawQuery(SQL, selectionArgs);
            while (cursor.moveToNext()) {
                T out = (T) readModel(cursor,clazz);
                outs.add(out);
            }
            cursor.close();
        }
        return outs;
    }

    /**
     * Reads every matching row and keeps the first, in whatever order SQLite returns when there is
     * no order by. Returns null when nothing matches.
     */
    private static <T>T single(Class<T> clazz, String selection, String[] selectionArgs) throws Exception {
        ArrayList list = query(clazz, selection, selectionArgs);
        if (list.size() > 0) {
            return (T)list.get(0);
        }
        return null;
    }

    private static <T>T single(Class<T> clazz, String tableName, String selection, String[] selectionArgs) throws Exception {
        ArrayList list = query(clazz, tableName, selection, selectionArgs);
        if (list.size() > 0) {
            return (T)list.get(0);
        }
        return null;
    }

    /**
     * Reads every row of the annotated table, just like query with a blank selection.
     */
    private static <T>ArrayList<T> queryAll(Class<T> clazz) throws Exception {
        ArrayList<T> outs = new ArrayList<T>();
        Table tb = (Table) clazz.getAnnotation(Table.class);
        if (tb != null) {
            Cursor cursor = sDb.rawQuery("select * from " + tb.value(), null);
            while (cursor.moveToNext()) {
                T out = (T) readModel(cursor, clazz);
                outs.add(out);
            }
            cursor.close();
        }
        return outs;
    }

    private static <T>ArrayList<T> queryAll(Class<T> clazz, String tableName) throws Exception {
        ArrayList<T> outs = new ArrayList<T>();
        if (tableName != null) {
            Cursor cursor = sDb.rawQuery("select * from " + tableName, null);
            while (cursor.moveToNext()) {
                T out = (T) readModel(cursor, clazz);
                outs.add(out);
            }
            cursor.close();
        }
        return outs;
    }

    /**
     * A null or blank selection deletes every row of the table, which is how the clear methods
     * below empty whole tables. A class without the Table annotation deletes nothing. Failures are
     * not caught here and reach the caller.
     */
    private static <T> void delete(Class<T> clazz, String selection, Object [] selectionArg) {
        Table tb = (Table) clazz.getAnnotation(Table.class);
        if (tb != null) {
            if (!TextUtils.isEmpty(selection) && !TextUtils.isEmpty(selection.trim())) {
                String SQL = "delete from " + tb.value() + " where " + selection;
                sDb.execSQL(SQL, selectionArg);
            } else {
                sDb.execSQL("delete from " + tb.value());
            }
        }
    }

    /**
     * Builds the statement straight from tableName; a blank selection again means all rows.
     */
    private static <T> void delete(Class<T> clazz, String tableName, String selection, Object [] selectionArg) {
        if (!TextUtils.isEmpty(selection) && !TextUtils.isEmpty(selection.trim())) {
            String SQL = "delete from " + tableName + " where " + selection;
            sDb.execSQL(SQL, selectionArg);
        } else {
            sDb.execSQL("delete from " + tableName);
        }
    }

    /**
     * Delegates to the inherited updateModel; where and whereArgs choose which rows get the
     * model's values.
     */
    private static <T> void update(T model, String where, Object[] whereArgs) throws Exception {
        updateModel(sDb, model, where, whereArgs);
    }

    private static <T> void update(T model, String tableName, String where, Object[] whereArgs) throws Exception {
        updateModel(sDb, tableName, model, where, whereArgs);
    }

    /**
     * count(1) always returns exactly one row, so ret is simply its first column. A class without
     * the Table annotation counts as 0.
     */
    private static <T>int count(Class<T> clazz, String selection, String[] selectionArgs) {
        int ret = 0;

        String SQL;
        Table tb = (Table) clazz.getAnnotation(Table.class);
        if (tb != null) {
            if (!TextUtils.isEmpty(selection) && !TextUtils.isEmpty(selection.trim())) {
                SQL = "select count(1) from " + tb.value() + " where " + selection;
            } else {
                SQL = "select count(1) from " + tb.value();
            }

            Cursor cursor = sDb.rawQuery(SQL, selectionArgs);
            if (cursor.moveToNext()) {
                ret = cursor.getInt(0);
            }
            cursor.close();
        }
        return ret;
    }

    // 获取行数
    private static <T>int count(Class<T> clazz, String tableName, String selection, String[] selectionArgs) {
        int ret = 0;

        String SQL;
        if (!TextUtils.isEmpty(selection) && !TextUtils.isEmpty(selection.trim())) {
            SQL = "select count(1) from " + tableName + " where " + selection;
        } else {
            SQL = "select count(1) from " + tableName;
        }

        Cursor cursor = sDb.rawQuery(SQL, selectionArgs);
        if (cursor.moveToNext()) {
            ret = cursor.getInt(0);
        }
        cursor.close();
        return ret;
    }

    /**
     * True when at least one row matches; the stocktaking add methods use this to choose between
     * update and insert.
     */
    private static <T>boolean exists(Class<T> clazz, String selection, String[] selectionArgs) {
        return count(clazz, selection, selectionArgs) > 0;
    }

    // 是否存在
    private static <T>boolean exists(Class<T> clazz, String tableName, String selection, String[] selectionArgs) {
        return count(clazz, tableName, selection, selectionArgs) > 0;
    }

    /**
     * A failing insert is printed and ignored, so the caller gets no signal that the header is
     * missing.
     */
    public static void addSaleBill(SaleBill saleBill) {
        try {
            insert(saleBill);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateSaleBill(SaleBill saleBill) {
        try {
            // The row is located by the model's own billNo, so that field must already hold the
            // stored number.
            update(saleBill, "billNo = ?", new Object[]{saleBill.billNo});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static SaleBill getCurrentSaleBill() {
        try {
            // Takes the first bill with status 0. If several exist, which one comes back depends
            // on SQLite's row order. Returns null when there is no match or on error.
            return (SaleBill) single(SaleBill.class, "status = ?", new String[]{String.valueOf(0)});
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static SaleBill getSaleBill(String billNo) {
        try {
            return (SaleBill) single(SaleBill.class, "billNo = ?", new String[]{billNo});
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ArrayList<SaleBill> getSaleBills(int status) {
        try {
            // Errors give an empty list, so callers cannot tell a failure apart from having no
            // bills.
            return query(SaleBill.class, "status = ?", new String[]{String.valueOf(status)});
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<SaleBill>();
        }
    }

    /**
     * One transaction removes the header, item lines, payments, member record and backed-up lines
     * of the bill. An error at any step rolls all of them back, because success is never marked.
     */
    public static void removeSaleBill(String billNo) {
        try {
            sDb.beginTransaction();
            // 清除单据
            delete(SaleBill.class, "billNo = ?", new Object[]{billNo});
            // 清除商品明细
            delete(SaleFlow.class, "billNo = ?", new Object[]{billNo});
            // 清除付款明细
            delete(PayFlow.class, "billNo = ?", new Object[]{billNo});
            // 清除会员明细
            delete(MemberInfo.class, "billNo = ?", new Object[]{billNo});
            // 清除备份的流水
            sDb.execSQL("delete from t_rm_saleflow_backups where billNo = ?", new Object[]{billNo});
            sDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sDb.endTransaction();
        }
    }

    /**
     * Renames the bill in the header, item-line and payment tables inside one transaction, so
     * either all three follow the new number or none do. Member and backup rows are not touched
     * here.
     */
    public static void changeSaleBillNo(String oldBillNo, String newBillNo) {
        try {
            sDb.beginTransaction();
            // 修改单据单号
            sDb.execSQL("update t_rm_sale_bill set billNo = ? where billNo = ?", new Object[]{newBillNo, oldBillNo});
            // 修改商品明细单号
            sDb.execSQL("update t_rm_saleflow set billNo = ? where billNo = ?", new Object[]{newBillNo, oldBillNo});
            // 修改付款明细单号
            sDb.execSQL("update t_rm_payflow set billNo = ? where billNo = ?", new Object[]{newBillNo, oldBillNo});
            sDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sDb.endTransaction();
        }
    }

    /**
     * Thirty columns and thirty placeholders. The bind indexes in addSaleFlow and addSaleFlows
     * follow this column order one to one, so adding or moving a column means renumbering both
     * methods.
     */
    private final static String sqlInsertSaleFlow = "insert into t_rm_saleflow("
        + "billNo,"
        + "ID,"
        + "hexId,"
        + "rowNo,"
        + "itemId,"
        + "hexItemId,"
        + "originalPrice,"
        + "price,"
        + "qty,"
        + "amount,"
        + "discountType,"
        + "salesmanId,"
        + "salesmanAmt,"
        + "returnQty,"
        + "categoryId,"
        + "discount,"
        + "itemCode,"
        + "itemName,"
        + "discountAble,"
        + "minPrice,"
        + "memberTimesCardId,"
        + "allowMemberDiscount,"
        + "allowPromotion,"
        + "allowGive,"
        + "allowChangePrice,"
        + "clsNo,"
        + "brandNo,"
        + "freshPrice,"
        + "freshBit,"
        + "plan_no"
        + ") values("
        + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
        + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
        + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?"
        + ")";

    public static void addSaleFlow(SaleFlow flow) {
        try {
            // serialNoMax already holds the next free row number, that is max plus 1. A flow whose
            // rowNo is below it moves to serialNoMax plus 1: with rows 1 to 3 stored, serialNoMax
            // is 4, so rowNo 2 becomes 5, while a rowNo of 4 or more is kept as it is.
            int serialNoMax = getMaxSaleFlowRowNo(flow.billNo);
            if (flow.rowNo < getMaxSaleFlowRowNo(flow.billNo)) {
                flow.rowNo = serialNoMax + 1;
            }

            if (flow.ID == -1) {
                flow.ID = flow.rowNo;
            }

            // A new statement is compiled on each call. Null strings are passed through
            // ExtFunc.setEmptyIfNull before binding, and booleans are stored as 1 or 0.
            SQLiteStatement stmt = sDb.compileStatement(sqlInsertSaleFlow);
            stmt.clearBindings();
            // ID与项序保持一致
            flow.ID = flow.rowNo;
            // 开始绑定
            stmt.bindString(1, ExtFunc.setEmptyIfNull(flow.billNo));
            stmt.bindLong(2, flow.ID);
            stmt.bindString(3, ExtFunc.setEmptyIfNull(flow.hexId));
            stmt.bindLong(4, flow.rowNo);
            stmt.bindLong(5, flow.itemId);
            stmt.bindString(6, ExtFunc.setEmptyIfNull(flow.hexItemId));
            stmt.bindDouble(7, flow.originalPrice);
            stmt.bindDouble(8, flow.price);
            stmt.bindDouble(9, flow.qty);
            stmt.bindDouble(10, flow.amount);
            stmt.bindLong(11, flow.discountType);
            stmt.bindLong(12, flow.salesmanId);
            stmt.bindDouble(13, flow.salesmanAmt);
            stmt.bindDouble(14, flow.returnQty);
            stmt.bindLong(15, flow.categoryId);
            stmt.bindLong(16, flow.discount);
            stmt.bindString(17, ExtFunc.setEmptyIfNull(flow.itemCode));
            stmt.bindString(18, ExtFunc.setEmptyIfNull(flow.itemName));
            stmt.bindLong(19, flow.discountAble ? 1 : 0);
            stmt.bindDouble(20, flow.minPrice);
            stmt.bindString(21, ExtFunc.setEmptyIfNull(flow.memberTimesCardId));
            stmt.bindLong(22, flow.allowMemberDiscount ? 1 : 0);
            stmt.bindLong(23, flow.allowPromotion ? 1 : 0);
            stmt.bindLong(24, flow.allowGive ? 1 : 0);
            stmt.bindLong(25, flow.allowChangePrice ? 1 : 0);
            stmt.bindString(26, ExtFunc.setEmptyIfNull(flow.clsNo));
            stmt.bindString(27, ExtFunc.setEmptyIfNull(flow.brandNo));
            stmt.bindDouble(28, flow.freshPrice);
            stmt.bindLong(29, flow.freshBit);
            stmt.bindString(30, ExtFunc.setEmptyIfNull(flow.plan_no));
            // Any failure is printed and swallowed, which leaves the row absent while the object
            // still carries its new rowNo and ID.
            stmt.executeInsert();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renumbers the given flows 1, 2, 3 in list order, ignoring rows already stored for the bill,
     * and inserts them all in one transaction. A failure on any row rolls back the whole batch,
     * but the new rowNo and ID values stay written into the caller's objects.
     */
    public static void addSaleFlows(ArrayList<SaleFlow> flows) {
        sDb.beginTransaction();
        try {
            // One compiled statement is reused for every row, and clearBindings resets it before
            // each one.
            SQLiteStatement stmt = sDb.compileStatement(sqlInsertSaleFlow);
            int serialNo = 1;
            for (SaleFlow flow : flows) {
                stmt.clearBindings();
                flow.rowNo = serialNo++;
                // ID与项序保持一致
                flow.ID = flow.rowNo;
                stmt.bindString(1, ExtFunc.setEmptyIfNull(flow.billNo));
                stmt.bindLong(2, flow.ID);
                stmt.bindString(3, ExtFunc.setEmptyIfNull(flow.hexId));
                stmt.bindLong(4, flow.rowNo);
                stmt.bindLong(5, flow.itemId);
                stmt.bindString(6, ExtFunc.setEmptyIfNull(flow.hexItemId));
                stmt.bindDouble(7, flow.originalPrice);
                stmt.bindDouble(8, flow.price);
                stmt.bindDouble(9, flow.qty);
                stmt.bindDouble(10, flow.amount);
                stmt.bindLong(11, flow.discountType);
                stmt.bindLong(12, flow.salesmanId);
                stmt.bindDouble(13, flow.salesmanAmt);
                stmt.bindDouble(14, flow.returnQty);
                stmt.bindLong(15, flow.categoryId);
                stmt.bindLong(16, flow.discount);
                stmt.bindString(17, ExtFunc.setEmptyIfNull(flow.itemCode));
                stmt.bindString(18, ExtFunc.setEmptyIfNull(flow.itemName));
                stmt.bindLong(19, flow.discountAble ? 1 : 0);
                stmt.bindDouble(20, flow.minPrice);
                stmt.bindString(21, ExtFunc.setEmptyIfNull(flow.memberTimesCardId));
                stmt.bindLong(22, flow.allowMemberDiscount ? 1 : 0);
                stmt.bindLong(23, flow.allowPromotion ? 1 : 0);
                stmt.bindLong(24, flow.allowGive ? 1 : 0);
                stmt.bindLong(25, flow.allowChangePrice ? 1 : 0);
                stmt.bindString(26, ExtFunc.setEmptyIfNull(flow.clsNo));
                stmt.bindString(27, ExtFunc.setEmptyIfNull(flow.brandNo));
                stmt.bindDouble(28, flow.freshPrice);
                stmt.bindLong(29, flow.freshBit);
                stmt.bindString(30, ExtFunc.setEmptyIfNull(flow.plan_no));
                stmt.executeInsert();
            }
            sDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sDb.endTransaction();
        }
    }

    /**
     * Sets all thirty columns in the same order as sqlInsertSaleFlow. Placeholders 31 and 32 then
     * take the billNo and rowNo that locate the row.
     */
    private final static String sqlUpdateSaleFlow = "update t_rm_saleflow set "
        + "billNo = ?, "
        + "ID = ?, "
        + "hexId = ?, "
        + "rowNo = ?, "
        + "itemId = ?, "
        + "hexItemId = ?, "
        + "originalPrice = ?, "
        + "price = ?, "
        + "qty = ?, "
        + "amount = ?, "
        + "discountType = ?, "
        + "salesmanId = ?, "
        + "salesmanAmt = ?, "
        + "returnQty = ?, "
        + "categoryId = ?, "
        + "discount = ?, "
        + "itemCode = ?, "
        + "itemName = ?, "
        + "discountAble = ?, "
        + "minPrice = ?, "
        + "memberTimesCardId = ?, "
        + "allowMemberDiscount = ?, "
        + "allowPromotion = ?, "
        + "allowGive = ?, "
        + "allowChangePrice = ?, "
        + "clsNo = ?, "
        + "brandNo = ?, "
        + "freshPrice = ?, "
        + "freshBit = ?, "
        + "plan_no = ? "
        + "where billNo = ? and rowNo = ? ";

    public static void updateSaleFlow(SaleFlow saleFlow) {
        try {
            // A quantity of zero or less deletes the line instead of updating it.
            if (saleFlow.qty <= 0) {
                removeSaleFlow(saleFlow);
            } else {
                // Every column is rewritten from the object, and the row is found by the object's
                // billNo and rowNo. If either field differs from the stored values, no row matches
                // and nothing changes.
                SQLiteStatement stmt = sDb.compileStatement(sqlUpdateSaleFlow);
                stmt.clearBindings();
                stmt.bindString(1, ExtFunc.setEmptyIfNull(saleFlow.billNo));
                stmt.bindLong(2, saleFlow.ID);
                stmt.bindString(3, ExtFunc.setEmptyIfNull(saleFlow.hexId));
                stmt.bindLong(4, saleFlow.rowNo);
                stmt.bindLong(5, saleFlow.itemId);
                stmt.bindString(6, ExtFunc.setEmptyIfNull(saleFlow.hexItemId));
                stmt.bindDouble(7, saleFlow.originalPrice);
                stmt.bindDouble(8, saleFlow.price);
                stmt.bindDouble(9, saleFlow.qty);
                stmt.bindDouble(10, saleFlow.amount);
                stmt.bindLong(11, saleFlow.discountType);
                stmt.bindLong(12, saleFlow.salesmanId);
                stmt.bindDouble(13, saleFlow.salesmanAmt);
                stmt.bindDouble(14, saleFlow.returnQty);
                stmt.bindLong(15, saleFlow.categoryId);
                stmt.bindLong(16, saleFlow.discount);
                stmt.bindString(17, ExtFunc.setEmptyIfNull(saleFlow.itemCode));
                stmt.bindString(18, ExtFunc.setEmptyIfNull(saleFlow.itemName));
                stmt.bindLong(19, saleFlow.discountAble ? 1 : 0);
                stmt.bindDouble(20, saleFlow.minPrice);
                stmt.bindString(21, ExtFunc.setEmptyIfNull(saleFlow.memberTimesCardId));
                stmt.bindLong(22, saleFlow.allowMemberDiscount ? 1 : 0);
                stmt.bindLong(23, saleFlow.allowPromotion ? 1 : 0);
                stmt.bindLong(24, saleFlow.allowGive ? 1 : 0);
                stmt.bindLong(25, saleFlow.allowChangePrice ? 1 : 0);
                stmt.bindString(26, ExtFunc.setEmptyIfNull(saleFlow.clsNo));
                stmt.bindString(27, ExtFunc.setEmptyIfNull(saleFlow.brandNo));
                stmt.bindDouble(28, saleFlow.freshPrice);
                stmt.bindLong(29, saleFlow.freshBit);
                stmt.bindString(30, ExtFunc.setEmptyIfNull(saleFlow.plan_no));
                stmt.bindString(31, saleFlow.billNo);
                stmt.bindLong(32, saleFlow.rowNo);
                stmt.executeUpdateDelete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeSaleFlow(SaleFlow flow) {
        // Deletes exactly one line. The other lines keep their numbers, so gaps in rowNo can
        // appear.
        delete(SaleFlow.class,"billNo = ? and rowNo = ?",new Object[]{flow.billNo,flow.rowNo});
    }

    public static void updateSaleFlowQty(SaleFlow saleFlow) {
        // Follows the same zero-or-less rule as updateSaleFlow, but only qty and amount are
        // written. amount is not recomputed here; the stored value is whatever the object holds.
        if (saleFlow.qty <= 0) {
            removeSaleFlow(saleFlow);
        } else {
            sDb.execSQL("update t_rm_saleflow set qty = ?, amount = ? where billNo = ? and rowNo = ?",
                new Object[]{saleFlow.qty, saleFlow.amount, saleFlow.billNo, saleFlow.rowNo});
        }
    }

    public static void updateSaleFlowPrice(SaleFlow saleFlow) {
        // Only price changes; qty and amount stay as stored.
        sDb.execSQL("update t_rm_saleflow set price = ? where billNo = ? and rowNo = ?",
            new Object[]{saleFlow.price, saleFlow.billNo, saleFlow.rowNo});
    }

    public static void updateSaleFlowSaleMan(String billNo, int salesman) {
        // Applies one salesman to every line of the bill at once.
        sDb.execSQL("update t_rm_saleflow set salesmanId = ? where billNo = ?", new Object[]{salesman, billNo});
    }

    public static void clearSaleFlow(String billNo) {
        // Removes every item line of the bill but leaves the header, payments and backups alone.
        delete(SaleFlow.class, "billNo = ?", new Object[]{billNo});
    }

    public static int getMaxSaleFlowRowNo(String billNo) {
        int rowNo = 0;
        Cursor cursor = sDb.rawQuery("select max(rowNo) from t_rm_saleflow where billNo = ?", new String[]{billNo});
        if (cursor.moveToNext()) {
            rowNo = cursor.getInt(0);
        }
        cursor.close();
        return rowNo + 1;
    }

    //获取销售单商品明细
    public static ArrayList<SaleFlow> getSaleFlows(String billNo) {
        ArrayList<SaleFlow> saleFlows = new ArrayList<SaleFlow>();

        // Reads columns by name into SaleFlow, ordered by rowNo. A flag column holding 1 becomes
        // true, and any other value becomes false.
        Cursor cursor = sDb.rawQuery("select * from t_rm_saleflow where billNo = ? order by rowNo", new String[]{billNo});
        while (cursor.moveToNext()) {
            SaleFlow flow = new SaleFlow();
            flow.billNo = cursor.getString(cursor.getColumnIndex("billNo"));
            flow.ID = cursor.getInt(cursor.getColumnIndex("ID"));
            flow.hexId = cursor.getString(cursor.getColumnIndex("hexId"));
            flow.rowNo = cursor.getInt(cursor.getColumnIndex("rowNo"));
            flow.itemId = cursor.getInt(cursor.getColumnIndex("itemId"));
            flow.hexItemId = cursor.getString(cursor.getColumnIndex("hexItemId"));
            flow.originalPrice = cursor.getDouble(cursor.getColumnIndex("originalPrice"));
            flow.price = cursor.getDouble(cursor.getColumnIndex("price"));
            flow.qty = cursor.getDouble(cursor.getColumnIndex("qty"));
            flow.amount = cursor.getDouble(cursor.getColumnIndex("amount"));
            flow.discountType = cursor.getInt(cursor.getColumnIndex("discountType"));
            flow.salesmanId = cursor.getInt(cursor.getColumnIndex("salesmanId"));
            flow.salesmanAmt = cursor.getDouble(cursor.getColumnIndex("salesmanAmt"));
            flow.returnQty = cursor.getDouble(cursor.getColumnIndex("returnQty"));
            flow.categoryId = cursor.getInt(cursor.getColumnIndex("categoryId"));
            flow.discount = cursor.getInt(cursor.getColumnIndex("discount"));
            flow.itemCode = cursor.getString(cursor.getColumnIndex("itemCode"));
            flow.itemName = cursor.getString(cursor.getColumnIndex("itemName"));
            flow.discountAble = cursor.getInt(cursor.getColumnIndex("discountAble")) == 1;
            flow.minPrice = cursor.getDouble(cursor.getColumnIndex("minPrice"));
            flow.memberTimesCardId = cursor.getString(cursor.getColumnIndex("memberTimesCardId"));
            flow.allowMemberDiscount = cursor.getInt(cursor.getColumnIndex("allowMemberDiscount")) == 1;
            flow.allowPromotion = cursor.getInt(cursor.getColumnIndex("allowPromotion")) == 1;
            flow.allowGive = cursor.getInt(cursor.getColumnIndex("allowGive")) == 1;
            flow.allowChangePrice = cursor.getInt(cursor.getColumnIndex("allowChangePrice")) == 1;
            flow.clsNo = cursor.getString(cursor.getColumnIndex("clsNo"));
            flow.brandNo = cursor.getString(cursor.getColumnIndex("brandNo"));
            flow.freshPrice = cursor.getDouble(cursor.getColumnIndex("freshPrice"));
            flow.freshBit = cursor.getInt(cursor.getColumnIndex("freshBit"));
            flow.plan_no = cursor.getString(cursor.getColumnIndex("plan_no"));

            saleFlows.add(flow);
        }
        cursor.close();
        return saleFlows;
    }

    public static double getBillItemQty(String billNo) {
        double itemQty = 0;
        try {
            // Adds qty over all lines of the bill. An error leaves the value at 0, and the value
            // is then passed to ExtFunc.round with 4.
            Cursor cursor = sDb.rawQuery("select sum(qty) from t_rm_saleflow where billNo = ?", new String[]{billNo});
            if (cursor.moveToNext()) {
                itemQty = cursor.getDouble(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ExtFunc.round(itemQty, 4);
    }

    public static double getBillItemQty(String billNo, String itemCode) {
        double qty = 0.0;

        try {
            // Lines with the same itemCode on different rows are added together: quantities of 1.5
            // and 2 give 3.5.
            Cursor cursor = sDb.rawQuery("select sum(qty) from t_rm_saleflow where billNo = ? and itemCode = ?",
                new String[]{billNo, itemCode});
            if (cursor.moveToNext()) {
                qty = cursor.getDouble(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ExtFunc.round(qty, 4);
    }

    public static double getBillSrcTotalAmount(String billNo) {
        double totalAmount = 0;
        try {
            // Each line contributes the higher of originalPrice and price, times qty. The result
            // is the larger of that sum and the sum of amount. For example, originalPrice 10,
            // price 8, qty 2 and amount 16 give 20 and 16, so 20 is returned. Lines of every
            // discountType are included.
            Cursor cursor = sDb.rawQuery("select sum(max(originalPrice, price) * qty) as src_money, "
                + "sum(amount) as sale_money from t_rm_saleflow where billNo = ?", new String[]{billNo});
            if (cursor.moveToNext()) {
                // 取原价合计与售价合计中的较大者
                totalAmount = Math.max(cursor.getDouble(cursor.getColumnIndex("src_money")),
                    cursor.getDouble(cursor.getColumnIndex("sale_money")));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ExtFunc.round(totalAmount, 2);
    }

    public static double getBillTotalAmount(String billNo) {
        double totalAmount = 0;
        try {
            // Adds amount but leaves out lines whose discountType is 5. With amounts 16 and 4,
            // where the second line has type 5, the total is 16.
            Cursor cursor = sDb.rawQuery("select sum(amount) from t_rm_saleflow where billNo = ? and discountType != 5 ",
                new String[]{billNo});
            if (cursor.moveToNext()) {
                totalAmount = cursor.getDouble(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ExtFunc.round(totalAmount, 2);
    }

    public static double getBillPromotionAmount(String billNo) {
        // Subtracts the sold total from the source total. A single line with a source value of 20
        // and an amount of 16 gives 4. A line of discountType 5 counts in the source total but not
        // in the sold total, so its whole source value ends up in the result.
        return ExtFunc.round(getBillSrcTotalAmount(billNo) - getBillTotalAmount(billNo), 2);
    }

    //****************************************************************************************************************
    //***
    //***													销售明细备份
    //***
    //****************************************************************************************************************

    // 备份流水单
    public static void backupsSaleFlows(String billNo) {
        // The whole backup table is emptied first, so it holds one bill's lines at a time; backing
        // up a second bill discards the first bill's backup.
        sDb.execSQL("delete from t_rm_saleflow_backups");
        // insert with select * requires both tables to have the same columns in the same order.
        sDb.execSQL("insert into t_rm_saleflow_backups select * from t_rm_saleflow where billNo = ? ", new Object[]{billNo});
    }

    // 恢复流水单
    public static void restoreSaleFlows(String billNo) {
        // Replaces the bill's live lines with its backup, then drops that backup. Without a
        // backup, the live lines are still deleted and nothing comes back. There is no transaction
        // of its own, so a failed statement leaves the earlier steps applied unless the caller
        // holds a transaction.
        try {
            sDb.execSQL("delete from t_rm_saleflow where billNo = ?", new Object[]{billNo});
            sDb.execSQL("insert into t_rm_saleflow select * from t_rm_saleflow_backups where billNo = ? ", new Object[]{billNo});
            sDb.execSQL("delete from t_rm_saleflow_backups where billNo = ? ", new Object[]{billNo});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // 清空备份流水
    public static void clearBackupSaleFlows() {
        sDb.execSQL("delete from t_rm_saleflow_backups");
    }

    // 是否存在
    public static boolean existsBackupSaleFlows(String billNo) {
        // True when at least one backed-up line carries this bill number.
        boolean exists = false;
        Cursor cursor = sDb.rawQuery("select count(1) from t_rm_saleflow_backups where billNo = ?", new String[]{billNo});
        if (cursor.moveToNext()) {
            exists = cursor.getInt(0) > 0;
        }
        cursor.close();
        return exists;
    }

    //****************************************************************************************************************
    //***
    //***													支付明细
    //***
    //****************************************************************************************************************
    //添加支付方式
    public static void addPayFlow(PayFlow payFlow) {
        try {
            // Payments are numbered after the current highest for the bill: with rows 1 and 2
            // stored, the new one gets 3. rowNo is set on the object before the insert, so it
            // stays set even if the insert fails.
            payFlow.rowNo = getMaxRowNoInPayFlows(payFlow.billNo) + 1;
            insert(payFlow);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removePayFlow(String billNo) {
        // Removes every payment line of the bill.
        delete(PayFlow.class, "billNo = ?", new Object[]{billNo});
    }

    public static void removePayFlow(String billNo, int rowNo) {
        // Removes one payment line. Later lines keep their numbers, and addPayFlow still numbers
        // from the remaining maximum.
        delete(PayFlow.class, "billNo = ? and rowNo = ?", new Object[]{billNo, rowNo});
    }

    public static void removeOddPayFlow(String billNo) {
        // Only rows whose paymentCode is the literal ODD are removed. The code is written into the
        // SQL, while billNo is bound.
        delete(PayFlow.class, "billNo = ? and paymentCode = 'ODD'", new Object[]{billNo});
    }

    public static ArrayList<PayFlow> getPayFlows(String billNo) {
        try {
            // Rows come back in whatever order SQLite returns, since query adds no order by.
            // Errors give an empty list.
            return query(PayFlow.class, "billNo = ?", new String[]{billNo});
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<PayFlow>();
        }
    }

    public static ArrayList<PayFlow> getPayFlows(String billNo, int paymentId) {
        try {
            // Narrows the result to one paymentId; several rows can match when that payment was
            // added more than once.
            return query(PayFlow.class, "billNo = ? and paymentId = ?", new String[]{billNo, String.valueOf(paymentId)});
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<PayFlow>();
        }
    }

    public static void updatePayFlow(PayFlow payFlow) {
        try {
            // The row is located by billNo, paymentId and rowNo together, so a changed paymentId
            // on the object matches no row.
            update(payFlow, "billNo = ? and paymentId = ? and rowNo = ?", new Object[]{
                payFlow.billNo, payFlow.paymentId, payFlow.rowNo});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取当前收款明细中的最大项序
    public static int getMaxRowNoInPayFlows(String billNo) {
        // Unlike getMaxSaleFlowRowNo, this returns the maximum itself, so callers add 1 to get the
        // next number.
        int rowNo = 0;

        Cursor cursor = sDb.rawQuery("select max(rowNo) from t_rm_payflow where billNo = ?", new String[]{billNo});
        if (cursor.moveToNext()) {
            rowNo = cursor.getInt(0);
        }
        cursor.close();
        return rowNo;
    }

    //****************************************************************************************************************
    //***
    //***													会员
    //***
    //****************************************************************************************************************

    public static MemberInfo getSaleBillMemberInfo(String billNo) {
        try {
            // Returns the first member row of the bill, or null when there is none or on error.
            return (MemberInfo) single(MemberInfo.class, "billNo = ?", new String[]{billNo});
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 清除单据会员信息
    public static void removeSaleBillMemberInfo(String billNo) {
        delete(MemberInfo.class, "billNo = ?", new Object[]{billNo});
    }

    // 记录单据会员信息
    public static void setSaleBillMemberInfo(MemberInfo info) {
        try {
            // Inserts without removing any earlier row for the bill; getSaleBillMemberInfo then
            // returns whichever matching row comes first.
            insert(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //****************************************************************************************************************
    //***
    //***													挂单
    //***
    //****************************************************************************************************************
    //挂单
    public static void suspendBill() {
        // Moves the current bill into the suspended tables under a new number made of today's MMdd
        // plus a four-digit counter, all in one transaction. Only SQLException is caught; any
        // other exception still passes through finally, which rolls back, and then propagates.
        sDb.beginTransaction();
        try {
            String tmpBillNo = BillNoUtil.getCurrentBillNo();
            String heaBillNo = ExtFunc.getDateStr(new Date(), "MMdd");
            // The highest number for today is looked up in the suspended item lines, not in the
            // suspended headers.
            Cursor cursor = sDb.rawQuery("select max(billNo) as billNo from t_rm_saleflow_suspend where billNo like ?",
                new String[]{heaBillNo + "%"});
            String maxBillNo = null;
            if (cursor.moveToNext()) {
                maxBillNo = cursor.getString(0);
            }
            cursor.close();

            if (maxBillNo == null) {
                heaBillNo = heaBillNo + "0001";
            } else {
                // Parsing starts at index 5, which is after the four-character prefix and the
                // first counter digit. A maximum of MMdd0007 gives 007, so the new number is
                // MMdd0008. A parsed value of 0 or 9999 restarts the counter at 1.
                int suffix = ExtFunc.parseInt(maxBillNo.substring(5));
                if (suffix == 0 || suffix == 9999) {
                    suffix = 1;
                } else {
                    suffix++;
                }
                // %04d pads the counter to four digits, so 8 becomes 0008.
                heaBillNo = String.format("%s%04d", heaBillNo, suffix);
            }

            // The header and lines are copied with select * and then renamed, so the suspended
            // tables must keep the live tables' column layout.
            sDb.execSQL("insert into t_rm_sale_bill_suspend select * from t_rm_sale_bill where billNo = ? ", new Object[]{tmpBillNo});
            sDb.execSQL("update t_rm_sale_bill_suspend set billNo = ? where billNo = ?", new Object[]{heaBillNo, tmpBillNo});
            sDb.execSQL("insert into t_rm_saleflow_suspend select * from t_rm_saleflow where billNo = ? ", new Object[]{tmpBillNo});
            sDb.execSQL("update t_rm_saleflow_suspend set billNo = ? where billNo = ?", new Object[]{heaBillNo, tmpBillNo});
            // Any member row already filed under the new number is removed first, so the row
            // renamed next is the only one under that number.
            sDb.execSQL("delete from t_rm_member_info where billNo = ?", new String[]{heaBillNo});
            sDb.execSQL("update t_rm_member_info set billNo = ? where billNo = ?", new Object[]{heaBillNo, tmpBillNo});

            // The live header and lines are deleted last, only after the copies exist.
            sDb.execSQL("delete from t_rm_sale_bill where billNo = ?", new Object[]{tmpBillNo});
            sDb.execSQL("delete from t_rm_saleflow where billNo = ?", new Object[]{tmpBillNo});
            sDb.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            sDb.endTransaction();
        }
    }

    //解挂
    public static void resumeSuspendBill(String billNo) {
        // Restores a suspended bill as the current one, in one transaction. The live header under
        // the current number is replaced, the suspended header and lines are copied in and renamed
        // to the current number, the member row is renamed, and the suspended copies are dropped.
        // Live item lines already under the current number are not deleted here.
        sDb.beginTransaction();
        try {
            String tmpBillNo = BillNoUtil.getCurrentBillNo();
            sDb.execSQL("delete from t_rm_sale_bill where billNo = ?", new Object[]{tmpBillNo});
            sDb.execSQL("insert into t_rm_sale_bill select * from t_rm_sale_bill_suspend where billNo = ? ", new Object[]{billNo});
            sDb.execSQL("update t_rm_sale_bill set billNo = ? where billNo = ?", new Object[]{tmpBillNo, billNo});

            sDb.execSQL("insert into t_rm_saleflow select * from t_rm_saleflow_suspend where billNo = ? ", new Object[]{billNo});
            sDb.execSQL("update t_rm_saleflow set billNo = ? where billNo = ?", new Object[]{tmpBillNo, billNo});

            // Member rows are never copied to a suspended table; suspendBill renamed them in
            // place, so the same rows are renamed back here.
            sDb.execSQL("update t_rm_member_info set billNo = ? where billNo = ?", new Object[]{tmpBillNo, billNo});

            sDb.execSQL("delete from t_rm_sale_bill_suspend where billNo = ?", new String[]{billNo});
            sDb.execSQL("delete from t_rm_saleflow_suspend where billNo = ?", new String[]{billNo});
            sDb.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            sDb.endTransaction();
        }
    }

    public static void removeSuspendBill(String billNo) {
        // Three separate deletes with no transaction. Member rows are matched by the suspended
        // number, because suspendBill renamed them to it.
        sDb.execSQL("delete from t_rm_sale_bill_suspend where billNo = ?", new String[]{billNo});
        sDb.execSQL("delete from t_rm_saleflow_suspend where billNo = ? ", new Object[]{billNo});
        sDb.execSQL("delete from t_rm_member_info where billNo = ?", new String[]{billNo});
    }

    public static void clearSuspendBill() {
        // Empties both suspended tables, and removes member rows of every bill except the current
        // one, so the current bill keeps its member record.
        sDb.execSQL("delete from t_rm_sale_bill_suspend");
        sDb.execSQL("delete from t_rm_saleflow_suspend");
        sDb.execSQL("delete from t_rm_member_info where billNo <> ?", new Object[]{BillNoUtil.getCurrentBillNo()});
    }

    public static int getSuspendBillNum() {
        int saleBills = 0;
        Date date = new Date();

        BillNoUtil.getCurrentBillNo();
        String heaBillNo = ExtFunc.getDateStr(date, "MMdd");
        // Suspended headers and lines whose number does not start with today's MMdd are deleted. A
        // bill suspended on an earlier day is therefore discarded the first time this runs on a
        // new day. Member rows of the discarded bills stay in place.
        sDb.execSQL("delete from t_rm_sale_bill_suspend where billNo not like ?", new String[]{heaBillNo + "%"});
        sDb.execSQL("delete from t_rm_saleflow_suspend where billNo not like ?", new String[]{heaBillNo + "%"});

        // The count is taken from the headers only, after the purge above.
        Cursor cursor = sDb.rawQuery("select count(1) from t_rm_sale_bill_suspend", null);
        if (cursor.moveToNext()) saleBills = cursor.getInt(0);
        cursor.close();
        return saleBills;
    }

    public static ArrayList<String> getSuspendBills() {
        Date date = new Date();
        String heaBillNo = ExtFunc.getDateStr(date, "MMdd");
        ArrayList<String> billSuspendNos = new ArrayList<String>();

        // Lists today's suspended numbers without purging older ones; distinct collapses repeated
        // numbers in the header table.
        Cursor cursor = sDb.rawQuery("select distinct billNo from t_rm_sale_bill_suspend where billNo like ?",
            new String[]{heaBillNo + "%"});
        while (cursor.moveToNext()) {
            billSuspendNos.add(cursor.getString(0));
        }
        cursor.close();
        return billSuspendNos;
    }

    public static ArrayList<SaleFlow> getSuspendSaleFlows(String billNo) {
        ArrayList<SaleFlow> saleFlows = new ArrayList<SaleFlow>();
        // Reads suspended lines through readModel in stored order, with no order by. If readModel
        // throws, the loop stops and the lines read so far are returned.
        Cursor cursor = sDb.rawQuery("select * from t_rm_saleflow_suspend where billNo = ?", new String[]{billNo});
        try {
            while (cursor.moveToNext()) {
                SaleFlow saleFlow = readModel(cursor, SaleFlow.class);
                saleFlows.add(saleFlow);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        return saleFlows;
    }

    //****************************************************************************************************************
    //***
    //***													盘点
    //***
    //****************************************************************************************************************

    // 添加盘点单
    public static void addStocktakingBillSd(StocktakingBillSd stocktakingBillSd) {
        try {
            // Upsert by sheetNo: exists decides between overwriting the stored sheet and inserting
            // a new one. The String array passes as the Object array that update expects.
            if (exists(StocktakingBillSd.class, "sheetNo = ?", new String[]{stocktakingBillSd.sheetNo})) {
                update(stocktakingBillSd, "sheetNo = ?", new String[]{stocktakingBillSd.sheetNo});
            } else {
                insert(stocktakingBillSd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearStocktakingBillSd() {
        // A null selection makes delete empty the whole table.
        delete(StocktakingBillSd.class, null, null);
    }

    public static void updateStocktakingBillSd(StocktakingBillSd stocktakingBillSd) {
        try {
            update(stocktakingBillSd, "sheetNo = ?", new String[]{stocktakingBillSd.sheetNo});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeStocktakingBillSd(String sheetNo) {
        delete(StocktakingBillSd.class, "sheetNo = ?", new Object[]{sheetNo});
    }

    public static boolean existsStocktakingBillStd(String sheetNo) {
        // The same check addStocktakingBillSd makes before choosing update or insert.
        return exists(StocktakingBillSd.class, "sheetNo = ?", new String[]{sheetNo});
    }

    public static StocktakingBillSd getStocktakingBillSd(String sheetNo) {
        try {
            return (StocktakingBillSd) single(StocktakingBillSd.class, "sheetNo = ?", new String[]{sheetNo});
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ArrayList<StocktakingBillSd> getStocktakingBillSds() {
        try {
            // status < 0 is written into the SQL, so the empty args array leaves nothing to bind.
            return query(StocktakingBillSd.class, "status < 0", new String[]{});
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<StocktakingBillSd>();
        }
    }

    // 添加盘点明细
    public static void addStocktakingDetail(StocktakingDetail stocktakingDetail) {
        try {
            // Upsert keyed by sheetNo and itemCode. An update keeps the rowNo carried by the
            // object. An insert takes the next number in the sheet, so 6 when the rows reach 5.
            // The check and the write are separate statements, with no transaction of their own.
            if (exists(StocktakingDetail.class, "sheetNo = ? and itemCode = ?", new String[]{
                stocktakingDetail.sheetNo, stocktakingDetail.itemCode})) {
                update(stocktakingDetail, "sheetNo = ? and itemCode = ?", new String[]{
                    stocktakingDetail.sheetNo, stocktakingDetail.itemCode});
            } else {
                Cursor cursor = sDb.rawQuery("select max(rowNo) from t_rm_stocktaking_detail where sheetNo = ?", new String[]{stocktakingDetail.sheetNo});
                if (cursor.moveToNext()) {
                    stocktakingDetail.rowNo = cursor.getInt(0) + 1;
                }
                cursor.close();

                insert(stocktakingDetail);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 添加盘点明细
    public static void addStocktakingDetails(ArrayList<StocktakingDetail> stocktakingDetails) {
        // Batch upsert keyed by sheetNo and itemCode inside one transaction, with three statements
        // compiled once and reused for each detail. Unlike addStocktakingDetail, rowNo is used as
        // given on both paths and is never renumbered. A failure on any detail rolls back the
        // whole batch.
        sDb.beginTransaction();
        try {
            // The bracketed names quote the columns. This order fixes bind indexes 1 to 21 for
            // both the insert and the update.
            String bindValues = "[rowNo],[sheetNo],[originSheetNo],[ID],[itemId],[unitId],[itemCode],[itemName]," +
                    "[specification],[unitName],[packFactor],[stockQty],[largeQty],[checkQty],[costPrice],[salePrice]," +
                    "[diffQty],[diffAmtCost],[diffAmtSale],[memo],[isStock]";

            String sqlInsert = "insert into t_rm_stocktaking_detail(" + bindValues + ") values( ?, ?, ?, ?, ?, ?, ?, ?," +
                    " ?, ?, ?, ?, ?, ?, ?, ?," +
                    " ?, ?, ?, ?, ?)";

            SQLiteStatement insertStmt = sDb.compileStatement(sqlInsert);

            String sqlCount = "select count(1) from t_rm_stocktaking_detail where sheetNo = ? and itemCode = ? ";
            SQLiteStatement countStmt = sDb.compileStatement(sqlCount);

            // Indexes 1 to 21 set the same columns in the same order as the insert; 22 and 23 are
            // the sheetNo and itemCode that locate the row.
            String sqlUpdate = "update t_rm_stocktaking_detail set"
                    + "[rowNo] = ?, "
                    + "[sheetNo] = ?, "
                    + "[originSheetNo] = ?, "
                    + "[ID] = ?, "
                    + "[itemId] = ?, "
                    + "[unitId] = ?, "
                    + "[itemCode] = ?, "
                    + "[itemName] = ?, "
                    + "[specification] = ?, "
                    + "[unitName] = ?, "
                    + "[packFactor] = ?, "
                    + "[stockQty] = ?, "
                    + "[largeQty] = ?, "
                    + "[checkQty] = ?, "
                    + "[costPrice] = ?, "
                    + "[salePrice] = ?, "
                    + "[diffQty] = ?, "
                    + "[diffAmtCost] = ?, "
                    + "[diffAmtSale] = ?, "
                    + "[memo] = ?, "
                    + "[isStock] = ? "
                    + "where sheetNo = ? and itemCode = ? ";

            SQLiteStatement updateStmt = sDb.compileStatement(sqlUpdate);
            for (StocktakingDetail detail : stocktakingDetails) {
                // All three statements are cleared on each round, so no value from the previous
                // detail stays bound.
                insertStmt.clearBindings();
                countStmt.clearBindings();
                updateStmt.clearBindings();

                countStmt.bindString(1, ExtFunc.setEmptyIfNull(detail.sheetNo));
                countStmt.bindString(2, ExtFunc.setEmptyIfNull(detail.itemCode));

                // A count above zero takes the update path. Rows inserted earlier in this batch
                // are visible inside the transaction, so a repeated itemCode in the list updates
                // the row that was just inserted.
                if (countStmt.simpleQueryForLong() > 0) {
                    updateStmt.bindLong(1, detail.rowNo);
                    updateStmt.bindString(2, ExtFunc.setEmptyIfNull(detail.sheetNo));
                    updateStmt.bindString(3, ExtFunc.setEmptyIfNull(detail.originSheetNo));
                    updateStmt.bindLong(4, detail.ID);
                    updateStmt.bindLong(5, detail.itemId);
                    updateStmt.bindLong(6, detail.unitId);
                    updateStmt.bindString(7, ExtFunc.setEmptyIfNull(detail.itemCode));
                    updateStmt.bindString(8, ExtFunc.setEmptyIfNull(detail.itemName));
                    updateStmt.bindString(9, ExtFunc.setEmptyIfNull(detail.specification));
                    updateStmt.bindString(10, ExtFunc.setEmptyIfNull(detail.unitName));
                    updateStmt.bindDouble(11, detail.packFactor);
                    updateStmt.bindDouble(12, detail.stockQty);
                    updateStmt.bindDouble(13, detail.largeQty);
                    updateStmt.bindDouble(14, detail.checkQty);
                    updateStmt.bindDouble(15, detail.costPrice);
                    updateStmt.bindDouble(16, detail.salePrice);
                    updateStmt.bindDouble(17, detail.diffQty);
                    updateStmt.bindDouble(18, detail.diffAmtCost);
                    updateStmt.bindDouble(19, detail.diffAmtSale);
                    updateStmt.bindString(20, ExtFunc.setEmptyIfNull(detail.memo));
                    updateStmt.bindString(21, ExtFunc.setEmptyIfNull(detail.isStock));

                    updateStmt.bindString(22, ExtFunc.setEmptyIfNull(detail.sheetNo));
                    updateStmt.bindString(23, ExtFunc.setEmptyIfNull(detail.itemCode));
                    updateStmt.executeUpdateDelete();
                } else {
                    insertStmt.bindLong(1, detail.rowNo);
                    insertStmt.bindString(2, ExtFunc.setEmptyIfNull(detail.sheetNo));
                    insertStmt.bindString(3, ExtFunc.setEmptyIfNull(detail.originSheetNo));
                    insertStmt.bindLong(4, detail.ID);
                    insertStmt.bindLong(5, detail.itemId);
                    insertStmt.bindLong(6, detail.unitId);
                    insertStmt.bindString(7, ExtFunc.setEmptyIfNull(detail.itemCode));
                    insertStmt.bindString(8, ExtFunc.setEmptyIfNull(detail.itemName));
                    insertStmt.bindString(9, ExtFunc.setEmptyIfNull(detail.specification));
                    insertStmt.bindString(10, ExtFunc.setEmptyIfNull(detail.unitName));
                    insertStmt.bindDouble(11, detail.packFactor);
                    insertStmt.bindDouble(12, detail.stockQty);
                    insertStmt.bindDouble(13, detail.largeQty);
                    insertStmt.bindDouble(14, detail.checkQty);
                    insertStmt.bindDouble(15, detail.costPrice);
                    insertStmt.bindDouble(16, detail.salePrice);
                    insertStmt.bindDouble(17, detail.diffQty);
                    insertStmt.bindDouble(18, detail.diffAmtCost);
                    insertStmt.bindDouble(19, detail.diffAmtSale);
                    insertStmt.bindString(20, ExtFunc.setEmptyIfNull(detail.memo));
                    insertStmt.bindString(21, ExtFunc.setEmptyIfNull(detail.isStock));

                    insertStmt.executeInsert();
                }
            }
            sDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sDb.endTransaction();
        }
    }

    // 清除盘点明细
    public static void removeStocktakingDetail(String sheetNo) {
        // Removes every detail of the sheet.
        delete(StocktakingDetail.class, "sheetNo = ?", new Object[]{sheetNo});
    }

    // 清除盘点明细
    public static void removeStocktakingDetail(String sheetNo, String itemCode) {
        delete(StocktakingDetail.class, "sheetNo = ? and itemCode = ?", new Object[]{sheetNo, itemCode});
    }

    // 清空盘点明细
    public static void clearStocktakingDetail() {
        delete(StocktakingDetail.class, null, null);
    }

    // 修改盘点明细
    public static void updateStocktakingDetail(StocktakingDetail stocktakingDetail) {
        try {
            update(stocktakingDetail, "sheetNo = ? and itemCode = ?", new Object[]{
                stocktakingDetail.sheetNo, stocktakingDetail.itemCode});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 修改盘点明细单号
    public static void updateStocktakingDetailsBillNo(String oldSheetNo, String newSheetNo) {
        // Moves every detail of a sheet to the new number; no sheet header row is changed here.
        sDb.execSQL("update t_rm_stocktaking_detail set sheetNo = ? where sheetNo = ? ", new Object[]{newSheetNo, oldSheetNo});
    }

    // 修改盘点明细数量
    public static void updateStocktakingDetailQty(StocktakingDetail stocktakingDetail) {
        // Only checkQty and largeQty change, both passed as strings built by String.valueOf. Other
        // columns such as diffQty stay as stored.
        sDb.execSQL("update t_rm_stocktaking_detail set checkQty = ?, largeQty = ? where sheetNo = ? and itemCode = ? ",
            new Object[]{String.valueOf(stocktakingDetail.checkQty), String.valueOf(stocktakingDetail.largeQty),
                stocktakingDetail.sheetNo, stocktakingDetail.itemCode});
    }

    // 获取盘点明细
    public static ArrayList<StocktakingDetail> getStocktakingDetails(String sheetNo) {
        try {
            // order by rowNo works inside the selection because query appends the selection right
            // after where.
            return query(StocktakingDetail.class, "sheetNo = ? order by rowNo ", new String[]{sheetNo});
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<StocktakingDetail>();
        }
    }

    // 添加盘点单
    public static void addStocktakingBillPro(StocktakingBillPro stocktakingBillPro) {
        try {
            // The same upsert by sheetNo as addStocktakingBillSd, applied to StocktakingBillPro.
            if (exists(StocktakingBillPro.class, "sheetNo = ?", new String[]{stocktakingBillPro.sheetNo})) {
                update(stocktakingBillPro, "sheetNo = ?", new String[]{stocktakingBillPro.sheetNo});
            } else {
                insert(stocktakingBillPro);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 清除盘点单
    public static void clearStocktakingBillPro() {
        // A null selection empties the whole table.
        delete(StocktakingBillPro.class, null, null);
    }

    // 修改盘点单
    public static void updateStocktakingBillPro(StocktakingBillPro stocktakingBillPro) {
        try {
            update(stocktakingBillPro, "sheetNo = ?", new String[]{stocktakingBillPro.sheetNo});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 移除盘点单
    public static void removeStocktakingBillPro(String sheetNo) {
        delete(StocktakingBillPro.class, "sheetNo = ?", new Object[]{sheetNo});
    }

    // 是否存在盘点单
    public static boolean existsStocktakingBillPro(String sheetNo) {
        return exists(StocktakingBillPro.class, "sheetNo = ?", new String[]{sheetNo});
    }

    // 获取盘点单
    public static StocktakingBillPro getStocktakingBillPro(String sheetNo) {
        try {
            return (StocktakingBillPro) single(StocktakingBillPro.class, "sheetNo = ?", new String[]{sheetNo});
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 获取盘点单列表
    public static ArrayList<StocktakingBillPro> getStocktakingBillPros() {
        try {
            // The same status < 0 filter as getStocktakingBillSds.
            return query(StocktakingBillPro.class, "status < 0", new String[]{});
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<StocktakingBillPro>();
        }
    }
}
