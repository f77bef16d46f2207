/*
 * Holds one enabled flag, fixed when constructed.
 */
package settings

class AppSettings(@JvmField val enabled: Boolean)
