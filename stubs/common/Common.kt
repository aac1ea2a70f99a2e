// Stand-in for CameraX's main-thread executor and checks, preconditions and debug logging.
package common

import android.os.Handler
import android.os.Looper
import android.util.Log
import java.util.concurrent.Executor

object MainExecutors {
    fun mainThreadExecutor() = Executor { Handler(Looper.getMainLooper()).post(it) }
}

object MainThreadChecks {
    fun checkMainThread() = check(Looper.getMainLooper().isCurrentThread) { "Not in application's main thread" }
}

object Preconditions {
    /**
     * The message comes first here, unlike androidx Preconditions.checkState, which takes the
     * condition first.
     */
    fun checkState(message: String, condition: Boolean) {
        if (!condition) throw IllegalStateException(message)
    }
}

object DebugLog {
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }
}
