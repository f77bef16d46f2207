/*
 * Holds the two config key strings that name a target's class and name.
 */
package targets

object CameraConfigKeys {
    const val TARGET_CLASS = "camerax.core.target.class"
    const val TARGET_NAME = "camerax.core.target.name"
}
