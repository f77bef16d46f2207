package net

/** Headers by name; each value is a Collection of values. */
class HeaderSet(@JvmField val headerMap: Map<String, Any?>)
