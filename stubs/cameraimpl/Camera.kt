// Stand-in for CameraX's camera handle, session surface and surface output config.
package cameraimpl

import cameracore.ColorRange

class CameraHandle

class SessionSurface

class SurfaceOutputConfig(
    val surface: SessionSurface,
    val sharedSurfaces: List<SessionSurface>,
    val mirrorMode: Int,
    val surfaceGroupId: Int,
    val dynamicRange: ColorRange,
)
