/*
 * Takes a download URL from the start intent and either opens an already stored APK in the package
 * installer or queues its download with the system DownloadManager. onStartCommand checks the URL
 * and derives a file name into apkName, which downloadApk reads. The service then stops itself at
 * once, so it only starts the work and keeps nothing running.
 */
package com.obvadex.commons;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import e.g.StorageUtils;
import e.g.FileNameUtils;

import java.io.File;

public class DownloadService extends Service {
    /**
     * File name derived from the URL's last path segment; ".apk" is appended wherever it is used.
     */
    private String apkName;
    private String downloadUrl;
    private DownloadManager downloadManager;
    private long downloadId;

    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Returns START_STICKY on every path, but stopSelf is called on every path too, so the service
     * does not stay alive.
     */
    public int onStartCommand(Intent intent,int flags,int startId) {
        // A sticky restart can deliver a null intent, so there is nothing to do and the service
        // stops.
        if (intent == null) {
            stopSelf();
            return START_STICKY;
        }
        this.downloadUrl = intent.getStringExtra("download_url");
        // Any URL that contains "http" anywhere is accepted; an empty or missing extra stops the
        // service.
        if (TextUtils.isEmpty(this.downloadUrl) || this.downloadUrl.indexOf("http") == -1) {
            stopSelf();
            return START_STICKY;
        }
        int nameStart = this.downloadUrl.lastIndexOf("/") == -1 ? 0 : 1 + this.downloadUrl.lastIndexOf("/");
        String fileName = this.downloadUrl.substring(nameStart);
        this.apkName = FileNameUtils.encode(fileName);
        this.downloadApk();
        // Stopping right after enqueue is possible because DownloadManager carries out the
        // download as a system service, outside this service.
        this.stopSelf();
        return START_STICKY;
    }


    public void onDestroy() {
        super.onDestroy();
    }

    // Opens the apk if it already exists locally, otherwise enqueues its download.
    private void downloadApk() {
        // When external storage is ready, the file is looked up in the public Downloads folder;
        // otherwise it is looked up under the app's files dir in "download".
        String path = StorageUtils.isExternalStorageReady() ? Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + this.apkName + ".apk" : this.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "download" + File.separator + this.apkName + ".apk";
        File file = new File(path);
        // An existing file is never downloaded again; it is handed straight to the installer.
        if (!file.exists()) {
            this.downloadManager = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(this.downloadUrl));
            request.setTitle("apk download success");
            // Completion notifications exist only from Honeycomb on, so the call is guarded by the
            // SDK version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            }
            request.setMimeType("application/vnd.android.package-archive");
            // The download always goes to the public Downloads folder, whatever the storage check
            // above returned.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, this.apkName + ".apk");
            this.downloadId = this.downloadManager.enqueue(request);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            this.startActivity(intent);
        }
    }
}
