/*
 * Keeps one shared SQLiteDatabase handle for the app's local store and wraps it in static methods
 * that read and write its master data, such as system parameters, items, categories, payments,
 * promotions and cards. init must run before any data method, because those methods use sDb
 * without a null check. Private generic helpers turn a class's Table annotation, or an explicit
 * table name, into select, count, delete and update SQL, and pass rows to the inherited readModel,
 * writeModel and updateModel. Bulk item and plan loads bind compiled statements inside one
 * transaction instead. Many public methods catch and print exceptions and then return an empty
 * list, null, empty string or false rather than throwing.
 */
package com.sylalin.dessert.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.sylalin.dessert.annotation.Table;
import com.sylalin.dessert.common.GCFunc;
import com.sylalin.dessert.dao.BarcodeScale;
import com.sylalin.dessert.dao.Brand;
import com.sylalin.dessert.dao.CardItem;
import com.sylalin.dessert.dao.ClientInfo;
import com.sylalin.dessert.dao.CouponInfo;
import com.sylalin.dessert.dao.Industry;
import com.sylalin.dessert.dao.ItemCategory;
import com.sylalin.dessert.dao.ItemInfo;
import com.sylalin.dessert.dao.ItemMultcode;
import com.sylalin.dessert.dao.LabelFormat;
import com.sylalin.dessert.dao.MemberCategory;
import com.sylalin.dessert.dao.Operator;
import com.sylalin.dessert.dao.Payment;
import com.sylalin.dessert.dao.PromotionItem;
import com.sylalin.dessert.dao.Province;
import com.sylalin.dessert.dao.PubPlanDetail;
import com.sylalin.dessert.dao.PubPlanMaster;
import com.sylalin.dessert.dao.PubPlanSendExt;
import com.sylalin.dessert.dao.SaleMan;
import com.sylalin.dessert.dao.SysParam;
import com.sylalin.dessert.dao.TenantOperationLogDetail;
import com.sylalin.dessert.dao.UserLoginInfo;
import com.sylalin.dessert.pojo.SylaLinPayParam;
import com.sylalin.util.ExtFunc;
import com.sylalin.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * All state is static, so every caller in the process shares the single connection held in sDb.
 * The class extends SQLiteWrapper only to reach its model mapping helpers.
 */
public class DbBase extends SQLiteWrapper {
	/**
	 * Stays null until init has run; the data methods below dereference it directly.
	 */
	private static SQLiteDatabase sDb;
	private static final int sVersion = 1;
	private static final String sDbName = "com_sylalin_dessert.db";

	/**
	 * Returns null if init has not yet been called.
	 */
	public static SQLiteDatabase getDb() {
		return sDb;
	}

	/**
	 * Opens the database file named by sDbName at schema version sVersion through DbBaseOpenHelper
	 * and stores the handle for all later calls.
	 */
	public static void init(Context context) {
		DbBaseOpenHelper helper = new DbBaseOpenHelper(context, sDbName, sVersion);
		try {
			// If opening for writing throws, the helper is asked for a readable handle instead, so
			// sDb may end up read-only and later writes would then fail.
			sDb = helper.getWritableDatabase();
		} catch (Exception e) {
			sDb = helper.getReadableDatabase();
		}

		// Runs on every init after the handle is obtained, whichever way it was opened.
		helper.createTable(sDb);
	}

	/**
	 * Only resolves the file path through the Context; the database does not need to be open.
	 */
	public static String getDatabasePath(Context context) {
		return context.getDatabasePath(sDbName).getPath();
	}

	/**
	 * The one-argument form leaves the choice of target table to writeModel, while the
	 * two-argument form below names the table explicitly.
	 */
	private static <T> void insert(T t) throws Exception {
		writeModel(sDb, t);
	}

	private static <T> void insert(String tableName, T t)
			throws Exception {
		writeModel(sDb, tableName, t);
	}

	/**
	 * Returns an empty list, without touching the database, when clz has no Table annotation.
	 * Otherwise each row is passed to readModel with clz, and the results are collected in cursor
	 * order.
	 */
	private static <T> ArrayList<T> query(Class<T> clz, String selection, String[] selectionArgs)
			throws Exception {
		ArrayList<T> ts = new ArrayList<T>();

		Table t = clz.getAnnotation(Table.class);
		if (t != null) {
			Cursor cursor;
			// A null, empty or whitespace-only selection falls through to the whole-table form.
			// selectionArgs is still passed there, so it must then be null or empty, because
			// binding more arguments than there are placeholders throws.
			if (!TextUtils.isEmpty(selection) && !TextUtils.isEmpty(selection.trim()))
				cursor = sDb.rawQuery("select * from " + t.value() + " where " + selection, selectionArgs);
			else
				cursor = sDb.rawQuery("select * from " + t.value(), selectionArgs);

			while (cursor.moveToNext()) {
				ts.add(readModel(cursor, clz));
			}

			// The cursor is closed only after the loop completes, so an exception from readModel
			// leaves it to the caller's catch block.
			cursor.close();
		}

		return ts;
	}

	/**
	 * Same as the annotated form, but reads from the given table name; a null tableName yields an
	 * empty list.
	 */
	private static <T> ArrayList<T> query(Class<T> clz, String tableName, String selection, String[] selectionArgs)
			throws Exception {
		ArrayList<T> ts = new ArrayList<T>();

		if (tableName != null) {
			Cursor cursor;
			if (!TextUtils.isEmpty(selection) && !TextUtils.isEmpty(selection.trim()))
				cursor = sDb.rawQuery("select * from " + tableName + " where " + selection, selectionArgs);
			else
				cursor = sDb.rawQuery("select * from " + tableName, selectionArgs);

			while (cursor.moveToNext()) {
				ts.add(readModel(cursor, clz));
			}

			cursor.close();
		}

		return ts;
	}

	/**
	 * Materialises every matching row through query and then keeps the first, so a broad selection
	 * costs a full read. Returns null when nothing matches.
	 */
	private static <T> T single(Class<T> clz, String selection, String[] selectionArgs)
			throws Exception {
		ArrayList<T> ts = query(clz, selection, selectionArgs);
		if (ts.size() > 0) return ts.get(0);
		return null;
	}

	private static <T> T single(Class<T> clz, String tableName, String selection, String[] selectionArgs)
			throws Exception {
		ArrayList<T> ts = query(clz, tableName, selection, selectionArgs);
		if (ts.size() > 0) return ts.get(0);
		return null;
	}

	/**
	 * Reads every row of the annotated table, with no filter and no ordering clause. A class
	 * without Table gives an empty list.
	 */
	private static <T> ArrayList<T> queryAll(Class<T> clz)
			throws Exception {
		ArrayList<T> ts = new ArrayList<T>();

		Table t = clz.getAnnotation(Table.class);
		if (t != null) {
			Cursor cursor = sDb.rawQuery("select * from " + t.value(), null);

			while (cursor.moveToNext()) {
				ts.add(readModel(cursor, clz));
			}

			cursor.close();
		}

		return ts;
	}

	/**
	 * Whole-table read of the named table; a null name returns an empty list.
	 */
	private static <T> ArrayList<T> queryAll(Class<T> clz, String tableName)
			throws Exception {
		ArrayList<T> ts = new ArrayList<T>();

		if (tableName != null) {
			Cursor cursor = sDb.rawQuery("select * from " + tableName, null);

			while (cursor.moveToNext()) {
				ts.add(readModel(cursor, clz));
			}

			cursor.close();
		}

		return ts;
	}

	/**
	 * With a blank whereClause the whole annotated table is emptied and whereArgs is ignored. That
	 * is how the clear methods below empty their tables by passing null, null.
	 */
	private static <T> void delete(Class<T> clz, String whereClause, Object[] whereArgs) {
		Table t = clz.getAnnotation(Table.class);
		if (t != null) {
			if (!TextUtils.isEmpty(whereClause) && !TextUtils.isEmpty(whereClause.trim()))
				sDb.execSQL("delete from " + t.value() + " where " + whereClause, whereArgs);
			else
				sDb.execSQL("delete from " + t.value());
		}
	}

	/**
	 * Unlike the annotated form, tableName is not checked, so it must be non-null.
	 */
	private static <T> void delete(Class<T> clz, String tableName, String whereClause, Object[] whereArgs) {
		if (!TextUtils.isEmpty(whereClause) && !TextUtils.isEmpty(whereClause.trim()))
			sDb.execSQL("delete from " + tableName + " where " + whereClause, whereArgs);
		else
			sDb.execSQL("delete from " + tableName);
	}

	/**
	 * Delegates to updateModel with the shared handle; whereClause and whereArgs select the rows
	 * to overwrite.
	 */
	private static <T> void update(T t, String whereClause, Object[] whereArgs)
			throws Exception {
		updateModel(sDb, t, whereClause, whereArgs);
	}

	private static <T> void update(T t, String tableName, String whereClause, Object[] whereArgs)
			throws Exception {
		updateModel(sDb, tableName, t, whereClause, whereArgs);
	}

	/**
	 * Counts rows with select count(1); 0 is returned when clz has no Table annotation.
	 */
	private static <T> int count(Class<T> clz, String selection, String[] selectionArgs) {
		int result = 0;

		Table t = clz.getAnnotation(Table.class);
		if (t != null) {
			Cursor cursor;

			if (!TextUtils.isEmpty(selection) && !TextUtils.isEmpty(selection.trim()))
				cursor = sDb.rawQuery("select count(1) from " + t.value() + " where " + selection, selectionArgs);
			else
				cursor = sDb.rawQuery("select count(1) from " + t.value(), selectionArgs);

			// An aggregate query always returns exactly one row, so moveToNext normally succeeds
			// and the stored count is read.
			if (cursor.moveToNext()) {
				result = cursor.getInt(0);
			}
			cursor.close();
		} else {
			result = 0;
		}

		return result;
	}

	/**
	 * Same counting logic against an explicit table name; the else branch keeps result defined if
	 * no row comes back.
	 */
	private static <T> int count(Class<T> clz, String tableName, String selection, String[] selectionArgs) {
		int result;

		Cursor cursor;

		if (!TextUtils.isEmpty(selection) && !TextUtils.isEmpty(selection.trim()))
			cursor = sDb.rawQuery("select count(1) from " + tableName + " where " + selection, selectionArgs);
		else
			cursor = sDb.rawQuery("select count(1) from " + tableName, selectionArgs);

		if (cursor.moveToNext()) {
			result = cursor.getInt(0);
		} else {
			result = 0;
		}
		cursor.close();

		return result;
	}

	/**
	 * True when at least one row matches; the check-then-write callers below depend on this.
	 */
	private static <T> boolean exists(Class<T> clz, String selection, String[] selectionArgs) {
		return count(clz, selection, selectionArgs) > 0;
	}

	private static <T> boolean exists(Class<T> clz, String tableName, String selection, String[] selectionArgs) {
		return count(clz, tableName, selection, selectionArgs) > 0;
	}

	// t_sys_system
	@SuppressWarnings("unused")
	public static String getSysParam(String key, String defaultValue) {
		// Looks up the single row whose key column equals key. It returns that row's value, or
		// defaultValue when no row exists or the read throws.
		try {
			SysParam sysParam = single(SysParam.class, "key = ?", new String[]{key});
			if (sysParam != null) return sysParam.value;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return defaultValue;
	}

	@SuppressWarnings("unused")
	public static String getSysParam(String key) {
		// Shorthand that uses an empty string as the default, so callers cannot tell a missing key
		// from an empty value.
		return getSysParam(key, "");
	}

	@SuppressWarnings("unused")
	public static boolean setSysParam(String key, String value) {
		// Upsert by key. The existence check and the write are two separate statements with no
		// transaction around them.
		try {
			SysParam sysParam = new SysParam(key, value);
			if (exists(SysParam.class, "key = ?", new String[]{key})) {
				// The whole SysParam object is written through updateModel for rows whose key
				// equals key.
				update(sysParam, "key = ?", new Object[]{key});
			} else {
				insert(sysParam);
			}

			// False is returned only when an exception escapes; a successful update that matched
			// nothing is not reported.
			return true;
		} catch (Exception e) {
			e.printStackTrace();

			return false;
		}
	}

	/**
	 * Bulk upsert of parameters inside one transaction. Any exception stops the loop, and
	 * endTransaction without setTransactionSuccessful rolls back every row written so far in the
	 * batch.
	 */
	public static void insertSysParams(ArrayList<SysParam> sysParams) {
		sDb.beginTransaction();
		try {
			// The three statements are compiled once and reused for every parameter. The square
			// brackets quote the key column name for SQLite.
			SQLiteStatement insertStatement = sDb.compileStatement("insert into t_sys_system([key], value) values(?, ?) ");

			SQLiteStatement updateStatement = sDb.compileStatement("update t_sys_system set value = ? where [key]  = ? ");

			SQLiteStatement existStatement = sDb.compileStatement("select count(1) from t_sys_system where [key] = ? ");

			for (SysParam sysParam : sysParams) {

				// Bindings are cleared each pass so that no value from the previous parameter can
				// leak into the next execution.
				insertStatement.clearBindings();
				updateStatement.clearBindings();
				existStatement.clearBindings();

				boolean exist;
				existStatement.bindString(1, sysParam.key);
				// simpleQueryForLong reads the single count value; any count above 0 takes the
				// update path.
				if (existStatement.simpleQueryForLong() > 0) {
					exist = true;

				} else {
					exist = false;
				}

				if (!exist) {
					insertStatement.bindString(1, sysParam.key);
					// bindString throws on a null argument, so the value passes through
					// ExtFunc.setEmptyIfNull first. The key is bound as given and must therefore
					// be non-null.
					insertStatement.bindString(2, ExtFunc.setEmptyIfNull(sysParam.value));
					insertStatement.executeInsert();
				} else {
					updateStatement.bindString(1, ExtFunc.setEmptyIfNull(sysParam.value));
					updateStatement.bindString(2, sysParam.key);
					updateStatement.executeUpdateDelete();
				}

			}
			// Marking success before endTransaction in finally is what commits the batch; an
			// earlier exception skips this line.
			sDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sDb.endTransaction();
		}
	}

	/**
	 * Replaces the table's contents with the one given record, so getUserLoginInfo later reads
	 * back the row written here. The delete and insert are not in a transaction, so a failed
	 * insert leaves the table empty.
	 */
	public static void setUserLoginInfo(UserLoginInfo u) {
		try {
			delete(UserLoginInfo.class, null, null);
			insert(u);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static UserLoginInfo getUserLoginInfo() {
		try {
			// Returns the first stored row or null. The promotion queries below dereference its
			// result without a null check.
			return single(UserLoginInfo.class, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	@SuppressWarnings("unused")
	public static void setClientInfo(ClientInfo c) {
		// Same delete-then-insert replacement as setUserLoginInfo, keeping a single client record.
		try {
			delete(ClientInfo.class, null, null);
			insert(c);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first stored client row, or null when none exists or the read fails.
	 */
	public static ClientInfo getClientInfo() {
		try {
			return single(ClientInfo.class, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 清除基本数据
	 */
	public static void clear() {
		// Resets the stored timestamp_iteminfo parameter to "0" and then empties each base-data
		// table listed below. Brands, plans, coupons, provinces and industries are not emptied
		// here.
		setSysParam("timestamp_iteminfo", "0");
		clearOperators();
		clearItemCategories();
		clearItemInfos();
		clearItemMultcodes();
		clearSaleMans();
		clearPromotionItems();
		clearPayments();
		clearMemberCategories();
		clearItemBarcodeKey();
		// The stocktaking tables live in DbSale but are reset together with the base data.
		DbSale.clearStocktakingBillSd();
		DbSale.clearStocktakingBillPro();
		DbSale.clearStocktakingDetail();
	}

	// Operators
	public static void insertOperators(ArrayList<Operator> operators) {
		// Inserts all operators in one transaction; one failing insert rolls back the whole list.
		// Existing rows are not removed first.
		try {
			sDb.beginTransaction();
			for (Operator operator : operators) {
				insert(operator);
			}
			sDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sDb.endTransaction();
		}
	}

	/**
	 * Returns every operator row, or an empty list on failure, never null.
	 */
	public static ArrayList<Operator> getOperators() {
		try {
			return queryAll(Operator.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return new ArrayList<Operator>();
	}

	/**
	 * First operator whose code column matches, or null.
	 */
	public static Operator getOperator(String code) {
		try {
			return single(Operator.class, "code = ?", new String[]{code});
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Empties the operator table; unlike the getters, exceptions are not caught here.
	 */
	public static void clearOperators() {
		delete(Operator.class, null, null);
	}

	// Sale men
	public static void insertSaleMans(ArrayList<SaleMan> saleMen) {
		// All-or-nothing insert of the given sales staff, using the same transaction pattern as
		// insertOperators.
		try {
			sDb.beginTransaction();

			for (SaleMan sm : saleMen) {
				insert(sm);
			}
			sDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sDb.endTransaction();
		}
	}

	/**
	 * First sales staff row with the given code, or null.
	 */
	public static SaleMan getSaleMan(String code) {
		try {
			return single(SaleMan.class, "code = ?", new String[]{code});
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Every stored sales staff row, or an empty list if the read fails.
	 */
	public static ArrayList<SaleMan> getSaleMans() {
		try {
			return queryAll(SaleMan.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return new ArrayList<SaleMan>();
	}

	public static SaleMan getLastSaleMan() {
		try {
			// The last chosen staff ID comes from DbLocal. A value of 0 or below means none was
			// chosen, and null is returned without querying.
			int saleManId = DbLocal.getLastSaleManId();
			if (saleManId > 0) {
				return single(SaleMan.class, "ID = ?", new String[]{String.valueOf(saleManId)});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Empties the sales staff table without catching failures.
	 */
	public static void clearSaleMans() {
		delete(SaleMan.class, null, null);
	}

	// t_bd_item_category
	public static void insertItemCategories(ArrayList<ItemCategory> itemCategories) {
		// Inserts the categories in one transaction, skipping any whose code equals "QB" in any
		// letter case. A category with a null code throws at the comparison and rolls back the
		// whole batch.
		try {
			sDb.beginTransaction();

			for (ItemCategory category : itemCategories) {
				if (category.code.equalsIgnoreCase("QB")) {
					continue;
				}

				insert(category);
			}
			sDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sDb.endTransaction();
		}
	}

	/**
	 * Single-category insert that applies the same "QB" skip as the bulk form.
	 */
	public static void insertItemCategory(ItemCategory category) {
		try {
			if (category.code.equalsIgnoreCase("QB")) {
				return;
			}

			insert(category);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unused")
	public static void updateItemCategory(ItemCategory category) {
		// Overwrites every category row whose code equals the given category's code.
		try {
			update(category, "code = ?", new Object[]{category.code});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unused")
	public static void removeItemCategory(ItemCategory category) {
		// Deletes by code, so every row sharing that code is removed.
		delete(ItemCategory.class, "code = ?", new Object[]{category.code});
	}

	/**
	 * Every category ordered by code, or whatever was read before an exception.
	 */
	public static ArrayList<ItemCategory> getItemCategories() {
		ArrayList<ItemCategory> itemCategories = new ArrayList<ItemCategory>();

		try {
			Cursor cursor = sDb.rawQuery("select * from t_bd_item_category  order by code", null);

			while (cursor.moveToNext()) {
				itemCategories.add(readModel(cursor, ItemCategory.class));
			}

			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return itemCategories;
	}

	public static ArrayList<ItemCategory> getValidItemCategories() {
		ArrayList<ItemCategory> itemCategories = new ArrayList<ItemCategory>();

		try {
			// Only rows with parentId 0 are returned, ordered by sortNo rather than code.
			Cursor cursor = sDb.rawQuery("select * from t_bd_item_category where parentId = 0 order by sortNo", null);

			while (cursor.moveToNext()) {
				itemCategories.add(readModel(cursor, ItemCategory.class));
			}

			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return itemCategories;
	}
	/**
	 * Returns the code of the category with this ID, or an empty string when it is missing or the
	 * lookup fails.
	 */
	public static String getCategoryCode(int itemCategoryId) {
		String code;

		try {
			ItemCategory itemCategory = single(ItemCategory.class, "ID = ?", new String[]{String.valueOf(itemCategoryId)});
			if (itemCategory != null) {
				code = itemCategory.code;
			} else {
				code = "";
			}
		} catch (Exception e) {
			e.printStackTrace();

			code = "";
		}

		return code;
	}

	/**
	 * Same lookup as getCategoryCode, returning the name instead, with an empty string on a miss.
	 */
	public static String getCategoryName(int itemCategoryId) {
		String name;

		try {
			ItemCategory itemCategory = single(ItemCategory.class, "ID = ?", new String[]{String.valueOf(itemCategoryId)});
			if (itemCategory != null) {
				name = itemCategory.name;
			} else {
				name = "";
			}
		} catch (Exception e) {
			e.printStackTrace();

			name = "";
		}

		return name;
	}

	/**
	 * Removes all category rows.
	 */
	public static void clearItemCategories() {
		delete(ItemCategory.class, null, null);
	}

	// t_bd_brand
	public static void insertBrands(ArrayList<Brand> brands) {
		// Inserts all brands atomically; existing rows are kept.
		try {
			sDb.beginTransaction();

			for (Brand brand : brands) {
				insert(brand);
			}

			sDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sDb.endTransaction();
		}
	}

	/**
	 * All brand rows, or an empty list on failure.
	 */
	public static ArrayList<Brand> getBrands() {
		try {
			return queryAll(Brand.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return new ArrayList<Brand>();
	}

	/**
	 * Uses direct SQL on t_bd_brand instead of the annotation-based delete; clear() does not call
	 * it.
	 */
	public static void clearBrands() {
		sDb.execSQL("delete from t_bd_brand");
	}

	/**
	 * Code of the brand with this ID or an empty string. insertItemInfos calls it once per item to
	 * fill brandCode.
	 */
	public static String getBrandCode(int brandId) {
		String code;

		try {
			Brand brand = single(Brand.class, "ID = ?", new String[]{String.valueOf(brandId)});
			if (brand != null) {
				code = brand.code;
			} else {
				code = "";
			}
		} catch (Exception e) {
			e.printStackTrace();

			code = "";
		}

		return code;
	}

	/**
	 * Brand name by ID with an empty-string fallback, mirroring getBrandCode.
	 */
	public static String getBrandName(int brandId) {
		String name;

		try {
			Brand brand = single(Brand.class, "ID = ?", new String[]{String.valueOf(brandId)});
			if (brand != null) {
				name = brand.name;
			} else {
				name = "";
			}

		} catch (Exception e) {
			e.printStackTrace();

			name = "";
		}

		return name;
	}

	// t_bd_item_info
	public static void insertItemInfos(ArrayList<ItemInfo> itemInfos) {
		// Bulk insert of items through one compiled statement inside a transaction. Any failure,
		// such as a duplicate key if the table enforces one, rolls back the whole list. Existing
		// rows are never updated here.
		sDb.beginTransaction();

		try {
			// The statement names 46 columns, and the 46 placeholders must keep the same order as
			// the bind calls below. barcodeKey is not among them.
			SQLiteStatement insertStatement = sDb.compileStatement(
					"insert into t_bd_item_info("
							+ "[ID],[tenantId],[itemCode],[itemName],[shortName]," +
							"[mnemonic],[specification],[unitId],[categoryId],[brandId],"
							+ "[purcPrice],[salePrice],[vipPrice],[vipPrice2],[vipPrice3]," +
							"[vipPrice4],[vipPrice5],[minPrice],[isDiscount],[itemType],"
							+ "[packFactor],[validityDays],[deductType],[deductValue],[isStock]," +
							"[status],[imagePath],[descript],[measureFlag],[isScore],"
							+ "[scoreValue],[firstPinYin9Code],[pinYin9Code],[unitName],[producer]," +
							"[productionDate],allowMemberDiscount, allowPromotion, allowDiscount, allowGive, " +
							"allowChangePrice,isJuicing, isDailyClear, selfCode, categoryCode, brandCode) "
							+ "values("
							+ " ?, ?, ?, ?, ?, "
							+ " ?, ?, ?, ?, ?, "
							+ " ?, ?, ?, ?, ?, "
							+ " ?, ?, ?, ?, ?, "
							+ " ?, ?, ?, ?, ?, "
							+ " ?, ?, ?, ?, ?, "
							+ " ?, ?, ?, ?, ?, "
							+ " ?, ?, ?, ?, ?, "
							+ " ?, ?, ?, ?, ?, ?) ");

			for (ItemInfo itemInfo : itemInfos) {
				// brandCode is recomputed from brandId with one extra query per item and written
				// back into the caller's object. The brand table should therefore be loaded before
				// items; otherwise the stored code is empty.
				itemInfo.brandCode = getBrandCode(itemInfo.brandId);

				// Bind indexes follow the column list exactly. Adding a column means adding a
				// placeholder and shifting every later index.
				insertStatement.bindLong(1, itemInfo.ID);
				insertStatement.bindLong(2, itemInfo.tenantId);
				insertStatement.bindString(3, ExtFunc.setEmptyIfNull(itemInfo.itemCode));
				insertStatement.bindString(4, ExtFunc.setEmptyIfNull(itemInfo.itemName));
				insertStatement.bindString(5, ExtFunc.setEmptyIfNull(itemInfo.shortName));
				insertStatement.bindString(6, ExtFunc.setEmptyIfNull(itemInfo.mnemonic));
				insertStatement.bindString(7, ExtFunc.setEmptyIfNull(itemInfo.specification));
				insertStatement.bindLong(8, itemInfo.unitId);
				insertStatement.bindLong(9, itemInfo.categoryId);
				insertStatement.bindLong(10, itemInfo.brandId);
				insertStatement.bindDouble(11, itemInfo.purcPrice);
				insertStatement.bindDouble(12, itemInfo.salePrice);
				insertStatement.bindDouble(13, itemInfo.vipPrice);
				insertStatement.bindDouble(14, itemInfo.vipPrice2);
				insertStatement.bindDouble(15, itemInfo.vipPrice3);
				insertStatement.bindDouble(16, itemInfo.vipPrice4);
				insertStatement.bindDouble(17, itemInfo.vipPrice5);
				insertStatement.bindDouble(18, itemInfo.minPrice);
				insertStatement.bindString(19, ExtFunc.setEmptyIfNull(itemInfo.isDiscount));
				insertStatement.bindString(20, ExtFunc.setEmptyIfNull(itemInfo.itemType));
				insertStatement.bindDouble(21, itemInfo.packFactor);
				insertStatement.bindLong(22, itemInfo.validityDays);
				insertStatement.bindString(23, ExtFunc.setEmptyIfNull(itemInfo.deductType));
				insertStatement.bindDouble(24, itemInfo.deductValue);
				insertStatement.bindString(25, ExtFunc.setEmptyIfNull(itemInfo.isStock));
				insertStatement.bindString(26, ExtFunc.setEmptyIfNull(itemInfo.status));
				insertStatement.bindString(27, ExtFunc.setEmptyIfNull(itemInfo.imagePath));
				insertStatement.bindString(28, ExtFunc.setEmptyIfNull(itemInfo.descript));
				insertStatement.bindString(29, ExtFunc.setEmptyIfNull(itemInfo.measureFlag));
				insertStatement.bindString(30, ExtFunc.setEmptyIfNull(itemInfo.isScore));
				insertStatement.bindLong(31, itemInfo.scoreValue);
				insertStatement.bindString(32, ExtFunc.setEmptyIfNull(itemInfo.firstPinYin9Code));
				insertStatement.bindString(33, ExtFunc.setEmptyIfNull(itemInfo.pinYin9Code));
				insertStatement.bindString(34, ExtFunc.setEmptyIfNull(itemInfo.unitName));
				insertStatement.bindString(35, ExtFunc.setEmptyIfNull(itemInfo.producer));
				insertStatement.bindString(36, ExtFunc.setEmptyIfNull(itemInfo.productionDate));

				// Booleans are stored as 1 or 0; readItemInfo turns them back with == 1.
				insertStatement.bindLong(37, itemInfo.allowMemberDiscount ? 1 : 0);
				insertStatement.bindLong(38, itemInfo.allowPromotion ? 1 : 0);
				insertStatement.bindLong(39, itemInfo.allowDiscount ? 1 : 0);
				insertStatement.bindLong(40, itemInfo.allowGive ? 1 : 0);
				insertStatement.bindLong(41, itemInfo.allowChangePrice ? 1 : 0);
				insertStatement.bindLong(42, itemInfo.isJuicing ? 1 : 0);
				insertStatement.bindLong(43, itemInfo.isDailyClear ? 1 : 0);
				insertStatement.bindString(44, ExtFunc.setEmptyIfNull(itemInfo.selfCode));
				insertStatement.bindString(45, ExtFunc.setEmptyIfNull(itemInfo.categoryCode));
				insertStatement.bindString(46, ExtFunc.setEmptyIfNull(itemInfo.brandCode));

				insertStatement.executeInsert();
			}
			// Reached only if every item inserted without throwing.
			sDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sDb.endTransaction();
		}
	}

	/**
	 * Upserts items by ID within one transaction. Each item triggers a count query and then either
	 * the 46-value insert or the 48-value update, so one batch can mix new and changed items.
	 */
	public static void insertOrUpdateItemInfos(ArrayList<ItemInfo> itemInfos) {
		sDb.beginTransaction();
		try {
			SQLiteStatement insertStatement = sDb.compileStatement(
					"insert into t_bd_item_info("
							+ "[ID],[tenantId],[itemCode],[itemName],[shortName]," +
							"[mnemonic],[specification],[unitId],[categoryId],[brandId],"
							+ "[purcPrice],[salePrice],[vipPrice],[vipPrice2],[vipPrice3]," +
							"[vipPrice4],[vipPrice5],[minPrice],[isDiscount],[itemType],"
							+ "[packFactor],[validityDays],[deductType],[deductValue],[isStock]," +
							"[status],[imagePath],[descript],[measureFlag],[isScore],"
							+ "[scoreValue],[firstPinYin9Code],[pinYin9Code],[unitName],[producer]," +
							"[productionDate],allowMemberDiscount, allowPromotion, allowDiscount, allowGive, " +
							"allowChangePrice,isJuicing, isDailyClear, selfCode, categoryCode, brandCode) "
							+ "values("
							+ " ?, ?, ?, ?, ?, "
							+ " ?, ?, ?, ?, ?, "
							+ " ?, ?, ?, ?, ?, "
							+ " ?, ?, ?, ?, ?, "
							+ " ?, ?, ?, ?, ?, "
							+ " ?, ?, ?, ?, ?, "
							+ " ?, ?, ?, ?, ?, "
							+ " ?, ?, ?, ?, ?, "
							+ " ?, ?, ?, ?, ?, ?) ");

			// Existence is keyed on ID only, not on itemCode.
			SQLiteStatement existStatement = sDb.compileStatement(
					"select count(1) from t_bd_item_info where ID = ?");

			// Unlike the insert, the update also sets barcodeKey, so an existing hot key is
			// replaced by the incoming item's value, or by an empty string when that value is
			// null.
			SQLiteStatement updateStatement = sDb.compileStatement(
					"update t_bd_item_info set"
							+ "[ID] = ?, "
							+ "[tenantId] = ?, "
							+ "[itemCode] = ?, "
							+ "[itemName] = ?, "
							+ "[shortName] = ?, "
							+ "[mnemonic] = ?, "
							+ "[specification] = ?, "
							+ "[unitId] = ?, "
							+ "[categoryId] = ?, "
							+ "[brandId] = ?, "
							+ "[purcPrice] = ?, "
							+ "[salePrice] = ?, "
							+ "[vipPrice] = ?, "
							+ "[vipPrice2] = ?, "
							+ "[vipPrice3] = ?, "
							+ "[vipPrice4] = ?, "
							+ "[vipPrice5] = ?, "
							+ "[minPrice] = ?, "
							+ "[isDiscount] = ?, "
							+ "[itemType] = ?, "
							+ "[packFactor] = ?, "
							+ "[validityDays] = ?, "
							+ "[deductType] = ?, "
							+ "[deductValue] = ?, "
							+ "[isStock] = ?, "
							+ "[status] = ?, "
							+ "[imagePath] = ?, "
							+ "[descript] = ?, "
							+ "[measureFlag] = ?, "
							+ "[isScore] = ?, "
							+ "[scoreValue] = ?, "
							+ "[firstPinYin9Code] = ?, "
							+ "[pinYin9Code] = ?, "
							+ "[unitName] = ?,"
							+ "[producer] = ?,"
							+ "[productionDate] = ?, "
							+ "allowMemberDiscount = ?, "
							+ " allowPromotion = ?, "
							+ " allowDiscount = ?, "
							+ " allowGive = ?, "
							+ " allowChangePrice = ?, "
							+ "isJuicing = ?,"
							+ " isDailyClear = ?, "
							+ " selfCode = ?, "
							+ " categoryCode = ?, "
							+ " brandCode = ?, "
							+ "barcodeKey = ? "
							+ "where ID = ? ");

			for (ItemInfo itemInfo : itemInfos) {
				// All three statements are reused across iterations, so their bindings are cleared
				// before the next item is bound.
				insertStatement.clearBindings();
				existStatement.clearBindings();
				updateStatement.clearBindings();

				// As in insertItemInfos, brandCode is refreshed from the stored brand table and
				// written back into the passed item.
				itemInfo.brandCode = getBrandCode(itemInfo.brandId);

				boolean exist;
				existStatement.bindLong(1, itemInfo.ID);
				// Any matching row count above 0 selects the update path.
				if (existStatement.simpleQueryForLong() > 0) {
					exist = true;

				} else {
					exist = false;
				}

				if (!exist) {
					insertStatement.bindLong(1, itemInfo.ID);
					insertStatement.bindLong(2, itemInfo.tenantId);
					insertStatement.bindString(3, ExtFunc.setEmptyIfNull(itemInfo.itemCode));
					insertStatement.bindString(4, ExtFunc.setEmptyIfNull(itemInfo.itemName));
					insertStatement.bindString(5, ExtFunc.setEmptyIfNull(itemInfo.shortName));
					insertStatement.bindString(6, ExtFunc.setEmptyIfNull(itemInfo.mnemonic));
					insertStatement.bindString(7, ExtFunc.setEmptyIfNull(itemInfo.specification));
					insertStatement.bindLong(8, itemInfo.unitId);
					insertStatement.bindLong(9, itemInfo.categoryId);
					insertStatement.bindLong(10, itemInfo.brandId);
					insertStatement.bindDouble(11, itemInfo.purcPrice);
					insertStatement.bindDouble(12, itemInfo.salePrice);
					insertStatement.bindDouble(13, itemInfo.vipPrice);
					insertStatement.bindDouble(14, itemInfo.vipPrice2);
					insertStatement.bindDouble(15, itemInfo.vipPrice3);
					insertStatement.bindDouble(16, itemInfo.vipPrice4);
					insertStatement.bindDouble(17, itemInfo.vipPrice5);
					insertStatement.bindDouble(18, itemInfo.minPrice);
					insertStatement.bindString(19, ExtFunc.setEmptyIfNull(itemInfo.isDiscount));
					insertStatement.bindString(20, ExtFunc.setEmptyIfNull(itemInfo.itemType));
					insertStatement.bindDouble(21, itemInfo.packFactor);
					insertStatement.bindLong(22, itemInfo.validityDays);
					insertStatement.bindString(23, ExtFunc.setEmptyIfNull(itemInfo.deductType));
					insertStatement.bindDouble(24, itemInfo.deductValue);
					insertStatement.bindString(25, ExtFunc.setEmptyIfNull(itemInfo.isStock));
					insertStatement.bindString(26, ExtFunc.setEmptyIfNull(itemInfo.status));
					insertStatement.bindString(27, ExtFunc.setEmptyIfNull(itemInfo.imagePath));
					insertStatement.bindString(28, ExtFunc.setEmptyIfNull(itemInfo.descript));
					insertStatement.bindString(29, ExtFunc.setEmptyIfNull(itemInfo.measureFlag));
					insertStatement.bindString(30, ExtFunc.setEmptyIfNull(itemInfo.isScore));
					insertStatement.bindLong(31, itemInfo.scoreValue);
					insertStatement.bindString(32, ExtFunc.setEmptyIfNull(itemInfo.firstPinYin9Code));
					insertStatement.bindString(33, ExtFunc.setEmptyIfNull(itemInfo.pinYin9Code));
					insertStatement.bindString(34, ExtFunc.setEmptyIfNull(itemInfo.unitName));
					insertStatement.bindString(35, ExtFunc.setEmptyIfNull(itemInfo.producer));
					insertStatement.bindString(36, ExtFunc.setEmptyIfNull(itemInfo.productionDate));

					insertStatement.bindLong(37, itemInfo.allowMemberDiscount ? 1 : 0);
					insertStatement.bindLong(38, itemInfo.allowPromotion ? 1 : 0);
					insertStatement.bindLong(39, itemInfo.allowDiscount ? 1 : 0);
					insertStatement.bindLong(40, itemInfo.allowGive ? 1 : 0);
					insertStatement.bindLong(41, itemInfo.allowChangePrice ? 1 : 0);
					insertStatement.bindLong(42, itemInfo.isJuicing ? 1 : 0);
					insertStatement.bindLong(43, itemInfo.isDailyClear ? 1 : 0);
					insertStatement.bindString(44, ExtFunc.setEmptyIfNull(itemInfo.selfCode));
					insertStatement.bindString(45, ExtFunc.setEmptyIfNull(itemInfo.categoryCode));
					insertStatement.bindString(46, ExtFunc.setEmptyIfNull(itemInfo.brandCode));

					insertStatement.executeInsert();
				} else {
					// Logged only on the update path, once per changed item.
					Log.debug("update itemInfo - " + itemInfo.itemName);
					updateStatement.bindLong(1, itemInfo.ID);
					updateStatement.bindLong(2, itemInfo.tenantId);
					updateStatement.bindString(3, ExtFunc.setEmptyIfNull(itemInfo.itemCode));
					updateStatement.bindString(4, ExtFunc.setEmptyIfNull(itemInfo.itemName));
					updateStatement.bindString(5, ExtFunc.setEmptyIfNull(itemInfo.shortName));
					updateStatement.bindString(6, ExtFunc.setEmptyIfNull(itemInfo.mnemonic));
					updateStatement.bindString(7, ExtFunc.setEmptyIfNull(itemInfo.specification));
					updateStatement.bindLong(8, itemInfo.unitId);
					updateStatement.bindLong(9, itemInfo.categoryId);
					updateStatement.bindLong(10, itemInfo.brandId);
					updateStatement.bindDouble(11, itemInfo.purcPrice);
					updateStatement.bindDouble(12, itemInfo.salePrice);
					updateStatement.bindDouble(13, itemInfo.vipPrice);
					updateStatement.bindDouble(14, itemInfo.vipPrice2);
					updateStatement.bindDouble(15, itemInfo.vipPrice3);
					updateStatement.bindDouble(16, itemInfo.vipPrice4);
					updateStatement.bindDouble(17, itemInfo.vipPrice5);
					updateStatement.bindDouble(18, itemInfo.minPrice);
					updateStatement.bindString(19, ExtFunc.setEmptyIfNull(itemInfo.isDiscount));
					updateStatement.bindString(20, ExtFunc.setEmptyIfNull(itemInfo.itemType));
					updateStatement.bindDouble(21, itemInfo.packFactor);
					updateStatement.bindLong(22, itemInfo.validityDays);
					updateStatement.bindString(23, ExtFunc.setEmptyIfNull(itemInfo.deductType));
					updateStatement.bindDouble(24, itemInfo.deductValue);
					updateStatement.bindString(25, ExtFunc.setEmptyIfNull(itemInfo.isStock));
					updateStatement.bindString(26, ExtFunc.setEmptyIfNull(itemInfo.status));
					updateStatement.bindString(27, ExtFunc.setEmptyIfNull(itemInfo.imagePath));
					updateStatement.bindString(28, ExtFunc.setEmptyIfNull(itemInfo.descript));
					updateStatement.bindString(29, ExtFunc.setEmptyIfNull(itemInfo.measureFlag));
					updateStatement.bindString(30, ExtFunc.setEmptyIfNull(itemInfo.isScore));
					updateStatement.bindLong(31, itemInfo.scoreValue);
					updateStatement.bindString(32, ExtFunc.setEmptyIfNull(itemInfo.firstPinYin9Code));
					updateStatement.bindString(33, ExtFunc.setEmptyIfNull(itemInfo.pinYin9Code));
					updateStatement.bindString(34, ExtFunc.setEmptyIfNull(itemInfo.unitName));
					updateStatement.bindString(35, ExtFunc.setEmptyIfNull(itemInfo.producer));
					updateStatement.bindString(36, ExtFunc.setEmptyIfNull(itemInfo.productionDate));

					updateStatement.bindLong(37, itemInfo.allowMemberDiscount ? 1 : 0);
					updateStatement.bindLong(38, itemInfo.allowPromotion ? 1 : 0);
					updateStatement.bindLong(39, itemInfo.allowDiscount ? 1 : 0);
					updateStatement.bindLong(40, itemInfo.allowGive ? 1 : 0);
					updateStatement.bindLong(41, itemInfo.allowChangePrice ? 1 : 0);
					updateStatement.bindLong(42, itemInfo.isJuicing ? 1 : 0);
					updateStatement.bindLong(43, itemInfo.isDailyClear ? 1 : 0);
					updateStatement.bindString(44, ExtFunc.setEmptyIfNull(itemInfo.selfCode));
					updateStatement.bindString(45, ExtFunc.setEmptyIfNull(itemInfo.categoryCode));
					updateStatement.bindString(46, ExtFunc.setEmptyIfNull(itemInfo.brandCode));
					// Position 47 is barcodeKey, and position 48 feeds the where clause, so the
					// row is matched by its own ID.
					updateStatement.bindString(47, ExtFunc.setEmptyIfNull(itemInfo.barcodeKey));
					updateStatement.bindLong(48, itemInfo.ID);

					updateStatement.executeUpdateDelete();
				}
			}
			// Commits inserts and updates together; one failure rolls back the whole batch.
			sDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sDb.endTransaction();
		}
	}
	@SuppressWarnings("unused")
	public static void insertItemInfo(ItemInfo itemInfo) {
		try {
			insert(itemInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void updateItemInfo(ItemInfo item) {
		try {
			// Updates one item by ID through a statement compiled on every call, outside any
			// transaction. This column list has no producer, so from productionDate onward every
			// index is one lower than in insertOrUpdateItemInfos: 35 instead of 36, and so on up
			// to ID at 47.
			SQLiteStatement updateStatement = sDb.compileStatement(
					"update t_bd_item_info set"
							+ "[ID] = ?, "
							+ "[tenantId] = ?, "
							+ "[itemCode] = ?, "
							+ "[itemName] = ?, "
							+ "[shortName] = ?, "
							+ "[mnemonic] = ?, "
							+ "[specification] = ?, "
							+ "[unitId] = ?, "
							+ "[categoryId] = ?, "
							+ "[brandId] = ?, "
							+ "[purcPrice] = ?, "
							+ "[salePrice] = ?, "
							+ "[vipPrice] = ?, "
							+ "[vipPrice2] = ?, "
							+ "[vipPrice3] = ?, "
							+ "[vipPrice4] = ?, "
							+ "[vipPrice5] = ?, "
							+ "[minPrice] = ?, "
							+ "[isDiscount] = ?, "
							+ "[itemType] = ?, "
							+ "[packFactor] = ?, "
							+ "[validityDays] = ?, "
							+ "[deductType] = ?, "
							+ "[deductValue] = ?, "
							+ "[isStock] = ?, "
							+ "[status] = ?, "
							+ "[imagePath] = ?, "
							+ "[descript] = ?, "
							+ "[measureFlag] = ?, "
							+ "[isScore] = ?, "
							+ "[scoreValue] = ?, "
							+ "[firstPinYin9Code] = ?, "
							+ "[pinYin9Code] = ?, "
							+ "[unitName] = ?,"
							+ "[productionDate] = ?, "
							+ "allowMemberDiscount = ?, "
							+ " allowPromotion = ?, "
							+ " allowDiscount = ?, "
							+ " allowGive = ?, "
							+ " allowChangePrice = ?, "
							+ "isJuicing = ?,"
							+ " isDailyClear = ?, "
							+ " selfCode = ?, "
							+ " categoryCode = ?, "
							+ " brandCode = ?, "
							+ "barcodekey = ? "
							+ "where ID = ? ");

			// brandCode is bound as the item already holds it; it is not looked up again here.
			Log.debug("update itemInfo - " + item.itemName);
			updateStatement.bindLong(1, item.ID);
			updateStatement.bindLong(2, item.tenantId);
			updateStatement.bindString(3, ExtFunc.setEmptyIfNull(item.itemCode));
			updateStatement.bindString(4, ExtFunc.setEmptyIfNull(item.itemName));
			updateStatement.bindString(5, ExtFunc.setEmptyIfNull(item.shortName));
			updateStatement.bindString(6, ExtFunc.setEmptyIfNull(item.mnemonic));
			updateStatement.bindString(7, ExtFunc.setEmptyIfNull(item.specification));
			updateStatement.bindLong(8, item.unitId);
			updateStatement.bindLong(9, item.categoryId);
			updateStatement.bindLong(10, item.brandId);
			updateStatement.bindDouble(11, item.purcPrice);
			updateStatement.bindDouble(12, item.salePrice);
			updateStatement.bindDouble(13, item.vipPrice);
			updateStatement.bindDouble(14, item.vipPrice2);
			updateStatement.bindDouble(15, item.vipPrice3);
			updateStatement.bindDouble(16, item.vipPrice4);
			updateStatement.bindDouble(17, item.vipPrice5);
			updateStatement.bindDouble(18, item.minPrice);
			updateStatement.bindString(19, ExtFunc.setEmptyIfNull(item.isDiscount));
			updateStatement.bindString(20, ExtFunc.setEmptyIfNull(item.itemType));
			updateStatement.bindDouble(21, item.packFactor);
			updateStatement.bindLong(22, item.validityDays);
			updateStatement.bindString(23, ExtFunc.setEmptyIfNull(item.deductType));
			updateStatement.bindDouble(24, item.deductValue);
			updateStatement.bindString(25, ExtFunc.setEmptyIfNull(item.isStock));
			updateStatement.bindString(26, ExtFunc.setEmptyIfNull(item.status));
			updateStatement.bindString(27, ExtFunc.setEmptyIfNull(item.imagePath));
			updateStatement.bindString(28, ExtFunc.setEmptyIfNull(item.descript));
			updateStatement.bindString(29, ExtFunc.setEmptyIfNull(item.measureFlag));
			updateStatement.bindString(30, ExtFunc.setEmptyIfNull(item.isScore));
			updateStatement.bindLong(31, item.scoreValue);
			updateStatement.bindString(32, ExtFunc.setEmptyIfNull(item.firstPinYin9Code));
			updateStatement.bindString(33, ExtFunc.setEmptyIfNull(item.pinYin9Code));
			updateStatement.bindString(34, ExtFunc.setEmptyIfNull(item.unitName));
			updateStatement.bindString(35, ExtFunc.setEmptyIfNull(item.productionDate));

			updateStatement.bindLong(36, item.allowMemberDiscount ? 1 : 0);
			updateStatement.bindLong(37, item.allowPromotion ? 1 : 0);
			updateStatement.bindLong(38, item.allowDiscount ? 1 : 0);
			updateStatement.bindLong(39, item.allowGive ? 1 : 0);
			updateStatement.bindLong(40, item.allowChangePrice ? 1 : 0);
			updateStatement.bindLong(41, item.isJuicing ? 1 : 0);
			updateStatement.bindLong(42, item.isDailyClear ? 1 : 0);
			updateStatement.bindString(43, ExtFunc.setEmptyIfNull(item.selfCode));
			updateStatement.bindString(44, ExtFunc.setEmptyIfNull(item.categoryCode));
			updateStatement.bindString(45, ExtFunc.setEmptyIfNull(item.brandCode));
			updateStatement.bindString(46, ExtFunc.setEmptyIfNull(item.barcodeKey));
			// The final placeholder is the where clause, so the row whose ID equals item.ID is
			// overwritten.
			updateStatement.bindLong(47, item.ID);

			updateStatement.executeUpdateDelete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes by itemCode, so every row that shares the code goes, whatever its ID.
	 */
	public static void removeItemInfo(ItemInfo itemInfo) {
		try {
			delete(ItemInfo.class, "itemCode = ?", new Object[]{itemInfo.itemCode});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empties the item table; clear() calls it.
	 */
	public static void clearItemInfos() {
		delete(ItemInfo.class, null, null);
	}

	/**
	 * Total item rows, with no status or category filter.
	 */
	public static int getItemInfoCount() {
		return count(ItemInfo.class, null, null);
	}

	/**
	 * Maps the current cursor row to an ItemInfo by column name. getColumnIndex returns -1 for a
	 * missing column and the getter then throws, so callers must select every column read here;
	 * the select * and a.* queries do.
	 */
	private static ItemInfo readItemInfo(Cursor cursor) {
		ItemInfo itemInfo = new ItemInfo();

		itemInfo.ID = cursor.getInt(cursor.getColumnIndex("ID"));
		itemInfo.brandId = cursor.getInt(cursor.getColumnIndex("brandId"));
		itemInfo.categoryId = cursor.getInt(cursor.getColumnIndex("categoryId"));
		itemInfo.deductType = cursor.getString(cursor.getColumnIndex("deductType"));
		itemInfo.deductValue = cursor.getDouble(cursor.getColumnIndex("deductValue"));
		itemInfo.descript = cursor.getString(cursor.getColumnIndex("descript"));
		itemInfo.firstPinYin9Code = cursor.getString(cursor.getColumnIndex("firstPinYin9Code"));
		itemInfo.imagePath = cursor.getString(cursor.getColumnIndex("imagePath"));
		itemInfo.isDiscount = cursor.getString(cursor.getColumnIndex("isDiscount"));
		itemInfo.isScore = cursor.getString(cursor.getColumnIndex("isScore"));
		itemInfo.scoreValue = cursor.getInt(cursor.getColumnIndex("scoreValue"));
		itemInfo.isStock = cursor.getString(cursor.getColumnIndex("isStock"));
		itemInfo.itemCode = cursor.getString(cursor.getColumnIndex("itemCode"));
		itemInfo.itemName = cursor.getString(cursor.getColumnIndex("itemName"));
		itemInfo.itemType = cursor.getString(cursor.getColumnIndex("itemType"));
		itemInfo.measureFlag = cursor.getString(cursor.getColumnIndex("measureFlag"));
		itemInfo.minPrice = cursor.getDouble(cursor.getColumnIndex("minPrice"));
		itemInfo.mnemonic = cursor.getString(cursor.getColumnIndex("mnemonic"));
		itemInfo.packFactor = cursor.getDouble(cursor.getColumnIndex("packFactor"));
		itemInfo.pinYin9Code = cursor.getString(cursor.getColumnIndex("pinYin9Code"));
		itemInfo.purcPrice = cursor.getDouble(cursor.getColumnIndex("purcPrice"));
		itemInfo.salePrice = cursor.getDouble(cursor.getColumnIndex("salePrice"));
		itemInfo.shortName = cursor.getString(cursor.getColumnIndex("shortName"));
		itemInfo.specification = cursor.getString(cursor.getColumnIndex("specification"));
		itemInfo.status = cursor.getString(cursor.getColumnIndex("status"));
		itemInfo.unitId = cursor.getInt(cursor.getColumnIndex("unitId"));
		itemInfo.unitName = cursor.getString(cursor.getColumnIndex("unitName"));
		itemInfo.validityDays = cursor.getInt(cursor.getColumnIndex("validityDays"));
		itemInfo.vipPrice = cursor.getDouble(cursor.getColumnIndex("vipPrice"));
		itemInfo.vipPrice2 = cursor.getDouble(cursor.getColumnIndex("vipPrice2"));
		itemInfo.vipPrice3 = cursor.getDouble(cursor.getColumnIndex("vipPrice3"));
		itemInfo.vipPrice4 = cursor.getDouble(cursor.getColumnIndex("vipPrice4"));
		itemInfo.vipPrice5 = cursor.getDouble(cursor.getColumnIndex("vipPrice5"));
		itemInfo.tenantId = cursor.getLong(cursor.getColumnIndex("tenantId"));
		itemInfo.productionDate = cursor.getString(cursor.getColumnIndex("productionDate"));
		itemInfo.barcodeKey = cursor.getString(cursor.getColumnIndex("barcodeKey"));

		// Only a stored 1 yields true; 0, NULL or any other value reads as false.
		itemInfo.allowMemberDiscount = cursor.getInt(cursor.getColumnIndex("allowMemberDiscount")) == 1;
		itemInfo.allowPromotion = cursor.getInt(cursor.getColumnIndex("allowPromotion")) == 1;
		itemInfo.allowDiscount = cursor.getInt(cursor.getColumnIndex("allowDiscount")) == 1;
		itemInfo.allowGive = cursor.getInt(cursor.getColumnIndex("allowGive")) == 1;
		itemInfo.allowChangePrice = cursor.getInt(cursor.getColumnIndex("allowChangePrice")) == 1;
		itemInfo.isJuicing = cursor.getInt(cursor.getColumnIndex("isJuicing")) == 1;
		itemInfo.isDailyClear = cursor.getInt(cursor.getColumnIndex("isDailyClear")) == 1;
		itemInfo.selfCode = cursor.getString(cursor.getColumnIndex("selfCode"));
		itemInfo.categoryCode = cursor.getString(cursor.getColumnIndex("categoryCode"));
		itemInfo.brandCode = cursor.getString(cursor.getColumnIndex("brandCode"));
		itemInfo.producer = cursor.getString(cursor.getColumnIndex("producer"));

		return itemInfo;
	}

	/**
	 * Resolves a scanned code in two steps. First it looks for an item whose itemCode equals the
	 * code; failing that, it finds the itemId of a matching alternate code in t_bd_item_multcode
	 * and loads that item by ID.
	 */
	public static ItemInfo getItemInfo(String barcode) {
		ItemInfo itemInfo = null;

		try {
			Cursor cursor = sDb.rawQuery(" select * from t_bd_item_info where itemCode = ? ", new String[]{barcode});
			if (cursor.moveToNext()) {
				itemInfo = readItemInfo(cursor);
			} 
			cursor.close();
			
			// The alternate-code lookup runs only when the direct itemCode match found nothing.
			if (itemInfo == null) {
				cursor = sDb.rawQuery("select itemId from t_bd_item_multcode where code = ?",
						new String[]{barcode});
				int itemId;
				if (cursor.moveToNext()) {
					itemId = cursor.getInt(0);
				} else {
					// -1 marks no match, and the guard below skips the second query for it and for
					// any ID of 0 or less.
					itemId = -1;
				}
				cursor.close();

				if (itemId > 0) {
					cursor = sDb.rawQuery("  select * from t_bd_item_info where ID = ? ",
							new String[]{String.valueOf(itemId)});
					if (cursor.moveToNext()) {
						itemInfo = readItemInfo(cursor);
					}
					cursor.close();
				}

			}
			
			// 分类为QB的商品，直接不让录入
			if (itemInfo != null && itemInfo.categoryCode.equalsIgnoreCase("QB")) {
				itemInfo = null;
			}
		} catch (Exception e) {
			// A failure anywhere above is printed, and whatever itemInfo holds at that point is
			// returned. A null categoryCode in the QB check therefore returns the item instead of
			// null.
			e.printStackTrace();
		}

		return itemInfo;
	}

	/**
	 * First item whose selfCode matches exactly and whose status is not '3', or null.
	 */
	public static ItemInfo getItemInfoWithSelfCode(String selfCode) {
		ItemInfo itemInfo = null;

		try {
			Cursor cursor = sDb.rawQuery(" select * from t_bd_item_info where selfCode = ? and status != '3'"
					, new String[]{selfCode});
			if (cursor.moveToNext()) {
				itemInfo = readItemInfo(cursor);
			}
			cursor.close();			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return itemInfo;
	}
	
	/**
	 * Every item with this selfCode and a status other than '3'. No exception is caught here, so
	 * database errors reach the caller.
	 */
	public static ArrayList<ItemInfo> getItemInfosWithSelfCode(String selfCode) {
		ArrayList<ItemInfo> itemInfos = new ArrayList<ItemInfo>();
		Cursor cursor = sDb.rawQuery(" select * from t_bd_item_info where selfCode = ? and status != '3'"
				, new String[]{selfCode});
		while(cursor.moveToNext()) {
			itemInfos.add(readItemInfo(cursor));
		}
		cursor.close();
		
		return itemInfos;
	}

	/**
	 * Free-text search over item code, self code, name, short name, mnemonic and alternate codes,
	 * limited to status '0' or '1'. The join can repeat an item once per alternate code; group by
	 * a.ID collapses those repeats before the limit of 100.
	 */
	public static ArrayList<ItemInfo> getItemInfos(String codeOrName) {
		ArrayList<ItemInfo> itemInfos = new ArrayList<ItemInfo>();

		// The input is wrapped as a contains pattern: "12" becomes "%12%". Any % or _ typed by the
		// user acts as a LIKE wildcard.
		String filter = "%" + codeOrName + "%";

		Cursor cursor = sDb.rawQuery("select a.* from t_bd_item_info a left join t_bd_item_multcode b on a" +
						".ID = b.itemId where (a.itemCode like ? or a.selfCode like ? or a" +
						".itemName like ? or a.shortName like ? or a.mnemonic like ? or b.code like ? ) " +
						"and a.status in ('0', '1') group by a.ID limit 100 ",
				new String[]{filter, filter, filter, filter, filter, filter});

		while (cursor.moveToNext()) {
			ItemInfo itemInfo = readItemInfo(cursor);
			// The QB filter runs after the 100-row limit, so fewer than 100 items can come back
			// even when more match. A null categoryCode throws here and is not caught.
			if (!itemInfo.categoryCode.equalsIgnoreCase("QB")) {
				itemInfos.add(itemInfo);
			}
		}
		cursor.close();

		return itemInfos;
	}

	/**
	 * Same search as getItemInfos(String), with an extra SQL fragment spliced into the query.
	 */
	public static ArrayList<ItemInfo> getStocktakingItemInfos(String codeOrName, int categoryId, String
			categoryCode) {
		ArrayList<ItemInfo> itemInfos = new ArrayList<ItemInfo>();

		String filter = "%" + codeOrName + "%";

		// categoryCode is inserted verbatim as SQL between the status filter and group by. It must
		// be empty or a clause that starts with "and" and ends with a space, because "group by"
		// follows with no separator.
		String querySql = "select a.* from t_bd_item_info a left join t_bd_item_multcode b on a" +
				".ID = b.itemId where (a.itemCode like ? or a.selfCode like ? or a" +
				".itemName like ? or a.shortName like ? or a.mnemonic like ? or b.code like ? ) " +
				"and a.status in ('0', '1') " + categoryCode + "group by a.ID limit 100 ";
		// The assembled SQL is logged so the spliced fragment can be inspected.
		Log.debug("getStocktakingItemInfos sql: " + querySql);
		Cursor cursor = sDb.rawQuery(querySql, new String[]{filter, filter, filter, filter, filter, filter});
		while (cursor.moveToNext()) {
			ItemInfo itemInfo = readItemInfo(cursor);
			if (!itemInfo.categoryCode.equalsIgnoreCase("QB")) {
				itemInfos.add(itemInfo);
			}
		}
		cursor.close();

		return itemInfos;
	}

	/**
	 * Search limited to weighed items: measureFlag 'Z' or 'S' with a five-character itemCode. The
	 * group by a.ID and limit of 100 work as in getItemInfos.
	 */
	public static ArrayList<ItemInfo> getWeightItemInfos(String itemCode) {
		ArrayList<ItemInfo> itemInfos = new ArrayList<ItemInfo>();

		// Codes match as a prefix while the name matches anywhere: for "12", itemCode uses "12%"
		// and itemName uses "%12%", as the second bound value shows.
		String filter = itemCode + "%";
		Cursor cursor = sDb.rawQuery("select a.* from t_bd_item_info a left join t_bd_item_multcode " +
						"b on a.ID = b.itemId where " +
						"a.measureFlag in ('Z', 'S') and LENGTH(itemCode) = 5 and " +
						"(a.itemCode like ? or a.itemName like ? or a.shortName like ? or a" +
						".mnemonic like ? or b.code like ? )" +
						"group by a.ID limit 100 ",
				new String[]{filter, "%" + filter, filter, filter, filter});

		while (cursor.moveToNext()) {
			itemInfos.add(readItemInfo(cursor));
		}
		cursor.close();

		return itemInfos;
	}

	/**
	 * Returns one page of sellable items in a category subtree, ordered by itemCode. A null
	 * category gives an empty list.
	 */
	public static ArrayList<ItemInfo> getItemInfos(ItemCategory itemCategory, int pageIndex, int pageCount) {
		ArrayList<ItemInfo> itemInfos = new ArrayList<ItemInfo>();

		if (itemCategory == null) return itemInfos;

		// The ID list starts with the category itself. It then gains direct children and their
		// children, two levels down: for category 3 with children 7 and 8, where 7 has child 12,
		// it reads "3, 7, 12, 8".
		StringBuilder categoryIds = new StringBuilder();
		categoryIds.append(itemCategory.ID);

		try {
			// If this expansion throws, the list keeps the IDs gathered so far and the page query
			// still runs with them.
			Cursor ca = sDb.rawQuery("select ID from t_bd_item_category where parentId = ?",
					new String[]{String.valueOf(itemCategory.ID)});
			while (ca.moveToNext()) {
				int id = ca.getInt(ca.getColumnIndex("ID"));
				categoryIds.append(", ");
				categoryIds.append(id);

				// Grandchildren are gathered with a fresh cursor per child; nothing deeper is
				// expanded here, but the categoryCode prefix match below can still catch deeper
				// rows.
				Cursor cb = sDb.rawQuery("select ID from t_bd_item_category where parentId = ?"
						, new String[]{String.valueOf(id)});
				while (cb.moveToNext()) {
					categoryIds.append(", ");
					categoryIds.append(cb.getInt(cb.getColumnIndex("ID")));
				}
				cb.close();
			}
			ca.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Cursor cursor;

		// An item matches by ID list or when its categoryCode starts with the category's code. The
		// page is pageIndex counted from 0: pageIndex 2 with pageCount 20 gives offset 40, so rows
		// 41 to 60 come back.
		cursor = sDb.rawQuery("select * from t_bd_item_info where status in ('0', '1') and (categoryId " +
						"in (" + categoryIds.toString() + ") or categoryCode like ? )" +
						"order by itemCode limit ? offset ? ",
				new String[]{itemCategory.code + "%", String.valueOf(pageCount), String.valueOf
						(pageCount * pageIndex)});

		while (cursor.moveToNext()) {
			ItemInfo itemInfo = readItemInfo(cursor);

			// A null status would throw here, and this method does not catch it.
			if (!itemInfo.status.equalsIgnoreCase("2")
					&& !itemInfo.status.equalsIgnoreCase("3")) {
				itemInfos.add(itemInfo);
			}
		}
		cursor.close();

		return itemInfos;
	}

	/**
	 * Paged weighed-item listing for a category subtree. Category expansion and paging match
	 * getItemInfos(ItemCategory, int, int), but there is no order by, so page contents follow the
	 * database's row order.
	 */
	public static ArrayList<ItemInfo> getWeightItemInfos(ItemCategory itemCategory, int pageIndex, int pageCount) {
		ArrayList<ItemInfo> itemInfos = new ArrayList<ItemInfo>();

		if (itemCategory == null) return itemInfos;

		StringBuilder categoryIds = new StringBuilder();
		categoryIds.append(itemCategory.ID);

		try {
			Cursor ca = sDb.rawQuery("select ID from t_bd_item_category where parentId = ?",
					new String[]{String.valueOf(itemCategory.ID)});
			while (ca.moveToNext()) {
				int id = ca.getInt(ca.getColumnIndex("ID"));
				categoryIds.append(", ");
				categoryIds.append(id);

				Cursor cb = sDb.rawQuery("select ID from t_bd_item_category where parentId = ?"
						, new String[]{String.valueOf(id)});
				while (cb.moveToNext()) {
					categoryIds.append(", ");
					categoryIds.append(cb.getInt(cb.getColumnIndex("ID")));
				}
				cb.close();
			}
			ca.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Cursor cursor;

		// Adds the weighed-item filter: measureFlag 'Z' or 'S' and a five-character itemCode.
		cursor = sDb.rawQuery("select * from t_bd_item_info where measureFlag in ('Z', 'S') and status in " +
						"('0', '1') and LENGTH(itemCode) = 5 and (categoryId in (" +
						categoryIds.toString() + ") or categoryCode like ?) limit ? offset ?",
				new String[]{itemCategory.code + "%", String.valueOf(pageCount),
						String.valueOf(pageCount * pageIndex)});

		while (cursor.moveToNext()) {
			itemInfos.add(readItemInfo(cursor));
		}
		cursor.close();

		return itemInfos;
	}

	/**
	 * Loads every active weighed item. When GCFunc reports that scale hot keys equal item codes,
	 * each item's barcodeKey is derived from its code and not from t_rm_barcode_scale_code.
	 */
	public static ArrayList<ItemInfo> getAllWeightItems() {
		ArrayList<ItemInfo> itemInfos = new ArrayList<ItemInfo>();

		Cursor cursor = sDb.rawQuery("select * from t_bd_item_info where measureFlag in ('Z', 'S') and " +
						"status in ('0', '1') and LENGTH(itemCode) = 5 ",
				new String[]{});

		// The checked scale is read once, before the loop, and its type decides how keys are
		// derived for every item.
		BarcodeScale validBarcodeScale = getValidBarcodeScale();
		while (cursor.moveToNext()) {
			ItemInfo itemInfo = readItemInfo(cursor);
			if (GCFunc.isBarcodeScaleHotKeyEqualCode()) {
				try {
					if (validBarcodeScale != null && validBarcodeScale.type == 1) {
						itemInfo.barcodeKey = itemInfo.itemCode;
					} else {
						// For a scale whose type is not 1, or when no scale is checked, the first
						// character is dropped: itemCode "01234" gives key "1234". Type 1 keeps
						// the full code.
						itemInfo.barcodeKey = itemInfo.itemCode.substring(1);
					}
				} catch (Exception e) {
					// A null itemCode makes substring throw; the item is still returned, with an
					// empty key.
					e.printStackTrace();
					itemInfo.barcodeKey = "";
				}
			}

			itemInfos.add(itemInfo);
		}
		cursor.close();

		return itemInfos;
	}

	// 已设置电子秤热键的称重品项
	public static ArrayList<ItemInfo> getBarcodScaleItemInfos() {
		// Returns weighed items that have a row in t_rm_barcode_scale_code. Unlike the other
		// weighed queries it applies no status filter.
		ArrayList<ItemInfo> itemInfos = new ArrayList<>();

		Cursor cursor = sDb.rawQuery("select a.* from t_bd_item_info a where a.measureFlag " +
						"in ('Z', 'S') and LENGTH(a.itemCode) = 5 and " +
						"exists(select 1 from t_rm_barcode_scale_code b where a.itemCode = b" +
						".itemCode)",
				new String[]{});

		while (cursor.moveToNext()) {
			ItemInfo itemInfo = readItemInfo(cursor);
			// The key is fetched with one extra query per item and overrides any barcodeKey stored
			// on the item row.
			itemInfo.barcodeKey = getItemBarcodeKey(itemInfo.itemCode);
			itemInfos.add(itemInfo);
		}
		cursor.close();

		return itemInfos;
	}

	/**
	 * True when the category subtree, expanded two levels as in the paged listing, holds at least
	 * one active weighed item.
	 */
	public static boolean clsExistsWeightItem(ItemCategory itemCategory) {
		boolean ret = false;

		if (itemCategory == null) return false;

		StringBuilder categoryIds = new StringBuilder();
		categoryIds.append(itemCategory.ID);

		try {
			Cursor ca = sDb.rawQuery("select ID from t_bd_item_category where parentId = ?",
					new String[]{String.valueOf(itemCategory.ID)});
			while (ca.moveToNext()) {
				int id = ca.getInt(ca.getColumnIndex("ID"));
				categoryIds.append(", ");
				categoryIds.append(id);

				Cursor cb = sDb.rawQuery("select ID from t_bd_item_category where parentId = ?"
						, new String[]{String.valueOf(id)});
				while (cb.moveToNext()) {
					categoryIds.append(", ");
					categoryIds.append(cb.getInt(cb.getColumnIndex("ID")));
				}
				cb.close();
			}
			ca.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Cursor cursor;

		// Uses the same weighed and status filters as getWeightItemInfos(ItemCategory, int, int),
		// but counts instead of paging.
		cursor = sDb.rawQuery("select count(*) from t_bd_item_info where measureFlag in ('Z', 'S') and status " +
						"in ('0', '1') and LENGTH(itemCode) = 5 " +
						"and (categoryId in (" + categoryIds.toString() + ") or categoryCode like ?)",
				new String[]{itemCategory.code + "%"});

		if (cursor.moveToNext()) {
			if (cursor.getInt(0) > 0) {
				ret = true;
			}
		}
		cursor.close();

		return ret;
	}

	/**
	 * True when any item, whatever its status or weighing flag, belongs to the expanded category
	 * subtree or has a categoryCode starting with the category's code.
	 */
	public static boolean clsExistsItem(ItemCategory itemCategory) {
		boolean ret = false;

		if (itemCategory == null) return false;

		StringBuilder categoryIds = new StringBuilder();
		categoryIds.append(itemCategory.ID);

		try {
			Cursor ca = sDb.rawQuery("select ID from t_bd_item_category where parentId = ?",
					new String[]{String.valueOf(itemCategory.ID)});
			while (ca.moveToNext()) {
				int id = ca.getInt(ca.getColumnIndex("ID"));
				categoryIds.append(", ");
				categoryIds.append(id);

				Cursor cb = sDb.rawQuery("select ID from t_bd_item_category where parentId = ?"
						, new String[]{String.valueOf(id)});
				while (cb.moveToNext()) {
					categoryIds.append(", ");
					categoryIds.append(cb.getInt(cb.getColumnIndex("ID")));
				}
				cb.close();
			}
			ca.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Unlike clsExistsWeightItem, no status or measureFlag filter is applied here.
		Cursor cursor = sDb.rawQuery("select count(*) from t_bd_item_info where (categoryId in (" + categoryIds.toString
				() + ") or categoryCode like ?)", new String[]{itemCategory.code + "%"});

		if (cursor.moveToNext()) {
			if (cursor.getInt(0) > 0) {
				ret = true;
			}
		}
		cursor.close();

		return ret;
	}

	@SuppressWarnings("unused")
	public static ItemInfo getItemInfoWithId(int id) {
		// Exact lookup by ID that returns null when nothing matches or the query fails; no QB
		// filtering.
		try {
			Cursor cursor = sDb.rawQuery(" select * from t_bd_item_info where ID = ? ", new String[]{String.valueOf
					(id)});
			ItemInfo itemInfo = null;
			if (cursor.moveToNext()) {
				itemInfo = readItemInfo(cursor);
			}

			cursor.close();
			return itemInfo;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 设置品项热键
	 */
	public static void setItemBarcodeKey(String itemCode, String barcodeKey) {
		// Setting an empty or null key deletes the item's mapping instead of storing a blank.
		if (TextUtils.isEmpty(barcodeKey)) {
			removeItemBarcodeKey(itemCode);
			return;
		}

		boolean exist;

		// Upsert against t_rm_barcode_scale_code keyed by itemCode; the count and the write are
		// separate statements.
		Cursor existCursor = sDb.rawQuery("select count(*) from t_rm_barcode_scale_code where itemCode = " +
				"?", new String[]{itemCode});
		if (existCursor.moveToNext()) {
			if (existCursor.getInt(0) > 0) {
				exist = true;
			} else {
				exist = false;
			}
		} else {
			exist = false;
		}
		existCursor.close();

		// Only the barcodeKey is rewritten; the item's own row in t_bd_item_info is not touched.
		if (exist) {
			sDb.execSQL("update t_rm_barcode_scale_code set barcodeKey = ? where itemCode = ?",
					new Object[]{barcodeKey, itemCode});
		} else {
			sDb.execSQL("insert into t_rm_barcode_scale_code(itemCode, barcodeKey) values(?, ?)"
					, new Object[]{itemCode, barcodeKey});
		}
	}

	/**
	 * Applies each item's barcodeKey through setItemBarcodeKey inside one transaction, so the
	 * whole batch commits or rolls back together. Items with an empty key have their mapping
	 * removed.
	 */
	public static void updateItemInfoBarcodeKeys(ArrayList<ItemInfo> itemInfos) {
		try {
			sDb.beginTransaction();

			for (ItemInfo itemInfo : itemInfos) {
				DbBase.setItemBarcodeKey(itemInfo.itemCode, itemInfo.barcodeKey);
			}
			sDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sDb.endTransaction();
		}
	}

	/**
	 * 移除品项热键
	 */
	public static void removeItemBarcodeKey(String itemCode) {
		// Removes the mapping row for this itemCode, if there is one.
		sDb.execSQL("delete from t_rm_barcode_scale_code where itemCode = ?"
				, new Object[]{itemCode});
	}

	/**
	 * 清除所有热键
	 */
	public static void clearItemBarcodeKey() {
		// Empties the hot-key table; clear() and clearBarcodeItemInfos call it.
		sDb.execSQL("delete from t_rm_barcode_scale_code");
	}

	/**
	 * 取指定itemCode的热键，未设置时返回空字符串
	 */
	public static String getItemBarcodeKey(String itemCode) {
		// The empty-string default is returned when no mapping row exists.
		String ret = "";

		Cursor cursor = sDb.rawQuery("select barcodeKey from t_rm_barcode_scale_code where itemCode " +
				"= ?", new String[]{itemCode});
		if (cursor.moveToNext()) {
			// A stored NULL would come back as null rather than an empty string.
			ret = cursor.getString(0);
		}
		cursor.close();

		return ret;
	}

	// t_bd_item_multcode
	public static void insertItemMultCodes(ArrayList<ItemMultcode> itemMultCodes) {
		// Inserts all alternate codes atomically; getItemInfo consults them when no itemCode
		// matches.
		try {
			sDb.beginTransaction();

			for (ItemMultcode itemMultCode : itemMultCodes) {
				insert(itemMultCode);
			}
			sDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sDb.endTransaction();
		}
	}

	/**
	 * Single alternate-code insert; failures are printed and swallowed.
	 */
	public static void insertItemMultCode(ItemMultcode itemMultCode) {
		try {
			insert(itemMultCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void updateItemMultCode(ItemMultcode itemMultCode) {
		try {
			// Overwrites the row whose ID equals the given code's ID.
			update(itemMultCode, "ID = ?", new Object[]{itemMultCode.ID});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void removeItemMultCode(ItemMultcode itemMultCode) {
		// Deletes by ID; failures are not caught.
		delete(ItemMultcode.class, "ID = ?", new Object[]{itemMultCode.ID});
	}

	public static void clearItemMultcodes() {
		// Removes every alternate code; clear() calls it.
		delete(ItemMultcode.class, null, null);
	}

	// Member categories
	public static void insertMemberCategories(ArrayList<MemberCategory> memberCategories) {
		// All-or-nothing insert of member categories into their annotated table.
		try {
			sDb.beginTransaction();

			for (MemberCategory memberCategory : memberCategories) {
				insert(memberCategory);
			}
			sDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sDb.endTransaction();
		}
	}

	/**
	 * Empties the member category table.
	 */
	public static void clearMemberCategories() {
		delete(MemberCategory.class, null, null);
	}

	public static ArrayList<MemberCategory> getMemberCategories() {
		try {
			// A null selection reads the whole table, like queryAll.
			return query(MemberCategory.class, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return new ArrayList<MemberCategory>();
	}


	public static MemberCategory getMemberCategory(String code) {
		try {
			// First member category with this code, or null.
			return single(MemberCategory.class, "code = ?", new String[]{code});
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	// t_bd_promotion_item CALCULATE PROMOTION
	public static double getPromotionMinSpecPrice(int itemId, int memberCategoryId) {
		// Lowest special price among promotion rows with ModeType 20 that apply to this item now,
		// for the logged-in branch and the given member category. getUserLoginInfo must return a
		// row; otherwise reading branchId throws, and nothing here catches it.
		double specialPrice = 0D;

		UserLoginInfo userLoginInfo = getUserLoginInfo();
		// A row's member category matches when it is -1; when it is -2 and the passed ID equals
		// 404; when it is 0 and the passed ID is not 404; or when it is positive and equals the
		// passed ID. BeginTime and EndTime both 0 means the whole day.
		String sql = "select Min(SpecialPrice) from t_bd_promotion_item " +
				"  where BranchId = ? and ModeType = ? and (MemberCategoryId = -1 " +
				"  or (MemberCategoryId = -2 and '404' = ?) or (MemberCategoryId = 0 and '404' != ?) " +
				"  or (MemberCategoryId > 0 and MemberCategoryId = ?)) and (? between BeginDate and EndDate) " +
				"  and ((? & [Week]) != 0) and ((BeginTime = 0 and EndTime = 0) or (? between BeginTime and EndTime)) " +
				"  and ItemId = ?";
		// Bound values in order: branch, mode 20, the member ID three times, today as yyyyMMdd, a
		// weekday bit, the time as HHmm, and the item. The bit is 1 << (DAY_OF_WEEK - 1), so
		// Sunday gives 1 and Wednesday (4) gives 8. A Wednesday at 14:05 therefore needs bit 8 set
		// in Week and 1405 between BeginTime and EndTime.
		Cursor cursor = sDb.rawQuery(sql, new String[]{String.valueOf(userLoginInfo.branchId)
				, String.valueOf(20), String.valueOf(memberCategoryId), String.valueOf(memberCategoryId)
				, String.valueOf(memberCategoryId), ExtFunc.getDateStr(new Date(), "yyyyMMdd")
				, String.valueOf(1 << Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1)
				, ExtFunc.getDateStr(new Date(), "HHmm"), String.valueOf(itemId)});
		// MIN always returns one row; when no promotion matches, its value is NULL, which
		// getDouble reads as 0, the same as the starting value.
		if (cursor.moveToNext()) {
			specialPrice = cursor.getDouble(0);
		}
		cursor.close();

		return specialPrice;
	}

	/**
	 * Same promotion filter as getPromotionMinSpecPrice, but with ModeType 21, and it returns the
	 * lowest Discount instead of a special price.
	 */
	public static double getPromotionDiscount(int itemId, int memberCategoryId) {
		double discount = 0D;

		UserLoginInfo userLoginInfo = getUserLoginInfo();
		String sql = "select Min(Discount) from t_bd_promotion_item " +
				"   where BranchId = ? and ModeType = ? and (MemberCategoryId = -1 " +
				"   or (MemberCategoryId = -2 and '404' = ?) or (MemberCategoryId = 0 and '404' != ?) " +
				"   or (MemberCategoryId > 0 and MemberCategoryId = ?)) and (? between BeginDate and EndDate) " +
				"   and ((? & [Week]) != 0) and ((BeginTime = 0 and EndTime = 0) or (? between BeginTime and EndTime)) " +
				"   and ItemId = ?";
		// Binds in the same order as the special-price query; only the mode value differs.
		Cursor cursor = sDb.rawQuery(sql, new String[]{String.valueOf(userLoginInfo.branchId)
				, String.valueOf(21), String.valueOf(memberCategoryId), String.valueOf(memberCategoryId)
				, String.valueOf(memberCategoryId), ExtFunc.getDateStr(new Date(), "yyyyMMdd")
				, String.valueOf(1 << Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1)
				, ExtFunc.getDateStr(new Date(), "HHmm"), String.valueOf(itemId)});
		if (cursor.moveToNext()) {
			discount = cursor.getDouble(0);
		}
		cursor.close();

		return discount;
	}

	// Payments
	public static void insertPayments(ArrayList<Payment> payments) {
		// Inserts all payments atomically without removing existing ones.
		try {
			sDb.beginTransaction();

			for (Payment payment : payments) {
				insert(payment);
			}
			sDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sDb.endTransaction();
		}
	}

	/**
	 * Every payment row, unordered, or an empty list if reading fails.
	 */
	public static ArrayList<Payment> getPayments() {
		try {
			return query(Payment.class, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return new ArrayList<Payment>();
	}

	/**
	 * Payments offered at checkout, ordered by sortNo, always excluding the listed codes. The
	 * order by clause is carried inside the selection, which query appends after "where".
	 */
	public static ArrayList<Payment> getValidPayments() {
		try {

			// The paymentType 1 rows are dropped only when three things hold: SylaLinPayParam has
			// no instance, IsPlugInPayAllowable is "N" or unset (read through getSysParam with "N"
			// as the default), and GCFunc.isVa25 is false.
			if (SylaLinPayParam.getInstance() == null
					&& getSysParam("IsPlugInPayAllowable", "N").equalsIgnoreCase("N")
					&& !GCFunc.isVa25()) {
				return query(Payment.class, "code not in ('ZFB', 'WX', 'SXP_ALI', 'SXP_WX', " +
						"'ODD', 'SYT', 'TMC','EF', 'CITICIB', 'LQB', 'SHP', 'CB','SJ', 'CCB', " +
						"'JYP', 'CQRCB', 'CWG') and paymentType != 1 order by sortNo", null);
			} else {
				return query(Payment.class, "code not in ('ZFB', 'WX', 'SXP_ALI', 'SXP_WX', " +
						"'ODD', 'SYT', 'TMC','EF', 'CITICIB', 'LQB', 'SHP', 'CB','SJ', 'CCB', " +
						"'JYP', 'CQRCB', 'CWG') order by sortNo", null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return new ArrayList<>();
	}

	public static ArrayList<Payment> getOtherPayments() {
		try {
			if (SylaLinPayParam.getInstance() == null
					&& getSysParam("IsPlugInPayAllowable", "N").equalsIgnoreCase("N")
					&& !GCFunc.isVa25()) {
				// Besides the listed codes, this list also excludes CAS and SXP. It is ordered
				// YHJ, WSDYHQ, SAV, SCO, and then every other code tied at 10 in no defined order.
				return query(Payment.class, "code not in ('CAS', 'ZFB', 'WX', 'SXP', 'SXP_ALI', " +
						"'SXP_WX', 'ODD', 'SYT', 'TMC','EF', 'CITICIB', 'LQB', 'SHP', 'CB','SJ', " +
						"'CCB', 'JYP', 'CQRCB', 'CWG') and paymentType != 1 order by case code " +
						"when 'YHJ' then 1 when 'WSDYHQ' then 2 when 'SAV' then 3 when 'SCO' " +
						"then 4 else 10 end", null);
			} else {
				// Same exclusions and ordering as the restricted branch, but paymentType 1 rows
				// are kept.
				return query(Payment.class, "code not in ('CAS', 'ZFB', 'WX', 'SXP', 'SXP_ALI', " +
						"'SXP_WX', 'ODD', 'SYT', 'TMC','EF', 'CITICIB', 'LQB', 'SHP', 'CB','SJ', " +
						"'CCB', 'JYP', 'CQRCB', 'CWG') order by case code when 'YHJ' then 1 " +
						"when 'WSDYHQ' " + "then 2 when 'SAV' then 3 when 'SCO' then 4 else 10 end", null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return new ArrayList<Payment>();
	}

	/**
	 * First payment with this code, or null.
	 */
	public static Payment getPayment(String code) {
		try {
			return single(Payment.class, "code = ?", new String[]{code});
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Empties the payment table; clear() calls it.
	 */
	public static void clearPayments() {
		delete(Payment.class, null, null);
	}

	// t_bd_promotion_item
	public static void insertPromotionItems(ArrayList<PromotionItem> promotionItems) {
		// Inserts all promotion rows atomically; getPromotionMinSpecPrice and getPromotionDiscount
		// read them back.
		try {
			sDb.beginTransaction();

			for (PromotionItem promotionItem : promotionItems) {
				insert(promotionItem);
			}
			sDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sDb.endTransaction();
		}
	}

	/**
	 * Single promotion insert with errors swallowed.
	 */
	public static void insertPromotionItem(PromotionItem promotionItem) {
		try {
			insert(promotionItem);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void updatePromotionItem(PromotionItem promotionItem) {
		try {
			// Overwrites the row matching the promotion's ID.
			update(promotionItem, "ID = ?", new Object[]{promotionItem.ID});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void removePromotionItem(PromotionItem promotionItem) {
		// Deletes by itemCode, not ID, so every promotion row for that item is removed.
		delete(PromotionItem.class, "itemCode = ?", new Object[]{promotionItem.itemCode});
	}

	public static void clearPromotionItems() {
		// Empties the promotion table; clear() calls it.
		delete(PromotionItem.class, null, null);
	}

	// t_pub_plan_master
	public static void addPubPlanMasters(ArrayList<PubPlanMaster> pubPlanMasters) {
		// Inserts plan headers through one compiled 43-value statement inside a transaction. Every
		// string field must be non-null, because bindString throws on null and the whole batch
		// then rolls back.
		sDb.beginTransaction();
		try {
			SQLiteStatement insertStatement = sDb.compileStatement(
					"insert into t_pub_plan_master( [plan_no],[plan_name],[plan_memo]," +
							"[begin_date],[end_date],[week],[vip_type],[oper_date],[oper_man]," +
							"[confirm_date],[confirm_man],[stop_date],[stop_man],[approve_flag]," +
							"[rule_no],[range_flag],[oper_branch],[multiple_flag],[amt],[ex_amt]," +
							"[is_time],[time_begin],[time_end],[card_limit],[cross_flag]," +
							"[sale_price],[ex_amt1],[notacc_flag],[gift_type],[sect_dis]," +
							"[over_nodis],[et_give_qty],[orgi_cond],[orgi_compute]," +
							"[pub_flag],[other1],[other2],[other3],[other4],[other5],[time_stamp]," +
							"[include_promotion_item],[multime_discount_json]) " +
							"values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
							"?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
							"?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
							"?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
							"?, ?, ?)");

			for (PubPlanMaster m : pubPlanMasters) {
				// A blank time_begin is stored as "00:00:00" and a blank time_end as "23:59:59".
				// The change is written back into the caller's objects. A null value throws at
				// trim.
				if (TextUtils.isEmpty(m.time_begin.trim()))
					m.time_begin = "00:00:00";

				if (TextUtils.isEmpty(m.time_end.trim()))
					m.time_end = "23:59:59";

				// The statement is reused for each plan, so old bindings are cleared first.
				insertStatement.clearBindings();

				insertStatement.bindString(1, m.plan_no);
				insertStatement.bindString(2, m.plan_name);
				insertStatement.bindString(3, m.plan_memo);

				insertStatement.bindString(4, m.begin_date);
				insertStatement.bindString(5, m.end_date);
				insertStatement.bindString(6, m.week);
				insertStatement.bindString(7, m.vip_type);
				insertStatement.bindString(8, m.oper_date);
				insertStatement.bindString(9, m.oper_man);
				insertStatement.bindString(10, m.confirm_date);
				insertStatement.bindString(11, m.confirm_man);
				insertStatement.bindString(12, m.stop_date);
				insertStatement.bindString(13, m.stop_man);
				insertStatement.bindString(14, m.approve_flag);
				insertStatement.bindString(15, m.rule_no);
				insertStatement.bindString(16, m.range_flag);
				insertStatement.bindString(17, m.oper_branch);
				insertStatement.bindString(18, m.multiple_flag);
				insertStatement.bindDouble(19, m.amt);
				insertStatement.bindDouble(20, m.ex_amt);
				insertStatement.bindString(21, m.is_time);
				insertStatement.bindString(22, m.time_begin);
				insertStatement.bindString(23, m.time_end);
				insertStatement.bindString(24, m.card_limit);
				insertStatement.bindString(25, m.cross_flag);
				insertStatement.bindDouble(26, m.sale_price);
				insertStatement.bindDouble(27, m.ex_amt1);
				insertStatement.bindString(28, m.notacc_flag);
				insertStatement.bindString(29, m.gift_type);
				insertStatement.bindString(30, m.sect_dis);
				insertStatement.bindString(31, m.over_nodis);
				insertStatement.bindDouble(32, m.et_give_qty);
				insertStatement.bindString(33, m.orgi_cond);
				insertStatement.bindString(34, m.orgi_compute);
				insertStatement.bindString(35, m.pub_flag);
				insertStatement.bindString(36, m.other1);
				insertStatement.bindString(37, m.other2);
				insertStatement.bindString(38, m.other3);
				insertStatement.bindString(39, m.other4);
				insertStatement.bindString(40, m.other5);
				insertStatement.bindLong(41, m.time_stamp);
				// include_promotion_item is bound as an integer and multime_discount_json as text.
				insertStatement.bindLong(42, m.include_promotion_item);
				insertStatement.bindString(43, m.multime_discount_json);

				insertStatement.executeInsert();
			}
			sDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sDb.endTransaction();
		}
	}

	// t_pub_plan_detail
	public static void addPubPlanDetails(ArrayList<PubPlanDetail> pubPlanDetails) {
		// Inserts plan detail rows with an 18-value statement in one transaction; null string
		// fields make the batch roll back.
		sDb.beginTransaction();
		try {
			SQLiteStatement insertStatement = sDb.compileStatement(
					"insert into t_pub_plan_detail( [plan_no],[row_id],[range_flag],[item_no]," +
							"[value],[extvalue],[limit_qty],[group_id],[begin_time],[end_time]," +
							"[num1],[num2],[num3],[other1],[other2],[other3],[item_name]," +
							"[member_limited]) " +
							"values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
							"?, ?, ?, ?, ?, ?, ?, ?)");

			for (PubPlanDetail detail : pubPlanDetails) {
				insertStatement.clearBindings();

				insertStatement.bindString(1, detail.plan_no);
				insertStatement.bindLong(2, detail.row_id);
				insertStatement.bindString(3, detail.range_flag);
				insertStatement.bindString(4, detail.item_no);
				insertStatement.bindDouble(5, detail.value);
				insertStatement.bindDouble(6, detail.extvalue);
				insertStatement.bindDouble(7, detail.limit_qty);
				insertStatement.bindString(8, detail.group_id);
				insertStatement.bindString(9, detail.begin_time);
				insertStatement.bindString(10, detail.end_time);
				insertStatement.bindDouble(11, detail.num1);
				insertStatement.bindDouble(12, detail.num2);
				insertStatement.bindDouble(13, detail.num3);
				insertStatement.bindString(14, detail.other1);
				insertStatement.bindString(15, detail.other2);
				insertStatement.bindString(16, detail.other3);
				insertStatement.bindString(17, detail.item_name);
				// member_limited is bound as a double, like the quantity and value columns.
				insertStatement.bindDouble(18, detail.member_limited);

				insertStatement.executeInsert();
			}
			sDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sDb.endTransaction();
		}
	}

	// t_pub_plan_sendext
	public static void addPubPlanSendExts(ArrayList<PubPlanSendExt> pubPlanSendExts) {
		// Inserts the plan's send-extension rows with a 12-value statement in one transaction.
		sDb.beginTransaction();
		try {
			SQLiteStatement insertStatement = sDb.compileStatement(
					"insert into t_pub_plan_sendext( [plan_no],[row_id],[item_flag],[item_no]," +
							"[qty],[amt],[valid_day_mode],[valid_day],[valid_begin_date]," +
							"[valid_end_date],[item_name],[sale_price]) " +
							"values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

			for (PubPlanSendExt ext : pubPlanSendExts) {
				insertStatement.clearBindings();

				insertStatement.bindString(1, ext.plan_no);
				insertStatement.bindLong(2, ext.row_id);
				insertStatement.bindString(3, ext.item_flag);
				insertStatement.bindString(4, ext.item_no);
				insertStatement.bindDouble(5, ext.qty);
				insertStatement.bindDouble(6, ext.amt);
				insertStatement.bindString(7, ext.valid_day_mode);
				insertStatement.bindDouble(8, ext.valid_day);
				insertStatement.bindString(9, ext.valid_begin_date);
				insertStatement.bindString(10, ext.valid_end_date);
				insertStatement.bindString(11, ext.item_name);
				insertStatement.bindDouble(12, ext.sale_price);

				insertStatement.executeInsert();
			}
			sDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sDb.endTransaction();
		}
	}

	/**
	 * Deletes every coupon row with this code; updatePubPlan calls it before re-adding coupons.
	 */
	public static void removeCouponInfo(String couponCode) {
		sDb.execSQL("delete from t_rm_couponinfo where couponCode = ?",
				new Object[]{couponCode});
	}

	/**
	 * 更新促销规则
	 *
	 * @param couponInfos 同时替换的优惠券
	 */
	public static void updatePubPlan(PubPlanMaster master, ArrayList<PubPlanDetail> details, ArrayList<PubPlanSendExt>
			sendExts, ArrayList<CouponInfo> couponInfos) {
		// Replaces one plan as a unit. It deletes the header, details and send extensions by
		// plan_no, re-inserts them, and swaps in the given coupons. The add methods open nested
		// transactions; on Android, any nested one ended without success rolls back everything
		// when this outer transaction ends.
		sDb.beginTransaction();
		try {
			// All three deletes key on master.plan_no, so details or extensions carrying another
			// plan_no are not removed here.
			sDb.execSQL("delete from t_pub_plan_master where plan_no = ?",
					new Object[]{master.plan_no});
			sDb.execSQL("delete from t_pub_plan_detail where plan_no = ?",
					new Object[]{master.plan_no});
			sDb.execSQL("delete from t_pub_plan_sendext where plan_no = ?",
					new Object[]{master.plan_no});

			ArrayList<PubPlanMaster> ms = new ArrayList<>();
			ms.add(master);
			// The single header is wrapped in a list so the batch insert, with its time defaults,
			// can be reused.
			addPubPlanMasters(ms);
			addPubPlanDetails(details);
			addPubPlanSendExts(sendExts);

			// Each incoming coupon's code is deleted first, so re-sending a plan does not leave
			// duplicate coupon rows for those codes.
			for (CouponInfo couponInfo : couponInfos) {
				removeCouponInfo(couponInfo.couponCode);
			}
			addCouponInfos(couponInfos);

			sDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sDb.endTransaction();
		}
	}

	/**
	 * Deletes a plan's header, details and send extensions as three separate statements, with no
	 * transaction around them.
	 */
	public static void deletePubPlan(String planNo) {
		sDb.execSQL("delete from t_pub_plan_master where plan_no = ?",
				new Object[]{planNo});

		sDb.execSQL("delete from t_pub_plan_detail where plan_no = ?",
				new Object[]{planNo});

		sDb.execSQL("delete from t_pub_plan_sendext where plan_no = ?",
				new Object[]{planNo});
	}

	/**
	 * Each plan table has its own clear method; clear() calls none of them.
	 */
	public static void clearPubPlanMaster() {
		sDb.execSQL("delete from t_pub_plan_master");
	}

	public static void clearPubPlanDetail() {
		sDb.execSQL("delete from t_pub_plan_detail");
	}

	public static void clearPubPlanSendExt() {
		sDb.execSQL("delete from t_pub_plan_sendext");
	}

	// t_rm_time_card
	public static void addTimeCards(int memberId, ArrayList<CardItem> cardItems) {
		// Replaces a member's time cards. It deletes every row for memberId, then inserts the
		// given cards, all in one transaction so a failure keeps the old set.
		try {
			sDb.beginTransaction();

			// Only rows whose memberId matches are deleted; the inserted cards are not checked to
			// carry the same memberId.
			delete(CardItem.class, "memberId = ?", new Object[]{memberId});

			for (CardItem cardItem : cardItems) {
				insert(cardItem);
			}

			sDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sDb.endTransaction();
		}
	}

	/**
	 * All stored cards for the member, whatever their usable count or validity.
	 */
	public static ArrayList<CardItem> getTimeCards(int memberId) {
		try {
			return query(CardItem.class, "memberId = ?", new String[]{String.valueOf(memberId)});
		} catch (Exception e) {
			e.printStackTrace();
		}

		return new ArrayList<CardItem>();
	}


	/**
	 * First card whose CardId matches, or null.
	 */
	public static CardItem getTimeCard(String cardId) {
		try {
			return single(CardItem.class, "CardId = ?", new String[]{cardId});
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static ArrayList<CardItem> getTimeCards(int memberId, String itemCode) {
		ArrayList<CardItem> cardItems = new ArrayList<CardItem>();

		try {
			// Usable cards for one item: usableNum above '0', and a validity date that is empty,
			// null, the fixed marker text, or not earlier than today. Dates compare as yyyy-MM-dd
			// strings, so "2024-05-01" <= "2024-05-31" holds. Cheapest card first, by salePrice.
			Cursor cursor = sDb.rawQuery("select * from t_rm_time_card where memberId = ? and ItemCode = ? and " +
									"usableNum > '0' and (ifnull(validityDate, '') = '' or validityDate = '永久有效' or ? <= validityDate)" +
									"order by salePrice",
							new String[]{String.valueOf(memberId), itemCode,
									ExtFunc.getDateStr(new Date(), "yyyy-MM-dd")});
			while (cursor.moveToNext()) {
				cardItems.add(readModel(cursor, CardItem.class));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cardItems;
	}

	/**
	 * Writes the new usable count as given, without checking it.
	 */
	public static void updateTimeCardUsableNum(String cardId, String usableNum) {
		sDb.execSQL("update t_rm_time_card set usableNum = ? where CardId = ?", new Object[]{usableNum,
				cardId});
	}

	@SuppressWarnings("unused")
	public static ArrayList<LabelFormat> getLabelFormats() {
		// Every stored label format, or an empty list on failure.
		try {
			return queryAll(LabelFormat.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return new ArrayList<>();
	}


	@SuppressWarnings("unused")
	public static void addLabelFormat(LabelFormat lf) {
		try {
			insert(lf);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unused")
	public static void updateLabelFormat(LabelFormat lf) {
		try {
			// Matches rows by name, so every format sharing the name is overwritten.
			update(lf, "name = ?", new Object[]{lf.name});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unused")
	public static void clearLabelFormat() {
		delete(LabelFormat.class, null, null);
	}

	// t_rm_operator_log
	@SuppressWarnings("unused")
	public static void addOperatorLog(String menuName) {
		// Counts menu clicks per menuName. A menu with a positive total gets qty incremented and
		// lastClickDate set to now; otherwise a row is inserted with qty 1 and both dates set to
		// now.
		int qty = 0;

		try {
			Cursor cursor = sDb.rawQuery("select sum(qty) from t_rm_operator_log where menuName = ?",
					new String[]{menuName});

			// sum() over no rows yields NULL, which getInt reads as 0, so an unseen menu takes the
			// insert branch.
			if (cursor.moveToNext()) {
				qty = cursor.getInt(0);
			} else {
				qty = 0;
			}
			cursor.close();

			// For a total of 4 the update stores "5". If several rows share a menuName, each is
			// set to that total plus one.
			if (qty > 0) {
				sDb.execSQL("update t_rm_operator_log set qty = ?, lastClickDate = ? where menuName = ?",
						new Object[]{String.valueOf(qty + 1), ExtFunc.getDateStr(new Date(),
								"yyyy-MM-dd HH:mm:ss"), menuName});
			} else {
				sDb.execSQL("insert into t_rm_operator_log(menuName, qty, firstClickDate, " +
								"lastClickDate) values(?, ?, ?, ?)",
						new Object[]{menuName, String.valueOf(1), ExtFunc.getDateStr(new Date()
								, "yyyy-MM-dd HH:mm:ss"), ExtFunc.getDateStr(new Date(),
								"yyyy-MM-dd HH:mm:ss")});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unused")
	public static ArrayList<TenantOperationLogDetail> getOperatorLogs() {
		try {
			// Reads the rows of the table annotated on TenantOperationLogDetail, returning an
			// empty list on failure.
			return queryAll(TenantOperationLogDetail.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return new ArrayList<>();
	}


	/**
	 * Empties that annotated log table; failures are not caught.
	 */
	public static void clearOperatorLogs() {
		delete(TenantOperationLogDetail.class, null, null);
	}

	// Barcode scales
	@SuppressWarnings("unused")
	public static void addBarcodeScale(BarcodeScale barcodeScale) {
		try {
			// Inserts a scale definition, swallowing failures.
			insert(barcodeScale);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unused")
	public static ArrayList<BarcodeScale> getBarcodeScales() {
		try {
			return queryAll(BarcodeScale.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return new ArrayList<>();
	}

	public static BarcodeScale getValidBarcodeScale() {
		try {
			// Returns the first scale with isChecked = 1. getAllWeightItems uses it to choose how
			// hot keys are derived.
			return single(BarcodeScale.class, "isChecked = 1", null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	@SuppressWarnings("unused")
	public static void updateBarcodeScale(BarcodeScale barcodeScale) {
		try {
			// A negative id marks a scale not yet stored, which is inserted; any other id
			// overwrites the row with that id.
			if (barcodeScale.id < 0) {
				addBarcodeScale(barcodeScale);
			} else {
				update(barcodeScale, "id = ?", new Object[]{barcodeScale.id});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unused")
	public static void removeBarcodeScale(BarcodeScale barcodeScale) {
		// Deletes the scale whose id matches.
		delete(BarcodeScale.class, "id = ?", new Object[]{barcodeScale.id});
	}

	@SuppressWarnings("unused")
	public static void clearBarcodeItemInfos() {
		// Blanks every non-empty barcodeKey on item rows, and then empties the hot-key table as
		// well.
		sDb.execSQL("update t_bd_item_info set barcodeKey = ''" +
				" where barcodeKey != ''");
		clearItemBarcodeKey();
	}

	/**
	 * Returns the value stored for key, or an empty string when no row exists.
	 */
	public static String getETag(String key) {
		String value = "";

		Cursor cursor = sDb.rawQuery("select value from t_rm_etag where [key] = ?"
				, new String[]{key});
		if (cursor.moveToNext()) {
			value = cursor.getString(0);
		}
		cursor.close();

		return value;
	}

	/**
	 * Upsert into t_rm_etag keyed by [key], using a count check and then an update or an insert.
	 */
	public static void setETag(String key, String value) {
		boolean exist;
		Cursor cursor = sDb.rawQuery("select count(1) from t_rm_etag where [key] = ?"
				, new String[]{key});
		if (cursor.moveToNext() && cursor.getInt(0) > 0) {
			exist = true;
		} else {
			exist = false;
		}
		cursor.close();

		if (exist) {
			sDb.execSQL("update t_rm_etag set value = ? where [key] = ?",
					new Object[]{value, key});
		} else {
			sDb.execSQL("insert into t_rm_etag([key], value) values(?, ?)",
					new Object[]{key, value});
		}
	}

	/**
	 * Inserts all provinces atomically.
	 */
	public static void insertProvinces(ArrayList<Province> provinces) {
		try {
			sDb.beginTransaction();

			for (Province province : provinces) {
				insert(province);
			}
			sDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sDb.endTransaction();
		}
	}

	public static ArrayList<Province> getProvinces() {
		try {
			return queryAll(Province.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return new ArrayList<>();
	}


	/**
	 * Direct delete on t_bd_province, outside clear().
	 */
	public static void clearProvinces() {
		sDb.execSQL("delete from t_bd_province");
	}

	public static void insertIndustries(ArrayList<Industry> industries) {
		try {
			sDb.beginTransaction();

			for (Industry industry : industries) {
				insert(industry);
			}
			sDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sDb.endTransaction();
		}
	}

	public static ArrayList<Industry> getIndustries() {
		try {
			return queryAll(Industry.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return new ArrayList<>();
	}


	public static void clearIndustries() {
		sDb.execSQL("delete from t_bd_industry");
	}

	public static void clearCouponInfos() {
		sDb.execSQL("delete from t_rm_couponinfo");
	}

	/**
	 * Inserts coupons in one transaction; when called from updatePubPlan it nests inside that
	 * transaction.
	 */
	public static void addCouponInfos(ArrayList<CouponInfo> couponInfos) {
		sDb.beginTransaction();
		try {
			for (CouponInfo couponInfo : couponInfos) {
				insert(couponInfo);
			}
			sDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sDb.endTransaction();
		}
	}

	/**
	 * First coupon with this code, or null if none exists or the query fails.
	 */
	public static CouponInfo getCouponInfo(String couponCode) {
		try {
			return single(CouponInfo.class, "couponCode = ?", new String[]{couponCode});
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
