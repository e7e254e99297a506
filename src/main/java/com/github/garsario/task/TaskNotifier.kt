/*
 * Posts task status notifications on two channels: a default-importance channel for one-off
 * messages and a low-importance channel for a Service's foreground notification. On Android O and
 * later, createNotificationChannels has to run before anything is posted, because each builder
 * names its channel only by ID. showNotification always reuses one fixed ID, so each call replaces
 * the last message. Cancelled and completed notices are keyed by the task name's hash code
 * instead. startForeground shows the notification that buildForegroundNotification produces, and
 * removeForeground takes it down.
 */
package com.github.garsario.task

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.lorretec.AndroidUtils

/**
 * 任务通知管理器。
 *
 * 外部调用入口：
 * 1. 创建渠道：
 *    `TaskNotifier.createNotificationChannels(context)`
 * 2. 发送普通通知：
 *    `TaskNotifier.showNotification(context, title, message)`
 * 3. 发送取消通知：
 *    `TaskNotifier.showCancelledNotification(context, taskName)`
 * 4. Service 拉起前台通知：
 *    `TaskNotifier.startForeground(context, service, title, message, progress)`
 * 5. Service 移除前台通知：
 *    `TaskNotifier.removeForeground(service)`
 */
object TaskNotifier {

    const val NORMAL_CHANNEL_ID = "task_normal"
    const val FOREGROUND_CHANNEL_ID = "task_foreground"
    const val NORMAL_CHANNEL_NAME = "任务通知"
    const val FOREGROUND_CHANNEL_NAME = "前台任务通知"

    const val NORMAL_NOTIFICATION_ID = 1001
    const val FOREGROUND_NOTIFICATION_ID = 1002

    // 创建通知渠道
    fun createNotificationChannels(context: Context) {
        // Notification channels exist only from API 26, and older versions ignore the channel ID
        // in NotificationCompat.Builder, so there is nothing to create.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val normalChannel = NotificationChannel(
            NORMAL_CHANNEL_ID,
            NORMAL_CHANNEL_NAME,
            NotificationManager.IMPORTANCE_DEFAULT,
        ).apply {
            description = "用于显示一般性任务状态的通知"
        }

        val foregroundChannel = NotificationChannel(
            FOREGROUND_CHANNEL_ID,
            FOREGROUND_CHANNEL_NAME,
            NotificationManager.IMPORTANCE_LOW,
        ).apply {
            description = "用于长时间运行任务的前台通知"
        }

        notificationManager.createNotificationChannel(normalChannel)
        notificationManager.createNotificationChannel(foregroundChannel)
    }

    // 检测通知权限
    fun canPostNotifications(context: Context): Boolean {
        // POST_NOTIFICATIONS is a runtime permission only from API 33; below that, posting needs
        // no grant and true is returned.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            AndroidUtils.hasPermission(context, Manifest.permission.POST_NOTIFICATIONS)
        } else {
            true
        }
    }

    // 发送普通通知
    fun showNotification(context: Context, title: String, message: String) {
        // Returns silently when the permission is missing, so the caller gets no sign that the
        // message was dropped.
        if (!canPostNotifications(context)) return

        val notification = NotificationCompat.Builder(context, NORMAL_CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_popup_sync)
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(true)
            .build()

        NotificationManagerCompat.from(context).notify(NORMAL_NOTIFICATION_ID, notification)
    }

    // 发送“已取消”通知
    fun showCancelledNotification(context: Context, taskName: String) {
        val notification = NotificationCompat.Builder(context, NORMAL_CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_popup_sync)
            .setContentTitle("$taskName - 已取消")
            .setAutoCancel(true)
            .build()

        // The ID comes from taskName.hashCode(), so a later notice for the same name replaces the
        // earlier one instead of stacking; for example, a completed notice replaces a cancelled
        // one.
        NotificationManagerCompat.from(context).notify(taskName.hashCode(), notification)
    }

    // 发送“已完成”通知
    fun showCompletedNotification(context: Context, taskName: String) {
        val notification = NotificationCompat.Builder(context, NORMAL_CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_popup_sync)
            .setContentTitle("$taskName - 已完成")
            .setAutoCancel(true)
            .build()

        NotificationManagerCompat.from(context).notify(taskName.hashCode(), notification)
    }

    // 移除前台服务通知
    fun removeForeground(service: Service) {
        service.stopForeground(true)
    }

    // 开启前台服务通知
    fun startForeground(
        context: Context,
        service: Service,
        title: String,
        message: String,
        progress: Int? = null,
    ) {
        // The notification is always posted under FOREGROUND_NOTIFICATION_ID, so a repeat call
        // with new text or progress updates the same entry in place.
        service.startForeground(
            FOREGROUND_NOTIFICATION_ID,
            buildForegroundNotification(context, title, message, progress),
        )
    }

    /**
     * setOnlyAlertOnce keeps repeated updates silent, and FOREGROUND_SERVICE_IMMEDIATE asks the
     * system to show the notification without its usual deferral.
     */
    fun buildForegroundNotification(
        context: Context,
        title: String,
        message: String,
        progress: Int? = null,
    ): Notification {
        val builder = NotificationCompat.Builder(context, FOREGROUND_CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_popup_sync)
            .setContentTitle(title)
            .setContentText(message)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)

        // A null progress leaves out the bar; otherwise progress is read against a maximum of 100,
        // so a value of 45 fills the bar to 45 percent.
        if (progress != null) {
            builder.setProgress(100, progress, false)
        }

        return builder.build()
    }
}
