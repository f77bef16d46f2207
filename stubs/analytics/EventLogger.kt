// Stand-in for the Facebook SDK's app-events logger: keeps the logged events in memory and in the log.
package analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class EventLogger(context: Context, applicationId: String?) {
    fun logEvent(params: Bundle, eventName: String) {
        synchronized(logged) { logged.add(eventName to Bundle(params)) }
        Log.i("EventLogger", "$eventName $params")
    }

    companion object {
        @JvmField val logged = ArrayList<Pair<String, Bundle>>()
    }
}
