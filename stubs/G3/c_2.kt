// Stand-in for the Play Integrity component that makes the integrity manager.
package G3

import android.content.Context

class c_2(val context: Context, val kind: Int) {
    @JvmField
    val Y = D2.g { B2.b_2() }
}
