/*
 * Wraps a throwable as the Failure result that ResultChecks.throwOnFailure rethrows.
 */
package app.results

import app.result.ResultChecks

object ResultFactory {
    @JvmStatic
    fun failure(error: Throwable): Any = ResultChecks.Failure(error)
}
