/*
 * Downloads an APK update and hands it to the system package installer. downLoadApk runs
 * downloadApk on ThreadUtil's print executor. downloadApk queues a DownloadManager request and
 * polls its status until it succeeds or fails. On success the main thread either calls installApk
 * or, on Android O and later without install permission, opens the unknown-sources settings
 * screen. getFileFromServer streams the body through NetRequest into external storage and then
 * takes the same install branch. The methods share static state: sFile names the file installApk
 * opens, and isLoading and statusSuccessful steer the polling loop and the single install.
 */
package com.brinevik.box.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.brinevik.box.R;
import com.brinevik.box.http.NetRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class DownLoadManager {

    /**
     * Last download percentage computed by getFileFromServer; it is written inside the network
     * callback.
     */
    private static int sCount = 0;
    /**
     * The APK file that installApk passes to the installer. Whichever download path ran last
     * assigns it, so installApk needs one of them to have run first.
     */
    private static File sFile;
    /**
     * Loop flag for the polling loop in downloadApk. It is set to true at the start of each poll
     * and cleared on success or failure.
     */
    private static boolean isLoading = true;
    private static LocalBroadcastManager mLocalBroadcastManager;
    private static NotificationCompat.Builder ntfBuilder;
    private static NotificationManager notificationManager;
    /**
     * Lets the success branch install only once per download. downLoadApk clears it before each
     * download.
     */
    public static boolean statusSuccessful;
    /**
     * Intent action and extra key under which downloadApk tags the queued download id; the extra
     * holds a long.
     */
    public static final String BROADCAST_ACTION = "com.example.android.threadsample.BROADCAST";
    public static final String EXTENDED_DATA_STATUS = "com.example.android.threadsample.STATUS";
    /**
     * 下载
     * @param urlStr
     * @param activity
     */
    private static void getFileFromServer(String urlStr, final Activity activity) throws Exception{
        // Results arrive in the okhttp3 Callback, and UI work inside it is posted through
        // runOnMainThread rather than run in place.
        NetRequest.getInstance().get(urlStr, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // A failure is not reported to any caller; the process is ended instead, so no
                // install or retry follows.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                FileOutputStream fos = null;
                try{
                    int progress = 0;
                    is = response.body().byteStream();
                    // The declared body size is the divisor for the percentage computed below.
                    long total = response.body().contentLength();
                    if(null != is){
                        int len = 0 ;
                        // The file goes to the root of external storage and overwrites any earlier
                        // copy. sFile is assigned here so that installApk opens this same file.
                        sFile = new File(Environment.getExternalStorageDirectory(), "WMS_release.apk");
                        fos = new FileOutputStream(sFile);
                        byte[] buf = new byte[1024] ;
                        while((len = is.read(buf))!= -1){
                            fos.write(buf,0,len) ;
                            progress += len;
                            // The double division keeps the fraction until the int cast truncates
                            // it. For example, 512000 of 1024000 bytes gives 50, and 99.9 becomes
                            // 99.
                            sCount = ((int)((double)progress / (double)total * 100)) ;// 进度条

                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }
                        fos.flush();

                        // From Android O the app needs permission to request installs. Without it,
                        // the settings page for this package is started for result with request
                        // code 1, so the activity's onActivityResult sees the user's choice.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (activity.getPackageManager().canRequestPackageInstalls()) {
                                installApk(activity);
                            } else {
                                ThreadUtil.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                        activity.startActivityForResult(intent, 1);
                                    }
                                });

                            }
                        } else {
                            installApk(activity);
                        }
                    }
                }catch(Exception e){
                    // Any exception while reading, writing or installing is only logged; the
                    // streams are still closed in finally.
                    Log.d("SettingPresenter", e.toString()) ;
                }finally{
                    // Each close has its own try, so a failure closing the input stream still lets
                    // the output stream close.
                    try{
                        if(null != is)
                            is.close();
                    }catch(IOException e){
                    }
                    try{
                        if(null != fos){
                            fos.close() ;
                        }
                    }catch(IOException e){
                    }
                }
            }


        });
    }
    /**
     * Public entry point. Any exception that escapes downloadApk is shown as the update-failed
     * toast instead of reaching the executor.
     */
    public static void downLoadApk(final String url, final Activity activity) {
        // Each accepted update installs once it is downloaded.
        statusSuccessful = false;
        // The polling loop gets its own thread: the sub thread is the one every request goes through.
        ThreadUtil.runOnPrintThread(new Runnable() {
            @Override
            public void run() {
                try {
                    downloadApk(url, activity);
                } catch (Exception e) {
                    ToastUtil.showToast(activity.getResources().getString(R.string.update_failed));
                }
            }
        });
    }

    /**
     * Enqueues the URL with the system DownloadManager, then blocks the calling thread while it
     * polls this download's row until the row reports success or failure.
     */
    private static void downloadApk(final String downloadUrl, final Activity activity){
        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        request.setTitle(activity.getResources().getString(R.string.app_name));
        request.setDescription("正在下载");
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.allowScanningByMediaScanner();
        request.setVisibleInDownloadsUi(true);

         request.setAllowedOverRoaming(false);
         // The target is a fixed file name in the app-specific external downloads directory,
         // reused on every call. sFile is set here so that installApk opens it.
         sFile = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "app-release.apk");
         request.setDestinationUri(Uri.fromFile(sFile));

         // Only the last setNotificationVisibility call counts, so the request ends with
         // VISIBILITY_VISIBLE_NOTIFY_COMPLETED: the notification shows while running and after
         // completion.
         request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_ONLY_COMPLETION);
         request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

         //将下载请求放入队列
         long downloadId = downloadManager.enqueue(request);

         Intent localIntent = new Intent(BROADCAST_ACTION).putExtra(EXTENDED_DATA_STATUS, downloadId);
         //查询下载信息

         DownloadManager.Query query = new DownloadManager.Query();
         // Filtering by id makes each query return at most this download's row.
         query.setFilterById(downloadId);

        try {
            isLoading = true;
            // States other than success and failure, such as pending, running or paused, fall
            // through the switch, and the loop queries again.
            while (isLoading) {
                Cursor cursor = downloadManager.query(query);
                if (cursor != null && cursor.moveToFirst()) {
                    int state = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    switch (state) {
                        // The install is posted to the main thread, and isLoading is also cleared
                        // here. That way the loop ends without waiting for the posted task.
                        case DownloadManager.STATUS_SUCCESSFUL:
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Because downLoadApk clears statusSuccessful, only the first
                                    // success seen for a download starts the install.
                                    if (!statusSuccessful) {
                                        statusSuccessful = true;
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            if (activity.getPackageManager().canRequestPackageInstalls()) {
                                                installApk(activity);
                                            } else {
                                                // This code already runs on the main thread; the
                                                // post only queues the settings screen as another
                                                // task.
                                                ThreadUtil.runOnMainThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                                                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                                        activity.startActivityForResult(intent, 1);
                                                    }
                                                });
                                            }
                                            isLoading = false;
                                        } else {
                                            installApk(activity);
                                            isLoading = false;
                                        }
                                    }
                                }
                            });
                            isLoading = false;
                            break;
                        case DownloadManager.STATUS_FAILED:
                            // A failed download ends the polling too, and the user is told.
                            ToastUtil.showToast(activity.getResources().getString(R.string.update_failed));
                            isLoading = false;
                            break;
                    }
                }

                // The cursor is closed on every pass, including passes where it had no row.
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens sFile in the system installer. From Android N a file URI cannot be handed to another
     * app, so a content URI from the FileProvider authority is used, with read and write grants.
     * Older versions pass Uri.fromFile with FLAG_ACTIVITY_NEW_TASK.
     */
    public static void installApk(Activity activity){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(activity, "com.brinevik.box.fileprovider", sFile);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(sFile), "application/vnd.android.package-archive");
            // setFlags replaces all flags rather than adding one; the intent has none before this
            // point.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
        // Cleanup runs after the installer activity is started. Deleting a channel exists only
        // from Android O, hence the version check.
        if(notificationManager!=null) { // 删除通知
            notificationManager.cancel(1);
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                notificationManager.deleteNotificationChannel("1");
            }
        }

    }

}
