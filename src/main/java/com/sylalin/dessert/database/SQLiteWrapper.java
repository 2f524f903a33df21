/*
 * Maps annotated model objects to and from SQLite rows by reflection. writeModel and updateModel
 * walk the class's declared fields, keep those marked @Column, skip autoincrement primary keys,
 * and build a parameterised insert or update whose placeholders follow field order. readModel
 * builds an instance through findConstructor and fills @Column fields from a Cursor by column
 * name. Column names default to the field name, the table to the class's @Table value, and
 * booleans are stored as 1 or 0.
 */
package com.sylalin.dessert.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.sylalin.dessert.annotation.Column;
import com.sylalin.dessert.annotation.PrimaryKey;
import com.sylalin.dessert.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SQLiteWrapper {

	public static <T> void writeModel(SQLiteDatabase db, T t) throws Exception {
		// An empty table name makes the other overload fall back to the class's @Table annotation.
		writeModel(db, "", t);
	}
	
	public static <T> void writeModel(SQLiteDatabase db, String table, T t) throws Exception {
		StringBuilder sbCol = new StringBuilder();
		StringBuilder sbVal = new StringBuilder();
		
		List<Object> values = new ArrayList<Object>();
		
		Field[] fields = t.getClass().getDeclaredFields();
		for (Field f : fields) {
			Column column = f.getAnnotation(Column.class);
			if (column == null) {
				continue;
			}
			
			f.setAccessible(true);
			
			String columnAlias = column.value();
			PrimaryKey primaryKey = f.getAnnotation(PrimaryKey.class);
			// Autoincrement keys get neither a column nor a value, so SQLite assigns them.
			if (primaryKey != null && primaryKey.autoincrement()) {
				continue;
			}
			
			if (TextUtils.isEmpty(columnAlias)) {
				columnAlias = f.getName();
			}
			sbCol.append(columnAlias);
			sbCol.append(",");
			
			Object object = f.get(t);
			
			// Only wrapper fields can be null here: a null Boolean, Float, Double or Long becomes
			// 0 because their lowercased simple names match the cases, while a null Integer
			// ("integer") or String becomes an empty string.
			if (object == null) {
				String type = f.getType().getSimpleName().toLowerCase();
				
				switch (type) {
					case "int":
					case "float":
					case "double":
					case "long":
					case "boolean":
						object = 0;
						break;
					default:
						object = "";
						break;
				}
			} else if (f.getType().getSimpleName().toLowerCase().equalsIgnoreCase("boolean")) {
				boolean b = (boolean) object;
				if (b) {
					object = 1;
				} else {
					object = 0;
				}
			}
			
			values.add(object);
		}
		
		// One placeholder per collected value keeps columns and values aligned. Example: fields id
		// (autoincrement key), name "a" and done true give "insert into T(name,done) values(?,?)"
		// bound to ["a", 1].
		for (int i = 0; i < values.size(); i++) {
			sbVal.append("?,");
		}
		
		// Drops the trailing commas; with no collected column the builders are empty and
		// deleteCharAt(-1) throws StringIndexOutOfBoundsException.
		sbCol.deleteCharAt(sbCol.length() - 1);
		sbVal.deleteCharAt(sbVal.length() - 1);
		
		String tableAlias = table;
		
		if (TextUtils.isEmpty(table)) {
			Table tableInfo = t.getClass().getAnnotation(Table.class);
			
			if (tableInfo != null) {
				tableAlias = tableInfo.value();
			} else {
				tableAlias = null;
			}
		}
		
		// With neither an explicit table nor @Table, nothing is written and no error is raised.
		if (tableAlias != null) {
			String sql = String.format("insert into %s(%s) values(%s)", tableAlias, sbCol.toString(), sbVal.toString());
			
			db.execSQL(sql, values.toArray());
		}
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T readModel(Cursor cursor, Class<T> cls) throws Exception {
		// newInstance is called without arguments, so the constructor chosen by findConstructor
		// must take none.
		T t = (T) findConstructor(cls).newInstance();
		
		Class<?> clazz = t.getClass();
		
		for (Field f : clazz.getDeclaredFields()) {
			Column column = f.getAnnotation(Column.class);
			
			if (column == null) {
				continue;
			}
			
			f.setAccessible(true);
			String columnAlias = column.value();
			
			String type = f.getType().getSimpleName().toLowerCase();
			if (TextUtils.isEmpty(columnAlias)) {
				columnAlias = f.getName();
			}
			// A column absent from the cursor gives -1, leaving the field at its constructed
			// value.
			int idx = cursor.getColumnIndex(columnAlias);
			if (idx >= 0) {
				// Only these lowercased type names are read; Integer becomes "integer" and, like
				// any other type, is skipped.
				switch (type) {
					case "int":
						f.set(t, cursor.getInt(idx));
						break;
					case "string":
						f.set(t, cursor.getString(idx));
						break;
					case "long":
						f.set(t, cursor.getLong(idx));
						break;
					case "double":
						f.set(t, cursor.getDouble(idx));
						break;
					case "float":
						f.set(t, cursor.getFloat(idx));
						break;
					case "boolean":
						f.set(t, (cursor.getInt(idx) > 0));
						break;
				}
			}
		}
		
		return t;
	}
	
	public static <T> void updateModel(SQLiteDatabase db, T t, String whereClause, Object[] whereArgs) throws Exception {
		updateModel(db, "", t, whereClause, whereArgs);
	}
	
	public static <T> void updateModel(SQLiteDatabase db, String table, T t, String whereClause, Object[] whereArgs) throws Exception {
		Field[] fields = t.getClass().getDeclaredFields();
		StringBuilder sbUpdate = new StringBuilder("");
		
		List<Object> values = new ArrayList<Object>();
		
		for (Field f : fields) {
			Column column = f.getAnnotation(Column.class);
			
			if (column == null) {
				continue;
			}
			
			f.setAccessible(true);
			String columnAlias = column.value();
			
			PrimaryKey primaryKey = f.getAnnotation(PrimaryKey.class);
			if (primaryKey != null && primaryKey.autoincrement()) {
				continue;
			}
			
			if (TextUtils.isEmpty(columnAlias)) {
				columnAlias = f.getName();
			}
			sbUpdate.append(columnAlias);
			sbUpdate.append(" = ?,");
			
			if (!f.isAccessible()) {
				f.setAccessible(true);
			}
			Object object = f.get(t);
			if (object == null) {
				String type = f.getType().getSimpleName().toLowerCase();
				
				switch (type) {
					case "int":
					case "float":
					case "double":
					case "long":
					case "boolean":
						object = 0;
						break;
					default:
						object = "";
						break;
				}
			} else if (f.getType().getSimpleName().toLowerCase().equalsIgnoreCase("boolean")) {
				boolean b = (boolean) object;
				if (b) {
					object = 1;
				} else {
					object = 0;
				}
			}
			
			values.add(object);
		}
		
		try {
			if (sbUpdate.length() > 0) {
				sbUpdate.deleteCharAt(sbUpdate.length() - 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String tableAlias = table;
		
		if (TextUtils.isEmpty(table)) {
			Table tableInfo = t.getClass().getAnnotation(Table.class);
			
			if (tableInfo != null) {
				tableAlias = tableInfo.value();
			} else {
				tableAlias = null;
			}
		}
		
		if (tableAlias != null) {
			String sql = "";
			// A null, empty or blank clause updates every row in the table.
			if (!TextUtils.isEmpty(whereClause) && !TextUtils.isEmpty(whereClause.trim())) {
				sql = String.format("update %s set %s where %s",
						tableAlias,
						sbUpdate.toString(), whereClause);
			} else {
				sql = String.format("update %s set %s", tableAlias, sbUpdate.toString());
			}
			
			// whereArgs go after the field values because the where placeholders follow the set
			// placeholders in the SQL.
			if (whereArgs != null) {
				for (Object object : whereArgs) {
					values.add(object);
				}
			}
			
			db.execSQL(sql, values.toArray());
		}
	}
	
	// Picks the public constructor with the fewest parameters (the first one on ties).
	protected static Constructor<?> findConstructor(Class<?> cls) {
		Constructor<?> found = null;
		for (Constructor<?> constructor : cls.getConstructors()) {
			if (found == null || (found.getParameterTypes().length > constructor.getParameterTypes().length)) {
				found = constructor;
			}
		}
		
		if (found != null) {
			found.setAccessible(true);
		}
		
		return found;
	}
}
