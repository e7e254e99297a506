/*
 * Passes each TaskListener event on to every listener in the set, in iteration order. TaskManager
 * hands over its live CopyOnWriteArraySet, so each event sees the current listeners as a snapshot.
 * An exception in one listener stops delivery to the rest.
 */
package com.github.garsario.task

class TaskListenerWrapper(val globalListeners: Set<TaskListener>) : TaskListener {
    override fun onStart(task: BaseTask) {
        globalListeners.forEach { it.onStart(task) }
    }

    override fun onFinish(task: BaseTask) {
        globalListeners.forEach { it.onFinish(task) }
    }

    override fun onError(task: BaseTask, error: Throwable) {
        globalListeners.forEach { it.onError(task, error) }
    }

    override fun onProgress(task: BaseTask, progress: Int) {
        globalListeners.forEach { it.onProgress(task, progress) }
    }

    override fun onPrepare(task: BaseTask) {
        globalListeners.forEach { it.onPrepare(task) }
    }
}
