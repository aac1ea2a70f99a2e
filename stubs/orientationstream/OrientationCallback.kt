// Stand-in for the orientation stream's display callback over its holder.
package orientationstream

import app.core.ComponentHolder

class OrientationCallback(val kind: Int, val holder: ComponentHolder)
