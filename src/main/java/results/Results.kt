package results

/** A finished computation's outcome: [cause] is null on success. */
class ResultData(@JvmField val cause: Throwable?)

fun interface ResultCallback {
    fun accept(value: Any?)
}
