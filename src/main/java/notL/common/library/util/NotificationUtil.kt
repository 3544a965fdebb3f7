/*
 * Shows and updates the status-bar notification for an app download. showDownloadNotification
 * posts a notification with a progress bar on a fixed ID and returns its builder; the caller
 * passes that builder to updateProgressNotification as bytes arrive, and cancelNotification
 * removes it. The NotificationManager is cached on the first show, so updates and cancels do
 * nothing until a notification has been shown once. The last reported percentage is kept across
 * calls, so only rising progress is reposted.
 */
package notL.common.library.util

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat

/**
 * 通知栏相关方法
 */
object NotificationUtil {
    /**
     * 下载APP时用到的Notification的ID
     */
    const val NOTIFICATION_DOWNLOAD_PROGRESS_ID = 10001
    /**
     * Filled on the first showNotification call and kept for later calls.
     */
    private var notificationManager: NotificationManager? = null
    /**
     * Last progress value passed in, shared by all downloads; it is overwritten on every update,
     * including when progress drops.
     */
    private var preProgress = 0

    /**
     * 下载apk显示通知栏
     *
     * @param context
     * @param ticker
     * @param content
     */
    fun showDownloadNotification(context: Context, appIcon: Int, ticker: String,
                                 title: String, content: String): NotificationCompat.Builder {
        // No activity is attached, so tapping the notification opens nothing; the progress bar
        // starts at 0 of 100.
        return showNotification(context, NOTIFICATION_DOWNLOAD_PROGRESS_ID, appIcon,
                ticker, title, content, false, null, null, true)
    }

    /**
     * 下载更新时的Notification
     */
    private fun showNotification(context: Context, notificationID: Int, appIcon: Int, tickerText: String,
                                 contentTitle: String, contentText: String, needShowActivity: Boolean,
                                 showActivity: Class<out Activity>?, mainContext: Context?,
                                 showProgress: Boolean): NotificationCompat.Builder {
        if (notificationManager == null) {
            notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
        // Removes any earlier notification with this ID before the new one is posted.
        cancelNotification(notificationID)
        val channelId = "download"
        // Notification channels exist from Android O; creating a channel that already exists with
        // the same values does nothing, so calling this every time is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager?.createNotificationChannel(
                    NotificationChannel(channelId, "Download", NotificationManager.IMPORTANCE_DEFAULT))
        }
        val builder = NotificationCompat.Builder(context, channelId)
        builder.setContentText(contentText)
        builder.setContentTitle(contentTitle)
        builder.setSmallIcon(appIcon)
        builder.setTicker(tickerText)
        builder.setAutoCancel(true)
        builder.setWhen(System.currentTimeMillis())
        if (showProgress) {
            builder.setProgress(100, 0, false)
        }
        if (needShowActivity) {
            val notificationIntent = Intent(Intent.ACTION_MAIN)
            // The target class is set only when mainContext is non-null; otherwise the intent
            // carries just ACTION_MAIN.
            if (mainContext != null) {
                notificationIntent.setClass(context, showActivity as Class<*>)
                notificationIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
            val contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT)
            builder.setContentIntent(contentIntent)
        }
        val notification = builder.build()
        // Sound and vibrate defaults are added to the built Notification, not to the builder, so
        // the notifications posted by updateProgressNotification do not get them.
        notification.defaults = notification.defaults or Notification.DEFAULT_SOUND
        notification.defaults = notification.defaults or Notification.DEFAULT_VIBRATE
        notification.defaults = notification.defaults or Notification.DEFAULT_SOUND
        // Calls Util.screenOn when Util.isScreenOn reports false.
        if (!Util.isScreenOn(context)) {
            Util.screenOn(context)
        }
        notificationManager?.notify(notificationID, notification)
        // The builder, not the Notification, is returned so that updates can change text and
        // progress and rebuild it.
        return builder
    }

    /**
     * 更新下载进度条
     */
    fun updateProgressNotification(progress: Int, netSpeed: String,
                                   downloadLength: String, totalLength: String,
                                   builder: NotificationCompat.Builder) {
        // Reposts only when progress has risen; for example, after 100 a new download at 1 is
        // skipped, and 2 is then shown because preProgress has dropped to 1.
        if (preProgress < progress) {
            // For example, "42%  3MB/10MB  512KB/s" for progress 42, lengths 3MB and 10MB and
            // speed 512KB.
            builder.setContentText("$progress%  $downloadLength/$totalLength  $netSpeed/s")
            builder.setProgress(100, progress, false)
            notificationManager?.notify(NOTIFICATION_DOWNLOAD_PROGRESS_ID, builder.build())
        }
        preProgress = progress
    }

    /**
     * 取消通知
     */
    fun cancelNotification(id: Int) {
        notificationManager?.cancel(id)
    }
}
