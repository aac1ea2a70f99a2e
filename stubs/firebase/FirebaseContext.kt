// Stand-in for the Firebase app: its application context, usable until it is deleted.
package firebase

import android.content.Context

class FirebaseContext(private val context: Context) {
    private var deleted = false

    /**
     * Unlike FirebaseApp's getApplicationContext, this getter skips the deleted check, so it still
     * answers after delete.
     */
    val applicationContext: Context
        get() = context.applicationContext

    fun delete() {
        deleted = true
    }

    fun checkNotDeleted() {
        check(!deleted) { "FirebaseApp was deleted" }
    }
}
