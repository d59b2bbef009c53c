/*
 * Static Android helpers: they read device, network and location facts, open links and a web page,
 * store small preferences, show a download dialog, report analytics events and drive APK download
 * and install. Most of them work through the static _activity, which only the constructor sets, so
 * an OsUtils instance must be built before those calls or they throw NullPointerException.
 * Preferences go through one lazily cached SharedPreferences. One lazily created downloader is
 * shared between starting a download and polling its progress, by the id returned as a string.
 */
package com.dortetix;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.bytedance.applog.GameReportHelper;
import com.leon.chanel.ChannelReaderUtil;
import com.dortetix.ui.DeviceId;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class OsUtils {
    /**
     * Set only by the constructor and static, so the most recently constructed instance decides
     * the activity for every caller. Most methods dereference it without a null check.
     */
    public static AppActivity _activity;
    /**
     * Opened by whichever putMark or getMark runs first and reused after that, so the Context
     * passed to later calls is ignored.
     */
    private static SharedPreferences sp;
    /**
     * Request code openWeb passes to startActivityForResult, so the activity's result handler can
     * recognise the web page closing.
     */
    public static int WEB_ACTIVITY = 3025;

    /**
     * 构造函数，保存主activity
     */
    public OsUtils(AppActivity activity) {
        _activity = activity;
        Log.i("fishing_app", "WxAdaptor constructor...");
    }


    /**
     * 获取版本号名称
     */
    public static String getVersionName() {
        try {
            PackageManager manager = _activity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(_activity.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Fallback version string returned when the package manager cannot find this app's own
            // package.
            return "999999.0.0";
        }
    }

    /**
     * 获取当前设备识别码
     * @return 识别码
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static String getDeviceId() {
        Log.v("parking_app","appactivity getDeviceId");
        // Logs, then returns DeviceId.GetIdStr() unchanged.
        return DeviceId.GetIdStr();
    }

    /**
     * 自定义事件上報
     */
    public static void customEventReport(String eventId) {
        // Sends only the event id to the Umeng analytics library, with the shared activity as
        // context.
        MobclickAgent.onEvent(_activity, eventId);
    }

    public static String getUniquePsuedoID() {
        // Builds "35" followed by one digit per build field, each the field's length modulo 10,
        // giving 15 characters; a BOARD string of length 12, for example, adds "2". The same build
        // always yields the same string.
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10); //13 digits
        Log.v("shooter", "uuid deviceId 1:" + m_szDevIDShort);
        // Value hashed when the SERIAL field cannot be read by reflection.
        String serial = "serial";
        // The success and failure paths build the same kind of UUID. The high 64 bits come from
        // the hash of the digit string and the low 64 bits from the serial's hash, each int
        // sign-extended to a long. On failure the low half is the hash of the literal "serial", so
        // the result is still stable per build.
        try {
            //使用serial号
            serial = Build.class.getField("SERIAL").get(null).toString();
            //使用硬件信息拼凑出来的15位号码
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            // Only the fallback serial is logged here, not the exception.
            Log.v("shooter", "uuid deviceId 2:" + serial);
        }
        //使用硬件信息拼凑出来的15位号码
        return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
    }

    public static void openURL(final String url) {
        Log.v("fishing_app", "openURL..." + url);
        // Any failure, such as no installed app able to handle the URI, is logged and swallowed,
        // so the caller gets no signal.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            _activity.startActivity(intent);
        } catch (Exception e) {
            Log.v("fishing_app", "openURL...error" + e.toString());
        }
    }


    public static void openWeb(final String url) {
        Log.v("fishing_app", "openWeb..." + url);
        // Unlike openURL, nothing is caught here. The page's result comes back to the activity
        // under WEB_ACTIVITY.
        Intent intent = new Intent(_activity, WebActivity.class);
        intent.putExtra("url", url);
        _activity.startActivityForResult(intent, WEB_ACTIVITY);
    }

    public static void generateImageFileByBase64(final String strBase64, String dirPath, String filePath) {
        Log.v("fishing_app", "generateImageFileByBase64");
        String base64 = strBase64;
        // A data-URI header is cut after the first comma, so "data:image/png;base64,AAAA" leaves
        // "AAAA". Input without the marker is decoded whole.
        if (base64.contains("data:image")) {
            base64 = base64.substring(base64.indexOf(",") + 1);
        }
        // Only CRLF pairs are removed before decoding.
        base64 = base64.replace("\r\n", "");
        File path = new File(dirPath);
        // Only dirPath is created. filePath is opened as given, so if its parent is some other
        // missing directory the open fails with an IOException, which is logged below.
        if (!path.exists() && !path.isDirectory()) {//判断文件目录是否存在
            path.mkdirs();//创建文件夹
        }
        try {
            byte[] decodedByte = Base64.decode(base64.getBytes(), Base64.DEFAULT);
            Bitmap bmp = BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
            File file = new File(filePath);
            // The file is always PNG, whatever the input format was, and the quality argument has
            // no effect for PNG. Only IOException is caught, so a Base64 decode error or a null
            // bitmap reaches the caller as an unchecked exception, after the file is closed.
            try (FileOutputStream out = new FileOutputStream(file)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Log.v("parking_app", "generateImageFileByBase64 OK!" + file.getAbsolutePath());
        } catch (IOException e) {
            Log.e("fishing_app", "generateImageFileByBase64" + e.getMessage());
        }
    }


    public static void copyToClipboard(String str) {
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) _activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("Label", str);
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);
    }

    //新注册用户上报事件
    public static void reportRegister(String registerId) {
        Log.v("fishing_app", "reportRegister java...");
        // runOnUiThread runs the task at once when already on the UI thread and otherwise queues
        // it, so the status bar change may happen after the sign-in below.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StatusBarUtil.setLightMode(_activity);
            }
        });
        // Signs the user into Umeng analytics under registerId.
        MobclickAgent.onProfileSignIn(registerId);
    }

    //新注册用户上报
    public static void reportNewer() {
        Log.v("parking_app", "reportNewer java...");
        // Reports a registration through GameReportHelper with method "mobile" and success true.
        // No user id is passed.
        GameReportHelper.onEventRegister("mobile", true);
    }

    public static void putMarkInt(String key, int value) {
        // Both shortcuts pass _activity as the context. It is only used while sp is still null;
        // after that, the cached file is written directly.
        putMark(_activity, key, value);
    }

    public static void putMark(String key, boolean value) {
        putMark(_activity, key, value);
    }

    /**
     * The preferences file is opened once and cached in sp. It is named after the package, so every
     * key of either type is read from and written to that same file on every launch. commit()
     * writes on the calling thread before returning.
     */
    public static void putMark(Context context, String key, boolean value) {
        if (sp == null) {
            sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        }
        sp.edit().putBoolean(key, value).commit();
    }

    public static void putMark(Context context, String key, int value) {
        Log.v("fishing_app", "putMark..."+key+value);
        if (sp == null) {
            sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        }
        // Int and boolean values share one file and one key space, so writing an int under a key
        // that held a boolean replaces it.
        sp.edit().putInt(key, value).commit();
    }

    public static boolean getMark(Context context, String key, boolean opDefault) {
        if (sp == null) {
            sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        }
        // Reading a key stored with another type, such as an int, throws ClassCastException from
        // SharedPreferences.
        return sp.getBoolean(key, opDefault);
    }
    public static int getMark(Context context, String key, int opDefault) {
        Log.v("fishing_app", "getMark..."+key+opDefault);
        if (sp == null) {
            sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        }
        // A missing key returns opDefault unchanged, so getMark(ctx, "k", 5) with nothing stored
        // gives 5.
        int value = sp.getInt(key, opDefault);
        Log.v("fishing_app", "putMark..."+key+value);
        return value;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static void vibrate(int milliseconds) {
        Vibrator vibe = (Vibrator) _activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The int duration is widened to long, and the service is looked up on every call.
        vibe.vibrate(milliseconds);
    }


    /**
     * 弹出文字对话框，确认后下载链接
     *
     * @param str 显示的文本
     * @param url 下载链接
     */

    public static void textDialog(String str, String url) {
        Log.v("fishing_app", "textDialog..." + url);
        // Each dialog shows its own message and its button downloads its own link, however quickly
        // calls follow one another.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
                builder.setTitle("提示");
                builder.setMessage(str);
                builder.setPositiveButton("好",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                Log.v("fishing_app", "downloadWithLink..." + url);
                                // The download id returned by downloadWithLink is dropped here.
                                downloadWithLink(url);
                            }
                        });
                AlertDialog dialog = builder.create();
                // Being non-cancelable, back and outside taps do not close it, and the key
                // listener also swallows the search key. That leaves the positive button as the
                // only way out.
                dialog.setCancelable(false);
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                            return true;
                        }
                        return false;
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * 判断是否安装微信
     */
    public static boolean isWeixinAvilible() {
        final PackageManager packageManager = _activity.getPackageManager();// 获取packagemanager
        // Linear scan of every installed package for the exact package name below. A null list or
        // no match gives false.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getChannelParams() {
        // 获取渠道包参数
        String channelId = ChannelReaderUtil.getChannel(_activity.getApplicationContext());
        // A null or empty channel falls back to "0_0".
        if (channelId == null || channelId.isEmpty()) {
            channelId = "0_0";
        }
        Log.v("shooter", "got channel Id:" + channelId);
        return channelId;
    }

    //获取设备商
    public static String getVendor() {
        return Build.BRAND;
    }

    //获取设备型号
    public static String getSystemModel() {
        return Build.MODEL;
    }

    //获取安卓版本号
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    //获取分辨率
    public static String getDisplayParams() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) _activity.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        float density = dm.density;
        float dpi = dm.densityDpi;
        // A 1080x1920 screen at density 3 gives
        // {"height":1920,"width":1080,"density":3.0,"dip":480.0}. The "dip" key carries densityDpi
        // widened to a float.
        JSONObject param = new JSONObject();
        // A JSONException is swallowed, leaving whichever keys were added before it.
        try {
            param.put("height", height);
            param.put("width", width);
            param.put("density", density);
            param.put("dip", dpi);
        } catch (JSONException e) {
        }
        String display = param.toString();
        Log.e("fishing_app", "Network Type : " + display);
        return display;
    }

    //获取手机Mac地址
    public static String getMac() {
        // Returned when no interface is named wlan0 or the enumeration throws.
        String macSerial = "02:00:00:00:00:00";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                // Only the first interface named wlan0, ignoring case, is used, and its result
                // returns immediately.
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        // An interface with no hardware address yields "" rather than the default
                        // above.
                        macSerial = "";
                    } else {
                        StringBuilder res1 = new StringBuilder();
                        for (byte b : macBytes) {
                            // Each byte becomes two uppercase hex digits and a colon: {0x0A,0x1B}
                            // gives "0A:1B:", trimmed below to "0A:1B". An empty array leaves "".
                            res1.append(String.format("%02X:", b));
                        }
                        if (res1.length() > 0) {
                            res1.deleteCharAt(res1.length() - 1);
                        }
                        macSerial = res1.toString();
                    }
                    return macSerial;
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return macSerial;
    }

    public static String getNetworkType() {
        String netType = "";
        // The only method here that checks _activity. A null activity, no active network or a
        // disconnected one all give "".
        if (_activity != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) _activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            // 没有活动网络时返回null
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            if (networkInfo != null && networkInfo.isConnected()) {
                // Connected networks that are neither Wi-Fi nor mobile also give "".
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    netType = "WIFI";
                }
                else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // The carrier's subtype name is the result unless one of the cases below
                    // replaces it.
                    netType = networkInfo.getSubtypeName();
                    Log.e("cocos2d-x", "Network getSubtypeName : " + netType);
                    int networkType = networkInfo.getSubtype();
                    switch (networkType) {
                        case TelephonyManager.NETWORK_TYPE_GPRS: //gprs
                        case TelephonyManager.NETWORK_TYPE_EDGE: //edge
                        case TelephonyManager.NETWORK_TYPE_CDMA: //cdma
                        case TelephonyManager.NETWORK_TYPE_1xRTT: //1xRTT
                        case TelephonyManager.NETWORK_TYPE_IDEN: //iden

                            netType = "2G";
                            break;

                        case TelephonyManager.NETWORK_TYPE_UMTS://umts
                        case TelephonyManager.NETWORK_TYPE_EVDO_0: //evdo revision 0
                        case TelephonyManager.NETWORK_TYPE_HSDPA: //hsdpa
                        case TelephonyManager.NETWORK_TYPE_HSPA: //hspa
                        case TelephonyManager.NETWORK_TYPE_HSUPA:// hsupa
                        case TelephonyManager.NETWORK_TYPE_EHRPD: //ehrpd
                        case TelephonyManager.NETWORK_TYPE_EVDO_A: //evdo revision A
                        case TelephonyManager.NETWORK_TYPE_EVDO_B: //evdo revision B
                        case TelephonyManager.NETWORK_TYPE_HSPAP: //hspa+
                            netType = "3G";
                            break;

                        case TelephonyManager.NETWORK_TYPE_LTE: //lte
                            netType = "4G";
                            break;

                        default:
                            // Unlisted subtype codes are still classed as 3G when the name matches
                            // one of these three, ignoring case, so "wcdma" becomes "3G". Other
                            // names are returned as they are.
                            if (netType.equalsIgnoreCase("TD-SCDMA") || netType.equalsIgnoreCase("WCDMA") || netType.equalsIgnoreCase("CDMA2000")) {
                                netType = "3G";
                            }
                    }
                    Log.e("fishing_app", "Network getSubtype : " + networkType);
                }
            }
        }
        Log.e("fishing_app", "Network Type : " + netType);
        return netType;
    }

    /**
     * 获取运营商网络状态类型
     *
     * @return 0=没有SIM卡, 1=移动, 2=电信, 3=联通, 99=其他
     */
    public static int getCellularOperatorType() {
        // 没有SIM卡，返回0
        if (!hasSim(_activity)) {
            // The checks run in order. No SIM gives 0 first. If mobile data is off or its state
            // cannot be read, 99 is returned without looking at the operator code.
            return 0;
        }

        // 移动数据未开启，返回99
        if (!isMobileDataEnabled(_activity)) {
            return 99;
        }

        int operatorType = 99;
        TelephonyManager telephonyManager = (TelephonyManager) _activity.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephonyManager.getSimOperator();
        // The constant is on the left of each equals, so a null operator string falls through to
        // 99.
        if ("46001".equals(operator) || "46006".equals(operator) || "46009".equals(operator)) {
            // 联通
            operatorType = 3;
        } else if ("46000".equals(operator) || "46002".equals(operator) || "46004".equals(operator)
                || "46007".equals(operator)) {
            // 移动
            operatorType = 1;
        } else if ("46003".equals(operator) || "46005".equals(operator) || "46011".equals(operator)) {
            // 电信
            operatorType = 2;
        }

        return operatorType;
    }

    /**
     * 是否已经安装了SIM卡
     *
     * @param context applicationContext
     * @return 是否插入了可用的SIM卡
     */
    private static boolean hasSim(Context context) {
        // A SIM counts as present only when getSimOperator returns a non-empty string. Null or ""
        // give false.
        boolean result = false;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephonyManager.getSimOperator();
        if (!TextUtils.isEmpty(operator)) {
            result = true;
        }

        return result;
    }

    /**
     * 移动数据是否被用户使能
     *
     * @param context applicationContext
     * @return true - 移动数据被用户使能<br/>false - 移动数据不被用户使能
     */
    public static boolean isMobileDataEnabled(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Reads the state by reflection on the named method. A missing method, denied access,
            // or a null result failing to unbox all land in the catch, so false means "off or
            // unknown".
            Method method = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);

            return (Boolean) method.invoke(cm);
        } catch (Throwable t) {
            Log.d("isMobileDataEnabled", "Check mobile data encountered exception");
        }

        return false;
    }

    public static String getLatAndLng() {
        //获取地理位置管理器
        LocationManager mLocationManager = (LocationManager) _activity.getSystemService(Context.LOCATION_SERVICE);
        // 获取最近的位置
        Criteria mCriteria = new Criteria();
        //是否允许付费
        mCriteria.setCostAllowed(false);
        //设置精确度
        mCriteria.setAccuracy(Criteria.ACCURACY_COARSE);
        // Asks for the best enabled provider meeting coarse, cost-free criteria. When none
        // qualifies, the result is "0.0_0.0".
        String mProvider = mLocationManager.getBestProvider(mCriteria, true);
        double mLatitude = 0;
        double mLongitude = 0;
        if (mProvider != null) {
            // With a provider but neither location permission granted, the result is "". This
            // differs from the "0.0_0.0" returned when no provider or no last fix exists.
            if (ActivityCompat.checkSelfPermission(_activity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(_activity, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            // Only a cached last fix is read and no new fix is requested, so the value may be old
            // or null.
            Location mLocation = mLocationManager.getLastKnownLocation(mProvider);
            if (mLocation != null) {
                mLatitude = mLocation.getLatitude();
                mLongitude = mLocation.getLongitude();
            }
        }
        Log.v("fishing_app", "定位方式： " + mProvider + "  维度：" + mLatitude + "  经度：" + mLongitude);
        // Joins the two doubles with "_", so 31.23 and 121.47 give "31.23_121.47".
        return mLatitude + "_" + mLongitude;
    }

    /**
     * 得到IMSI
     *
     * @return String
     */
    public static String getIMSI() {
        String IMSI = "";
        try {
            TelephonyManager mTelephonyMgr = (TelephonyManager) _activity.getSystemService(Context.TELEPHONY_SERVICE);
            // A null id, or an Exception such as SecurityException when phone-state permission is
            // missing, yields "".
            IMSI = mTelephonyMgr.getSubscriberId();
            IMSI = (IMSI == null) ? "" : IMSI;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return IMSI;
    }

    /**
     * 得到IMEI
     *
     * @return String
     */
    public static String getIMEI() {
        String IMEI = "";
        try {
            TelephonyManager mTelephonyMgr = (TelephonyManager) _activity.getSystemService(Context.TELEPHONY_SERVICE);
            // Same handling as getIMSI: a null IMEI or a caught Exception gives "".
            IMEI = mTelephonyMgr.getImei();
            IMEI = (IMEI == null) ? "" : IMEI;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return IMEI;
    }

    /**
     * 提供用户代理字段
     */
    public static String getOsUserAgent() {
        // Returns the http.agent system property as it is, which may be null.
        return System.getProperty("http.agent");
    }


    /**
     * Created on first use by either method below and then shared, so ids from downloadWithLink
     * are looked up in the same instance.
     */
    private static DownloadAndInstaller _downloader;

    //下载apk
    public static String downloadWithLink(String fileUrl) {
        Log.e("fishing_app", "downloadWithLink: " + fileUrl);
        if (_downloader == null) {
            _downloader = new DownloadAndInstaller();
        }
        long id = _downloader.download(fileUrl, _activity);
        // The id is returned as its decimal string, the form getDownloadProgress parses back.
        return id + "";
    }

    public static String getDownloadProgress(String id) {
        Log.e("fishing_app", "getDownloadProgress: " + id);
        if (_downloader == null) {
            _downloader = new DownloadAndInstaller();
        }
        // A non-numeric id makes Long.valueOf throw NumberFormatException. The progress value is
        // turned into a string by concatenation.
        return _downloader.getDownloadProgress(Long.valueOf(id)) + "";
    }

    public static void installApk(String path) {
        Log.e("fishing_app", "installApk: " + path);
        DownloadAndInstaller.installNormal(_activity, path);
    }

    public static void installByPackageName(String packageName) {
        Log.e("fishing_app", "installApk: " + packageName);
        DownloadAndInstaller.installByPackageName(_activity, packageName);
    }

    public static String getDownloadedPackges() {
        Log.e("fishing_app", "getDownloadedPackges: ");
        return DownloadAndInstaller.getDownloadedPackges(_activity);
    }

    public static String getDownloadPath() {
        Log.e("fishing_app", "getDownloadedPackges: ");
        // Path of the app's external cache directory. getExternalCacheDir returns null when that
        // storage is unavailable, and the toString call then throws.
        return _activity.getExternalCacheDir().toString();
    }

    //获取已安装的非系统应用包名
    public static String getInstalledApk() {
        String retValue = "";
        PackageManager pm = _activity.getPackageManager();
        List<PackageInfo> packinfos = pm.getInstalledPackages(0);
        for (PackageInfo info : packinfos) {
            //过滤系统应用
            if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0){
                // Each name is followed by ";", giving for example "a.b;c.d;". No matches give "".
                retValue += info.packageName + ";";
            }
        }
        Log.e("fishing_app", "allInstall: " + retValue);
        return retValue;
    }

    public static void callApp(String packageName) {
        // Delegates to DownloadAndInstaller with the shared activity.
        DownloadAndInstaller.callAppByname(_activity, packageName);
    }


}
