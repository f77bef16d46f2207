package clock

object MonotonicClock {
    /** Monotonic time in microseconds, for presentation timestamps. */
    @JvmStatic
    fun now(): Long = System.nanoTime() / 1000
}
