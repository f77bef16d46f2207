package app.common

/** An analytics event, known by its name. */
class AppEvent(val name: String?)
