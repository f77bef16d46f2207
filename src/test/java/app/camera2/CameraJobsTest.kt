/*
 * Checks SortComparator, which picks an ordering from its integer kind, and CameraIdFilter, which
 * selects cameras by id. Orderings are run through a stable sortedWith, so ties keep their input
 * order. Direct compare calls cover the edge cases: nulls, equal elements, integer overflow and
 * failures. Kind 8 is guarded by CrashGuard, whose disabled state persists across calls, so the
 * order of steps in its test matters.
 */
package app.camera2

import android.util.Size
import app.crashguard.CrashGuard
import com.facebook.react.uimanager.ViewAtIndex
import com.swmansion.gesturehandler.core.GestureHandler
import events.TimestampedEvent
import java.io.File
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import parsing.ParsedRecord
import sorting.EventOrdering

@RunWith(RobolectricTestRunner::class)
class CameraJobsTest {
    /**
     * sortedWith is stable, so elements that compare equal stay in their input order.
     */
    private fun <T> sorted(kind: Int, vararg items: T): List<T> = items.sortedWith(SortComparator(kind))

    @Test
    fun ownOrderingsSortByKeyAreaAndNewestFirst() {
        assertEquals(listOf(1, 2, 3), sorted(0, CallbackTask(3, null), CallbackTask(1, null), CallbackTask(2, null)).map { it.key })
        // Kind 99 orders by area: 2x2 and 4x1 both give 4 and keep their input order, then 3x3
        // gives 9.
        assertEquals(listOf(Size(2, 2), Size(4, 1), Size(3, 3)), sorted(99, Size(3, 3), Size(2, 2), Size(4, 1)))
        // Kind 9 puts a null timestamp first, then the rest newest first.
        assertEquals(listOf(null, 5L, 3L), sorted(9, TimestampedEvent(3), TimestampedEvent(null), TimestampedEvent(5)).map { it.timestamp })
        assertEquals(listOf(9L, 2L), sorted(10, ParsedRecord(2), ParsedRecord(9)).map { it.timestamp })
        assertEquals(listOf(0, 0, 0), listOf(SortComparator(8).compare(TimestampedEvent(null), TimestampedEvent(null)),
            SortComparator(9).compare(TimestampedEvent(null), TimestampedEvent(null)), SortComparator(10).compare(ParsedRecord(null), ParsedRecord(null))))
    }

    @Test
    fun byteArraysCompareByLengthThenSignedBytesAndAreasDoNotOverflow() {
        val c = SortComparator(1)
        // Arrays of equal length compare by the first differing signed byte: -1 minus 2 gives -3.
        assertEquals(-3, c.compare(byteArrayOf(1, -1), byteArrayOf(1, 2)))
        // Length decides first, so the one-byte array sorts before the two-byte one whatever its
        // content.
        assertEquals(-1, c.compare(byteArrayOf(9), byteArrayOf(0, 0)))
        assertEquals(0, c.compare(byteArrayOf(4, 4), byteArrayOf(4, 4)))
        // 65536 times 65536 overflows a 32-bit int to 0; a result of 1 shows the area is computed
        // without that overflow.
        assertEquals(1, SortComparator(99).compare(Size(65536, 65536), Size(65535, 65536)))
    }

    @Test
    fun guardedOrderingReportsErrorsAndThenStaysEqual() {
        val c = SortComparator(8)
        // This sort must run before the null compare below, because once CrashGuard disables
        // EventOrdering every comparison returns 0.
        assertEquals(listOf(null, 5L, 3L), sorted(8, TimestampedEvent(3), TimestampedEvent(null), TimestampedEvent(5)).map { it.timestamp })
        assertEquals(0, c.compare(TimestampedEvent(1), null)) // NPE is reported, not thrown
        assertTrue(CrashGuard.isDisabled(EventOrdering::class.java))
        assertEquals(0, c.compare(TimestampedEvent(1), TimestampedEvent(2)))
        // Kind 9 has no guard, so the same null comparison throws.
        assertThrows(NullPointerException::class.java) { SortComparator(9).compare(TimestampedEvent(1), null) }
    }

    @Test
    fun libraryComparatorsOrderTheirElements() {
        assertEquals(listOf(0, 2), sorted(2, ViewAtIndex(7, 2), ViewAtIndex(8, 0)).map { it.mIndex })
        val active = GestureHandler().apply { isActive = true; activationIndex = 1 }
        val later = GestureHandler().apply { isActive = true; activationIndex = 4 }
        // Kind 6 puts active handlers first, with the higher activation index ahead; the inactive
        // handler sorts last and is cut off by take(2).
        assertEquals(listOf(later, active), sorted(6, GestureHandler(), active, later).take(2))
        // Kind 4 orders file names descending and kind 5 ascending.
        assertEquals(listOf("b", "a"), sorted(4, File("a"), File("b")).map { it.name })
        assertEquals(listOf("a", "b"), sorted(5, File("b"), File("a")).map { it.name })
    }

    @Test
    fun cameraIdFilterKeepsTheCamerasWithTheId() {
        val cams = listOf(CameraInfoItem("0"), CameraInfoItem("1"), CameraInfoItem("1"))
        // Given a CameraInfoItem, kind 0 returns only the first camera with that id and throws
        // when none matches. Given a string, kind 1 returns every match, or an empty list when
        // none does.
        assertEquals(listOf(cams[1]), CameraIdFilter(CameraInfoItem("1"), 0).filter(cams))
        assertEquals(cams.drop(1), CameraIdFilter("1", 1).filter(cams))
        assertEquals(emptyList<CameraInfoItem>(), CameraIdFilter("7", 1).filter(cams))
        assertEquals("Unable to find camera with id 7 from list of available cameras.",
            assertThrows(IllegalStateException::class.java) { CameraIdFilter(CameraInfoItem("7"), 0).filter(cams) }.message)
    }
}
