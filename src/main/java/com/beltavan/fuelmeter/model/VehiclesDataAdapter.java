/*
 * Maps Vehicle objects to rows of the "vehicles" table, supporting insert, delete by id, lookup by
 * id and reading the whole table. Reads and writes go through the db helper inherited from
 * DataAdapter. The column list built in the constructor names the same columns that insert writes
 * and the readers fetch. A vehicle's _id is the value trip log rows store in tlVid.
 */
package com.beltavan.fuelmeter.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beltavan.fuelmeter.classes.KeyValuePair;
import com.beltavan.fuelmeter.helper.DatabaseHelper;

public class VehiclesDataAdapter extends DataAdapter {

    public long insert(Vehicle v) {
        ContentValues cv = new ContentValues();
        cv.put("vLabel",  v.vLabel);
        cv.put("vYear",   v.vYear);
        cv.put("vMake",   v.vMake);
        cv.put("vModel",  v.vModel);
        cv.put("vOption", v.vOption);
        cv.put("vDetail", v.vDetail);
        cv.put("vAdded",  v.vAdded);
        // The new row id is stored in v.id so later deletes and lookups can use it; -1 means the
        // insert failed.
        v.id = db.getWritableDatabase()
                 .insert(TABLE_NAME, null, cv);
        return v.id;
    }

    /**
     * Removes the vehicle's own row; its logs are removed by their adapters.
     */
    public void delete(Vehicle v) {
        db.getWritableDatabase()
          .delete(TABLE_NAME, "_id = ?", new String[]{String.valueOf(v.id)});
    }

    public Vehicle getVehicleById(long vid) {
        String sql = String.format(
            "SELECT * FROM %s WHERE %s = ?",
            TABLE_NAME,
            "_id"
        );
        Cursor cursor = db.getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(vid)});
        Vehicle v = null;
        // An id with no matching row leaves v null, so callers must check the result for null.
        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            v = new Vehicle();
            v.id      = getColumnInteger(cursor, "_id");
            v.vLabel  = getColumnString(cursor, "vLabel");
            v.vYear   = getColumnString(cursor, "vYear");
            v.vMake   = getColumnString(cursor, "vMake");
            v.vModel  = getColumnString(cursor, "vModel");
            v.vOption = getColumnString(cursor, "vOption");
            v.vDetail = getColumnString(cursor, "vDetail");
            v.vAdded  = getColumnString(cursor, "vAdded");
        }
        cursor.close();
        return v;
    }

    /**
     * When the table has no rows, the count is zero and moveToFirst fails, so an empty array is
     * returned rather than null.
     */
    public Vehicle[] getListAll() {
        String sql = String.format("SELECT * FROM %s", TABLE_NAME);
        Cursor cursor = db.getReadableDatabase().rawQuery(sql, null);
        Vehicle[] list = new Vehicle[cursor.getCount()];
        if(cursor.moveToFirst()) {
            do {
                Vehicle v = new Vehicle();
                // getColumnIndex returns -1 for a name the result set lacks, so these names must
                // match the columns declared in the constructor.
                v.id      = cursor.getLong(cursor.getColumnIndex("_id"));
                v.vLabel  = cursor.getString(cursor.getColumnIndex("vLabel"));
                v.vYear   = cursor.getString(cursor.getColumnIndex("vYear"));
                v.vMake   = cursor.getString(cursor.getColumnIndex("vMake"));
                v.vModel  = cursor.getString(cursor.getColumnIndex("vModel"));
                v.vOption = cursor.getString(cursor.getColumnIndex("vOption"));
                v.vDetail = cursor.getString(cursor.getColumnIndex("vDetail"));
                v.vAdded  = cursor.getString(cursor.getColumnIndex("vAdded"));
                // Each vehicle is placed at its cursor position, so the array is filled in the
                // query's row order with no gaps.
                list[cursor.getPosition()] = v;
            } while(cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /* overrides */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);

        // As in the trip log adapter, only oldVersion 1 triggers the id to _id column change, and
        // the break keeps cases from falling through.
        switch(oldVersion) {
            case 1:
                modifyColumn(db, "id", "_id", null);
                break;
        }
    }

    /* constructors */
    public VehiclesDataAdapter(DatabaseHelper dbh) {
        super(dbh);
        TABLE_NAME = "vehicles";
        TABLE_COLUMNS.add(new KeyValuePair("_id", "INTEGER PRIMARY KEY"));
        TABLE_COLUMNS.add(new KeyValuePair("vLabel", "TEXT"));
        TABLE_COLUMNS.add(new KeyValuePair("vYear", "TEXT"));
        TABLE_COLUMNS.add(new KeyValuePair("vMake", "TEXT"));
        TABLE_COLUMNS.add(new KeyValuePair("vModel", "TEXT"));
        TABLE_COLUMNS.add(new KeyValuePair("vOption", "TEXT"));
        TABLE_COLUMNS.add(new KeyValuePair("vDetail", "TEXT"));
        TABLE_COLUMNS.add(new KeyValuePair("vAdded", "TEXT"));
    }

}
