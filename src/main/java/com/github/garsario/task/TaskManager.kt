/*
 * Runs queued tasks one at a time on the IO dispatcher. enqueue adds a task and starts work if
 * idle. processNext takes the head, marks processing, and launches it. The launched coroutine's
 * finally calls resetProcessing, so the next task starts after success, failure or cancellation
 * alike. @Synchronized guards the queue and the processing flag.
 */
package com.github.garsario.task

import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object TaskManager {
    private val queue = ArrayDeque<BaseTask>()
    /**
     * SupervisorJob keeps one failed task from cancelling the scope and every later launch.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private var processing = false
    private val listeners: MutableSet<TaskListener> = CopyOnWriteArraySet()
    private var foreground = false

    fun addListener(listener: TaskListener) {
        listeners += listener
    }

    fun removeListener(listener: TaskListener) {
        listeners -= listener
    }

    @Synchronized
    fun enqueue(task: BaseTask) {
        queue.add(task)
        // If a task is running, the new one waits until resetProcessing picks it up.
        if (!processing) processNext()
    }

    @Synchronized
    fun cancel(task: BaseTask) {
        task.cancel()
        // Removing a task that has not started yet keeps it from ever being launched.
        queue.remove(task)
    }

    @Synchronized
    fun remove(task: BaseTask) = queue.remove(task)

    @Synchronized
    private fun resetProcessing() {
        processing = false
        processNext()
    }

    @Synchronized
    private fun processNext() {
        if (processing) return
        // 取出下一个任务
        val task = queue.removeFirstOrNull() ?: return
        processing = true

        // 异步执行任务
        task.setJob(scope.launch {
            // Built for each run around the live listener set, so listeners added later still get
            // events.
            val listener = TaskListenerWrapper(listeners)
            task.setListener(listener)
            try {
                try {
                    if (foreground) ForegroundTaskService.startTask(task)
                    task.execute()
                    if (foreground) ForegroundTaskService.finishTask(task)
                } catch (e: CancellationException) { // 取消任务
                    task.onCanceled()
                    // Called even when foreground is false; it does nothing if no service instance
                    // exists.
                    ForegroundTaskService.cancelTask(task)
                } catch (e: Exception) { // 正常错误处理
                    e.printStackTrace()
                    listener.onError(task, e)
                }
            } finally {
                // Runs on every exit, including errors not caught above, so the queue never
                // stalls.
                resetProcessing()
            }
        })
    }
}
