package app.recording

import app.functional.ValueConsumer

/** A recording's status change: started, paused, finalized... */
class RecordEvent(@JvmField val name: String)

/** A recording in progress; its events go to [eventListener]. */
class RecordingSession(@JvmField val eventListener: ValueConsumer<RecordEvent>)
