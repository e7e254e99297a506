package kotlinx.coroutines

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.InvocationKind
import kotlin.contracts.contract
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.internal.DispatchedContinuation
import kotlinx.coroutines.internal.LockFreeLinkedListNode

/**
 * Disposes the handle when this continuation is cancelled.
 */
@InternalCoroutinesApi
public fun CancellableContinuation<*>.disposeOnCancellation(handle: DisposableHandle) =
    invokeOnCancellation { handle.dispose() }

@PublishedApi
internal fun <T> getOrCreateCancellableContinuation(delegate: Continuation<T>): CancellableContinuationImpl<T> {
    // If used outside of our dispatcher
    if (delegate !is DispatchedContinuation<T>) {
        return CancellableContinuationImpl(delegate, resumeMode = MODE_CANCELLABLE)
    }
    // Reuse the continuation held by the dispatched continuation when its state can be reset,
    // otherwise create a new reusable one.
    val claimed = delegate.claimReusableCancellableContinuation()
    // A claimed instance whose state cannot be reset is dropped and a fresh reusable instance is
    // created instead.
    return claimed?.takeIf { it.resetStateReusable() }
            ?: CancellableContinuationImpl(delegate, MODE_CANCELLABLE_REUSABLE)
}

internal fun CancellableContinuation<*>.removeOnCancellation(node: LockFreeLinkedListNode) =
    invokeOnCancellation { node.remove() }

/**
 * Suspends the coroutine and passes a [CancellableContinuation] to the [block].
 *
 * The continuation is intercepted and its cancellability is initialized before the [block] is invoked;
 * the result of the continuation is returned, or the coroutine stays suspended until it is resumed.
 */
@OptIn(ExperimentalContracts::class)
public suspend inline fun <T> suspendCancellableCoroutine(
    crossinline block: (CancellableContinuation<T>) -> Unit
): T {
    // The contract lets callers assign vals inside block, since it runs exactly once, in place.
    contract {
        callsInPlace(block, InvocationKind.EXACTLY_ONCE)
    }
    return suspendCoroutineUninterceptedOrReturn { uCont ->
        val cancellable = CancellableContinuationImpl(uCont.intercepted(), resumeMode = MODE_CANCELLABLE)
        cancellable.initCancellability()
        block(cancellable)
        // Returns the value at once if block already resumed the continuation; otherwise the
        // coroutine stays suspended.
        cancellable.getResult()
    }
}

/**
 * Suspends the coroutine like [suspendCancellableCoroutine], but the [CancellableContinuation] passed
 * to the [block] may be a reused instance obtained through [getOrCreateCancellableContinuation].
 */
@OptIn(ExperimentalContracts::class)
internal suspend inline fun <T> suspendCancellableCoroutineReusable(
    crossinline block: (CancellableContinuation<T>) -> Unit
): T {
    contract {
        callsInPlace(block, InvocationKind.EXACTLY_ONCE)
    }
    return suspendCoroutineUninterceptedOrReturn { uCont ->
        val cancellable = getOrCreateCancellableContinuation(uCont.intercepted())
        block(cancellable)
        cancellable.getResult()
    }
}
