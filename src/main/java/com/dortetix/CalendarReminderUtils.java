/*
 * Adds a daily-repeating reminder event to a local calendar owned by this app's own account,
 * creating that calendar on first use, and then notifies the script side. init must supply the
 * activity first. addCalendarEventJS saves its arguments in static fields, checks calendar
 * permission, deletes existing events that have the same title, and then inserts the event and its
 * reminder. addCalendarEventAgain replays the saved arguments. The calendar is looked up by its
 * account name and type, and it is inserted as a sync adapter when it is not there.
 */
package com.dortetix;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.Log;

import java.util.Calendar;
import java.util.TimeZone;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class CalendarReminderUtils {
    /**
     * The lookup matches only ACCOUNT_NAME and ACCOUNT_TYPE, so changing either of those makes a
     * new calendar get created on the next add.
     */
    private static String CALENDARS_NAME = "baobaodiaoyu_user";

    private static String CALENDARS_ACCOUNT_NAME = "calendar_user@mail.example";

    private static String CALENDARS_ACCOUNT_TYPE = "com.dortetix.fishing";

    private static String CALENDARS_DISPLAY_NAME = "baobaodiaoyu";

    private static String CALENDAR_URL = "content://com.android.calendar/calendars";

    private static String CALENDAR_EVENT_URL = "content://com.android.calendar/events";

    private static String CALENDAR_REMINDER_URL = "content://com.android.calendar/reminders";

    /**
     * Set by init. It is used for the permission check, the deletion, and posting the success
     * event to the GL thread.
     */
    private static AppActivity _activity;

    /**
     * The last arguments to addCalendarEventJS, saved before the permission check so that
     * addCalendarEventAgain can replay them.
     */
    private static String _title;
    private static String _description;
    private static int _hour;
    private static int _min;
    private static int _previousMin;

    /**
     * 检查是否已经添加了日历账户，如果没有添加先添加一个日历账户再查询
     * 获取日历账户的id
     * @return 返回日历账户id，否则返回-1
     */
    private static int checkAndAddCalendarAccount(Context context) {
        // Returns this class's own calendar, added first when it is not there yet.
        int oldId = checkCalendarAccount(context);
        if (oldId >= 0) {
            return oldId;
        } else {
            long addId = addCalendarAccount(context);
            if (addId >= 0) {
                // Queries again rather than returning addId; the query finds the calendar just added.
                return checkCalendarAccount(context);
            } else {
                return -1;
            }
        }
    }

    /**
     * 检查是否存在日历账户
     */
    private static int checkCalendarAccount(Context context) {
        // A null projection returns all columns; the two placeholders are bound to the account
        // name and type.
        Cursor cursor = context.getContentResolver().query(Uri.parse(CALENDAR_URL), null,
                CalendarContract.Calendars.ACCOUNT_NAME + " = ? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + " = ?",
                new String[]{CALENDARS_ACCOUNT_NAME, CALENDARS_ACCOUNT_TYPE}, null);
        try {
            if (null == cursor) {
                return -1;
            }
            int count = cursor.getCount();
            if (count > 0) {
                cursor.moveToFirst();
                // When several calendars match, the first row's ID is used.
                return cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
            } else {
                return -1;
            }
        } finally {
            // The finally block closes the cursor on every return path.
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * 添加日历账户
     */
    private static long addCalendarAccount(Context context) {
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, CALENDARS_NAME);

        value.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDARS_DISPLAY_NAME);
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        // Owner access level gives the app full control of events in this calendar.
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDARS_ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarUri = Uri.parse(CALENDAR_URL);
        // The calendar provider accepts a new calendar only from a caller marked as a sync adapter
        // with the account name and type in the URI.
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE)
                .build();

        Uri result = context.getContentResolver().insert(calendarUri, value);
        // parseId reads the numeric last path segment; a null insert result maps to -1.
        return result == null ? -1 : ContentUris.parseId(result);
    }

    public static void init(AppActivity activity) {
        _activity = activity;
    }

    public static void addCalendarEventJS(String title, String description, int hour, int min, int previousMin) {
        Log.i("fishing_app", "addCalendarEventJS");

        _title = title;
        _description = description;
        _hour = hour;
        _min = min;
        _previousMin = previousMin;

        // Returns without adding anything when permission is missing, but the saved fields stay
        // set for a retry.
        if (!PermissionCheck.checkCalendar(_activity)) {
            return;
        }
        // Deleting first means repeated calls with the same title leave a single event instead of
        // piling up copies.
        deleteEventByTitle(title);
        addCalendarEvent(_activity, title, description, hour, min, previousMin);
    }

    private static void deleteEventByTitle(String titleName) {
        if (_activity == null) return;
        // Queries every event the provider returns, not only those in this app's calendar, so
        // matching is by title alone.
        Cursor cursor = _activity.getContentResolver().query(Uri.parse(CALENDAR_EVENT_URL), null, null, null, null);
        try {
            if (null == cursor) {
                return;
            }

            int count = cursor.getCount();
            if (count > 0) {
                cursor.moveToFirst();
                for (; !cursor.isAfterLast(); cursor.moveToNext()) {
                    String title = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE));
                    // An empty or null titleName never matches, so nothing is deleted.
                    if (!TextUtils.isEmpty(titleName) && titleName.equals(title)) {
                        int id = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
                        Uri deleteUri = ContentUris.withAppendedId(Uri.parse(CALENDAR_EVENT_URL), id);
                        int rows = _activity.getContentResolver().delete(deleteUri, null, null);
                        // Stops at the first delete that returns -1, leaving any later matches in
                        // place.
                        if (rows == -1) {
                            //事件删除失败
                            return;
                        }
                    }
                }
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    // 使用上次保存的参数再次尝试
    public static void addCalendarEventAgain() {
        Log.i("fishing_app", "addCalendarEventAgain");
        addCalendarEventJS(_title, _description, _hour, _min, _previousMin);
    }

    /**
     * 添加日历事件
     *
     * @param context           context
     * @param title             日历事件的标题
     * @param description       日历事件的描述
     * @param hour              日历事件开始时间 小时
     * @param min              日历事件开始时间 分钟
     * @param previousMin       日历事件提前多少分钟提醒
     */
    public static void addCalendarEvent(Context context, String title, String description, int hour, int min, int previousMin) {
        Log.i("fishing_app", "addCalendarEvent");
        if (context == null) {
            return;
        }

        // Fails silently if the calendar can be neither found nor created.
        int calId = checkAndAddCalendarAccount(context); //获取日历账户的id
        if (calId < 0) { //获取账户id失败直接返回，添加日历事件失败
            return;
        }

        //添加日历事件
        Calendar mCalendar = Calendar.getInstance();
        // Only the hour and minute change; the date, seconds and milliseconds stay those of now.
        // For example, a call at 10:15:42 with hour 20 and min 30 starts today at 20:30:42, and an
        // hour already past still gives today's date.
        mCalendar.set(Calendar.HOUR_OF_DAY, hour);//小时
        mCalendar.set(Calendar.MINUTE, min); //分钟
        long start = mCalendar.getTime().getTime();
        //设置事件开始、结束时间
        mCalendar.setTimeInMillis(start + 10 * 60 * 1000);
        long end = mCalendar.getTime().getTime();
        //插入日历事件
        Uri uri;
        try {
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.TITLE, title); // 日历事件的标题
            event.put(CalendarContract.Events.DESCRIPTION, description); // 日历事件的描述
            event.put(CalendarContract.Events.CALENDAR_ID, calId); // 日历事件所属的日历账户id
            event.put(CalendarContract.Events.DTSTART, start);//开始时间,时间毫秒数
            event.put(CalendarContract.Events.DTEND, end);//结束时间,时间毫秒数
            event.put(CalendarContract.Events.HAS_ALARM, 1); // 设置有闹钟提醒
            //设置有日期提醒，RRULE参数为 FREQ重复的模式，WEEKLY 每周,DAILY 每天, COUNT 重复的次数

            event.put(CalendarContract.Events.RRULE, "FREQ=DAILY;COUNT=7");
            // The event time zone is set to a fixed ID, independent of the device default used for
            // the calendar.
            event.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");

            Uri newEvent = context.getContentResolver().insert(Uri.parse(CALENDAR_EVENT_URL), event); //添加事件
            if (newEvent == null) { //添加日历事件失败直接返回
                return;
            }

            //事件提醒的设定
            ContentValues values = new ContentValues();
            // The reminder is attached to the new event through the ID parsed from the returned
            // URI.
            values.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));

            // 提前previousMin分钟有提醒
            values.put(CalendarContract.Reminders.MINUTES, previousMin);
            // METHOD_ALERT shows an on-device alert previousMin minutes before each occurrence.
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            uri = context.getContentResolver().insert(Uri.parse(CALENDAR_REMINDER_URL), values);
        } catch (Exception e) {
            //插入日历出错
            Log.i("fishing_app", "插入日历出错");
            // Any exception from the inserts ends the method after logging, with no success event.
            return;
        }

        // A failed reminder insert leaves the event itself in place but sends no success event.
        if (uri == null) {
            //添加闹钟提醒失败直接返回
            return;
        }

        // Uses the static _activity rather than context, so init must have been called; it emits
        // CALENDAR_INSERT_SUCCESS on the GL thread.
        _activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("cc.systemEvent.emit('CALENDAR_INSERT_SUCCESS')");
            }
        });
    }
}
