// Stand-in for the Cast framework's image fetch task: decodes an image uri off the main thread,
// scaled to width x height, or at its natural size when either is 0.
@file:Suppress("DEPRECATION")

package castfetch

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.AsyncTask
import app.core.ComponentHolder

class BitmapFetchTask(context: Context, val width: Int, val height: Int, val holder: ComponentHolder) :
    AsyncTask<Uri, Void, Bitmap?>() {
    private val resolver = context.contentResolver

    override fun doInBackground(vararg params: Uri): Bitmap? {
        val bitmap = resolver.openInputStream(params[0])?.use { BitmapFactory.decodeStream(it) } ?: return null
        return if (width == 0 || height == 0) bitmap else Bitmap.createScaledBitmap(bitmap, width, height, true)
    }
}
