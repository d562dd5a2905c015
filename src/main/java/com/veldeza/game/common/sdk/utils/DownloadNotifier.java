/*
 * Shows one download's progress as a notification and rebuilds the whole notification from the
 * current title, icon and percent on every update. Each instance takes its own id from a static
 * counter, so downloads running side by side get separate notifications. setMax must be called
 * before setProgress, or the percent stays 0. The icon loads on its own thread and shows from the
 * first notify after it arrives.
 */
package com.veldeza.game.common.sdk.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import cn.draritro.tools.LogUtils;

import java.io.InputStream;
import java.net.URL;

/**
 * 通知栏下载进度：setMax 设总大小，setProgress 更新已下载大小，complete 结束。
 */
public class DownloadNotifier {

    private static final String CHANNEL_ID = "console_game_download";
    /**
     * Shared by all instances and increased under the class lock, so two instances never get the
     * same id.
     */
    private static int nextId = 1000;

    private final Context context;
    private final NotificationManager manager;
    private final int notifyId;
    private String title = "";
    private Bitmap icon;
    private long max;
    private int percent;

    public DownloadNotifier(Context context) {
        // Keeps the application context rather than the one passed in; the system service is still
        // taken from the passed context.
        this.context = context.getApplicationContext();
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        synchronized (DownloadNotifier.class) {
            notifyId = nextId++;
        }
        // Notification channels exist only from Android 8.0; creating one again with the same id
        // is allowed, so every instance may do it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载",
                    NotificationManager.IMPORTANCE_LOW));
        }
    }

    /** 文件总大小（字节） */
    public void setMax(int max) {
        this.max = max;
    }

    public void setTitle(String title) {
        this.title = title;
        // Shows the new title at once with the current percent.
        notifyProgress();
    }

    /** 图标地址，在后台线程加载，加载完成后用作通知的大图标 */
    public void setIconUrl(final String iconUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(iconUrl).openStream();
                    // Until this assignment happens, builder leaves the large icon off; a failed
                    // load is only logged and the notification stays without it.
                    icon = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {
                    LogUtils.e(e);
                }
            }
        }).start();
    }

    /** 已下载大小（字节） */
    public void setProgress(long progress) {
        // For example, max 2,000,000 and progress 500,000 give 25; the result is capped at 100,
        // and a max of 0 shows 0%.
        percent = max > 0 ? (int) Math.min(100, progress * 100 / max) : 0;
        notifyProgress();
    }

    public void complete() {
        // Neither ongoing nor progress is set here, so under the same id this replaces the
        // progress view with a finished one that clears on tap.
        manager.notify(notifyId, builder().setContentText("下载完成").setAutoCancel(true)
                .setSmallIcon(android.R.drawable.stat_sys_download_done).build());
    }

    private void notifyProgress() {
        // Ongoing stops the user from swiping the notification away while the download runs.
        manager.notify(notifyId, builder().setContentText(percent + "%").setOngoing(true)
                .setProgress(100, percent, false).setSmallIcon(android.R.drawable.stat_sys_download).build());
    }

    private Notification.Builder builder() {
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        // Only-alert-once stops each percent update from sounding or flashing again.
        builder.setContentTitle(title).setOnlyAlertOnce(true);
        if (icon != null) {
            builder.setLargeIcon(icon);
        }
        return builder;
    }
}
