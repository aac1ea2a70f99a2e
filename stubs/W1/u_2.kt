// Stand-in for Google Play services' common preconditions and object helpers.
package W1

import android.os.Looper

object u_2 {
    @JvmStatic
    fun c() {
        check(Looper.getMainLooper().isCurrentThread) { "Must be called from the main thread." }
    }

    @JvmStatic
    fun j(a: Any?, b: Any?): Boolean = a == b
}
