package priority

enum class Priority { DEFAULT, VERY_LOW, HIGHEST }

object PriorityMapper {
    @JvmStatic
    fun fromValue(value: Int): Priority = Priority.values()[value]
}
