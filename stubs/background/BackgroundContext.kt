// Stand-in for the sessions library's background coroutine context.
package background

interface BackgroundContext
