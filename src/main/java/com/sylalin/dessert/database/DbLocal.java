/*
 * Keeps one shared SQLite connection to the local sales database and offers static helpers that
 * read and write sale bills, their sale flows and their pay flows. init must run before any other
 * method, because every other method except getDatabasePath uses the static handle it sets.
 * Private generic helpers build SQL from a model class's Table annotation or from an explicit
 * table name, and map rows through readModel, writeModel and updateModel from SQLiteWrapper. Many
 * public methods print and swallow exceptions and return null, empty or zero results. Writes that
 * span tables run in one transaction, and getCashierReport aggregates pay flows for one operator
 * and date range.
 */
package com.sylalin.dessert.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.sylalin.dessert.annotation.Table;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.dao.MemberInfo;
import com.sylalin.dessert.dao.PayFlow;
import com.sylalin.dessert.dao.Payment;
import com.sylalin.dessert.dao.SaleBill;
import com.sylalin.dessert.dao.SaleFlow;
import com.sylalin.dessert.pojo.CashierReport;
import com.sylalin.dessert.pojo.PaymentSummery;
import com.sylalin.dessert.pojo.TransactionBill;
import com.sylalin.util.ExtFunc;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 本地销售数据库
 */
public class DbLocal extends SQLiteWrapper {
    /**
     * Shared by every method of the class and set only by init; until init runs it is null, so any
     * query or write made earlier fails with a NullPointerException.
     */
    private static SQLiteDatabase sDb;//!< 数据库连接句柄

    /**
     * The same name is used to open the database in init and to resolve the file in
     * getDatabasePath, so both refer to one file.
     */
    private static final String sDbName = "com_sylalin_dessert_local.db";
    private static final int sVersion = 2;

    /**
     * init sDb init
     *
     * @param context
     */
    public static void init(Context context) {
        // The helper receives the file name and the schema version from the two constants above.
        DbSaleOpenHelper helper = new DbSaleOpenHelper(context, sDbName, sVersion);
        try {
            // Prefers a writable connection. If opening for writing throws, it falls back to
            // getReadableDatabase, which may return a read-only handle.
            sDb = helper.getWritableDatabase();
        } catch (Exception e) {
            sDb = helper.getReadableDatabase();
        }
        // The helper's table creation runs against whichever handle was obtained, on every call to
        // init.
        helper.createTable(sDb);
    }

    /**
     * get db path.
     *
     * @return
     */
    public static String getDatabasePath(Context context) {
        // Resolves the path inside the app's private database directory. It does not open the
        // database, so it works before init.
        File dbFile = context.getDatabasePath(sDbName);
        return dbFile.getPath();
    }

    /**
     * insert single model.
     *
     * @param model
     */
    private static <T> void insert(T model) throws Exception {
        // writeModel chooses the target table from the model itself. The explicit overload below
        // stores a model under another table name.
        writeModel(sDb, model);
    }

    /**
     * insert single model.
     *
     * @param tableName
     * @param model
     */
    private static <T> void insert(String tableName, T model) throws Exception {
        writeModel(sDb, tableName, model);
    }

    /**
     * query list of model.
     *
     * @param theClass
     * @param selection
     * @param selectionArgs
     */
    private static <T> ArrayList<T> query(
            final Class<T> theClass,
            final String selection,
            final String[] selectionArgs) throws Exception {
        // Returns an empty list, never null, when the class has no Table annotation or no row
        // matches.
        ArrayList<T> list = new ArrayList<T>();

        Table table = theClass.getAnnotation(Table.class);
        if (table != null) {
            // 1.query
            String sql = null;
            // A null, empty or whitespace-only selection gives an unfiltered select. Any other
            // text is appended verbatim after "where", so callers can put ordering and limit
            // clauses in it, as querySaleBills does.
            if (TextUtils.isEmpty(selection) || TextUtils.isEmpty(selection.trim())) {
                sql = "select * from " + table.value();
            } else {
                sql = "select * from " + table.value() + " where " + selection;
            }
            // selectionArgs bind in order to the ? placeholders in selection, so their count must
            // match the number of placeholders.
            Cursor cursor = sDb.rawQuery(sql, selectionArgs);
            // 2.read model from cursor
            while (cursor.moveToNext()) {
                T t = readModel(cursor, theClass);
                list.add(t);
            }
            cursor.close();
        }

        return list;
    }

    /**
     * query list of model.
     *
     * @param theClass
     * @param tableName
     * @param selection
     * @param selectionArgs
     */
    private static <T> ArrayList<T> query(
            final Class<T> theClass,
            final String tableName,
            final String selection,
            final String[] selectionArgs) throws Exception {
        ArrayList<T> list = new ArrayList<T>();

        // The table name replaces the annotation, so the class only drives readModel. A null table
        // name gives an empty list.
        if (tableName != null) {
            // 1.query
            String sql = null;
            if (TextUtils.isEmpty(selection) || TextUtils.isEmpty(selection.trim())) {
                sql = "select * from " + tableName;
            } else {
                sql = "select * from " + tableName + " where " + selection;
            }
            Cursor cursor = sDb.rawQuery(sql, selectionArgs);
            // 2.read model from cursor
            while (cursor.moveToNext()) {
                T t = readModel(cursor, theClass);
                list.add(t);
            }
            cursor.close();
        }

        return list;
    }

    /**
     * query single model.
     *
     * @param theClass
     * @param selection
     * @param selectionArgs
     */
    private static <T> T single(
            final Class<T> theClass,
            final String selection,
            final String[] selectionArgs) throws Exception {
        // Reads every matching row and then keeps the first in query order. Returns null when
        // nothing matches.
        ArrayList<T> list = query(theClass, selection, selectionArgs);
        if (list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * query single model.
     *
     * @param theClass
     * @param tableName
     * @param selection
     * @param selectionArgs
     */
    private static <T> T single(
            final Class<T> theClass,
            final String tableName,
            final String selection,
            final String[] selectionArgs) throws Exception {
        ArrayList<T> list = query(theClass, tableName, selection, selectionArgs);
        if (list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * query list of model.
     *
     * @param theClass
     */
    private static <T> ArrayList<T> queryAll(final Class<T> theClass) throws Exception {
        // Same as query with a blank selection: every row of the annotated table, and an empty
        // list when the class has no annotation.
        ArrayList<T> list = new ArrayList<T>();

        Table table = theClass.getAnnotation(Table.class);
        if (table != null) {
            // 1.query
            String sql = "select * from " + table.value();
            Cursor cursor = sDb.rawQuery(sql, null);
            // 2.read model from cursor
            while (cursor.moveToNext()) {
                T t = readModel(cursor, theClass);
                list.add(t);
            }
            cursor.close();
        }

        return list;
    }

    /**
     * query list of model.
     *
     * @param theClass
     * @param tableName
     */
    private static <T> ArrayList<T> queryAll(final Class<T> theClass,
                                             final String tableName) throws Exception {
        ArrayList<T> list = new ArrayList<T>();

        // Same as the annotated overload, with a null table name giving an empty list.
        if (tableName != null) {
            // 1.query
            String sql = "select * from " + tableName;
            Cursor cursor = sDb.rawQuery(sql, null);
            // 2.read model from cursor
            while (cursor.moveToNext()) {
                T t = readModel(cursor, theClass);
                list.add(t);
            }
            cursor.close();
        }

        return list;
    }

    /**
     * delete model.
     *
     * @param theClass
     * @param selection
     * @param selectionArgs
     */
    private static <T> void delete(final Class<T> theClass,
                                   final String selection,
                                   final Object[] selectionArgs) {
        // Args are Object[] because they go to execSQL. Nothing happens when the class has no
        // Table annotation.
        Table table = theClass.getAnnotation(Table.class);
        if (table != null) {
            if (!TextUtils.isEmpty(selection) && !TextUtils.isEmpty(selection.trim())) {
                String sql = "delete from " + table.value() + " where " + selection;
                sDb.execSQL(sql, selectionArgs);
            } else {
                // With a blank selection the whole table is emptied and selectionArgs are ignored.
                sDb.execSQL("delete from " + table.value());
            }
        }
    }

    /**
     * delete model.
     *
     * @param theClass
     * @param theTableName
     * @param selection
     * @param selectionArgs
     */
    private static <T> void delete(final Class<T> theClass,
                                   final String theTableName,
                                   final String selection,
                                   final Object[] selectionArgs) {
        // The explicit table name is used as given, and a blank selection empties that table.
        if (!TextUtils.isEmpty(selection) && !TextUtils.isEmpty(selection.trim())) {
            String sql = "delete from " + theTableName + " where " + selection;
            sDb.execSQL(sql, selectionArgs);
        } else {
            sDb.execSQL("delete from " + theTableName);
        }
    }

    /**
     * update single model.
     *
     * @param model
     * @param whereClause
     * @param whereArgs
     * @param <T>
     */
    private static <T> void update(final T model,
                                   final String whereClause,
                                   final Object[] whereArgs) throws Exception {
        // updateModel writes the model's fields into every row matching whereClause, so a
        // non-unique key updates several rows.
        updateModel(sDb, model, whereClause, whereArgs);
    }

    /**
     * update single model.
     *
     * @param model
     * @param theTableName
     * @param whereClause
     * @param whereArgs
     * @param <T>
     */
    private static <T> void update(final T model,
                                   String theTableName,
                                   final String whereClause,
                                   final Object[] whereArgs) throws Exception {
        updateModel(sDb, theTableName, model, whereClause, whereArgs);
    }

    /**
     * query model count.
     *
     * @param theClass
     * @param selection
     * @param selectionArgs
     */
    private static <T> int count(
            final Class<T> theClass,
            final String selection,
            final String[] selectionArgs) {

        // count(1) always yields one row. total stays 0 when the class has no Table annotation.
        int total = 0;
        Table table = theClass.getAnnotation(Table.class);
        if (table != null) {
            // 1.query
            String sql = "select count(1) from " + table.value();
            // The same blank-selection rule as query applies: blank text counts the whole table.
            if (!TextUtils.isEmpty(selection) && !TextUtils.isEmpty(selection.trim())) {
                sql += " where " + selection;
            }
            Cursor cursor = sDb.rawQuery(sql, selectionArgs);
            // 2.read count from cursor
            if (cursor.moveToNext()) {
                total = cursor.getInt(0);
            }
            cursor.close();
        }

        return total;
    }

    /**
     * query model count.
     *
     * @param theClass
     * @param tableName
     * @param selection
     * @param selectionArgs
     */
    private static <T> int count(
            final Class<T> theClass,
            final String tableName,
            final String selection,
            final String[] selectionArgs) {

        int total = 0;
        // 1.query
        String sql = "select count(1) from " + tableName;
        if (!TextUtils.isEmpty(selection) && !TextUtils.isEmpty(selection.trim())) {
            sql += " where " + selection;
        }
        // No null check on tableName here, unlike query; the name is concatenated as given.
        Cursor cursor = sDb.rawQuery(sql, selectionArgs);
        // 2.read count from cursor
        if (cursor.moveToNext()) {
            total = cursor.getInt(0);
        }
        cursor.close();

        return total;
    }

    /**
     * whether model exists.
     *
     * @param theClass
     * @param selection
     * @param selectionArgs
     */
    private static <T> boolean exists(final Class<T> theClass,
                                      final String selection,
                                      final String[] selectionArgs) {
        // True when at least one row matches; a class with no annotation counts 0 and gives false.
        return count(theClass, selection, selectionArgs) > 0;
    }

    /**
     * whether model exists.
     *
     * @param theClass
     * @param tableName
     * @param selection
     * @param selectionArgs
     */
    private static <T> boolean exists(final Class<T> theClass,
                                      final String tableName,
                                      final String selection,
                                      final String[] selectionArgs) {
        return count(theClass, tableName, selection, selectionArgs) > 0;
    }

    // 1.SaleBill operation
    /**
     * 添加至销售单
     *
     * @param bill
     */
    public static void addSaleBill(SaleBill bill) {
        // Insert failures are only printed, so the caller gets no signal that the bill was not
        // stored.
        try {
            insert(bill);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改销售单
     *
     * @param bill
     */
    public static void updateSaleBill(SaleBill bill) {
        try {
            // Matches on billNo, so every row with that number receives this bill's field values.
            update(bill, "billNo = ?", new Object[]{bill.billNo});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据销售单号获取销售单
     *
     * @param billNo
     * @return
     */
    public static SaleBill getSaleBill(String billNo) {
        try {
            // Null both when no bill has this number and when the query throws.
            return single(SaleBill.class, "billNo = ?", new String[]{billNo});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取销售单
     *
     * @param status
     * @return
     */
    public static ArrayList<SaleBill> getSaleBills(int status) {
        try {
            // status is bound as its decimal text, for example 3 becomes "3".
            return query(SaleBill.class, "status = ?", new String[]{String.valueOf(status)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<SaleBill>();
    }

    /**
     * 查询交易单
     *
     * @param keyword
     * @return
     */
    public static ArrayList<TransactionBill> querySaleBills(String keyword) {
        try {
            ArrayList<TransactionBill> bills = new ArrayList<TransactionBill>();
            ArrayList<SaleBill> saleBills = null;
            // An empty or null keyword selects recent bills; otherwise the keyword is a
            // bill-number prefix.
            if (TextUtils.isEmpty(keyword)) {
                Calendar calendar = Calendar.getInstance();
                // Moves the date back seven days. Calendar is lenient, so a day below 1 rolls into
                // the previous month: on 3 March the day becomes -4, which normalises to 24
                // February in a non-leap year.
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 7);
                // Takes bills with status 65535 plus bills whose operDate is after the cutoff
                // date, newest first and at most 1000. The ordering and limit ride inside the
                // selection text.
                saleBills = query(SaleBill.class,
                        "status = 65535 or operDate > ? order by operDate desc limit 1000",
                        new String[]{ExtFunc.getDateStr(calendar.getTime(), "yyyy-MM-dd")});
            } else {
                // The keyword is bound, not concatenated, and a % is appended for a prefix match,
                // so "S01" finds "S0123". Any % or _ inside the keyword still acts as a LIKE
                // wildcard. This branch has no row limit.
                saleBills = query(SaleBill.class,
                        "billNo like ? order by operDate desc",
                        new String[]{keyword + "%"});
            }
            // Runs two more queries for each bill, one for the quantity sum and one for the pay
            // flows. A list of n bills therefore costs 2n extra queries.
            for (int i = 0; i < saleBills.size(); i++) {
                TransactionBill bill = new TransactionBill();
                bill.saleBill = saleBills.get(i);
                bill.totalQty = getBillItemQty(saleBills.get(i).billNo);
                bill.payFlows = getPayFlows(saleBills.get(i).billNo);
                bills.add(bill);
            }
            return bills;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On any failure the partly built list is dropped and an empty list is returned.
        return new ArrayList<TransactionBill>();
    }

    /**
     * 删除销售单
     *
     * @param billNo
     */
    public static void removeSaleBill(String billNo) {
        try {
            // The four deletes by billNo share one transaction. If any of them throws,
            // setTransactionSuccessful is skipped and endTransaction in finally rolls back all
            // four.
            sDb.beginTransaction();
            // 1.销售单
            delete(SaleBill.class, "billNo = ?", new Object[]{billNo});
            // 2.销售流水单
            delete(SaleFlow.class, "billNo = ?", new Object[]{billNo});
            // 3.支付流水单
            delete(PayFlow.class, "billNo = ?", new Object[]{billNo});
            // 4.会员信息
            delete(MemberInfo.class, "billNo = ?", new Object[]{billNo});
            sDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sDb.endTransaction();
        }
    }

    /**
     * Takes the salesman of the bill with the greatest operDate in text order. Returns 0 when
     * there are no bills. Query errors are not caught here.
     */
    public static int getLastSaleManId() {
        int lastSalesmanId = 0;
        Cursor lastBillCursor = sDb.rawQuery("select saleManId from t_rm_sale_bill order by operDate desc limit 1", null);
        if (lastBillCursor.moveToNext()) {
            lastSalesmanId = lastBillCursor.getInt(0);
        }
        lastBillCursor.close();
        return lastSalesmanId;
    }

    // 2.SaleFlow operation
    /**
     * 批量添加销售流水单
     *
     * @param saleFlows
     */
    public static void addSaleFlows(ArrayList<SaleFlow> saleFlows) {
        // The whole batch is one transaction. One failing row rolls back every row of the batch,
        // and the error is only printed.
        sDb.beginTransaction();
        try {
            SQLiteStatement stmt;
            // The column list fixes bind positions 1 to 21 below. Adding or reordering a column
            // means renumbering every bind that follows it, and the same layout in
            // commitSaleData2Local.
            stmt = sDb.compileStatement("insert into t_rm_saleflow([billNo],[ID],[hexId],[rowNo],[itemId],[hexItemId],[originalPrice],[price],[qty],[amount],[discountType],[salesmanId],[salesmanAmt],[returnQty],[categoryId],[discount],[itemCode],[itemName],[discountAble],[minPrice],[freshBit]) values( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            for (SaleFlow flow : saleFlows) {
                // The statement is compiled once and reused for each row, so the old bindings are
                // cleared before each row is bound.
                stmt.clearBindings();
                // bindString does not accept null, so null text fields are stored as empty strings
                // instead.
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
                stmt.bindDouble(11, flow.discountType);
                stmt.bindDouble(12, flow.salesmanId);
                stmt.bindDouble(13, flow.salesmanAmt);
                stmt.bindDouble(14, flow.returnQty);
                stmt.bindDouble(15, flow.categoryId);
                stmt.bindDouble(16, flow.discount);
                stmt.bindString(17, ExtFunc.setEmptyIfNull(flow.itemCode));
                stmt.bindString(18, ExtFunc.setEmptyIfNull(flow.itemName));
                // The boolean is stored as 1 or 0. getSaleFlows maps only 1 back to true.
                stmt.bindLong(19, flow.discountAble ? 1 : 0);
                stmt.bindDouble(20, flow.minPrice);
                stmt.bindLong(21, flow.freshBit);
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
     * 根据销售单号获取销售流水单
     *
     * @param billNo
     * @return
     */
    public static ArrayList<SaleFlow> getSaleFlows(String billNo) {
        // Maps columns by name rather than through readModel. Rows come back in rowNo order.
        // Exceptions reach the caller.
        ArrayList<SaleFlow> saleFlows = new ArrayList<SaleFlow>();
        Cursor cursor = sDb.rawQuery("select * from t_rm_saleflow where billNo = ? order by rowNo", new String[]{billNo});
        while (cursor.moveToNext()) {
            SaleFlow f = new SaleFlow();
            // getColumnIndex returns -1 for a missing column, so every name read here must exist
            // in t_rm_saleflow.
            f.billNo = cursor.getString(cursor.getColumnIndex("billNo"));
            f.ID = cursor.getInt(cursor.getColumnIndex("ID"));
            f.hexId = cursor.getString(cursor.getColumnIndex("hexId"));
            f.rowNo = cursor.getInt(cursor.getColumnIndex("rowNo"));
            f.itemId = cursor.getInt(cursor.getColumnIndex("itemId"));
            f.hexItemId = cursor.getString(cursor.getColumnIndex("hexItemId"));
            f.originalPrice = cursor.getDouble(cursor.getColumnIndex("originalPrice"));
            f.price = cursor.getDouble(cursor.getColumnIndex("price"));
            f.qty = cursor.getDouble(cursor.getColumnIndex("qty"));
            f.amount = cursor.getDouble(cursor.getColumnIndex("amount"));
            f.discountType = cursor.getInt(cursor.getColumnIndex("discountType"));
            f.salesmanId = cursor.getInt(cursor.getColumnIndex("salesmanId"));
            f.salesmanAmt = cursor.getDouble(cursor.getColumnIndex("salesmanAmt"));
            f.returnQty = cursor.getDouble(cursor.getColumnIndex("returnQty"));
            f.categoryId = cursor.getInt(cursor.getColumnIndex("categoryId"));
            f.discount = cursor.getInt(cursor.getColumnIndex("discount"));
            f.itemCode = cursor.getString(cursor.getColumnIndex("itemCode"));
            f.itemName = cursor.getString(cursor.getColumnIndex("itemName"));
            f.discountAble = cursor.getInt(cursor.getColumnIndex("discountAble")) == 1;
            f.minPrice = cursor.getDouble(cursor.getColumnIndex("minPrice"));
            f.freshBit = cursor.getInt(cursor.getColumnIndex("freshBit"));
            saleFlows.add(f);
        }
        cursor.close();
        return saleFlows;
    }

    /**
     * 计算单据数量
     *
     * @param billNo
     * @return
     */
    public static double getBillItemQty(String billNo) {
        double qty = 0;
        try {
            // Sums qty over all flow rows of the bill, including returned lines, which can carry
            // negative quantities. Rows of 1.5 and 2.25 give 3.75.
            Cursor cursor = sDb.rawQuery("select sum(qty) from t_rm_saleflow where billNo = ?", new String[]{billNo});
            if (cursor.moveToNext()) {
                qty = cursor.getDouble(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On a query error qty is still 0, so the method returns the rounded 0 rather than
        // failing.
        return ExtFunc.round(qty, 2);
    }

    /**
     * 计算单据原销售总额数量
     *
     * @param billNo
     * @return
     */
    public static double getBillSrcTotalAmount(String billNo) {
        double srcTotalAmount = 0;
        try {
            // src_money prices every line at its original price, and sale_money is what was
            // charged. Rows (originalPrice 10, qty 2, amount 18) and (5, 1, 5) give 25 and 23.
            Cursor cursor = sDb.rawQuery("select sum(originalPrice * qty) as src_money, sum(amount) as sale_money from t_rm_saleflow where billNo = ?", new String[]{billNo});
            if (cursor.moveToNext()) {
                double srcMony = cursor.getDouble(cursor.getColumnIndex("src_money"));
                double saleMoney = cursor.getDouble(cursor.getColumnIndex("sale_money"));
                // The larger of the two becomes the base. If lines sold above their original
                // price, say sale_money 30 against src_money 25, the base is 30.
                srcTotalAmount = Math.max(srcMony, saleMoney);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ExtFunc.round(srcTotalAmount, 2);
    }

    /**
     * 计算单据实销总额
     *
     * @param billNo
     * @return
     */
    public static double getBillTotalAmount(String billNo) {
        double totalAmount = 0;
        try {
            // Rows with discountType 5 are left out of the charged total, although
            // getBillSrcTotalAmount still counts them.
            Cursor cursor = sDb.rawQuery("select sum(amount) from t_rm_saleflow where billNo = ? and discountType != 5 ", new String[]{billNo});
            if (cursor.moveToNext()) {
                totalAmount = cursor.getDouble(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ExtFunc.round(totalAmount, 2);
    }

    /**
     * 计算单据优惠金额
     *
     * @param billNo
     * @return
     */
    public static double getBillPromotionAmount(String billNo) {
        // The discount is the base minus the charged total. With the sums above, 25 - 23 gives 2.
        // Rows with discountType 5 sit in the base but not in the total, so their value adds to
        // this figure.
        double srcTotalAmount = getBillSrcTotalAmount(billNo);
        double totalAmount = getBillTotalAmount(billNo);
        return ExtFunc.round(srcTotalAmount - totalAmount, 2);
    }

    // 3.PayFlow opeartion
    /**
     * 添加支付流水单
     *
     * @param payFlow
     */
    public static void addPayFlow(PayFlow payFlow) {
        try {
            insert(payFlow);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 批量添加支付流水单
     *
     * @param flows
     */
    public static void addPayFlows(ArrayList<PayFlow> flows) {
        // Same batching as addSaleFlows: one compiled statement, one transaction, and a rollback
        // of the whole list on any error.
        sDb.beginTransaction();
        try {
            SQLiteStatement stmt;
            // There are 17 columns and 17 placeholders. The bind indices below must follow this
            // order.
            stmt = sDb.compileStatement("insert into t_rm_payflow([billNo],[rowNo],[payFlag],[payAmt],[payScore],[payCardNo],[payOrderNo],[memo],[paymentId],[currencyId],[currencyRate],[paymentCode],[paymentName],[currencyCode],[currencyName],[operDate],[operatorCode]) values( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?)");
            for (PayFlow flow : flows) {
                stmt.clearBindings();
                stmt.bindString(1, ExtFunc.setEmptyIfNull(flow.billNo));
                stmt.bindLong(2, flow.rowNo);
                stmt.bindLong(3, flow.payFlag);
                stmt.bindDouble(4, flow.payAmt);
                stmt.bindLong(5, flow.payScore);
                stmt.bindString(6, ExtFunc.setEmptyIfNull(flow.payCardNo));
                stmt.bindString(7, ExtFunc.setEmptyIfNull(flow.payOrderNo));
                stmt.bindString(8, ExtFunc.setEmptyIfNull(flow.memo));
                stmt.bindLong(9, flow.paymentId);
                stmt.bindLong(10, flow.currencyId);
                stmt.bindDouble(11, flow.currencyRate);
                stmt.bindString(12, ExtFunc.setEmptyIfNull(flow.paymentCode));
                stmt.bindString(13, ExtFunc.setEmptyIfNull(flow.paymentName));
                stmt.bindString(14, ExtFunc.setEmptyIfNull(flow.currencyCode));
                stmt.bindString(15, ExtFunc.setEmptyIfNull(flow.currencyName));
                // operDate is stored as text. getCashierReport filters these rows by comparing
                // that text with "between".
                stmt.bindString(16, ExtFunc.setEmptyIfNull(flow.operDate));
                stmt.bindString(17, ExtFunc.setEmptyIfNull(flow.operatorCode));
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
     * 根据单号获取支付流水单
     *
     * @param billNo
     * @return
     */
    public static ArrayList<PayFlow> getPayFlows(String billNo) {
        try {
            // There is no order clause, so pay flows come back in SQLite's row order.
            return query(PayFlow.class, "billNo = ?", new String[]{billNo});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<PayFlow>();
    }

    /**
     * 根据支付方式获取支付流水单
     *
     * @param billNo
     * @param paymentId
     * @return
     */
    public static ArrayList<PayFlow> getPayFlows(String billNo, int paymentId) {
        try {
            // paymentId is bound as its decimal text.
            return query(PayFlow.class, "billNo = ? and paymentId = ?", new String[]{billNo, String.valueOf(paymentId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<PayFlow>();
    }

    /**
     * 判断是否有该卡号
     *
     * @param payCardNo
     * @return
     */
    public static boolean isBillWithPayCodeExists(String payCardNo) {
        boolean exists = false;
        // Matches by suffix: "1234" matches a stored "99001234". A null argument is concatenated
        // by Java as the text "null".
        Cursor cursor = sDb.rawQuery("select count(1) from t_rm_payflow where payCardNo like ?", new String[]{"%" + payCardNo});
        if (cursor.moveToNext()) {
            exists = cursor.getInt(0) > 0;
        }
        cursor.close();
        return exists;
    }

    /**
     * 清除一个月前的单据
     */
    public static void clearData6MonthAgo() {
        // Bill numbers are read from the bill table first, so their flows must be deleted before
        // step 3 removes the bills. All steps share one transaction.
        sDb.beginTransaction();
        try {
            // 1.query
            Calendar calendar = Calendar.getInstance();
            // The cutoff is one month back. Calendar.add clamps the day, so a run on 31 March
            // gives the last day of February.
            calendar.add(Calendar.MONTH, -1);
            // The full date-time text is compared with operDate as a string, so operDate needs the
            // same layout for the comparison to order correctly.
            String date = ExtFunc.getDateStr(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
            Cursor cursor = sDb.rawQuery("select billNo from t_rm_sale_bill where operDate < ?", new String[]{date});
            // 2.delete flows of each old bill
            while (cursor.moveToNext()) {
                // Each old bill costs two deletes, one for its sale flows and one for its pay
                // flows. cursor.getString(0) is read twice for the same row.
                sDb.execSQL("delete from t_rm_saleflow where billNo = ?", new Object[]{cursor.getString(0)});
                sDb.execSQL("delete from t_rm_payflow where billNo = ?", new Object[]{cursor.getString(0)});
            }
            // Closed before step 3 deletes the rows the cursor was reading. Step 3 uses the same
            // date string, so it removes exactly the bills whose flows were just deleted.
            cursor.close();
            // 3.delete old bills
            sDb.execSQL("delete from t_rm_sale_bill where operDate < ?", new Object[]{date});
            sDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sDb.endTransaction();
        }
    }

    /**
     * 提交销售单到本地
     *
     * @param localBill
     * @param localFlows
     * @param localPayFlows
     */
    public static boolean commitSaleData2Local(SaleBill localBill,
                                               ArrayList<SaleFlow> localFlows,
                                               ArrayList<PayFlow> localPayFlows) {
        sDb.beginTransaction();
        // The bill row, its sale flows and its pay flows are written in one transaction. The bill
        // goes through writeModel on the same handle, so it is part of that transaction.
        try {
            //1.销售单表
            insert(localBill);
            //3.销售流水表提交
            SQLiteStatement stmt;
            // Same column layout and bind order as addSaleFlows. The two must be changed together.
            stmt = sDb.compileStatement("insert into t_rm_saleflow([billNo],[ID],[hexId],[rowNo],[itemId],[hexItemId],[originalPrice],[price],[qty],[amount],[discountType],[salesmanId],[salesmanAmt],[returnQty],[categoryId],[discount],[itemCode],[itemName],[discountAble],[minPrice],[freshBit]) values( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            for (SaleFlow flow : localFlows) {
                stmt.clearBindings();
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
                stmt.bindDouble(11, flow.discountType);
                stmt.bindDouble(12, flow.salesmanId);
                stmt.bindDouble(13, flow.salesmanAmt);
                stmt.bindDouble(14, flow.returnQty);
                stmt.bindDouble(15, flow.categoryId);
                stmt.bindDouble(16, flow.discount);
                stmt.bindString(17, ExtFunc.setEmptyIfNull(flow.itemCode));
                stmt.bindString(18, ExtFunc.setEmptyIfNull(flow.itemName));
                stmt.bindLong(19, flow.discountAble ? 1 : 0);
                stmt.bindDouble(20, flow.minPrice);
                stmt.bindLong(21, flow.freshBit);
                stmt.executeInsert();
            }
            //4.支付流水表提交
            stmt = sDb.compileStatement("insert into t_rm_payflow([billNo],[rowNo],[payFlag],[payAmt],[payScore],[payCardNo],[payOrderNo],[memo],[paymentId],[currencyId],[currencyRate],[paymentCode],[paymentName],[currencyCode],[currencyName],[operDate],[operatorCode]) values( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?)");
            // stmt now points to the pay-flow insert. Its binding follows addPayFlows position for
            // position.
            for (PayFlow flow : localPayFlows) {
                stmt.clearBindings();
                stmt.bindString(1, ExtFunc.setEmptyIfNull(flow.billNo));
                stmt.bindLong(2, flow.rowNo);
                stmt.bindLong(3, flow.payFlag);
                stmt.bindDouble(4, flow.payAmt);
                stmt.bindLong(5, flow.payScore);
                stmt.bindString(6, ExtFunc.setEmptyIfNull(flow.payCardNo));
                stmt.bindString(7, ExtFunc.setEmptyIfNull(flow.payOrderNo));
                stmt.bindString(8, ExtFunc.setEmptyIfNull(flow.memo));
                stmt.bindLong(9, flow.paymentId);
                stmt.bindLong(10, flow.currencyId);
                stmt.bindDouble(11, flow.currencyRate);
                stmt.bindString(12, ExtFunc.setEmptyIfNull(flow.paymentCode));
                stmt.bindString(13, ExtFunc.setEmptyIfNull(flow.paymentName));
                stmt.bindString(14, ExtFunc.setEmptyIfNull(flow.currencyCode));
                stmt.bindString(15, ExtFunc.setEmptyIfNull(flow.currencyName));
                stmt.bindString(16, ExtFunc.setEmptyIfNull(flow.operDate));
                stmt.bindString(17, ExtFunc.setEmptyIfNull(flow.operatorCode));
                stmt.executeInsert();
            }
            sDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // finally runs endTransaction before false is returned. Because
            // setTransactionSuccessful was never reached, the bill and every flow row are rolled
            // back.
            return false;
        } finally {
            sDb.endTransaction();
        }

        // Reached only after every insert succeeded and the transaction was marked successful.
        return true;
    }


    /**
     * 交接班统计
     *
     * @param lastReportDate
     * @param operDate
     * @return
     */
    public static CashierReport getCashierReport(String lastReportDate, String operDate) {
        // Every figure filters pay flows with operDate between lastReportDate and operDate, both
        // inclusive and compared as text. The rows must belong to the current operator code or
        // have an empty code.
        CashierReport report = new CashierReport();
        String operCode = GCFunc.getOperID();
        // A transaction is needed because step 0 writes. If any step throws, that write is rolled
        // back, and the report keeps the fields set before the error.
        sDb.beginTransaction();
        // Step 0 copies operatorCode from the bill with the same billNo into pay flows whose code
        // is null or empty. When no bill matches, the subquery gives NULL, and such rows then
        // match neither operatorCode test below.
        try {
            //0.补全支付流水中为空的操作员编码
            sDb.execSQL("update t_rm_payflow set operatorCode = (select operatorCode from t_rm_sale_bill where t_rm_payflow.billNo = t_rm_sale_bill.billNo) where ifnull(operatorCode, '') = ''");
            //1.统计交易单数
            Cursor cursor = sDb.rawQuery("select count(1) from t_rm_payflow where payFlag != 2 and operDate between ? and ? and (operatorCode = ? or operatorCode = '')",
                    new String[]{lastReportDate, operDate, operCode});
            // allQty counts every row except those with payFlag 2, member top-ups included.
            if (cursor.moveToNext()) {
                report.allQty = cursor.getInt(0);
            }
            cursor.close();
            //2.统计交易时间
            //2.1首笔时间
            cursor = sDb.rawQuery("select min(operDate) from t_rm_payflow where payFlag != 2 and operDate between ? and ? and (operatorCode = ? or operatorCode = '')",
                    new String[]{lastReportDate, operDate, operCode});
            // min over text dates gives the earliest operDate. With no rows it is NULL, which
            // setEmptyIfNull turns into "".
            if (cursor.moveToNext()) {
                report.firstItemTime = ExtFunc.setEmptyIfNull(cursor.getString(0));
            }
            cursor.close();
            //2.2末笔时间
            cursor = sDb.rawQuery("select max(operDate) from t_rm_payflow where payFlag != 2 and operDate between ? and ? and (operatorCode = ? or operatorCode = '')",
                    new String[]{lastReportDate, operDate, operCode});
            if (cursor.moveToNext()) {
                report.lastItemTime = ExtFunc.setEmptyIfNull(cursor.getString(0));
            }
            cursor.close();
            //3.统计交易数量
            //3.1总交易数量
            cursor = sDb.rawQuery("select count(1) from t_rm_payflow where payFlag != 2 and memo not in ('会员充值', '次卡购买')  and operDate between ? and ? and (operatorCode = ? or operatorCode = '')",
                    new String[]{lastReportDate, operDate, operCode});
            // The memo filter removes the member top-up and time-card memos. "memo not in" also
            // drops rows whose memo is NULL, but the insert paths here store "" for a null memo.
            if (cursor.moveToNext()) {
                report.totalQty = cursor.getInt(0);
            }
            cursor.close();
            //3.2总交易金额
            cursor = sDb.rawQuery("select sum(payAmt) from t_rm_payflow where memo not in ('会员充值', '次卡购买')  and operDate between ? and ? and (operatorCode = ? or operatorCode = '')",
                    new String[]{lastReportDate, operDate, operCode});
            // Unlike the count above, this sum keeps payFlag 2 rows. Their payAmt enters
            // totalAmount but not totalQty.
            if (cursor.moveToNext()) {
                report.totalAmount = cursor.getDouble(0);
            }
            cursor.close();
            //3.3总销售数量
            cursor = sDb.rawQuery("select count(1) from t_rm_payflow where payFlag != 2 and memo not in ('会员充值', '次卡购买') and payAmt >= 0  and operDate between ? and ? and (operatorCode = ? or operatorCode = '')",
                    new String[]{lastReportDate, operDate, operCode});
            // payAmt of 0 or more counts as a sale and below 0 as a return. For rows with a
            // non-null payAmt, totalSaleQty + totalReturnQty equals totalQty.
            if (cursor.moveToNext()) {
                report.totalSaleQty = cursor.getInt(0);
            }
            cursor.close();
            //3.4总销售金额
            cursor = sDb.rawQuery("select sum(payAmt) from t_rm_payflow where memo not in ('会员充值', '次卡购买') and (payAmt >= 0 or payFlag == 2)  and operDate between ? and ? and (operatorCode = ? or operatorCode = '')",
                    new String[]{lastReportDate, operDate, operCode});
            // payFlag 2 rows count as sales whatever their sign. Rows +50 (flag 0), -5 (flag 2)
            // and -20 (flag 0) give sale 45, return -20 and total 25. The two filters split every
            // row, so sale plus return equals totalAmount.
            if (cursor.moveToNext()) {
                report.totalSaleAmount = cursor.getDouble(0);
            }
            cursor.close();
            //3.5 总退货数量
            cursor = sDb.rawQuery("select count(1) from t_rm_payflow where payFlag != 2 and memo not in ('会员充值', '次卡购买') and payAmt < 0  and operDate between ? and ? and (operatorCode = ? or operatorCode = '')",
                    new String[]{lastReportDate, operDate, operCode});
            // Negative payAmt with payFlag other than 2. This is the complement of the sale count
            // within totalQty.
            if (cursor.moveToNext()) {
                report.totalReturnQty = cursor.getInt(0);
            }
            cursor.close();
            //3.6 总退货金额
            cursor = sDb.rawQuery("select sum(payAmt) from t_rm_payflow where memo not in ('会员充值', '次卡购买') and payAmt < 0 and payFlag != 2 and operDate between ? and ? and (operatorCode = ? or operatorCode = '')",
                    new String[]{lastReportDate, operDate, operCode});
            // Returns add up as a negative number, so totalReturnAmount is 0 or below.
            if (cursor.moveToNext()) {
                report.totalReturnAmount = cursor.getDouble(0);
            }
            cursor.close();
            //4.会员统计部分
            //4.1 会员交易数量
            cursor = sDb.rawQuery("select count(1) from t_rm_payflow where payFlag != 2 and memo in ('会员充值', '次卡购买')  and operDate between ? and ? and (operatorCode = ? or operatorCode = '')",
                    new String[]{lastReportDate, operDate, operCode});
            // Member figures use only the top-up and time-card memos, the rows the sale figures
            // above excluded.
            if (cursor.moveToNext()) {
                report.v_totalQty = cursor.getInt(0);
            }
            cursor.close();
            //4.2 会员交易金额
            cursor = sDb.rawQuery("select sum(payAmt) from t_rm_payflow where memo in ('会员充值', '次卡购买')  and operDate between ? and ? and (operatorCode = ? or operatorCode = '')",
                    new String[]{lastReportDate, operDate, operCode});
            // As with the sale amounts, payFlag 2 rows are kept in this sum.
            if (cursor.moveToNext()) {
                report.v_totalAmount = cursor.getDouble(0);
            }
            cursor.close();
            //4.3 充值数量
            cursor = sDb.rawQuery("select count(1) from t_rm_payflow where payFlag != 2 and memo in ('会员充值')  and operDate between ? and ? and (operatorCode = ? or operatorCode = '')",
                    new String[]{lastReportDate, operDate, operCode});
            // The top-up memo alone. Its count plus the time-card count equals v_totalQty.
            if (cursor.moveToNext()) {
                report.v_totalChargeQty = cursor.getInt(0);
            }
            cursor.close();
            //4.4 充值金额
            cursor = sDb.rawQuery("select sum(payAmt) from t_rm_payflow where memo in ('会员充值')  and operDate between ? and ? and (operatorCode = ? or operatorCode = '')",
                    new String[]{lastReportDate, operDate, operCode});
            // The top-up and time-card amounts together make up v_totalAmount.
            if (cursor.moveToNext()) {
                report.v_totalChargeAmount = cursor.getDouble(0);
            }
            cursor.close();
            //4.5 次卡数量
            cursor = sDb.rawQuery("select count(1) from t_rm_payflow where payFlag != 2 and memo in ('次卡购买')  and operDate between ? and ? and (operatorCode = ? or operatorCode = '')",
                    new String[]{lastReportDate, operDate, operCode});
            // The time-card memo alone, with payFlag 2 excluded like the other counts.
            if (cursor.moveToNext()) {
                report.v_totalTimeCardQty = cursor.getInt(0);
            }
            cursor.close();
            //4.6 次卡金额
            cursor = sDb.rawQuery("select sum(payAmt) from t_rm_payflow where memo in ('次卡购买')  and operDate between ? and ? and (operatorCode = ? or operatorCode = '')",
                    new String[]{lastReportDate, operDate, operCode});
            if (cursor.moveToNext()) {
                report.v_totalTimeCardAmount = cursor.getDouble(0);
            }
            cursor.close();
            //5.付款方式统计
            //5.1 支付方式
            ArrayList<Payment> pays = new ArrayList<Payment>();
            // Collects distinct (code, name) pairs among rows other than payFlag 2. A code stored
            // with two names yields two entries, and because the queries below filter by code
            // only, both entries get identical totals.
            cursor = sDb.rawQuery("select distinct paymentCode, paymentName from t_rm_payflow where payFlag != 2  " +
                            "and operDate between ? and ? and (operatorCode = ? or operatorCode = '')",
                    new String[]{lastReportDate, operDate, operCode});
            while (cursor.moveToNext()) {
                Payment pay = new Payment();
                pay.code = cursor.getString(cursor.getColumnIndex("paymentCode"));
                pay.name = cursor.getString(cursor.getColumnIndex("paymentName"));
                pays.add(pay);
            }
            cursor.close();
            //5.2遍历支付方式
            for (Payment pay : pays) {
                // Each payment repeats the report-level filters with one extra "paymentCode = ?".
                // The same split of sales, returns, top-ups and time cards holds within each
                // payment.
                PaymentSummery paymentSummery = new PaymentSummery();
                paymentSummery.paymentCode = pay.code;
                paymentSummery.paymentName = pay.name;
                cursor = sDb.rawQuery("select count(1) from t_rm_payflow where payFlag != 2 " +
                                "and paymentCode = ?  and operDate between ? and ? and (operatorCode = ? or operatorCode = '')",
                        new String[]{pay.code, lastReportDate, operDate, operCode});
                if (cursor.moveToNext()) {
                    paymentSummery.totalQty = cursor.getInt(0);
                }
                cursor.close();
                // This sum covers every memo and payFlag 2 rows, matching totalAmount plus
                // v_totalAmount at report level but for one payment code.
                cursor = sDb.rawQuery("select sum(payAmt) from t_rm_payflow where paymentCode = ? " +
                                " and operDate between ? and ? and (operatorCode = ? or operatorCode = '')",
                        new String[]{pay.code, lastReportDate, operDate, operCode});
                if (cursor.moveToNext()) {
                    paymentSummery.totalAmount = cursor.getDouble(0);
                }
                cursor.close();
                // 现金支付合计作为交班金额
                if (pay.code.equalsIgnoreCase("CAS")) {
                    // The code is matched ignoring case. If several codes differ only in case, the
                    // last one processed sets handOverAmount. With no cash code it keeps its
                    // default.
                    report.handOverAmount = paymentSummery.totalAmount;
                }
                //-------销售数据---------
                cursor = sDb.rawQuery("select count(1) from t_rm_payflow where payFlag != 2 " +
                                "and paymentCode = ? and payAmt >= 0 and memo not in ('会员充值', '次卡购买') " +
                                " and operDate between ? and ? and (operatorCode = ? or operatorCode = '')",
                        new String[]{pay.code, lastReportDate, operDate, operCode});
                // The sale count for one payment, with the same payAmt and memo rules as
                // totalSaleQty.
                if (cursor.moveToNext()) {
                    paymentSummery.totalSaleQty = cursor.getInt(0);
                }
                cursor.close();
                // payFlag 2 rows are included here, as in totalSaleAmount.
                cursor = sDb.rawQuery("select sum(payAmt) from t_rm_payflow " +
                                "where paymentCode = ? and (payAmt >= 0 or payFlag == 2) " +
                                "and memo not in ('会员充值', '次卡购买') " +
                                " and operDate between ? and ? and (operatorCode = ? or operatorCode = '')",
                        new String[]{pay.code, lastReportDate, operDate, operCode});
                if (cursor.moveToNext()) {
                    paymentSummery.totalSaleAmount = cursor.getDouble(0);
                }
                cursor.close();
                //-------退货单统计--------
                cursor = sDb.rawQuery("select count(1) from t_rm_payflow where payFlag != 2 " +
                                "and paymentCode = ? " +
                                "and payAmt < 0 " +
                                "and memo not in ('会员充值', '次卡购买') " +
                                " and operDate between ? and ? and (operatorCode = ? or operatorCode = '')",
                        new String[]{pay.code, lastReportDate, operDate, operCode});
                // The return count for one payment: negative payAmt, payFlag not 2, member memos
                // excluded.
                if (cursor.moveToNext()) {
                    paymentSummery.totalReturnQty = cursor.getInt(0);
                }
                cursor.close();
                // Paired with the sale amount above, the two add up to the payment's amount for
                // non-member memos.
                cursor = sDb.rawQuery("select sum(payAmt) from t_rm_payflow where paymentCode = ? " +
                                "and payAmt < 0 and payFlag != 2 " +
                                "and memo not in ('会员充值', '次卡购买') " +
                                " and operDate between ? and ? and (operatorCode = ? or operatorCode = '')",
                        new String[]{pay.code, lastReportDate, operDate, operCode});
                if (cursor.moveToNext()) {
                    paymentSummery.totalReturnAmount = cursor.getDouble(0);
                }
                cursor.close();
                //------充值统计--------
                cursor = sDb.rawQuery("select count(1) from t_rm_payflow where payFlag != 2 " +
                                "and paymentCode = ? " +
                                "and memo in ('会员充值') " +
                                " and operDate between ? and ? and (operatorCode = ? or operatorCode = '')",
                        new String[]{pay.code, lastReportDate, operDate, operCode});
                // Top-up count for one payment, excluding payFlag 2.
                if (cursor.moveToNext()) {
                    paymentSummery.totalChargeQty = cursor.getInt(0);
                }
                cursor.close();
                // Top-up amount for one payment, keeping payFlag 2 rows, unlike its count.
                cursor = sDb.rawQuery("select sum(payAmt) from t_rm_payflow where paymentCode = ? " +
                                "and memo in ('会员充值') " +
                                " and operDate between ? and ? and (operatorCode = ? or operatorCode = '')",
                        new String[]{pay.code, lastReportDate, operDate, operCode});
                if (cursor.moveToNext()) {
                    paymentSummery.totalChargeAmount = cursor.getDouble(0);
                }
                cursor.close();
                //-------次卡统计---------
                cursor = sDb.rawQuery("select count(1) from t_rm_payflow where payFlag != 2 " +
                                "and paymentCode = ? " +
                                "and memo in ('次卡购买') " +
                                " and operDate between ? and ? and (operatorCode = ? or operatorCode = '')",
                        new String[]{pay.code, lastReportDate, operDate, operCode});
                // Time-card count for one payment, excluding payFlag 2.
                if (cursor.moveToNext()) {
                    paymentSummery.totalTimeCardQty = cursor.getInt(0);
                }
                cursor.close();
                // Time-card amount for one payment, again keeping payFlag 2 rows.
                cursor = sDb.rawQuery("select sum(payAmt) from t_rm_payflow where paymentCode = ? " +
                                "and memo in ('次卡购买') " +
                                " and operDate between ? and ? and (operatorCode = ? or operatorCode = '')",
                        new String[]{pay.code, lastReportDate, operDate, operCode});
                if (cursor.moveToNext()) {
                    paymentSummery.totalTimeCardAmount = cursor.getDouble(0);
                }
                cursor.close();
                //6.增加至支付方式统计数据
                report.paymentSummeries.add(paymentSummery);
            }
            // Commits the step 0 backfill. The reads alone would not need the transaction.
            sDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sDb.endTransaction();
        }
        // Returned even after a failure, with fields set up to the failing step and the rest left
        // at CashierReport's defaults.
        return report;
    }
}
