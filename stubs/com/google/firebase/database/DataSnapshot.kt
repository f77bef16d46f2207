// Stand-in for Firebase Realtime Database's DataSnapshot (and MutableData): an immutable node of a JSON-like tree.
package com.google.firebase.database

/** Children are ordered as the database orders keys: integer keys first, ascending, then the rest by name. */
internal fun <T> childrenOf(value: Any?, make: (String, Any?) -> T): List<T> {
    val entries: List<Pair<String, Any?>> = when (value) {
        is Map<*, *> -> value.entries.map { it.key.toString() to it.value }
        is List<*> -> value.mapIndexed { i, v -> i.toString() to v }
        else -> emptyList()
    }
    return entries.filter { it.second != null }
        .sortedWith(compareBy<Pair<String, Any?>>({ it.first.toLongOrNull() == null }, { it.first.toLongOrNull() ?: 0L }, { it.first }))
        .map { make(it.first, it.second) }
}

/** Leaves as the database gives them: whole numbers as Long, other numbers as Double. */
internal fun leafOf(value: Any?): Any? = when (value) {
    is Map<*, *>, is List<*> -> null
    is Int -> value.toLong()
    is Float -> value.toDouble()
    else -> value
}

class DataSnapshot @JvmOverloads constructor(val key: String?, private val data: Any?, val priority: Any? = null) {
    val children: Iterable<DataSnapshot> get() = childrenOf(data) { k, v -> DataSnapshot(k, v) }
    val childrenCount: Long get() = children.count().toLong()
    val value: Any? get() = if (hasChildren()) data else leafOf(data)

    fun exists(): Boolean = data != null
    fun hasChildren(): Boolean = children.any()
}

class MutableData(val key: String?, private val data: Any?) {
    val children: Iterable<MutableData> get() = childrenOf(data) { k, v -> MutableData(k, v) }
    val childrenCount: Long get() = children.count().toLong()
    val value: Any? get() = if (hasChildren()) data else leafOf(data)

    fun hasChildren(): Boolean = children.any()
}
