package app.analytics

/** One event's deprecated parameter names, read from the fetched app settings. */
class DeprecatedParam {
    lateinit var eventName: String
    var paramKeys: List<String> = emptyList()
}
