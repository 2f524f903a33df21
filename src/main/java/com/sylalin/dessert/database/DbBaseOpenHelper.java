package com.sylalin.dessert.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Holds no fields. Every method works on the database handle that SQLiteOpenHelper passes into its
 * callbacks.
 */
public class DbBaseOpenHelper extends SQLiteOpenHelper {
	/**
	 * Passing null as the CursorFactory gives default cursors. The version argument decides which
	 * callback runs when the database is opened: onCreate for a new file, onUpgrade when the
	 * stored version is lower than this value.
	 */
	DbBaseOpenHelper(Context context, String name, int version)
	{
		super(context, name, null, version);
	}
	
	/**
	 * Runs only when the database file has no schema yet. The create statements already contain
	 * every column that dbCheck looks for, so on a fresh database dbCheck finds nothing to add.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}
	
	/**
	 * Ignores oldVersion and newVersion, so any upgrade takes the same path. Existing tables
	 * survive because of "if not exists", new tables get created, and dbCheck adds any missing
	 * columns.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		createTable(db);
	}
	
	// 补齐旧版本数据库中缺少的字段
	private void dbCheck(SQLiteDatabase db) {
		ArrayList<String> columns = new ArrayList<String>();
		Cursor cursor = db.rawQuery("pragma table_info(t_rm_login_info)", null);
		while (cursor.moveToNext()) {
			columns.add(cursor.getString(cursor.getColumnIndex("name")));
		}
		cursor.close();
		
		// Each login column is tested on its own. A database that already has validDate but lacks
		// agentPhone receives only agentPhone.
		if (!columns.contains("validDate")) {
			db.execSQL("alter table t_rm_login_info add column validDate varchar(32)");
		}
		
		if (!columns.contains("hasInPriceGrant")) {
			db.execSQL("alter table t_rm_login_info add column hasInPriceGrant integer");
		}
		
		if (!columns.contains("cloudValidDate")) {
			db.execSQL("alter table t_rm_login_info add column cloudValidDate varchar(32)");
		}
		
		
		if (!columns.contains("agentName")) {
			db.execSQL("alter table t_rm_login_info add column agentName varchar(32)");
		}

		if (!columns.contains("agentPhone")) {
			db.execSQL("alter table t_rm_login_info add column agentPhone varchar(32)");
		}
		
		columns.clear();
		cursor = db.rawQuery("pragma table_info(t_bd_item_info)", null);
		while (cursor.moveToNext()) {
			columns.add(cursor.getString(cursor.getColumnIndex("name")));
		}
		cursor.close();
		// The ten item columns are handled as one group. Only allowMemberDiscount is tested, and
		// when it is absent all ten are added in this order.
		if (!columns.contains("allowMemberDiscount")) {
			db.execSQL("alter table t_bd_item_info add column allowMemberDiscount integer");
			db.execSQL("alter table t_bd_item_info add column allowPromotion integer");
			db.execSQL("alter table t_bd_item_info add column allowDiscount integer");
			db.execSQL("alter table t_bd_item_info add column allowGive integer");
			db.execSQL("alter table t_bd_item_info add column allowChangePrice integer");
			db.execSQL("alter table t_bd_item_info add column isJuicing integer");
			db.execSQL("alter table t_bd_item_info add column isDailyClear integer");
			db.execSQL("alter table t_bd_item_info add column selfCode varchar(24)");
			db.execSQL("alter table t_bd_item_info add column categoryCode varchar(16)");
			db.execSQL("alter table t_bd_item_info add column brandCode varchar(16)");
		}

		columns.clear();
		cursor = db.rawQuery("pragma table_info(t_bd_promotion_item)", null);
		while (cursor.moveToNext()) {
			columns.add(cursor.getString(cursor.getColumnIndex("name")));
		}
		cursor.close();
		// As with the item columns, the presence of "name" stands for all six promotion columns,
		// which are added together when it is missing.
		if (!columns.contains("name")) {
			db.execSQL("alter table t_bd_promotion_item add column name varchar(128)");
			db.execSQL("alter table t_bd_promotion_item add column masterId integer");
			db.execSQL("alter table t_bd_promotion_item add column brandId integer");
			db.execSQL("alter table t_bd_promotion_item add column categoryId integer");
			db.execSQL("alter table t_bd_promotion_item add column satisfyLimit decimal(16, 4)");
			db.execSQL("alter table t_bd_promotion_item add column welfareValue decimal(16, 4)");
		}

		columns.clear();
		cursor = db.rawQuery("pragma table_info(t_pub_plan_master)", null);
		while (cursor.moveToNext()) {
			columns.add(cursor.getString(cursor.getColumnIndex("name")));
		}
		cursor.close();
		// Each plan-master column is tested separately. multime_discount_json is declared as text
		// here, while the create statement gives it no type.
		if (!columns.contains("include_promotion_item")) {
			db.execSQL("alter table t_pub_plan_master add column include_promotion_item integer");
		}
		if (!columns.contains("multime_discount_json")) {
			db.execSQL("alter table t_pub_plan_master add column multime_discount_json text");
		}
		
		columns.clear();
		// The item table's columns are read again rather than reusing the earlier read. That way
		// the list reflects the columns that were just added above.
		cursor = db.rawQuery("pragma table_info(t_bd_item_info)", null);
		while (cursor.moveToNext()) {
			columns.add(cursor.getString(cursor.getColumnIndex("name")));
		}
		cursor.close();
		if (!columns.contains("producer")) {
			// SQLite accepts bracketed names and types. A type name containing "CHAR", such as
			// nvarchar, gets TEXT affinity, and the length in parentheses is not enforced.
			db.execSQL("alter table t_bd_item_info add column [producer] [nvarchar](32)");
		}
		
		
		columns.clear();
		cursor = db.rawQuery("pragma table_info(t_bd_payment)", null);
		while (cursor.moveToNext()) {
			columns.add(cursor.getString(cursor.getColumnIndex("name")));
		}
		cursor.close();
		if (!columns.contains("sortNo")) {
			db.execSQL("alter table t_bd_payment add column sortNo integer");
		}
		
		
		columns.clear();
		cursor = db.rawQuery("pragma table_info(t_rm_client_info)", null);
		while (cursor.moveToNext()) {
			columns.add(cursor.getString(cursor.getColumnIndex("name")));
		}
		cursor.close();
		if (!columns.contains("posId")) {
			// Adds posId to client rows that were created before the column existed. Existing rows
			// read NULL for it.
			db.execSQL("alter table t_rm_client_info add column [posId] integer");
		}
	}
	
	

	
	void createTable(SQLiteDatabase db) {
		createTableSysParam(db);
		createTableLoginInfo(db);
		createTableClientInfo(db);
		createTableOperator(db);
		createTableItemCategory(db);
		createTableItemInfo(db);
		createTableItemMultcode(db);
		createTablePayment(db);
		createTableMemberCategory(db);
		createTablePromotion(db);
		createTableBranchInfo(db);
		createTableSaleMan(db);
		createTableTimeCard(db);
		createTableLabelFormat(db);
		createTableOperatorLog(db);
		createTablePubPlanMaster(db);
		createTablePubPlanDetail(db);
		createTablePluPlanSendExt(db);
		createTableItemBrand(db);
		createTableBarcodeScale(db);
		createTableETag(db);
		createTableBarcodeScaleCode(db);
		createTableProvince(db);
		createTableIndustry(db);
		createTableCouponInfo(db);			
		dbCheck(db);
	}
	
	/**
	 * Tests for a column by matching the table's stored CREATE text in sqlite_master against a
	 * LIKE pattern. This is a substring test: checking "name" on t_bd_item_info also matches
	 * "itemName". LIKE ignores ASCII case, and any % or _ in columnName acts as a wildcard. Any
	 * exception is printed and the method returns false.
	 */
	@SuppressWarnings("resource")
	private static boolean checkColumnExists(SQLiteDatabase db, String tableName, String columnName) {
		boolean result = false;
		Cursor cursor = null;
		try {
			// The table name and pattern are bound as arguments rather than concatenated, so
			// quotes in them cannot change the query. Example: tableName "t_bd_payment" with
			// columnName "sortNo" gives the pattern "%sortNo%".
			cursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ?", new String[]{tableName, "%" + columnName + "%"});
			result = cursor != null && cursor.moveToFirst();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing happens in finally, so the cursor is released whether the query succeeded or
			// threw.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * A key/value store for system parameters. KEY is an SQLite keyword, so the column is
	 * bracket-quoted, and the primary key allows only one row per key.
	 */
	private void createTableSysParam(SQLiteDatabase db) {
		// 键，值
		String sql = "create table if not exists t_sys_system ("
				+ "[key] varchar(64), value varchar(255), primary key([key]))";
		db.execSQL(sql);
	}
	
	/**
	 * Has the same key/value shape and the same one-row-per-key rule as t_sys_system, in a
	 * separate table.
	 */
	private void createTableETag(SQLiteDatabase db) {
		// 键，值
		String sql = "create table if not exists t_rm_etag ("
				+ "[key] varchar(64), value varchar(255), primary key([key]))";
		db.execSQL(sql);
	}

	/**
	 * No primary key is declared, so the table itself does not enforce a single login row. The
	 * passwords are stored as blob columns. Its last five columns are the ones dbCheck adds to
	 * older copies.
	 */
	private void createTableLoginInfo(SQLiteDatabase db) {
		String sql = "create table if not exists t_rm_login_info ("
				+ "                 tenantCode varchar(16), "
				+ "                 tenantName varchar(128), "
				+ "                 branchType varchar(16), "
				+ "                 branchCode varchar(64), "
				+ "                 branchId integer, "
				+ "                 branchName varchar(128), "
				+ "                 quickLoginUser varchar(64), "
				+ "                 quickLoginPassword blob, "
				+ "                 ordinaryLoginStoreId varchar(64), "
				+ "                 ordinaryLoginUser varchar(64), "
				+ "                 ordinaryLoginPassword blob(128), "
				+ "                 storeId varchar(64), "
				+ "                 operatorCode varchar(64), "
				+ "                 operatorName varchar(64), "
				+ "                 recentLoginMode integer, "
				+ "                 isAdministrator integer, "
				+ "                 isCashier integer, "
				+ "                 posGrant integer, "
				+ "                 tenantId integer, "
				+ "                 roleGrant integer, "
				+ "                 validDate varchar(32), "
				+ "                 hasInPriceGrant integer, "
				+ "                 cloudValidDate varchar(32), "
				+ "                 agentName varchar(32), "
				+ "                 agentPhone varchar(32) "
				+ "                 )";
		db.execSQL(sql);
	}

	/**
	 * posId at the end is the column that dbCheck adds to older copies of this table.
	 */
	private void createTableClientInfo(SQLiteDatabase db) {
		String sql = "create table if not exists t_rm_client_info("
				+ "                 clientCode varchar(64), "
				+ "                 billDate varchar(64), "
				+ "                 time varchar(64), "
				+ "                 billMaxNo integer, "
				+ "                 hasMemberSavingGrant varchar(64), "
				+ "                 offTimeLimit varchar(64), "
				+ "                 posId integer "
				+ "                 )";
		db.execSQL(sql);
	}

	/**
	 * ID is the primary key, so inserting a second operator with the same ID fails unless the
	 * insert uses a replace or ignore conflict mode.
	 */
	private void createTableOperator(SQLiteDatabase db) {
		String sql = "create table if not exists t_rm_operator("
				+ "                 ID integer, "
				+ "                 employeeId integer, "
				+ "                 tenantId integer, "
				+ "                 tenantCode varchar(64), "
				+ "                 code varchar(64), "
				+ "                 name varchar(64), "
				+ "                 password varchar(64), "
				+ "                 branchId integer, "
				+ "                 branchCode varchar(64), "
				+ "                 branchName varchar(64), "
				+ "                 branchType varchar(64), "
				+ "                 status varchar(64), "
				+ "                 isCashier varchar(64), "
				+ "                 posGrant integer, "
				+ "                 discountLimit integer, "
				+ "                 discountAmount decimal(16, 4), "
				+ "                 primary key(ID) "
				+ "                )";
		db.execSQL(sql);
	}

	/**
	 * parentId holds the ID of another category, with no foreign key declared, and sortNo stores
	 * an ordering value.
	 */
	private void createTableItemCategory(SQLiteDatabase db) {
		String sql = "create table if not exists t_bd_item_category("
				+ "                 ID integer, "
				+ "                 code varchar(255), "
				+ "                 name varchar(255), "
				+ "                 parentId integer, "
				+ "                 sortNo integer, " 
				+ "                 primary key(ID) "
				+ "                )";
		db.execSQL(sql);
	}
	
	/**
	 * Brands are keyed by ID with code and name. Items refer to them through brandId and, after
	 * dbCheck, brandCode.
	 */
	private void createTableItemBrand(SQLiteDatabase db) {
		String sql = "create table if not exists t_bd_brand("
				+ "                 ID integer, "
				+ "                 code varchar(255), "
				+ "                 name varchar(255), "
				+ "                 primary key(ID) "
				+ "                )";
		db.execSQL(sql);
	}
	
	/**
	 * Uses bracketed names and types throughout. SQLite derives affinity from the type name, so
	 * [decimal](16,4) becomes NUMERIC and [nvarchar](64) becomes TEXT, and the lengths are not
	 * enforced. The trailing columns from allowMemberDiscount onward, plus producer, match what
	 * dbCheck adds.
	 */
	private void createTableItemInfo(SQLiteDatabase db) {
		String sql = "create table if not exists t_bd_item_info("
				+ "                 [ID] [integer], "
				+ "                 [tenantId] [integer],	"
				+ "                 [itemCode] [varchar](24),	"
				+ "                 [itemName] [nvarchar](64), "
				+ "                 [shortName] [nvarchar](32), "
				+ "                 [mnemonic] [varchar](10),	"
				+ "                 [specification] [nvarchar](32), "
				+ "                 [unitId] [integer], "
				+ "                 [categoryId] [integer], "
				+ "                 [brandId] [integer], "
				+ "                 [purcPrice] [decimal](16,4), "
				+ "                 [salePrice] [decimal](16,4), "
				+ "                 [vipPrice] [decimal](16,4), "
				+ "                 [vipPrice2] [decimal](16,4), "
				+ "                 [vipPrice3] [decimal](16,4), "
				+ "                 [vipPrice4] [decimal](16,4), "
				+ "                 [vipPrice5] [decimal](16,4), "
				+ "                 [minPrice] [decimal](16,4), "
				+ "                 [isDiscount] [char](1), "
				+ "                 [itemType] [char](1),	"
				+ "                 [packFactor] [decimal](16,4), "
				+ "                 [validityDays] [integer], " 
				+ "                 [deductType] [char](1), " 
				+ "                 [deductValue] [decimal](16,4), "
				+ "                 [isStock] [char](1), " 
				+ "                 [status] [char](1), " 
				+ "                 [isSerialNo] [char](1), "
				+ "                 [isColorSize] [char](1), " 
				+ "                 [imagePath] [varchar](128), "
				+ "                 [descript] [nvarchar](256), " 
				+ "                 [measureFlag] [char](1), " 
				+ "                 [platformVendorId] [integer], "
				+ "                 [vendorId] [integer],	"
				+ "                 [itemStyleId] [integer], "
				+ "                 [itemColorId] [integer], "
				+ "                 [itemSizeId] [integer], "
				+ "                 [isScore] [char](1), "
				+ "                 [scoreValue] [integer], "
				+ "                 [lowerStock] [decimal](19, 2), "
				+ "                 [upperStock] [decimal](19, 2),"
				+ "                 [firstPinYin9Code] [varchar](128), "
				+ "                 [pinYin9Code] [varchar](128), "
				+ "                 [unitName] [varchar](16), "
				+ "                 [producer] [nvarchar](32), "
				+ "                 [productionDate] [varchar](32), "
				+ "                 [barcodeKey] [varchar](32), "
				+ "                [allowMemberDiscount] [integer], "
				+ "                 [allowPromotion] [integer], "
				+ "                 [allowDiscount] [integer], "
				+ "                 [allowGive] [integer], "
				+ "                 [allowChangePrice] [integer], "
				+ "                 [isJuicing] [integer], "
				+ "                 [isDailyClear] [integer], " 
				+ "                 [selfCode] [varchar](24),"
				+ "                [categoryCode] [varchar](16),"
				+ "                [brandCode] [varchar](16),"
				+ "                primary key(ID) "
				+ "                )";
		db.execSQL(sql);
	}

	/**
	 * Has no primary key, so one itemId can have several code rows. Nothing stops duplicate rows
	 * either.
	 */
	private void createTableItemMultcode(SQLiteDatabase db) {
		String sql = "create table if not exists t_bd_item_multcode("
				+ "                 [ID] [integer], "
				+ "                 [code] [varchar](64),	"
				+ "                 [itemId] [integer] "
				+ "                )";
		db.execSQL(sql);
	}

	/**
	 * sortNo is the column that dbCheck adds for older databases. ID is the primary key.
	 */
	private void createTablePayment(SQLiteDatabase db) {
		String sql = "create table if not exists t_bd_payment("
				+ "                 [ID] [integer], "
				+ "                 [code] [varchar](64),	"
				+ "                 [name] [varchar](64),	"
				+ "                 [currencyId] [integer], "
				+ "                 [currencyCode] [varchar](64), "
				+ "                 [currencyName] [varchar](64), "
				+ "                 [currencyRate] [decimal](16,4), "
				+ "                 [paymentType] [integer], "
				+ "                 [sortNo] [integer], "
				+ "                 primary key(ID) "
				+ "                )";
		db.execSQL(sql);
	}

	/**
	 * Declares no primary key, so rows with the same ID can coexist.
	 */
	private void createTableMemberCategory(SQLiteDatabase db) {
		String sql = "create table if not exists t_bd_member_category("
				+ "                 [ID] [integer], "
				+ "                 [code] [varchar](64), "
				+ "                [name] [varchar](64), "
				+ "                [scheme] [integer], "
				+ "                 [discountRate] [integer],"
				+ "                [isCountScore] [varchar](8),"
				+ "                [isSaving] [varchar](8)"
				+ "                )";
		db.execSQL(sql);
	}

	/**
	 * No primary key is declared, so one ID can appear on several rows. The block from name
	 * through welfareValue is the group that dbCheck adds when "name" is missing.
	 */
	private void createTablePromotion(SQLiteDatabase db) {
		String sql = "create table if not exists t_bd_promotion_item("
				+ "                 ID [integer], "
				+ "                 tenantId integer, " 
				+ "                 branchId integer, " 
				+ "                 modeType integer, " 
				+ "                 rangeFlag integer,"
				+ "                 beginDate integer, " 
				+ "                 endDate integer, " 
				+ "                 beginTime integer,"
				+ "                 endTime integer, " 
				+ "                 week integer, " 
				+ "                 itemId integer,"
				+ "                 itemCode varchar(64), " 
				+ "                 itemName varchar(128), "
				+ "                 memberCategoryId integer,"
				+ "                 orignalPrice decimal(16, 4), "
				+ "                 vipPrice decimal(16, 4), "
				+ "                 specialPrice decimal(16, 4), "
				+ "                 discount integer, "
				+ "                 name varchar(128), "
				+ "                 masterId integer, "
				+ "                 brandId integer, "
				+ "                 categoryId integer, "
				+ "                 satisfyLimit decimal(16, 4), "
				+ "                 welfareValue decimal(16, 4) " 
				+ "                 )";
		db.execSQL(sql);
	}

	/**
	 * Stores branch ID, type, code and name with no key constraint.
	 */
	private void createTableBranchInfo(SQLiteDatabase db) {
		String sql = "create table if not exists t_bd_branch("
				+ "                 ID [integer], "
				+ "                 type [varchar](64), "
				+ "                 code [varchar](64), "
				+ "                 name [varchar](64) "
				+ "                 )";
		db.execSQL(sql);
	}

	/**
	 * Stores sales staff as ID, code and name, with no key constraint.
	 */
	private void createTableSaleMan(SQLiteDatabase db) {
		String sql = "create table if not exists t_rm_sale_man("
				+ "                 ID [integer], "
				+ "                 code [varchar](64), "
				+ "                 name [varchar](64) " + "                 )";
		db.execSQL(sql);
	}

	/**
	 * Counts such as TotalNum and usableNum are declared varchar, so they are stored with TEXT
	 * affinity and sort as text.
	 */
	private void createTableTimeCard(SQLiteDatabase db) {
		String sql = "create table if not exists t_rm_time_card("
				+ "                 Id [integer], " 
				+ "                 CardName [varchar](64), "
				+ "                 ShopName [varchar](64), "
				+ "                 ItemCode [varchar](64), "
				+ "                 TotalNum [varchar](64),"
				+ "                 usableNum [varchar](64), "
				+ "                 validityDate [varchar](64), "
				+ "                 purCardNum [varchar](64), "
				+ "                 CardId [varchar](64),"
				+ "                 salePrice decimal(16, 4), "
				+ "                 memberId integer" + "                 )";
		db.execSQL(sql);
	}

	/**
	 * id is an autoincrement primary key, so SQLite assigns increasing ids and does not reuse
	 * those of deleted rows.
	 */
	private void createTableLabelFormat(SQLiteDatabase db) {
		String sql = "create table if not exists t_rm_label_format ("
				+ "id integer primary key autoincrement, name varchar(64), x integer, y integer, "
				+ "type varchar(16), text varchar(32), xScale integer, yScale integer, field varchar(32), "
				+ "hasPrefix integer, isPrint integer "
				+ ")";
		db.execSQL(sql);
	}

	/**
	 * Each row keeps a menu name with its first and last click dates and a count, and there is no
	 * key constraint.
	 */
	private void createTableOperatorLog(SQLiteDatabase db) {
		String sql = "create table if not exists t_rm_operator_log("
				+ "                 menuName [varchar](64), "
				+ "                 firstClickDate varchar(32), " 
				+ "                 lastClickDate varchar(32),"
				+ "                 qty integer " 
				+ "                 )";
		db.execSQL(sql);
	}
	
	/**
	 * Maps an itemCode to a barcodeKey with no uniqueness, so one item can appear with several
	 * keys.
	 */
	private void createTableBarcodeScaleCode(SQLiteDatabase db) {
		String sql = "create table if not exists t_rm_barcode_scale_code("
				+ "                 [itemCode] [varchar](64),	"
				+ "                 [barcodeKey] [varchar](64) "
				+ "                )";
		db.execSQL(sql);
	}
	
	/**
	 * plan_no is the primary key, and many columns are NOT NULL, so an insert must supply them.
	 * multime_discount_json has no declared type, so it takes BLOB affinity and stores values as
	 * given.
	 */
	private void createTablePubPlanMaster(SQLiteDatabase db) {
		String sql = "CREATE TABLE if not exists t_pub_plan_master ("
				+ " [plan_no] [varchar](20) NOT NULL,"
				+ "[plan_name] [varchar](50) NOT NULL,"
				+ "[plan_memo] [varchar](200) NOT NULL,"
				+ "[begin_date] [datetime] NOT NULL,"
				+ "[end_date] [datetime] NOT NULL,"
				+ "[week] [varchar](7) NOT NULL,"
				+ "[vip_type] [varchar](6),"
				+ "[oper_date] [datetime] NOT NULL,"
				+ "[oper_man] [varchar](6),"
				+ "[confirm_date] [datetime],"
				+ "[confirm_man] [varchar](6),"
				+ "[stop_date] [datetime],"
				+ "[stop_man] [varchar](6),"
				+ "[approve_flag] [varchar](1) NOT NULL,"
				+ "[rule_no] [varchar](2) NOT NULL,"
				+ "[range_flag] [varchar](1) NOT NULL,"
				+ "[oper_branch] [varchar](8),"
				+ "[multiple_flag] [char](1),"
				+ "[amt] [numeric](16, 4),"
				+ "[ex_amt] [numeric](16, 4),"
				+ "[is_time] [char](1),"
				+ "[time_begin] [varchar](8),"
				+ "[time_end] [varchar](8),"
				+ "[card_limit] [char](1),"
				+ "[cross_flag] [char](1),"
				+ "[sale_price] [numeric](16, 4),"
				+ "[ex_amt1] [numeric](16, 4),"
				+ "[notacc_flag] [char](1),"
				+ "[gift_type] [varchar](4),"
				+ "[sect_dis] [varchar](1),"
				+ "[over_nodis] [varchar](1),"
				+ "[et_give_qty] [numeric](16, 2),"
				+ "[orgi_cond] [char](1),"
				+ "[orgi_compute] [char](1),"
				+ "[pub_flag] [char](1) NOT NULL,"
				+ "[other1] [varchar](10),"
				+ "[other2] [varchar](10),"
				+ "[other3] [varchar](10),"
				+ "[other4] [varchar](10),"
				+ "[other5] [varchar](10),"
				+ "[time_stamp] integer,"
				+ "[include_promotion_item] integer,"
				+ "[multime_discount_json]," 
				+ " primary key(plan_no))";
		db.execSQL(sql);
	}
	
	/**
	 * flow_id is generated by autoincrement. plan_no holds the same kind of value as the master
	 * table's key, but no foreign key ties the two tables together.
	 */
	private void createTablePubPlanDetail(SQLiteDatabase db) {
		String sql = "CREATE TABLE if not exists t_pub_plan_detail ("
				+ " [flow_id] integer primary key autoincrement,"
				+ "[plan_no] [varchar](20) NOT NULL,"
				+ "[row_id] [int] NOT NULL,"
				+ "[range_flag] [varchar](2) NOT NULL,"
				+ "[item_no] [varchar](20) NOT NULL," 
				+ "[value] [numeric](16, 4)," 
				+ "[extvalue] [numeric](16, 4)," 
				+ "[limit_qty] [numeric](10, 2)," 
				+ "[member_limited] [numeric](10, 2)," 
				+ "[group_id] [varchar](10)," 
				+ "[begin_time] [varchar](8),"
				+ "[end_time] [varchar](8),"
				+ "[num1] [numeric](16, 4)," 
				+ "[num2] [numeric](16, 4)," 
				+ "[num3] [numeric](16, 4)," 
				+ "[other1] [varchar](20),"
				+ "[other2] [varchar](20)," 
				+ "[other3] [varchar](20),"
				+ " [item_name] [varchar](60)) ";
		db.execSQL(sql);
	}
	
	/**
	 * Shares the detail table's layout of an autoincrement flow_id plus plan_no and row_id. It
	 * also adds quantity, amount and validity fields for each item.
	 */
	private void createTablePluPlanSendExt(SQLiteDatabase db) {
		String sql = "CREATE TABLE if not exists t_pub_plan_sendext ("
				+ " [flow_id] integer primary key autoincrement,"
				+ "[plan_no] [varchar](20) NOT NULL,"
				+ "[row_id] [int] NOT NULL,"
				+ "[item_flag] [char](1) NOT NULL,"
				+ "[item_no] [varchar](20) NOT NULL," 
				+ "[qty] [numeric](16, 4)," 
				+ "[amt] [numeric](16, 4)," 
				+ "[valid_day_mode] [char](1)," 
				+ "[valid_day] [int]," 
				+ "[valid_begin_date] [datetime]," 
				+ "[valid_end_date] [datetime]," 
				+ "[item_name] [varchar](60),"
				+ "[sale_price] [numeric](16, 4)) ";
		db.execSQL(sql);
	}
	
	/**
	 * The autoincrement id identifies each scale. description is NOT NULL, so an insert without it
	 * fails.
	 */
	private void createTableBarcodeScale(SQLiteDatabase db) {
		String sql = "CREATE TABLE if not exists t_rm_barcode_scale ("
				+ " [id] integer primary key autoincrement,"
				+ "[type] integer,"
				+ "[ip] [varchar](128),"
				+ "[port] integer,"
				+ "[description] [varchar](256) NOT NULL,"
				+ "[displayFullName] integer,"
				+ "[isChecked] integer, "
				+ "[dataFormat] integer) ";
		db.execSQL(sql);
	}


	
	/**
	 * Declares no primary key, so ID is not unique. parentId and isLeaf describe a tree of regions
	 * within a nation.
	 */
	private void createTableProvince(SQLiteDatabase db) {
		String sql = "CREATE TABLE if not exists t_bd_province ("
				+ " cityLevel varchar(32),"
				+ " code varchar(32),"
				+ " flag integer,"
				+ " ID integer,"
				+ " initialIndex varchar(8),"
				+ " isLeaf varchar(8),"
				+ " name varchar(32),"
				+ " nationId integer,"
				+ " parentId integer,"
				+ " rowNo integer ) ";
		db.execSQL(sql);
	}
	
	/**
	 * Holds only code, ID and name, with no key constraint.
	 */
	private void createTableIndustry(SQLiteDatabase db) {
		String sql = "CREATE TABLE if not exists t_bd_industry ("
				+ " code varchar(32),"
				+ " ID integer,"
				+ " name varchar(32) ) ";
		db.execSQL(sql);
	}
	
	/**
	 * couponId is the primary key. validType, validStart and validDays are integer columns, while
	 * the explicit start and end dates are stored as text.
	 */
	private void createTableCouponInfo(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS t_rm_couponinfo ("
				+ " [couponId] integer,"
				+ " [couponCode] [varchar](32),"
				+ " [couponName] [varchar](64),"
				+ " [validType] integer,"
				+ " [validStart] integer,"
				+ " [validDays] integer,"
				+ " [validStartDate] [varchar](32),"
				+ " [validEndDate] [varchar](32),"
				+ " [couponType] integer,"
				+ " [value] [numeric](16, 4),"
				+ " [minimumConsumeAmt] [numeric](16, 4),"
				+ " [description] [nvarchar](256), "
				+ "primary key(couponId) ) ";
		db.execSQL(sql);
	}
}
