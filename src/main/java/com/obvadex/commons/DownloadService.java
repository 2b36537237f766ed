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
    private String apkName;
    private String downloadUrl;
    private DownloadManager downloadManager;
    private long downloadId;

    public IBinder onBind(Intent intent) {
        return null;
    }


    public int onStartCommand(Intent intent1,int n,int n1) {
        if (intent1 == null) {
            stopSelf();
            return 1;
        }
        this.downloadUrl = intent1.getStringExtra("download_url");
        if (TextUtils.isEmpty(this.downloadUrl) || this.downloadUrl.indexOf("http") == -1) {
            stopSelf();
            return 1;
        }
        int n2 = this.downloadUrl.lastIndexOf("/") == -1 ? 0 : 1 + this.downloadUrl.lastIndexOf("/");
        String string = this.downloadUrl.substring(n2);
        this.apkName = FileNameUtils.encode(string);
        this.downloadApk();
        this.stopSelf();
        return 1;
    }


    public void onDestroy() {
        super.onDestroy();
    }

    // Opens the apk if it already exists locally, otherwise enqueues its download.
    private void downloadApk() {
        Object object = StorageUtils.isExternalStorageReady() ? Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + this.apkName + ".apk" : this.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "download" + File.separator + this.apkName + ".apk";
        File file = new File((String)object);
        if (!file.exists()) {
            this.downloadManager = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);
            object = new DownloadManager.Request(Uri.parse(this.downloadUrl));
            ((DownloadManager.Request) object).setTitle((CharSequence)"apk download success");
            if (Build.VERSION.SDK_INT >= 11) {
                ((DownloadManager.Request) object).setNotificationVisibility(1);
            }
            ((DownloadManager.Request) object).setMimeType("application/vnd.android.package-archive");
            ((DownloadManager.Request) object).setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, this.apkName + ".apk");
            this.downloadId = this.downloadManager.enqueue((DownloadManager.Request) object);
        } else {
            object = new Intent(Intent.ACTION_VIEW);
            ((Intent) object).setFlags(268435456);
            ((Intent) object).setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            this.startActivity((Intent)object);
        }
    }
}
