// Stand-in for CameraX's callback that hands a linked output to the dual processor node.
package callbacks

import android.util.Log
import app.core.ComponentHolder
import dualprocessing.DualProcessorNode
import futures.FutureCallback
import processing.SurfaceEdge
import processing.SurfaceOutput

class TaskCallback(val holder: ComponentHolder, val edge: SurfaceEdge, val kind: Int, val flag: Boolean) : FutureCallback<SurfaceOutput> {
    override fun onSuccess(result: SurfaceOutput) {
        (holder.primary as DualProcessorNode).processor.onOutputSurface(result)
    }

    override fun onFailure(t: Throwable) {
        Log.w("DualSurfaceProcessorNode", "Failed to send SurfaceOutput to SurfaceProcessor.", t)
    }
}
