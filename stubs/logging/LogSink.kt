// Stand-in for a logger interface: leveled payloads and debug messages.
package logging

interface LogSink {
    fun log(level: Int, payload: Any?)
    fun debug(message: String?)
}
