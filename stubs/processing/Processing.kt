// Stand-in for CameraX's surface edge, its settable surface, and the transform that turns a
// provided surface into a processor's output.
package processing

import android.util.Size
import android.view.Surface
import cameracore.InputInfo
import futures.AsyncFunction
import futures.SettableFuture

class StreamSpec(val resolution: Size)

class SettableSurface {
    private val surface = SettableFuture<Surface>()

    fun surfaceFuture(): SettableFuture<Surface> = surface

    fun provideSurface(value: Surface) = surface.set(value)
}

class SurfaceEdge(val streamSpec: StreamSpec, val hasCameraTransform: Boolean) {
    var hasConsumer = false
    val settableSurface = SettableSurface()
    private var closed = false

    /**
     * Only sets the flag, unlike CameraX's SurfaceEdge.close, which also checks the main thread
     * and closes the edge's surfaces.
     */
    fun close() {
        closed = true
    }

    fun checkNotClosed() = check(!closed) { "Edge is already closed." }
}

class SurfaceOutput(val surface: Surface, val format: Int, val primaryInfo: InputInfo, val secondaryInfo: InputInfo)

class OutputTransform(
    val edge: SurfaceEdge,
    val settableSurface: SettableSurface,
    val format: Int,
    val primaryInfo: InputInfo,
    val secondaryInfo: InputInfo,
) : AsyncFunction<Surface, SurfaceOutput> {
    override fun apply(input: Surface) = SettableFuture<SurfaceOutput>().apply { set(SurfaceOutput(input, format, primaryInfo, secondaryInfo)) }
}
