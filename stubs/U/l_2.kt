// Stand-in for CameraX's target options: the target class (Q) and the target name (P).
package U

import O.g

object l_2 {
    val Q = g<Class<*>>("camerax.core.target.class", Class::class.java)
    val P = g<String>("camerax.core.target.name", String::class.java)
}
