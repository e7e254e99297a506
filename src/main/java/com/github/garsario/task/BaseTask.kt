package com.github.garsario.task

import kotlinx.coroutines.Job

/**
 * A unit of background work that [TaskManager] runs one at a time; it reports to its listener.
 */
abstract class BaseTask {
    private var job: Job? = null
    protected var taskListener: TaskListener? = null

    abstract fun getTitle(): String

    /** Does the work; a cancel arrives as a CancellationException. */
    abstract suspend fun execute()

    fun setJob(job: Job) {
        this.job = job
    }

    fun setListener(listener: TaskListener) {
        this.taskListener = listener
    }

    open fun cancel() {
        job?.cancel()
    }

    open fun onCanceled() {}
}
