// Stand-in for the device orientation values.
package orientation

enum class DeviceOrientation { PORTRAIT_UP, LANDSCAPE_LEFT, PORTRAIT_DOWN, LANDSCAPE_RIGHT }
