package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Small replacement for LitePal's DataSupport (LitePal is not served), over android.database.sqlite:
 * one table per class, a column per declared instance field (String, int, long, boolean) and an
 * autoincrement id. Values always go in as parameters.
 */
public class DataSupport {

	/**
	 * Unlike LitePal's save, the new row's id is never written back to the model, and saving the
	 * same object twice inserts a second row rather than updating the first.
	 */
	public boolean save() {
		SQLiteDatabase db = open(getClass());
		try {
			ContentValues values = new ContentValues();
			for (Field field : fields(getClass())) {
				Object value = field.get(this);
				if (value instanceof Boolean) {
					value = (Boolean) value ? 1 : 0;
				}
				// Every value goes in as its string form, into columns created without a type,
				// where LitePal gives each column a type from its field.
				values.put(field.getName(), value == null ? null : value.toString());
			}
			return db.insert(getClass().getSimpleName(), null, values) != -1;
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} finally {
			db.close();
		}
	}

	public static <T> T findLast(Class<T> modelClass) {
		SQLiteDatabase db = open(modelClass);
		Cursor cursor = db.query(modelClass.getSimpleName(), null, null, null, null, null, "id desc", "1");
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			T model = modelClass.newInstance();
			for (Field field : fields(modelClass)) {
				int i = cursor.getColumnIndex(field.getName());
				Class<?> type = field.getType();
				if (type == int.class) {
					field.setInt(model, cursor.getInt(i));
				} else if (type == long.class) {
					field.setLong(model, cursor.getLong(i));
				} else if (type == boolean.class) {
					field.setBoolean(model, cursor.getInt(i) != 0);
				} else {
					field.set(model, cursor.getString(i));
				}
			}
			return model;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
			db.close();
		}
	}

	public static int updateAll(Class<?> modelClass, ContentValues values) {
		SQLiteDatabase db = open(modelClass);
		try {
			return db.update(modelClass.getSimpleName(), values, null, null);
		} finally {
			db.close();
		}
	}

	private static List<Field> fields(Class<?> modelClass) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : modelClass.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	// 打开数据库并按类的字段建表
	private static SQLiteDatabase open(Class<?> modelClass) {
		SQLiteDatabase db = LitePalApplication.getContext().openOrCreateDatabase("litepal.db",
				Context.MODE_PRIVATE, null);
		StringBuilder sql = new StringBuilder("create table if not exists ")
				.append(modelClass.getSimpleName()).append(" (id integer primary key autoincrement");
		for (Field field : fields(modelClass)) {
			sql.append(", ").append(field.getName());
		}
		db.execSQL(sql.append(")").toString());
		return db;
	}
}
