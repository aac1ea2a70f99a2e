// Stand-in for Guava-style listenable futures as CameraX uses them: a settable future, async
// transforms and a runnable that hands a completed future's outcome to a callback.
package futures

import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor

fun interface AsyncFunction<I, O> {
    fun apply(input: I): SettableFuture<O>
}

interface FutureCallback<V> {
    fun onSuccess(result: V)
    fun onFailure(t: Throwable)
}

class SettableFuture<V> {
    private var done = false
    private var value: V? = null
    private var error: Throwable? = null
    private val listeners = ArrayList<Runnable>()

    fun set(value: V) = complete(value, null)

    fun setException(t: Throwable) = complete(null, t)

    /** Runs runnable on executor once the future completes. */
    fun addListener(executor: Executor, runnable: Runnable) {
        val run = Runnable { executor.execute(runnable) }
        val now = synchronized(this) { done.also { if (!it) listeners.add(run) } }
        if (now) run.run()
    }

    @Suppress("UNCHECKED_CAST")
    fun get(): V = synchronized(this) {
        check(done) { "Future is not complete" }
        error?.let { throw ExecutionException(it) }
        value as V
    }

    /**
     * A second completion throws here, whereas Guava's SettableFuture returns false from set or
     * setException.
     */
    private fun complete(value: V?, t: Throwable?) {
        val ready = synchronized(this) {
            check(!done) { "Future is already complete" }
            done = true
            this.value = value
            error = t
            listeners.toList().also { listeners.clear() }
        }
        ready.forEach { it.run() }
    }
}

object FutureUtils {
    fun <I, O> transformAsync(input: SettableFuture<I>, function: AsyncFunction<I, O>, executor: Executor): SettableFuture<O> {
        val output = SettableFuture<O>()
        input.addListener(executor) {
            try {
                val next = function.apply(input.get())
                next.addListener(executor) { forward(next, output) }
            } catch (e: ExecutionException) {
                output.setException(e.cause ?: e)
            } catch (e: RuntimeException) {
                output.setException(e)
            }
        }
        return output
    }

    private fun <O> forward(from: SettableFuture<O>, to: SettableFuture<O>) {
        try {
            to.set(from.get())
        } catch (e: ExecutionException) {
            to.setException(e.cause ?: e)
        }
    }
}

class CallbackRunnable<V>(val future: SettableFuture<V>, val kind: Int, val callback: FutureCallback<V>) : Runnable {
    override fun run() {
        val value = try {
            future.get()
        } catch (e: ExecutionException) {
            callback.onFailure(e.cause ?: e)
            return
        }
        callback.onSuccess(value)
    }
}
