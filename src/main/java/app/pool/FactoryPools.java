package app.pool;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides factory methods for creating common {@link Pools.Pool} implementations.
 */
public final class FactoryPools {
    /**
     * Maximum size used by createListPool.
     */
    public static final int DEFAULT_POOL_SIZE = 20;
    public static final String TAG = "FactoryPools";

    /**
     * Returns a new pool that implements the additional allocation/reuse heuristics of the given
     * delegate pool.
     *
     * <p>There are no external references to the returned Pool.
     *
     * @param pool   The delegate pool to
     *               {@link Pools.Pool#release(Object) push} and
     *               {@link Pools.Pool#acquire() pull} instances.
     * @param factory The factory to use to allocate new instances when the delegate pool is empty.
     * @param <T>         The type of object the pool will allocate and reuse.
     */
    @NonNull
    public static <T extends Poolable> Pools.Pool<T> createPool(
            @NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory) {
        // Poolable types need no resetter because ResettingPool updates their state verifier
        // itself.
        return createPoolWithResetter(pool, factory, FactoryPools.<T>noOpResetter());
    }

    /** See {@link #createPool(Pools.Pool, FactoryPools.Factory)}. */
    @NonNull
    public static <T>  Pools.Pool<T> createPoolWithResetter(
            @NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
        return new ResettingPool<>(pool, factory, resetter);
    }

    @NonNull
    public static <T>  Resetter<T> noOpResetter() {
        // The unchecked cast holds because the shared no-op resetter never touches its argument,
        // so one instance serves every T.
        return (Resetter<T>) NO_OP_RESETTER;
    }

    public static final Resetter<Object> NO_OP_RESETTER =
            new Resetter<Object>() {
                @Override
                public void reset(@NonNull Object object) {
                    // Do nothing.
                }
            };

    /**
     * Returns a new non-thread safe pool of the given maximum size that implements the additional
     * allocation/reuse heuristics of {@link #createPool(Pools.Pool, FactoryPools.Factory)}.
     *
     * <p>There are no external references to the returned Pool.
     *
     * @param size The maximum pool size.
     * @param factory The factory to use to allocate new instances when the delegate pool is empty.
     * @param <T> The type of object the pool will allocate and reuse.
     */
    @NonNull
    public static <T extends Poolable> Pools.Pool<T> createSimplePool(
            int size, @NonNull Factory<T> factory) {
        // SimplePool is not thread safe. Use createSynchronizedPool when acquire and release can
        // run on different threads.
        return createPool(new Pools.SimplePool<T>(size), factory);
    }

    /**
     * Returns a new thread safe pool of the given maximum size that implements the additional
     * allocation/reuse heuristics of {@link #createPool(Pools.Pool, FactoryPools.Factory)}.
     *
     * <p>There are no external references to the returned Pool.
     *
     * @param size The maximum pool size.
     * @param factory The factory to use to allocate new instances when the delegate pool is empty.
     * @param <T> The type of object the pool will allocate and reuse.
     */
    @NonNull
    public static <T extends Poolable> Pools.Pool<T> createSynchronizedPool(
            int size, @NonNull Factory<T> factory) {
        return createPool(new Pools.SynchronizedPool<T>(size), factory);
    }

    /**
     * Returns a thread safe pool that allocates lists, clears the lists passed into
     * {@link Pools.Pool#release(Object)}, and has a maximum size of {@value #DEFAULT_POOL_SIZE}.
     */
    @NonNull
    public static <T> Pools.Pool<List<T>> createListPool() {
        final int maxPoolSize = DEFAULT_POOL_SIZE;
        return createSizedListPool(maxPoolSize);
    }

    /** Returns a thread safe pool of the given maximum size that allocates lists and clears the lists passed into {@link
     *          Pools.Pool#release(Object)}. */
    @NonNull
    public static <T>  Pools.Pool<List<T>> createSizedListPool(int size) {
        // The resetter clears each list before it is offered to the delegate, so even a list the
        // full pool rejects is emptied.
        return FactoryPools.<List<T>>createPoolWithResetter(
                new Pools.SynchronizedPool<List<T>>(size),
                new Factory<List<T>>() {
                    @Override
                    @NonNull
                    public List<T> create() {
                        return new ArrayList<>();
                    }
                },
                new Resetter<List<T>>() {
                    @Override
                    public void reset(@NonNull List<T> object) {
                        // Clearing keeps the ArrayList capacity, so a reused list does not
                        // reallocate its backing array.
                        object.clear();
                    }
                });
    }

    /**
     * Wraps a delegate pool. It creates an instance when the delegate is empty, flips the recycled
     * flag on Poolable instances, and resets instances on release.
     */
    public final static class ResettingPool<T> implements Pools.Pool<T> {
        @NonNull
        public final Factory<T> factory;
        @NonNull
        public final Resetter<T> resetter;
        @NonNull
        public final Pools.Pool<T> pool;

        public ResettingPool(
                @NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            T result = pool.acquire();
            if (result == null) {
                // The delegate was empty, so allocate. A null from the factory would make getClass
                // throw when verbose logging is on.
                result = factory.create();
                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    Log.v(TAG, "Created new " + result.getClass());
                }
            }
            // Marked not recycled on every acquire, reused or new, so throwIfRecycled passes while
            // the instance is in use.
            if (result instanceof Poolable) {
                ((Poolable) result).getStateVerifier().setRecycled(false);
            }
            return result;
        }

        @Override
        public boolean release(@NonNull T instance) {
            // Marked recycled and reset even if the delegate is full and rejects the instance. The
            // return value reports whether the delegate kept it.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getStateVerifier().setRecycled(true);
            }
            // Reset runs before pool.release, so any instance another caller can acquire has
            // already been reset.
            resetter.reset(instance);
            return pool.release(instance);
        }
    }

    /** An object whose {@link StateVerifier} is updated as it leaves and re-enters a pool. */
    public interface Poolable {
        @NonNull StateVerifier getStateVerifier();
    }

    /** A factory class that can create new instances of a given class. */
    public interface Factory<T> {
        /**
         * Called only when the delegate pool returns null.
         */
        T create();
    }

    /**
     * Resets the state of an instance when it is
     * {@link Pools.Pool#release(Object) released} back to a pool.
     */
    public interface Resetter<T> {
        /**
         * Called on every release, before the instance goes back to the delegate.
         */
        void reset(@NonNull T object);
    }
}
