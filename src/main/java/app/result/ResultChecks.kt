package app.result

/** The result that a continuation hands to invokeSuspend: a value, or a [Failure]. */
object ResultChecks {
    class Failure(@JvmField val exception: Throwable)

    @JvmStatic
    fun throwOnFailure(result: Any?) {
        if (result is Failure) throw result.exception
    }
}
