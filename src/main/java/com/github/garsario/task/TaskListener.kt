package com.github.garsario.task

/**
 * Task lifecycle callbacks with empty defaults, so implementers override only the events they
 * need.
 */
interface TaskListener {
    fun onStart(task: BaseTask) {}
    fun onFinish(task: BaseTask) {}
    fun onError(task: BaseTask, error: Throwable) {}
    fun onProgress(task: BaseTask, progress: Int) {}
    fun onPrepare(task: BaseTask) {}
}
