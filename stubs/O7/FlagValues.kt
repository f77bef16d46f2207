// Stand-in for the shrunk kotlin.random.Random.Default: hands to it.
package O7

import kotlin.random.Random

object FlagValues {
    @JvmField val instance: Random = Random.Default
}
