/*
 * Robolectric tests of the OsUtils calls the game's script makes: device facts and identity,
 * network and operator, location, reports, links, files, stored marks, downloads, installed apps
 * and the channel tag. Each test sets Android state through Robolectric shadows, calls the static
 * OsUtils method, and checks its answer. Where a call has an effect instead of an answer, the test
 * checks the intent, dialog, clipboard or script line it leaves. Downloads are ended by the finish
 * helper, which sets a request's status and sends the completion broadcast the app listens for.
 */
package com.dortetix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.dortetix.bricks.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

public class OsUtilsTest extends BridgeTest {
    /**
     * Each call takes the next intent started with startActivity, or null when none is left.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The download manager ends a download with the given status and says so. */
    private void finish(long id, int status) {
        DownloadManager dm = activity.getSystemService(DownloadManager.class);
        // The shadow request gets its final status, then ACTION_DOWNLOAD_COMPLETE is broadcast
        // with its id; idle runs the receiver.
        shadowOf(shadowOf(dm).getRequest(id)).setStatus(status);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
    }

    @Test
    public void appAndDeviceFacts() throws Exception {
        // "1.0.0" is the test build's version name.
        assertEquals("1.0.0", OsUtils.getVersionName());
        assertEquals(Build.BRAND + " " + Build.MODEL + " " + Build.VERSION.RELEASE,
                OsUtils.getVendor() + " " + OsUtils.getSystemModel() + " " + OsUtils.getSystemVersion());
        JSONObject display = new JSONObject(OsUtils.getDisplayParams());
        // The w360dp-h640dp-xxhdpi screen gives 360 × 3 = 1080 by 640 × 3 = 1920 px, density 3.0
        // and 480 dpi.
        assertEquals("1080x1920 3.0 480.0", display.getInt("width") + "x" + display.getInt("height") + " "
                + display.getDouble("density") + " " + display.getDouble("dip"));
        // The user agent is the http.agent system property.
        assertEquals(System.getProperty("http.agent"), OsUtils.getOsUserAgent());
    }

    @Test
    public void deviceIdentity() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // A set ANDROID_ID comes back as it is; an empty one falls back to the pseudo id.
        assertEquals("a1b2c3", OsUtils.getDeviceId());
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        assertEquals(OsUtils.getUniquePsuedoID(), OsUtils.getDeviceId());
        // The pseudo id has UUID form: 8-4-4-4-12 lowercase hex digits.
        assertTrue(OsUtils.getUniquePsuedoID().matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));

        TelephonyManager tm = activity.getSystemService(TelephonyManager.class);
        shadowOf(tm).setSubscriberId("460001234567890");
        shadowOf(tm).setImei("861234567890123");
        // READ_PHONE_STATE is granted before reading; the answer is the subscriber id, then the
        // IMEI.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("460001234567890 861234567890123", OsUtils.getIMSI() + " " + OsUtils.getIMEI());
    }

    private void network(int type, int subtype) {
        // Makes a connected, available active network of the given type and mobile subtype.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, true));
    }

    @Test
    public void networkTypeNamesTheGeneration() {
        // Wi-Fi is "WIFI"; mobile is named by its subtype, EDGE as 2G, HSPAP as 3G, LTE as 4G;
        // with no active network the answer is empty.
        network(ConnectivityManager.TYPE_WIFI, 0);
        assertEquals("WIFI", OsUtils.getNetworkType());
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        assertEquals("2G", OsUtils.getNetworkType());
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPAP);
        assertEquals("3G", OsUtils.getNetworkType());
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals("4G", OsUtils.getNetworkType());
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals("", OsUtils.getNetworkType());
    }

    @Test
    public void cellularOperatorTypeByItsCode() {
        // With no SIM operator set the answer is 0.
        assertEquals(0, OsUtils.getCellularOperatorType());
        TelephonyManager tm = activity.getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimOperator("46001");
        // Registered for the default data subscription, so lookups by that id reach this same
        // shadow.
        shadowOf(tm).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), tm);
        shadowOf(tm).setDataEnabled(false);
        // With mobile data off, "46001" gives 99. With it on, "46001" gives 3, "46000" 1 and
        // "46011" 2. "31026", outside these, gives 99.
        assertEquals(99, OsUtils.getCellularOperatorType());
        shadowOf(tm).setDataEnabled(true);
        assertEquals(3, OsUtils.getCellularOperatorType());
        shadowOf(tm).setSimOperator("46000");
        assertEquals(1, OsUtils.getCellularOperatorType());
        shadowOf(tm).setSimOperator("46011");
        assertEquals(2, OsUtils.getCellularOperatorType());
        shadowOf(tm).setSimOperator("31026");
        assertEquals(99, OsUtils.getCellularOperatorType());
    }

    @Test
    public void latitudeAndLongitudeWithAndWithoutAFix() {
        LocationManager lm = activity.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Without location permission the answer is empty. With permission but no fix it is
        // "0.0_0.0", and with a fix it is latitude_longitude.
        assertEquals("", OsUtils.getLatAndLng());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        assertEquals("0.0_0.0", OsUtils.getLatAndLng());
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        // The fix is set for every provider, so whichever one the method asks returns it.
        for (String provider : lm.getAllProviders()) {
            shadowOf(lm).setLastKnownLocation(provider, fix);
        }
        assertEquals("31.2_121.5", OsUtils.getLatAndLng());
    }

    @Test
    public void analyticsReports() {
        OsUtils.customEventReport("level_up");
        OsUtils.reportRegister("user-1");
        idle();
        // After these reports and idle, the decor view carries the light-status-bar flag.
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility()
                & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        OsUtils.reportNewer();
        // The first GameReport log line reads "register mobile true".
        assertEquals("register mobile true", ShadowLog.getLogsForTag("GameReport").get(0).msg);
    }

    @Test
    public void linksOpenInTheBrowserOrTheWebScreen() {
        OsUtils.openURL("https://example.com/a");
        Intent browser = nextStarted();
        // openURL starts ACTION_VIEW with the link as its data.
        assertEquals(Intent.ACTION_VIEW + " https://example.com/a", browser.getAction() + " " + browser.getData());

        OsUtils.openWeb("https://example.com/b");
        ShadowActivity.IntentForResult web = shadowOf(activity).getNextStartedActivityForResult();
        // openWeb starts the web screen for a result with the request code WEB_ACTIVITY.
        assertEquals(OsUtils.WEB_ACTIVITY, web.requestCode);
        // Built from the captured intent, so WebActivity reads the URL as a real launch would; its
        // back button finishes it.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web.intent).setup().get();
        WebView view = page.findViewById(R.id.web_show);
        assertEquals("https://example.com/b", shadowOf(view).getLastLoadedUrl());
        page.findViewById(R.id.web_imageview_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aBase64ImageIsSavedAsPng() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        File dir = new File(activity.getCacheDir(), "shots");
        File file = new File(dir, "a.png");
        // The data-URL prefix is passed along with the Base64 text; the test does not create the
        // "shots" folder, and the 4×3 PNG must decode back at 4×3.
        OsUtils.generateImageFileByBase64("data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.DEFAULT),
                dir.getPath(), file.getPath());
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        assertEquals("4x3", saved.getWidth() + "x" + saved.getHeight());
    }

    @Test
    public void copiesTextToTheClipboard() {
        OsUtils.copyToClipboard("invite-42");
        ClipboardManager cm = activity.getSystemService(ClipboardManager.class);
        // The clipboard's first item holds the copied text.
        assertEquals("invite-42", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void marksAreKeptAcrossCalls() throws Exception {
        OsUtils.putMarkInt("level", 7);
        OsUtils.putMark("music", true);
        // Int and boolean marks read back as stored; an unset key gives the default asked for, -1.
        assertEquals(7, OsUtils.getMark(activity, "level", 0));
        assertTrue(OsUtils.getMark(activity, "music", false));
        assertEquals(-1, OsUtils.getMark(activity, "unset", -1));

        // A later launch starts without the open file and may read another key first.
        Field sp = OsUtils.class.getDeclaredField("sp");
        sp.setAccessible(true);
        // sp is set to null as at a fresh launch; reading an unset key first must not stop the
        // next read from finding 7.
        sp.set(null, null);
        assertEquals(-1, OsUtils.getMark(activity, "unset", -1));
        assertEquals(7, OsUtils.getMark(activity, "level", 0));
    }

    @Test
    public void vibrates() {
        OsUtils.vibrate(120);
        Vibrator vibrator = activity.getSystemService(Vibrator.class);
        // vibrate(120) runs the vibrator for 120 ms.
        assertEquals(120, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void theDialogsButtonStartsTheDownload() {
        OsUtils.textDialog("A new game is ready", "https://example.com/apps/game.apk");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A new game is ready", shadowOf(dialog).getMessage().toString());
        // The positive button queues exactly one download.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        DownloadManager dm = activity.getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(dm).getRequestCount());
        // Completing it lets the next download register its receiver again.
        try (Cursor c = dm.query(new DownloadManager.Query())) {
            c.moveToFirst();
            // The one queued request is finished as successful.
            finish(c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID)), DownloadManager.STATUS_SUCCESSFUL);
        }
    }

    @Test
    public void aCompletedDownloadIsReportedAndInstalled() throws Exception {
        // An older copy of the file is there from an earlier download.
        Files.write(Paths.get(activity.getExternalCacheDir().toString(), "game.apk"), "old".getBytes());
        // The download id comes back as a string.
        String id = OsUtils.downloadWithLink("https://example.com/apps/game.apk");
        DownloadManager dm = activity.getSystemService(DownloadManager.class);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(Long.parseLong(id)));
        request.setTotalSize(2000);
        request.setBytesSoFar(500);
        // 500 of 2000 bytes gives "25", the percentage as a whole-number string.
        assertEquals("25", OsUtils.getDownloadProgress(id));
        // What the download manager writes; the build's own APK stands in for it.
        Files.copy(Paths.get("target/resources.ap_"), Paths.get(request.getDestination().getPath()));
        finish(Long.parseLong(id), DownloadManager.STATUS_SUCCESSFUL);
        // The script hears DOWNLOAD_COMPLETE with the download's id.
        assertTrue(scripts().contains("cc.systemEvent.emit(\"DOWNLOAD_COMPLETE\"," + id + ")"));
        Intent install = nextStarted();
        // The install intent carries a content uri under the fileprovider's downloads root, even
        // though an older game.apk was already there.
        assertEquals("content://com.dortetix.bricks.fileprovider/downloads/game.apk", install.getData().toString());
        // Downloads go to the external cache folder.
        assertEquals(activity.getExternalCacheDir().toString(), OsUtils.getDownloadPath());

        // The downloaded APK is found by its package name.
        assertEquals("com.dortetix.bricks|", OsUtils.getDownloadedPackges());
        // The APK found by its package name is installed through the same content uri.
        OsUtils.installByPackageName("com.dortetix.bricks");
        assertEquals("content://com.dortetix.bricks.fileprovider/downloads/game.apk", nextStarted().getData().toString());

        // Android 7.0 lets no file uri out of the app either.
        try {
            // SDK_INT is set to N for this one call and put back in the finally block; the uri is
            // still a content uri.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N);
            OsUtils.installApk(OsUtils.getDownloadPath() + "/game.apk");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
        assertEquals("content://com.dortetix.bricks.fileprovider/downloads/game.apk", nextStarted().getData().toString());
    }

    @Test
    public void onlyTheLatestDownloadsSuccessIsReportedAndInstalled() {
        // Cleared so the null check below sees only what these downloads start.
        shadowOf(activity).clearNextStartedActivities();
        long first = Long.parseLong(OsUtils.downloadWithLink("https://example.com/apps/a.apk"));
        long second = Long.parseLong(OsUtils.downloadWithLink("https://example.com/apps/b.apk"));
        // The first download succeeds after a second one has started, and the second fails;
        // neither a DOWNLOAD_COMPLETE nor an install follows.
        finish(first, DownloadManager.STATUS_SUCCESSFUL);
        finish(second, DownloadManager.STATUS_FAILED);
        assertTrue(scripts().stream().noneMatch(s -> s.contains("DOWNLOAD_COMPLETE")));
        assertNull(nextStarted());

        // The latest download's success is reported with its id and installs b.apk.
        finish(second, DownloadManager.STATUS_SUCCESSFUL);
        assertTrue(scripts().contains("cc.systemEvent.emit(\"DOWNLOAD_COMPLETE\"," + second + ")"));
        assertEquals("content://com.dortetix.bricks.fileprovider/downloads/b.apk", nextStarted().getData().toString());
    }

    @Test
    public void installedAppsAreListedAndCalled() {
        // The check answers false until a package named com.tencent.mm is installed.
        // getInstalledApk then lists it followed by ';'.
        assertFalse(OsUtils.isWeixinAvilible());
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wx);
        assertTrue(OsUtils.isWeixinAvilible());
        assertTrue(OsUtils.getInstalledApk().contains("com.tencent.mm;"));

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.tencent.mm");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.tencent.mm";
        info.activityInfo.name = "com.tencent.mm.ui.LauncherUI";
        // A launcher activity is registered for the package so callApp can resolve one; the
        // started intent targets that package and carries extra type "110".
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(launch, info);
        OsUtils.callApp("com.tencent.mm");
        Intent called = nextStarted();
        assertEquals("com.tencent.mm 110", called.getComponent().getPackageName() + " " + called.getStringExtra("type"));
    }

    @Test
    public void theChannelIsReadFromTheApk() throws Exception {
        // The test APK gives "0_0".
        assertEquals("0_0", OsUtils.getChannelParams());
        File apk = new File(activity.getCacheDir(), "base.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // The zip comment is what getChannelParams returns once sourceDir points at this file.
            zip.setComment("huawei_7");
        }
        activity.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("huawei_7", OsUtils.getChannelParams());
    }
}
