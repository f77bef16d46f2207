/*
 * Provides one Comparator class whose kind selects among twelve orderings. Some kinds forward to
 * library static methods, and the rest are local: byte arrays by length and then content, records
 * and events newest timestamp first, and sizes by area. The values are cast when each comparison
 * runs, so a wrong element type throws ClassCastException during sorting.
 */
package app.camera2

import android.util.Size
import android.view.View
import com.facebook.react.uimanager.ViewAtIndex
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.EventDispatcherImpl
import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence
import com.swmansion.gesturehandler.core.GestureHandler
import com.swmansion.gesturehandler.core.GestureHandlerOrchestrator
import com.swmansion.reanimated.layoutReanimation.SharedTransitionManager
import events.TimestampedEvent
import app.crashguard.CrashGuard
import parsing.ParsedRecord
import sorting.EventOrdering
import java.io.File

/**
 * Comparator whose ordering is chosen by [kind].
 */
class SortComparator(
    @JvmField val kind: Int
) : Comparator<Any?> {

    /**
     * Kinds 0 to 10 each have a branch, and any other kind, including negative ones, compares Size
     * areas.
     */
    override fun compare(o1: Any?, o2: Any?): Int {
        return when (kind) {

            // Orders by the natural order of CallbackTask.key, ascending.
            0 -> (o1 as CallbackTask).key.compareTo(
                (o2 as CallbackTask).key
            )

            1 -> compareBytes(
                o1 as ByteArray,
                o2 as ByteArray
            )

            2 -> ViewAtIndex.a(
                o1 as ViewAtIndex,
                o2 as ViewAtIndex
            )

            3 -> EventDispatcherImpl.b(
                o1 as Event<*>,
                o2 as Event<*>
            )

            4 -> CrashlyticsReportPersistence.d(
                o1 as File,
                o2 as File
            )

            5 -> CrashlyticsReportPersistence.c(
                o1 as File,
                o2 as File
            )

            6 -> GestureHandlerOrchestrator.b(
                o1 as GestureHandler,
                o2 as GestureHandler
            )

            7 -> SharedTransitionManager.b(
                o1 as View,
                o2 as View
            )

            8 -> compareGuarded(
                o1 as TimestampedEvent?,
                o2 as TimestampedEvent?
            )

            9 -> compareTimestamps(
                o1 as TimestampedEvent,
                o2 as TimestampedEvent
            )

            10 -> compareRecords(
                o1 as ParsedRecord,
                o2 as ParsedRecord
            )

            else -> compareAreas(
                o1 as Size,
                o2 as Size
            )
        }
    }

    // Newer timestamps first, missing timestamps before all others and equal to each other; errors
    // are reported and count as equal.
    private fun compareGuarded(
        first: TimestampedEvent?, second: TimestampedEvent?
    ): Int {
        // While EventOrdering is disabled, every pair compares as 0, so a stable sort keeps the
        // input order.
        return if (!CrashGuard.isDisabled(
                EventOrdering::class.java
            )
        ) try {
            // A null first event throws inside the try and ends as 0. A null second event is also
            // 0 when the first has no timestamp; otherwise it throws at second!! and is caught.
            first!!.timestamp?.let { time ->
                val otherTime =
                    second!!.timestamp
                // A present left timestamp with a missing right one gives 1, so the event without
                // a timestamp sorts first.
                if (otherTime == null) 1 else when {
                    otherTime < time -> -1
                    otherTime == time -> 0
                    else -> 1
                }
            } ?: if (second?.timestamp == null) 0 else -1
        } catch (t: Throwable) {
            CrashGuard.handleError(
                EventOrdering::class.java,
                t
            )
            0
        } else 0
    }

    private fun compareRecords(
        first: ParsedRecord, second: ParsedRecord
    ): Int {
        // Newer timestamps sort first. A missing timestamp on the left returns -1, or 0 when the
        // right one is missing too.
        val time = first.timestamp ?: return if (second.timestamp == null) 0 else -1
        // For example, timestamps 3 and 5 give 1, so the record with 5 sorts first.
        val otherTime = second.timestamp ?: return 1

        return when {
            otherTime < time -> -1
            otherTime == time -> 0
            else -> 1
        }
    }

    private fun compareTimestamps(
        first: TimestampedEvent, second: TimestampedEvent
    ): Int {
        // Example: timestamps 5 and 3 give -1, so 5 sorts first. A missing left timestamp gives
        // -1, a missing right one gives 1, and two missing ones give 0.
        return first.timestamp?.let { time ->
            val otherTime =
                second.timestamp
                    ?: return 1

            when {
                otherTime < time -> -1
                otherTime == time -> 0
                else -> 1
            }
        } ?: if (second.timestamp == null) 0 else -1
    }

    private fun compareAreas(
        first: Size,
        second: Size
    ): Int {
        // Width and height are widened to Long before multiplying, so 50000×50000 does not
        // overflow Int. For example, 1920×1080 against 1280×720 gives 2073600 − 921600, whose
        // signum is 1.
        return java.lang.Long.signum(
            first.width.toLong() * first.height.toLong()
                    - second.width
                .toLong() * second.height.toLong()
        )
    }

    /**
     * The shorter array always sorts first, whatever its content. For example, [1,2,3] against [9]
     * gives 3 − 1 = 2.
     */
    private fun compareBytes(
        first: ByteArray,
        second: ByteArray
    ): Int {
        if (first.size == second.size) {
            for (index in first.indices) {
                val left =
                    first[index]

                val right = second[index]

                // Bytes are signed, so for example −128 sorts before 1. [1,5] against [1,9] gives
                // 5 − 9 = −4.
                if (left != right)
                    return left - right
            }

            return 0
        }

        return first.size - second.size
    }
}
