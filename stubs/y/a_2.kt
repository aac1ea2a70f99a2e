// Stand-in for CameraX's camera config, read over the options it is built from.
package y

import O.U_2

class a_2(config: U_2) : U_2 by config
