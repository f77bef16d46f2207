package extensions

/** A camera extensions version; NONE when no vendor extensions library is present. */
data class VersionLevel(val major: Int, val minor: Int) : Comparable<VersionLevel> {
    fun isSupported() = this != NONE

    override fun compareTo(other: VersionLevel) = compareValuesBy(this, other, { it.major }, { it.minor })

    companion object {
        @JvmField val NONE = VersionLevel(0, 0)
        @JvmField val baseline = VersionLevel(1, 1)
        @JvmField val advanced = VersionLevel(1, 4)
    }
}

object ExtensionVersions {
    /** The vendor library's version, read from its ExtensionVersionImpl when the device has one. */
    @JvmStatic
    fun current(): VersionLevel = try {
        val impl = Class.forName("androidx.camera.extensions.impl.ExtensionVersionImpl")
        val text = impl.getMethod("checkApiVersion", String::class.java).invoke(impl.getDeclaredConstructor().newInstance(), "1.4.0") as String
        text.split('.').let { VersionLevel(it[0].toInt(), it[1].toInt()) }
    } catch (e: ReflectiveOperationException) {
        VersionLevel.NONE
    }

    @JvmStatic
    fun isMinimumVersion(level: VersionLevel) = current().let { it.isSupported() && it >= level }

    @JvmStatic
    fun isMaximumVersion(level: VersionLevel) = current().let { it.isSupported() && it <= level }
}
