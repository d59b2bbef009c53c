/*
 * Downloads an APK through the system DownloadManager, reports its progress, and installs it when
 * the completion broadcast arrives. download() stores the in-progress path, the final path and the
 * latest id in static fields, and registers one DownloadReceiver. That receiver reads the same
 * fields, renames the finished file, sends a DOWNLOAD_COMPLETE event to the script side and calls
 * installNormal, which on Android 7.0 and later also registers an InstallReceiver. The other
 * static helpers scan the external cache directory for APK files, read their package names, and
 * install or launch apps by package name.
 */
package com.dortetix;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class DownloadAndInstaller
{
    /**
     * Shared by every instance. It is non-null while a completion receiver is registered, and goes
     * back to null only after the latest download succeeds.
     */
    private static DownloadReceiver  mDownloaderReceiver;
    /**
     * Final path that the finished APK is renamed to and installed from; the receiver ignores
     * broadcasts while it is empty.
     */
    private static String downloadUpdateApkFilePath;
    /**
     * Path the DownloadManager writes to while the download is still running.
     */
    private static String downloadingFilePath;
    /**
     * Id from the most recent download() call, or 0 after a failed start; only broadcasts for this
     * id are acted on.
     */
    private static Long curDownloadId;
    private static InstallReceiver installReceiver;
    /**
     * Belongs to one instance and is filled lazily by download(), so getDownloadProgress only
     * finds ids that the same instance started.
     */
    private Map<Long, DownloadManager> _downloads;
    public static final int FLAG_RECEIVER_INCLUDE_BACKGROUND = 0x01000000;

    /**
     * Returns the DownloadManager id, or 0 when the URL is empty or enqueueing throws. For a URL
     * ending in /game.apk, the file is fetched to game_download.apk in the external cache
     * directory and later renamed to game.apk.
     */
    public long download(String url,AppActivity activity) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        if (null == _downloads) {
            _downloads = new HashMap<Long, DownloadManager>();
        }
        long mTaskId = 0;
        try{
            Uri uri = Uri.parse(url);
            DownloadManager mDownloader  = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

            DownloadManager.Request mRequest = new DownloadManager.Request(uri);

            mRequest.setVisibleInDownloadsUi(true);
            mRequest.setTitle("正在下载...."); //设置通知标题
            mRequest.setDescription("") ;
            mRequest.setMimeType("application/vnd.android.package-archive");
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                mRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            }
//下载路径，
            String downloadFolder = activity.getExternalCacheDir().toString();
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            // With no dot in the file name, lastIndexOf gives -1 and the substring below throws,
            // which sends the URL to downloadByWeb instead.
            int dotIndex = fileName.lastIndexOf(".");
            String downloadingFileName = fileName.substring(0, dotIndex) + "_download.apk";
            downloadingFilePath = downloadFolder + File.separator + downloadingFileName;
            downloadUpdateApkFilePath = downloadFolder + File.separator + fileName;
            Log.v("fishing_app", "download:" + downloadUpdateApkFilePath);
            Log.v("fishing_app", "download file name :" + downloadingFilePath);

            // An older copy and any unfinished download are deleted. The new file is written under
            // the _download name and takes the file's own name once it is complete.
            deleteFile(downloadUpdateApkFilePath);
            deleteFile(downloadingFilePath);
            mRequest.setDestinationUri(Uri.fromFile(new File(downloadingFilePath)));
            mTaskId = mDownloader.enqueue(mRequest) ;
            // Kept so that getDownloadProgress can query the same manager by id.
            _downloads.put(mTaskId, mDownloader);

            //只注册一个下载完成的接收器，完成后取消注册
            if (mDownloaderReceiver ==null)
            {
                mDownloaderReceiver = new DownloadReceiver();
                activity.registerReceiver(mDownloaderReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            }

        }
        catch(Exception e)
        {
            // Any failure, such as a parse error or a null external cache directory, hands the URL
            // to OsUtils.openURL and leaves the returned id at 0.
            e.printStackTrace();
            downloadByWeb(url);
        }
        // Set even on failure, which overwrites the id of any earlier download.
        curDownloadId = mTaskId;
        return mTaskId;
    }

    /**
     * Returns whole percent done; for example, 512 of 2048 bytes gives 25. Long integer division
     * truncates before the value becomes a double, so 99.9 percent reports 99. The result is 0
     * when the total size is not yet known or the id has no row.
     */
    public int getDownloadProgress(long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        DownloadManager downloadManager = _downloads.get(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            int downloadedIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
            long totalSize = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            long downloaded = cursor.getLong(downloadedIndex);
            double progress = totalSize > 0 ? downloaded * 100l / totalSize : 0;
            cursor.close();
            return (int) progress;
        }
        cursor.close();
        return 0;
    }
    // 利用系统的默认程序，执行下载    
    public void downloadByWeb(String apkUrl) {
        OsUtils.openURL(apkUrl);
    }

    /**
     * 删除单个文件
     *
     * @param filePath 要删除的文件的文件名
     * @return 单个文件删除成功返回true，否则返回false
     */
    private boolean deleteFile(String filePath)
    {
        File file = new File(filePath);
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.exists() && file.isFile())
        {
            if (file.delete())
            {
                Log.e("--Method--", "Copy_Delete.deleteSingleFile: 删除单个文件" + filePath + "成功！");
                return true;
            } else
            {
                return false;
            }
        } else
        {
            return false;
        }
    }

    /**
     * Completion listener that download() registers once and that stays in place until the latest
     * download succeeds. It then removes itself, so the next download() registers a fresh one.
     */
    public static class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 is the fallback when the broadcast carries no download id.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            Cursor cursor = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query().setFilterById(id));
            // Success needs a row for this id whose status is STATUS_SUCCESSFUL; a failed or
            // missing download counts as unsuccessful and the receiver stays registered.
            boolean successful = cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
            cursor.close();
            // Only the latest download, once it has succeeded; until then the receiver stays.
            if(TextUtils.isEmpty(downloadUpdateApkFilePath) || id != curDownloadId || !successful){
                return;
            }

            // The event runs on the Cocos2d-x GL thread in the JavaScript side and carries the
            // download id as its argument.
            Cocos2dxHelper.runOnGLThread(new Runnable(){
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("cc.systemEvent.emit(\"DOWNLOAD_COMPLETE\","+ curDownloadId +")");
                    }
                });

            Log.e("fishing_app", "下载完成！");
            Toast.makeText(context,"下载完成！",Toast.LENGTH_LONG).show();
            // The rename must come before installNormal, which opens the file by its final name;
            // if the rename fails, the install still targets the final path.
            File mUpdateApk = new File(downloadingFilePath);
            if(!mUpdateApk.renameTo(new File(downloadUpdateApkFilePath)))
            {
                Log.e("error", "change fileName error!");
            }
            installNormal(context, downloadUpdateApkFilePath);
            // Unregistering and clearing the static field lets the next download() register a new
            // receiver.
            context.unregisterReceiver(mDownloaderReceiver);
            mDownloaderReceiver = null;
        }
    }

    /**
     * 根据包名安装应用
    */
    public static void installByPackageName(Context context, String packageName) {
        File[]  files = context.getExternalCacheDir().listFiles();
        String fileName = "";
        for (File f : files) {
            if(!f.isDirectory())
            {
                String nameStr = f.getName();
                // indexOf > 0 accepts names that contain ".apk" anywhere after the first
                // character, so a file named just ".apk" is skipped.
                if(nameStr.indexOf(".apk")>0)
                {
                 String _path =  context.getExternalCacheDir().toString()+File.separator + nameStr;
                 String apkPackageName = getApkPackName(context,_path);
                    if(apkPackageName.equals(packageName))
                    {
                        fileName =  nameStr;
                        break;
                    }

                }
            }
        }
        if (fileName.isEmpty()) {
            return;
        }
        String installUrl = OsUtils.getDownloadPath() + "/" +fileName;
        Log.e("log", "installUrl: " + installUrl);
        installNormal(context,installUrl);
    }

    /**
     * Opens the system installer for the APK at the given path. On Android 7.0 and later, file
     * Uris cannot be handed to another app, so a FileProvider content Uri with read permission is
     * used, and FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
     */
    public static void installNormal(Context context, String fileName) {
        //安装应用
        Intent i = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //改变Uri --- 注意和xml中的一致
            File apkFile = new File(fileName);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri contentUri = FileProvider.getUriForFile(context, "com.dortetix.bricks.fileprovider", apkFile);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            i.setDataAndType(contentUri, "application/vnd.android.package-archive");
		// Registers at most one InstallReceiver for package-added broadcasts, and the "package"
		// data scheme is what lets those broadcasts match. The receiver stays until a package is
		// added or replaced.
		if(installReceiver  == null)
		{
			installReceiver = new InstallReceiver();

			IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
			intentFilter.addDataScheme("package");  
			context.registerReceiver(installReceiver,intentFilter);
		}
        } else {
        // Older versions get a plain file Uri and no task flag.
        i.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
            }
        context.startActivity(i);
    }

    /**
     * Returns the package name of every APK in the external cache directory, each followed by "|",
     * for example "a.b|c.d|". An archive that cannot be parsed adds just "|", and a directory with
     * no APKs gives "".
     */
    public static String getDownloadedPackges(AppActivity activity)
    {
        String packages = "";

        File[]  files = activity.getExternalCacheDir().listFiles();
        int  size = files.length;
        for (int i =0;i<size;i++) {
            if(!files[i].isDirectory())
            {
                String nameStr = files[i].getName();
                if(nameStr.indexOf(".apk")>0)
                {
                    String _path =  activity.getExternalCacheDir().toString()+File.separator + nameStr;
                    String apkPackageName = getApkPackName(activity,_path);
                    packages += apkPackageName + "|";
                }
            }
        }
        return packages;
    }

    /**
     * Reads the package name from an APK archive without installing it, and returns "" when the
     * archive cannot be parsed.
     */
    public static String getApkPackName(Context context, String path) {
        String packageName = "";
        // 传入文件路径，获得PackageManager对象
        PackageManager packageManager = context.getPackageManager();
        // 获得PackageInfo对象
        PackageInfo info = packageManager
                .getPackageArchiveInfo(path,
                        PackageManager.GET_ACTIVITIES);
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            // 获得应用程序的包名
            packageName = appInfo.packageName;
        }
        return packageName;

    }

    /**
     * Launches the app's launcher activity with the extra "type" set to "110"; does nothing when
     * the package has no launch intent.
     */
    public static void callAppByname(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        Log.e("log", "activity package: " + packageName);
        if (intent != null) {
            intent.putExtra("type", "110");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Reports package broadcasts with a log line and a toast. Added and replaced events unregister
     * this receiver and clear the static field, so installNormal can register again; removed
     * events leave it registered.
     */
    public static class InstallReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
				Log.e("fishing_app", "有应用被添加" + intent.getDataString());
				Toast.makeText(context, "有应用被添加" + intent.getDataString(), Toast.LENGTH_LONG).show();  
				context.unregisterReceiver(installReceiver);
				installReceiver = null;
			} else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
				Log.e("fishing_app", "有应用被删除" + intent.getDataString());
				Toast.makeText(context, "有应用被删除" + intent.getDataString(), Toast.LENGTH_LONG).show();  
			} else if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
				Log.e("fishing_app", "有应用被替换" + intent.getDataString());
				Toast.makeText(context, "有应用被替换" + intent.getDataString(), Toast.LENGTH_LONG).show();  
				context.unregisterReceiver(installReceiver);
				installReceiver = null;
			}
		}
	}


}
