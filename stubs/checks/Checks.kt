// Stand-in for Play services' null checks.
package checks

object Checks {
    fun <T> checkNotNull(value: T?): T = value ?: throw NullPointerException("null reference")
}
