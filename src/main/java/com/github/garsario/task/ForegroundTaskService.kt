/*
 * Keeps a running task's progress in an ongoing notification by holding this service in the
 * foreground. The companion methods drive it statically instead of through bound clients. init
 * must run first, since appContext is lateinit. startTask stores the task and starts the service.
 * Its first notification update may find no instance yet, because the instance is set only in
 * onCreate, so onStartCommand posts the pending task's notification again. finishTask and
 * cancelTask leave the foreground, stop the service and post a final notice. They do nothing at
 * all when no instance exists.
 */
package com.github.garsario.task

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import androidx.core.content.ContextCompat

class ForegroundTaskService : Service() {

    private val binder = LocalBinder()

    companion object {

        private const val NOTIFICATION_ID = 2001

        /**
         * Service 单例引用
         */
        private object ServiceRef {
            /**
             * Set in onCreate and cleared in onDestroy; every companion call does nothing while it
             * is null.
             */
            var instance: ForegroundTaskService? = null

            /**
             * Kept so that onStartCommand can post the notification once the service exists;
             * nothing here clears it.
             */
            var pendingTask: BaseTask? = null
        }

        /**
         * 当前 Service 实例（只读）
         */
        fun getService(): ForegroundTaskService? = ServiceRef.instance

        // 全局 Application Context
        private lateinit var appContext: Context

        // Must be called before startService, startTask or any notification call, or reading the
        // uninitialized lateinit appContext throws.
        fun init(context: Context) {
            appContext = context.applicationContext
        }

        /**
         * 启动前台 Service（通过 Intent）
         */
        fun startService() {
            val intent = Intent(appContext, ForegroundTaskService::class.java)
            ContextCompat.startForegroundService(appContext, intent)
        }

        /**
         * 启动前台通知并进入前台状态
         */
        fun startTask(task: BaseTask) {
            ServiceRef.pendingTask = task
            ForegroundTaskService.Companion.startService()
            ForegroundTaskService.Companion.updateNotification(task, 0f, "开始任务…")
        }

        /**
         * 更新通知进度及描述
         */
        fun updateNotification(task: BaseTask, progress: Float, description: String?) {
            // progress is a fraction, so 0.42 shows as 42. Calling startForeground again with the
            // same id replaces the existing notification's content.
            getService()?.startForeground(
                NOTIFICATION_ID,
                TaskNotifier.buildForegroundNotification(
                    appContext, task.getTitle(), description ?: "处理中…", (progress * 100).toInt()
                )
            )
        }

        /**
         * 停止前台状态并显示任务完成通知
         */
        fun finishTask(task: BaseTask) {
            getService()?.let {
                // Removes the ongoing progress notification before the completion notice is
                // posted.
                it.stopForeground(STOP_FOREGROUND_REMOVE)
                it.stopSelf()
                TaskNotifier.showCompletedNotification(appContext, task.getTitle())
            }
        }

        /**
         * 停止前台状态并显示任务取消通知
         */
        fun cancelTask(task: BaseTask) {
            getService()?.let {
                // The boolean true overload also removes the ongoing notification.
                it.stopForeground(true)
                it.stopSelf()
                TaskNotifier.showCancelledNotification(appContext, task.getTitle())
            }
        }
    }

    inner class LocalBinder : Binder() {
        fun getService(): ForegroundTaskService = this@ForegroundTaskService
    }

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onCreate() {
        super.onCreate()
        ServiceRef.instance = this
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        ServiceRef.pendingTask?.let { updateNotification(it, 0f, "开始任务…") }
        // START_STICKY lets the system recreate the service after it is killed; only pendingTask
        // is read, so the intent may be null.
        return START_STICKY
    }

    override fun onDestroy() {
        ServiceRef.instance = null
        super.onDestroy()
    }
}
