package compress

/** A video compression's progress reporting: last reported percent, interval and the job's uuid. */
class ProgressState(@JvmField val uuid: Any?, @JvmField val interval: Int) {
    @JvmField val lastProgress: Any = IntArray(1)
}
