// Stand-in for Firebase Sessions' EventGDTLogger and SessionEvent: a encodes the event as JSON bytes.
package com.google.firebase.sessions

import org.json.JSONObject

class SessionEvent(@JvmField val eventType: String, @JvmField val sessionId: String, @JvmField val timestampUs: Long)

class EventGDTLogger {
    companion object {
        @JvmStatic
        fun a(logger: EventGDTLogger, event: SessionEvent): Any = JSONObject()
            .put("event_type", event.eventType).put("session_id", event.sessionId)
            .put("event_timestamp_us", event.timestampUs).toString().toByteArray()
    }
}
