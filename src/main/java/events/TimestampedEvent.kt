package events

/** An event with the time it happened, when known. */
open class TimestampedEvent(@JvmField val timestamp: Long?)
