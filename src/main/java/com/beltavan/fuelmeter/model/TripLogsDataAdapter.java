/*
 * Stores trip log rows (vehicle id, name, cost, fuel, trip distance and added time) in the
 * "triplogs" table and reads per-vehicle totals and cursors back from it. Every query filters on
 * tlVid, which holds the owning vehicle's id, so a Vehicle's id is what links it to its logs.
 * delete(Vehicle) removes all of a vehicle's logs, while the vehicle row itself is removed by
 * VehiclesDataAdapter. The four total methods share one pattern: they run a single-value aggregate
 * query, read column 0 of its first row, and keep the zero default if anything throws. The
 * constructor sets the table name and column list that the inherited DataAdapter code works from.
 */
package com.beltavan.fuelmeter.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beltavan.fuelmeter.classes.KeyValuePair;
import com.beltavan.fuelmeter.helper.DatabaseHelper;

import java.util.HashMap;
import java.util.Map;

public class TripLogsDataAdapter extends DataAdapter {

    /**
     * The new row id is written back into tl.id as well as returned; SQLiteDatabase.insert gives
     * -1 when the insert fails, so a -1 id means no row was stored.
     */
    public long insert(TripLog tl) {
        ContentValues cv = new ContentValues();
        cv.put("tlVid",   tl.tlVid);
        cv.put("tlName",  tl.tlName);
        cv.put("tlCost",  tl.tlCost);
        cv.put("tlFuel",  tl.tlFuel);
        cv.put("tlTrip",  tl.tlTrip);
        cv.put("tlAdded", tl.tlAdded);
        tl.id = db.getWritableDatabase()
                  .insert(TABLE_NAME, null, cv);
        return tl.id;
    }

    /**
     * Removes every log whose tlVid equals v.id, which may be zero rows.
     */
    public void delete(Vehicle v) {
        db.getWritableDatabase()
          .delete(
            TABLE_NAME,
            "tlVid = ?",
            new String[]{String.valueOf(v.id)}
          );
    }

    public float getTotalCost(long vId) {
        float cost = 0;
        // SUM over no matching rows still yields one row holding NULL rather than zero rows, so
        // moveToNext has a row to land on.
        String sql = String.format(
            "SELECT SUM(tlCost) FROM %s WHERE tlVid = ?",
            TABLE_NAME
        );
        Cursor cursor = db.getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(vId)});
        try {
            cursor.moveToNext();
            cost = cursor.getFloat(0);
            cursor.close();
        } catch(Exception ignored) {}

        return cost;
    }

    public float getTotalDistance(long vId) {
        float distance = 0;
        String sql = String.format(
            "SELECT SUM(tlTrip) FROM %s WHERE tlVid = ?",
            TABLE_NAME
        );
        Cursor cursor = db.getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(vId)});
        try {
            cursor.moveToNext();
            distance = cursor.getFloat(0);
            cursor.close();
        } catch(Exception ignored) {}

        return distance;
    }

    public float getTotalFuel(long vId) {
        float fuel = 0;
        String sql = String.format(
            "SELECT SUM(tlFuel) FROM %s WHERE tlVid = ?",
            TABLE_NAME
        );
        Cursor cursor = db.getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(vId)});
        try {
            cursor.moveToNext();
            fuel = cursor.getFloat(0);
            cursor.close();
        } catch(Exception ignored) {}

        return fuel;
    }

    /**
     * COUNT(*) always returns exactly one row, giving 0 when the vehicle has no logs.
     */
    public long getTripLogsCount(long vId) {
        long count = 0;
        String sql = String.format(
            "SELECT COUNT(*) FROM %s WHERE tlVid = ?",
            TABLE_NAME
        );
        Cursor cursor = db.getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(vId)});
        try {
            cursor.moveToNext();
            count = cursor.getLong(0);
            cursor.close();
        } catch(Exception ignored) {}

        return count;
    }

    public Cursor getCursor(long vId) {
        Map<String, String> selectionArgs = new HashMap<>();
        selectionArgs.put("tlVid", String.valueOf(vId));

        return super.getCursor(selectionArgs);
    }

    /**
     * Only the cost, fuel, trip and added columns are selected, and the added value passes through
     * SQLite date(), which keeps just the YYYY-MM-DD part of a parseable timestamp.
     */
    public Cursor getLogsCursor(long vId) {
        Map<String, String> queryArgs = new HashMap<>();
        queryArgs.put("tlCost",  "tlCost");
        queryArgs.put("tlFuel",  "tlFuel");
        queryArgs.put("tlTrip",  "tlTrip");
        queryArgs.put("tlAdded", "date(tlAdded)");

        Map<String, String> selectionArgs = new HashMap<>();
        selectionArgs.put("tlVid", String.valueOf(vId));

        return super.getCursor(queryArgs, selectionArgs, false, true, false);
    }

    /* overrides */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);

        // Only an upgrade from exactly version 1 asks modifyColumn to turn column id into _id; any
        // other old version gets only the inherited upgrade step.
        switch(oldVersion) {
            case 1:
                super.modifyColumn(db, "id", "_id", null);
                break;
        }
    }

    /* constructors */
    public TripLogsDataAdapter(DatabaseHelper dbh) {
        super(dbh);
        TABLE_NAME = "triplogs";
        TABLE_COLUMNS.add(new KeyValuePair("_id", "INTEGER PRIMARY KEY"));
        TABLE_COLUMNS.add(new KeyValuePair("tlVid", "INTEGER"));
        TABLE_COLUMNS.add(new KeyValuePair("tlName", "STRING"));
        TABLE_COLUMNS.add(new KeyValuePair("tlCost", "REAL"));
        TABLE_COLUMNS.add(new KeyValuePair("tlFuel", "REAL"));
        TABLE_COLUMNS.add(new KeyValuePair("tlTrip", "REAL"));
        TABLE_COLUMNS.add(new KeyValuePair("tlAdded", "STRING"));
    }

}
