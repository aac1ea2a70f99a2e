// Stand-in for Play services' executor that runs its work on the main thread.
package S

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

class g : Executor {
    override fun execute(command: Runnable) {
        Handler(Looper.getMainLooper()).post(command)
    }
}
