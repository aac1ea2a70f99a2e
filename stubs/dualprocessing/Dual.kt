// Stand-in for CameraX's dual-camera surface processor node and its output configs.
package dualprocessing

import android.graphics.Rect
import processing.SurfaceOutput

class DualProcessorNode(val processor: Processor) {
    /** The surface processor: receives each linked output. */
    fun interface Processor {
        fun onOutputSurface(output: SurfaceOutput)
    }
}

class OutConfig(val cropRect: Rect, val rotationDegrees: Int, val mirroring: Boolean, val format: Int)

class DualOutConfig(val primaryOutConfig: OutConfig, val secondaryOutConfig: OutConfig)
