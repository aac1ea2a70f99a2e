// Stand-in for CameraX's extendable builder marker.
package I

interface D_2
