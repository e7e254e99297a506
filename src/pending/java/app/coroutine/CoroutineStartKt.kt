@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import kotlin.Function0 as Action
import kotlin.Function1 as Callback
import kotlin.Function2 as ItemClickCallback

import kotlin.Result
import kotlin.coroutines.Continuation

import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

import markers.SuspendMarker

import wrappers.CompletionWrapper

/**
 * Starts this block with [completion] as its completion continuation.
 * The start is performed directly in the invoker's context without dispatching,
 * with the completion's context installed on the current thread while the block runs.
 */
public fun <T> Callback<Continuation<T>, Any?>.startCoroutine(
    completion: Continuation<T>,
): Unit {
    val actualCompletion = CompletionWrapper.wrap(completion)
    val value = try {
        val context = completion.context
        // The completion's context stays on this thread only for the synchronous part of the
        // block.
        val oldValue = updateThreadContext(context, null)
        try {
            invoke(actualCompletion)
        } finally {
            // Restored in finally, so a throwing block does not leave the context installed; the
            // failure below is reported after the restore.
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // A synchronous throw goes to the completion, not to the caller; returning here keeps the
        // completion from being resumed twice.
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    // The suspended marker means the block resumes the completion itself later. Any other value is
    // the finished result. The cast is unchecked.
    if (value !== SuspendMarker.suspended()) actualCompletion.resumeWith(Result.success(value as T))
}

/**
 * Starts this block with [receiver] and [completion] as its completion continuation.
 * The start is performed directly in the invoker's context without dispatching,
 * with the completion's context installed on the current thread while the block runs.
 */
public fun <R, T> ItemClickCallback<R, Continuation<T>, Any?>.startCoroutine(
    receiver: R,
    completion: Continuation<T>,
): Unit {
    val actualCompletion = CompletionWrapper.wrap(completion)
    val value = try {
        val context = completion.context
        val oldValue = updateThreadContext(context, null)
        try {
            invoke(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    if (value !== SuspendMarker.suspended()) actualCompletion.resumeWith(Result.success(value as T))
}

/**
 * Starts this block with [completion] as its completion continuation, directly in the
 * invoker's context, without dispatching and without installing the completion's context.
 */
public fun <T> Callback<Continuation<T>, Any?>.startCoroutineDirect(
    completion: Continuation<T>,
): Unit {
    val actualCompletion = CompletionWrapper.wrap(completion)
    val value = try {
        invoke(actualCompletion)
    } catch (e: Throwable) {
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    if (value !== SuspendMarker.suspended()) actualCompletion.resumeWith(Result.success(value as T))
}

/**
 * Starts this block with [receiver] and [completion] as its completion continuation, directly in the
 * invoker's context, without dispatching and without installing the completion's context.
 */
public fun <R, T> ItemClickCallback<R, Continuation<T>, Any?>.startCoroutineDirect(
    receiver: R,
    completion: Continuation<T>,
): Unit {
    val actualCompletion = CompletionWrapper.wrap(completion)
    val value = try {
        this.invoke(receiver, actualCompletion)
    } catch (e: Throwable) {
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    if (value !== SuspendMarker.suspended()) actualCompletion.resumeWith(Result.success(value as T))
}

/**
 * Starts [block] with [completion] as its completion continuation, directly in the invoker's context.
 */
public fun <T> startCoroutineOn(
    completion: Continuation<T>,
    block: Callback<Continuation<T>, Any?>,
): Unit {
    val actualCompletion = CompletionWrapper.wrap(completion)
    val value = try {
        block.invoke(actualCompletion)
    } catch (e: Throwable) {
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    if (value !== SuspendMarker.suspended()) actualCompletion.resumeWith(Result.success(value as T))
}

/**
 * Runs [block] with [receiver] in [scope] and completes the scope with its result,
 * rethrowing any failure the scope completes with.
 */
public fun <T, R> runWithScope(
    scope: ScopeCoroutine<T>,
    receiver: R,
    block: ItemClickCallback<R, Continuation<T>, Any?>,
): Any? {
    val result = try {
        block.invoke(receiver, scope)
    } catch (e: Throwable) {
        // Wrapping the throw lets the scope complete as failed instead of the exception escaping
        // before the scope is completed.
        CompletedExceptionally(e)
    }
    if (result === SuspendMarker.suspended()) return SuspendMarker.suspended()
    // This completes the scope with the block's result. A state of COMPLETING_WAITING_CHILDREN
    // means children are still running, so the caller gets the suspended marker.
    val state = scope.makeCompletingOnce(result)
    return if (state == COMPLETING_WAITING_CHILDREN) SuspendMarker.suspended() else {
        // The failure may come from the block, a child or cancellation, and is rethrown to the
        // caller.
        if (state is CompletedExceptionally) throw state.cause
        unboxState(state)
    }
}

/**
 * Like [runWithScope], but a timeout of [scope] itself does not replace the block's own result:
 * the block's result is returned, or its own failure is rethrown.
 */
public fun <T, R> runWithScopeTimeoutAware(
    scope: ScopeCoroutine<T>,
    receiver: R,
    block: ItemClickCallback<R, Continuation<T>, Any?>,
): Any? {
    val result = try {
        block.invoke(receiver, scope)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (result === SuspendMarker.suspended()) return SuspendMarker.suspended()
    val state = scope.makeCompletingOnce(result)
    return if (state == COMPLETING_WAITING_CHILDREN) SuspendMarker.suspended() else {
        if (state is CompletedExceptionally) {
            val cause = state.cause
            // Only a timeout of this very scope is ignored. A timeout raised for any other
            // coroutine is rethrown.
            if (cause is TimeoutCancellationException && cause.coroutine === scope) {
                when (result) {
                    is CompletedExceptionally -> throw result.cause
                    else -> result
                }
            } else throw cause
        } else unboxState(state)
    }
}

/**
 * Runs [action] and completes [scope] with its result. A failure of the scope is rethrown when
 * [filter] accepts it; otherwise the action's own result is returned, or its own failure rethrown.
 */
public fun <T> runCatchingWithFilter(
    scope: ScopeCoroutine<T>,
    filter: Callback<Throwable, Boolean>,
    action: Action<Any?>
): Any? {
    val result = try {
        action.invoke()
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (result === SuspendMarker.suspended()) return SuspendMarker.suspended()
    var headState = scope.makeCompletingOnce(result)
    return if (headState == COMPLETING_WAITING_CHILDREN) SuspendMarker.suspended() else {
        if (headState is CompletedExceptionally) {
            // The filter decides whether the scope's failure wins over the action's own outcome.
            if (filter.invoke(headState.cause)) {
                throw headState.cause
            }
            // The filter rejected the scope's failure, so the action's own failure, if any, is
            // what gets rethrown.
            if (result is CompletedExceptionally) {
                throw result.cause
            }
            result
        } else {
            unboxState(headState)
        }
    }
}
