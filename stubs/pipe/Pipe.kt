// Stand-in for the camera pipe's graph config, strict mode and camera metadata.
package pipe

import android.hardware.camera2.CameraCharacteristics

class GraphConfig(val camera: String, val sessionTemplate: Int)

class StrictMode(val enabled: Boolean)

class CameraMetadata(val hardwareLevel: Int) {
    companion object {
        fun isLegacy(metadata: CameraMetadata): Boolean =
            metadata.hardwareLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY
    }
}
