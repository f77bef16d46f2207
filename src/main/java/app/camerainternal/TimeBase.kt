package app.camerainternal

/** Clock of the input timestamps. */
enum class TimeBase { UPTIME, REALTIME }
