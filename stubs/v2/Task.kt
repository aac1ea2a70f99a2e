// Stand-in for Google Play services' Task (r), its listeners and its main-thread executor (l_2.a).
package v2

import java.util.concurrent.Executor

fun interface SuccessListener {
    fun onSuccess(result: Any?)
}

fun interface FailureListener {
    fun onFailure(e: Exception)
}

class r {
    private var done = false
    private var result: Any? = null
    private var error: Exception? = null
    private val pending = ArrayList<Runnable>()

    /** Success listeners run on the executor once the task succeeds. */
    fun c(executor: Executor, listener: SuccessListener): r = whenDone(executor) { if (error == null) listener.onSuccess(result) }

    /** Failure listeners run on the executor once the task fails. */
    fun b(executor: Executor, listener: FailureListener): r = whenDone(executor) { error?.let(listener::onFailure) }

    /**
     * This task can only complete by failing; Play services tasks can also complete with a result,
     * through TaskCompletionSource.setResult.
     */
    fun setException(e: Exception) = complete(null, e)

    private fun complete(value: Any?, e: Exception?) {
        val ready = synchronized(this) {
            check(!done) { "Task is already complete" }
            done = true
            result = value
            error = e
            pending.toList().also { pending.clear() }
        }
        ready.forEach { it.run() }
    }

    private fun whenDone(executor: Executor, action: () -> Unit): r {
        val run = Runnable { executor.execute(action) }
        val now = synchronized(this) { done.also { if (!it) pending.add(run) } }
        if (now) run.run()
        return this
    }
}

object l_2 {
    @JvmField
    val a = S.g()
}
