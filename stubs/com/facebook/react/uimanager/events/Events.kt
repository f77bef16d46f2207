// Stand-in for React Native's UI events: an event and a dispatcher that keeps what goes to JS.
package com.facebook.react.uimanager.events

open class Event(@JvmField val surfaceId: Int, @JvmField val viewTag: Int)

class EventDispatcher {
    @JvmField val dispatched = ArrayList<Event>()

    fun dispatchEvent(event: Event) {
        dispatched.add(event)
    }
}
