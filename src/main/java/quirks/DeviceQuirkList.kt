package quirks

/** The device quirks in force. */
class DeviceQuirkList(private val quirks: List<Any>) {
    fun find(type: Class<*>): Any? = quirks.firstOrNull { type.isInstance(it) }

    companion object {
        @JvmField var current = DeviceQuirkList(emptyList())
    }
}
