// Stand-in for Google Cast's media status (q_2: b0 player state, c0 idle reason) and Play
// services' API client key (C_2).
package K1

class q_2(@JvmField val b0: Int, @JvmField val c0: Int)

class C_2(val id: Int)
