/*
 * Holds one row of table_reporter and converts it to and from ContentValues and cursors, the forms
 * rows take when they cross the content provider. The keys id, reporterJson, createTime and
 * eventTime are the table's column names. They must stay in step with getColumnNames and the table
 * schema.
 */
package com.oz.reporter.database.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.oz.reporter.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReporterEntity implements Serializable {

    public int entityId;

    public String reporterJson;

    public long createTime;

    public long eventTime;

    public ReporterEntity() {

    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("id", entityId);
        values.put("reporterJson", reporterJson);
        values.put("createTime", createTime);
        values.put("eventTime", eventTime);
        return values;
    }

    /**
     * Copies only the keys that are present, and a missing key leaves its field at the default.
     * For example, values holding only reporterJson give entityId 0 and both times 0.
     */
    public static ReporterEntity fromContentValues(ContentValues values) {
        final ReporterEntity entity = new ReporterEntity();
        if (values.containsKey("id")) {
            entity.entityId = values.getAsInteger("id");
        }
        if (values.containsKey("reporterJson")) {
            entity.reporterJson = values.getAsString("reporterJson");
        }
        if (values.containsKey("createTime")) {
            entity.createTime = values.getAsLong("createTime");
        }
        if (values.containsKey("eventTime")) {
            entity.eventTime = values.getAsLong("eventTime");
        }
        return entity;
    }

    public static ContentValues toContentValues(ReporterEntity entity) {
        ContentValues values = new ContentValues();
        values.put("id", entity.entityId);
        values.put("reporterJson", entity.reporterJson);
        values.put("createTime", entity.createTime);
        values.put("eventTime", entity.eventTime);
        return values;
    }

    public static String[] getColumnNames() {
        return new String[]{"id", "reporterJson", "createTime", "eventTime"};
    }

    /**
     * Reads every remaining row from the cursor's current position, then closes the cursor, so the
     * caller must not reuse it. A null cursor gives an empty list.
     */
    public static List<ReporterEntity> fromCursor(Cursor cursor) {
        final List<ReporterEntity> list = new ArrayList<>();
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            ReporterEntity entity = new ReporterEntity();
            // Columns are looked up by name on each row, so the cursor's projection must include
            // all four columns.
            entity.entityId = cursor.getInt(cursor.getColumnIndex("id"));
            entity.reporterJson = cursor.getString(cursor.getColumnIndex("reporterJson"));
            entity.createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
            entity.eventTime = cursor.getLong(cursor.getColumnIndex("eventTime"));
            Logger.log("entitylist", entity.entityId+"");
            list.add(entity);
        }
        cursor.close();
        return list;
    }
}
