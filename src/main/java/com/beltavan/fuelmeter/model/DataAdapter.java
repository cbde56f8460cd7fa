package com.beltavan.fuelmeter.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.beltavan.fuelmeter.classes.KeyValuePair;
import com.beltavan.fuelmeter.helper.DatabaseHelper;
import com.beltavan.fuelmeter.interfaces.IDatabaseHelperListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Base of the table adapters. Each one names its table and columns, registers itself with the
 * DatabaseHelper and creates its table when the helper creates or upgrades the database.
 */
public abstract class DataAdapter implements IDatabaseHelperListener {

	/**
	 * Stored dates: text that SQLite's date() reads and that sorts in time order.
	 */
	public static final DateFormat FormatDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

	protected DatabaseHelper db;
	protected String TABLE_NAME;
	/**
	 * Column name to SQL type, in table order.
	 */
	protected List<KeyValuePair> TABLE_COLUMNS = new ArrayList<KeyValuePair>();

	public DataAdapter(DatabaseHelper dbh) {
		this.db = dbh;
		dbh.addListener(this);
	}

	/**
	 * The listener list keeps every adapter ever built, so a table may already exist here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		List<String> columns = new ArrayList<String>();
		for (KeyValuePair column : TABLE_COLUMNS) {
			columns.add(column.getKey() + " " + column.getValue());
		}
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + TextUtils.join(", ", columns) + ")");
	}

	/**
	 * Gives an older database the tables it lacks; subclasses add their own steps after it.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

	/**
	 * Renames a column, and gives it a new type when one is given, keeping the rows. SQLite cannot
	 * alter a column in place, so the table is built again and the rows copied across.
	 */
	protected void modifyColumn(SQLiteDatabase db, String oldName, String newName, String type) {
		List<String> oldColumns = new ArrayList<String>();
		List<String> newColumns = new ArrayList<String>();
		List<String> definitions = new ArrayList<String>();
		Cursor c = db.rawQuery("PRAGMA table_info(" + TABLE_NAME + ")", null);
		while (c.moveToNext()) {
			String name = getColumnString(c, "name");
			String definition = getColumnString(c, "type") + (getColumnInteger(c, "pk") > 0 ? " PRIMARY KEY" : "");
			oldColumns.add(name);
			if (name.equals(oldName)) {
				name = newName;
				if (type != null) definition = type;
			}
			newColumns.add(name);
			definitions.add(name + " " + definition);
		}
		c.close();
		db.execSQL("ALTER TABLE " + TABLE_NAME + " RENAME TO " + TABLE_NAME + "_old");
		db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + TextUtils.join(", ", definitions) + ")");
		db.execSQL("INSERT INTO " + TABLE_NAME + " (" + TextUtils.join(", ", newColumns) + ") SELECT "
				+ TextUtils.join(", ", oldColumns) + " FROM " + TABLE_NAME + "_old");
		db.execSQL("DROP TABLE " + TABLE_NAME + "_old");
	}

	/**
	 * Every column of the rows whose columns equal the given values.
	 */
	public Cursor getCursor(Map<String, String> selection) {
		return getCursor(null, selection, false, false, false);
	}

	/**
	 * @param query output column name to SQL expression; null selects every column
	 * @param selection column to value, each matched as "column = ?"
	 * @param distinct only distinct rows
	 * @param withId the _id column first, as SimpleCursorAdapter needs
	 * @param newestFirst rows in descending _id order instead of the table's order
	 */
	public Cursor getCursor(Map<String, String> query, Map<String, String> selection,
			boolean distinct, boolean withId, boolean newestFirst) {
		List<String> columns = new ArrayList<String>();
		if (withId) columns.add(DataModel.COLUMN_ID);
		if (query == null) {
			columns.add("*");
		} else {
			for (Map.Entry<String, String> column : query.entrySet()) {
				columns.add(column.getValue() + " AS " + column.getKey());
			}
		}
		List<String> where = new ArrayList<String>();
		List<String> args = new ArrayList<String>();
		for (Map.Entry<String, String> column : selection.entrySet()) {
			where.add(column.getKey() + " = ?");
			args.add(column.getValue());
		}
		return db.getReadableDatabase().query(distinct, TABLE_NAME, columns.toArray(new String[0]),
				TextUtils.join(" AND ", where), args.toArray(new String[0]), null, null,
				newestFirst ? DataModel.COLUMN_ID + " DESC" : null, null);
	}

	protected int getColumnInteger(Cursor c, String name) {
		return c.getInt(c.getColumnIndex(name));
	}

	protected String getColumnString(Cursor c, String name) {
		return c.getString(c.getColumnIndex(name));
	}
}
