/*
 * Holds the plain values the capture path passes around. CameraQuirks looks up a camera's metadata
 * by camera id through a provider function. CaptureSession marks an open session.
 * CaptureSequenceProcessor bundles a session with its threads, template, stream and output surface
 * maps, optional listener, strict mode and legacy flag.
 */
package app.core

import pipe.CameraMetadata
import pipe.StrictMode
import pipecore.PipeThreads
import pipegraph.GraphListener

/** Camera quirks, read from each camera's metadata. */
class CameraQuirks(val metadataProvider: MetadataProvider) {
    /**
     * Has a single method, so a lambda that maps a camera id to its metadata can serve as the
     * provider, as the tests do.
     */
    fun interface MetadataProvider {
        fun getMetadata(camera: String): CameraMetadata
    }
}

/** An open capture session of the camera graph. */
class CaptureSession

/** Runs capture sequences on a session with the graph's streams and outputs. */
class CaptureSequenceProcessor(
    val session: CaptureSession,
    val threads: PipeThreads,
    val template: Int,
    val streamToSurfaceMap: Map<*, *>,
    val outputToSurfaceMap: Map<*, *>,
    val listener: GraphListener?,
    val strictMode: StrictMode,
    val isLegacy: Boolean,
)
