/*
 * Runs a one-shot apk download for an update. sureButtonEvnet starts a background thread that
 * calls download, which gets the folder from targetDir and the name from fileName, streams the
 * HTTP body to that file and reports progress through notifyProgress and notifyText. Both notify
 * methods start from builder() and post through show under one notification id, so each update
 * replaces the one before it. Call setFilePath and setInstalled before sureButtonEvnet: the thread
 * reads filePath when the download begins and installed when it ends, and only when installed is
 * true does install pass the saved file to the package installer.
 */
package com.sylatec.ibroker.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the new version's apk (okhttp3, on its own thread) into the chosen folder, or the
 * cache dir, shows the progress in a notification, and opens the installer when asked to.
 */
public class UpgradeDownUtil {

    /**
     * Passed to the builder on Android 8 and later, and created as a channel by show the first
     * time the system lacks it.
     */
    private static final String CHANNEL_ID = "upgrade";
    /**
     * A single id for every notification of this class, so progress, done and failure replace one
     * another instead of stacking up.
     */
    private static final int NOTIFICATION_ID = 0x7701;

    private final Context context;
    private final String url;
    private final String tickerText;
    private final String title;
    private final String content;
    /**
     * Null or empty means the cache dir, and so does a folder that cannot be made or written; see
     * targetDir.
     */
    private String filePath;
    private boolean installed;

    public UpgradeDownUtil(Context context, String url, String tickerText, String title, String content) {
        // The download thread can outlive the caller, so it keeps the application context when
        // there is one; the cache dir, the notifications and the installer start all go through
        // this context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.url = url;
        this.tickerText = tickerText;
        this.title = title;
        this.content = content;
    }

    /** The folder the apk is saved in; the cache dir when not set or not writable. */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /** Whether the installer opens when the download is done. */
    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    /** Starts the download. */
    public void sureButtonEvnet() {
        // execute() in download blocks until the response arrives, so the request runs on its own
        // named thread, never on the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "UpgradeDownUtil").start();
    }

    private void download() {
        // The folder is resolved, and made if needed, before the request is sent; a file already
        // there under that name is overwritten by the FileOutputStream.
        File apk = new File(targetDir(), fileName());
        try {
            Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            ResponseBody body = response.body();
            // A non-2xx status or a missing body ends the download here; closing the response
            // frees its connection before the failure text is shown.
            if (!response.isSuccessful() || body == null) {
                response.close();
                notifyText("下载失败");
                return;
            }
            // contentLength is -1 when the server sends no length, and percent then stays 0 for
            // the whole download.
            long total = body.contentLength();
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(apk);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                // Starting at -1 makes the first chunk always post, and posting only on change
                // caps progress updates at 101.
                int lastPercent = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Worked in long so done * 100 cannot overflow on large files. Example: total
                    // 200000 and a first chunk of 8192 bytes give 819200 / 200000 = 4, so 4% is
                    // shown.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        notifyProgress(percent);
                    }
                }
            } finally {
                // Runs whether the copy finishes or throws; a thrown IOException then goes on to
                // the catch below.
                out.close();
                response.close();
            }
            // Posted without setOngoing, so it replaces the ongoing progress notification with one
            // the user can dismiss.
            notifyText("下载完成");
            LogUtils.v("UpgradeDownUtil: saved " + apk.getAbsolutePath());
            if (installed) {
                install(apk);
            }
        } catch (IOException e) {
            LogUtils.v("UpgradeDownUtil: download failed: " + e.getMessage());
            notifyText("下载失败");
        } catch (IllegalArgumentException e) {
            LogUtils.v("UpgradeDownUtil: bad url: " + url);
            notifyText("下载失败");
        }
    }

    private File targetDir() {
        if (filePath != null && filePath.length() > 0) {
            File dir = new File(filePath);
            // A missing folder is made first; if making it fails, or the folder cannot be written,
            // the cache dir is used instead.
            if ((dir.isDirectory() || dir.mkdirs()) && dir.canWrite()) {
                return dir;
            }
        }
        return context.getCacheDir();
    }

    private String fileName() {
        // Example: ".../ibroker-9.9.apk" gives "ibroker-9.9.apk", while ".../download?id=3" has
        // the segment "download" and falls back to update.apk.
        String name = url == null ? "" : Uri.parse(url).getLastPathSegment();
        if (name == null || !name.endsWith(".apk")) {
            name = "update.apk";
        }
        return name;
    }

    /** From Android 7 a file uri may not leave the app, so the installer gets a content uri of the FileProvider. */
    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk) : Uri.fromFile(apk);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is needed because the context is the application's, not an Activity; the read
        // grant lets the installer open the content uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            LogUtils.v("UpgradeDownUtil: cannot open the installer: " + e);
        }
    }

    private void notifyProgress(int percent) {
        Notification.Builder builder = builder();
        builder.setContentText(content + " " + percent + "%");
        builder.setProgress(100, percent, false);
        builder.setOngoing(true);
        show(builder.build());
    }

    private void notifyText(String text) {
        Notification.Builder builder = builder();
        builder.setContentText(content + " " + text);
        show(builder.build());
    }

    private Notification.Builder builder() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        return builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setTicker(tickerText)
                .setContentTitle(title);
    }

    private void show(Notification notification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a notification service the update is skipped without a message.
        if (manager == null) {
            return;
        }
        // On Android 8 and later a notification posted to a channel that does not exist is not
        // shown, so the channel is made on first use, at low importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title,
                    NotificationManager.IMPORTANCE_LOW));
        }
        manager.notify(NOTIFICATION_ID, notification);
    }
}
