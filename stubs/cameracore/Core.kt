// Stand-in for CameraX's dynamic range and a processing input's description.
package cameracore

import android.graphics.Rect
import android.util.Size
import cameraimpl.CameraHandle

class ColorRange

class InputInfo(
    val resolution: Size,
    val cropRect: Rect,
    val camera: CameraHandle?,
    val rotation: Int,
    val mirroring: Boolean,
)
