// Stand-in name for a coroutine scope, served by kotlinx-coroutines.
package m5

typealias w_2 = kotlinx.coroutines.CoroutineScope
