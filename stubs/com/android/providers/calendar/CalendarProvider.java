/*
 * Keeps calendars, events and reminders in an in-memory SQLite database; unlike the device's
 * provider, update here changes nothing and returns 0.
 */
package com.android.providers.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

/**
 * Stand-in for the device's calendar provider (content://com.android.calendar), which the Android
 * host here lacks: the tables calendars, events and reminders in an in-memory SQLite database.
 * Insert gives the new row's uri, query gives a table's rows, delete removes a row by its id. Tests
 * and runs register it; the app never does.
 */
public class CalendarProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + Calendars.NAME + ", "
                + Calendars.ACCOUNT_NAME + ", " + Calendars.ACCOUNT_TYPE + ", " + Calendars.CALENDAR_DISPLAY_NAME + ", "
                + Calendars.VISIBLE + ", " + Calendars.CALENDAR_COLOR + ", " + Calendars.CALENDAR_ACCESS_LEVEL + ", "
                + Calendars.SYNC_EVENTS + ", " + Calendars.CALENDAR_TIME_ZONE + ", " + Calendars.OWNER_ACCOUNT + ", "
                + Calendars.CAN_ORGANIZER_RESPOND + ")");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + Events.TITLE + ", "
                + Events.DESCRIPTION + ", " + Events.CALENDAR_ID + ", " + Events.DTSTART + ", " + Events.DTEND + ", "
                + Events.HAS_ALARM + ", " + Events.RRULE + ", " + Events.EVENT_TIMEZONE + ")");
        db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + Reminders.EVENT_ID + ", "
                + Reminders.MINUTES + ", " + Reminders.METHOD + ")");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(uri.getPathSegments().get(0), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(uri.getPathSegments().get(0), null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Ignores the selection: it deletes only the row whose _id is the uri's last segment.
        return db.delete(uri.getPathSegments().get(0), "_id = ?", new String[]{uri.getLastPathSegment()});
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
