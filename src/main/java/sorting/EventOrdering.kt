package sorting

/** Names the newest-first event ordering for the crash guard. */
class EventOrdering
