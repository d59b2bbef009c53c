/*
 * Robolectric tests that drive AppActivity through its start: the layers it stacks on screen, its
 * first permission request and the answer to it, the settings dialogs that follow a refused camera
 * or calendar permission, and calendar reminders written through CalendarReminderUtils into the
 * in-memory CalendarProvider. The helper answer() stands in for the system's permission dialog,
 * and refuseAndOpenSettings() builds on it. The activity, scripts() and idle() come from
 * BridgeTest, and each test checks what scripts() has recorded for the game's script.
 */
package org.cocos2dx.javascript;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_CALENDAR;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_CALENDAR;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.android.providers.calendar.CalendarProvider;
import com.dortetix.BridgeTest;
import com.dortetix.CalendarReminderUtils;
import com.dortetix.PermissionCheck;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class AppActivityTest extends BridgeTest {
    /**
     * Checked by exact text with contains() and Collections.frequency(), so any change to the
     * script the app emits fails these tests.
     */
    private static final String ALL_PASSED = "facade.PremissionAllPassed=true; cc.systemEvent.emit('PREMSSION_ALL_PASSED')";
    /**
     * Extra keys under which the permission request intent carries the asked names and its answer
     * carries one grant result per name.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";
    private static final String CALENDAR_INSERTED = "cc.systemEvent.emit('CALENDAR_INSERT_SUCCESS')";

    /** The start job; the README's start command runs it and reads what it prints. */
    @Test
    public void startsWithItsLayersTheSplashOverThemAndThePermissionRequest() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Indexed by child position, so a sixth child would throw ArrayIndexOutOfBoundsException
        // here, before the count check below.
        String[] names = {"express layer", "coin layer", "tt banner container", "gdt banner container", "splash ad"};
        System.out.println("On screen, bottom to top:");
        for (int i = 0; i < content.getChildCount(); i++) {
            View view = content.getChildAt(i);
            System.out.println("  " + names[i] + ": " + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight()
                    + (view.getVisibility() == View.VISIBLE ? " visible" : " hidden"));
        }
        // Null if the activity asked for no permission, and then the next line throws.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        System.out.println("Permission request " + request.requestCode + ": " + List.of(request.requestedPermissions));
        System.out.println("The game's script was told: " + scripts());

        // The express layer, the coin layer, the tt and gdt banner containers, then the splash.
        assertEquals(5, content.getChildCount());
        // Both banner containers share one layout id, so each is looked up inside its own child.
        assertNotNull(content.getChildAt(2).findViewById(com.dortetix.bricks.R.id.banner_container));
        assertNotNull(content.getChildAt(3).findViewById(com.dortetix.bricks.R.id.banner_container));
        assertEquals(1024, request.requestCode);
        assertEquals(List.of(READ_PHONE_STATE, ACCESS_FINE_LOCATION), List.of(request.requestedPermissions));
        assertFalse(AppActivity.Pad_Solution);
    }

    /**
     * Answers the open permission request as the system does, every permission with the given
     * result, and gives its request code.
     */
    private int answer(int result) {
        ShadowActivity.IntentForResult request;
        // Skips any other activities started for a result. If no permission request was started,
        // the shadow gives null and the loop throws on request.intent.
        do {
            request = shadowOf(activity).getNextStartedActivityForResult();
        } while (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request.intent.getAction()));
        // The names come from the request itself, so there is exactly one result for each asked
        // permission.
        String[] names = request.intent.getStringArrayExtra(NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        // Hands the answer back to the activity as the system's permission dialog would, with
        // RESULT_OK and the names and results as extras.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra(NAMES, names).putExtra(RESULTS, results));
        return request.requestCode;
    }

    @Test
    public void permissionsPassOnceAnsweredOrGranted() {
        // The flag is static and outlives the activity, so it is reset to see this answer set it.
        AppActivity.permissionAllPassed = "false";
        // A denial also ends in the all-passed script and flag: the start request does not block
        // the game.
        assertEquals(1024, answer(PERMISSION_DENIED));
        assertTrue(scripts().contains(ALL_PASSED));
        assertEquals("true", AppActivity.permissionAllPassed);

        shadowOf(activity.getApplication()).grantPermissions(READ_PHONE_STATE, ACCESS_FINE_LOCATION);
        // With both permissions granted beforehand, the new activity asks for nothing and emits
        // the script itself. That is the second copy counted below, because scripts() also holds
        // the first activity's.
        AppActivity granted = Robolectric.setupActivity(AppActivity.class);
        assertNull(shadowOf(granted).getLastRequestedPermission());
        assertEquals(2, Collections.frequency(scripts(), ALL_PASSED));
    }

    /** Refuses the open request and taps the settings dialog's button: its request code and message. */
    private String refuseAndOpenSettings() {
        answer(PERMISSION_DENIED);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the click run before the started activity is looked for.
        idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // For example "2026 " followed by the camera dialog's message, as the test below expects.
        return settings.requestCode + " " + shadowOf(dialog).getMessage();
    }

    @Test
    public void aRefusedCalendarOrCameraLeadsToTheSettingsScreen() {
        // Answers the start request first, so the camera request that follows is the open one.
        answer(PERMISSION_GRANTED);
        // Camera is not granted, so the check fails and asks for it. That request is the one
        // answer() then refuses.
        assertFalse(PermissionCheck.checkCamera(activity));
        assertEquals("2026 需要开启日历相机权限，请前往设置开启。", refuseAndOpenSettings());
        assertFalse(PermissionCheck.checkCalendar(activity));
        assertEquals("2025 需要开启日历提醒权限，请前往设置开启。", refuseAndOpenSettings());

        PermissionCheck check = new PermissionCheck();
        check.init(activity);
        check.showSetting(7);
        assertEquals("APP需要开启IMEI、外部存储以及图库访问、以及精确定位权限，请前往设置开启。",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    private int events(String title) {
        try (Cursor c = activity.getContentResolver().query(Uri.parse("content://com.android.calendar/events"),
                null, "title = ?", new String[]{title}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void aReminderIsAddedOncePerTitle() {
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        shadowOf(activity.getApplication()).grantPermissions(READ_CALENDAR, WRITE_CALENDAR);
        // The device already has another account's calendar.
        ContentValues holidays = new ContentValues();
        holidays.put("account_name", "holidays@example.com");
        activity.getContentResolver().insert(Uri.parse("content://com.android.calendar/calendars"), holidays);
        CalendarReminderUtils.addCalendarEventJS("Daily bricks", "Come back", 20, 30, 5);
        // Same title, now at 21:00. Only one event with that title remains and it starts at 21:00,
        // so it is the second call's event that is kept.
        CalendarReminderUtils.addCalendarEventJS("Daily bricks", "Come back", 21, 0, 5);
        assertEquals(2, Collections.frequency(scripts(), CALENDAR_INSERTED));
        assertEquals(1, events("Daily bricks"));
        try (Cursor c = activity.getContentResolver().query(Uri.parse("content://com.android.calendar/reminders"),
                null, null, null, null)) {
            // Reminder rows come back in insertion order, so the last is the newest.
            c.moveToLast();
            assertEquals(5, c.getInt(c.getColumnIndex("minutes")));
        }
        try (Cursor c = activity.getContentResolver().query(Uri.parse("content://com.android.calendar/events"),
                null, null, null, null)) {
            c.moveToFirst();
            Calendar start = Calendar.getInstance();
            start.setTimeInMillis(c.getLong(c.getColumnIndex("dtstart")));
            // MINUTE is not zero-padded: 21:00 reads "21:0".
            assertEquals("21:0", start.get(Calendar.HOUR_OF_DAY) + ":" + start.get(Calendar.MINUTE));
            // In the calendar the app adds, after the one already there.
            assertEquals(2, c.getInt(c.getColumnIndex("calendar_id")));
        }
    }

    @Test
    public void aReminderWaitsForTheCalendarPermission() {
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        // Asked while the start's request is still open, the calendar's is cancelled, and the
        // settings dialog shows the way.
        CalendarReminderUtils.addCalendarEventJS("Weekly bricks", "Come back", 9, 0, 10);
        // The calendar is not granted and the start request is still open, so the dialog comes at
        // once.
        assertEquals("需要开启日历提醒权限，请前往设置开启。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        answer(PERMISSION_GRANTED);

        // Back from the settings screen, the request is made again.
        activity.onActivityResult(2025, Activity.RESULT_CANCELED, null);
        // Still not granted, so nothing is inserted on return from settings alone.
        assertEquals(0, events("Weekly bricks"));
        shadowOf(activity.getApplication()).grantPermissions(READ_CALENDAR, WRITE_CALENDAR);
        // The renewed calendar request has code 1025. Granting it inserts the pending event.
        assertEquals(1025, answer(PERMISSION_GRANTED));
        assertEquals(1, events("Weekly bricks"));
        assertTrue(scripts().contains(CALENDAR_INSERTED));
    }
}
