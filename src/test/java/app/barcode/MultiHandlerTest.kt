/*
 * Exercises MultiHandler under Robolectric across unrelated duties: PDF417 encoding checked by
 * decoding the result again, matrix rotation and quiet-zone padding, memory, sensor and
 * input-device queries, card padding, camcorder profile lookups, date-validator checks,
 * native-library recovery and collection construction. Every test creates its own MultiHandler
 * instances, so nothing passes between tests except the TemporaryFolder rule that the recovery
 * check writes into.
 */
package app.barcode

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.hardware.input.InputManager
import android.media.CamcorderProfile
import androidx.camera.extensions.internal.sessionprocessor.k
import androidx.cardview.widget.CardView
import app.device.DeviceInfoHelper
import app.device.decode
import card.CardDrawable
import com.facebook.soloader.UnpackingSoSource
import com.google.android.material.datepicker.CalendarConstraints
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import java.util.EnumMap
import java.util.TreeSet
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamcorderProfile
import org.robolectric.shadows.ShadowInputDevice
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class MultiHandlerTest {
    /**
     * JUnit gives each test a fresh folder and deletes it afterwards; only the recovery check uses
     * it.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * A later pair with the same key overwrites an earlier one, and hints() with no pairs is the
     * default hint set used by most calls.
     */
    private fun hints(vararg pairs: Pair<EncodeHintType, Any>) =
        EnumMap<EncodeHintType, Any>(EncodeHintType::class.java).apply { putAll(pairs) }

    /**
     * Encodes with format argument 11 and 0 for both requested dimensions, then decodes the
     * matrix, so a correct encoder returns the input unchanged.
     */
    private fun pdf417(text: String, hints: EnumMap<EncodeHintType, Any> = hints()): String {
        return decode(MultiHandler(0).encode(text, 11, 0, 0, hints)).text
    }

    @Test
    fun pdf417RoundTripsEachCompactionAndHint() {
        val cases = listOf(
            "Hello PDF417, mixed text 123!" to hints(),
            "Auto: abc 12345678901234567 \u00e9x tail" to hints(EncodeHintType.ERROR_CORRECTION to 5),
            "12345678901234567890123" to hints(EncodeHintType.PDF417_COMPACTION to "NUMERIC"),
            "bytes \u00e9\u00e8 here" to hints(EncodeHintType.PDF417_COMPACTION to "BYTE"),
            "abc DEF ghi; <x> @ {y}" to hints(EncodeHintType.PDF417_COMPACTION to "TEXT"),
            "Compact" to hints(EncodeHintType.PDF417_COMPACT to true, EncodeHintType.ERROR_CORRECTION to 0),
            "Grüße €" to hints(EncodeHintType.CHARACTER_SET to "UTF-8"),
        )
        for ((text, h) in cases) assertEquals(text, pdf417(text, h))
        // The margin is a quiet zone on every side.
        val small = MultiHandler(0).encode("A", 11, 0, 0, hints(EncodeHintType.MARGIN to 0))
        val wide = MultiHandler(0).encode("A", 11, 0, 0, hints(EncodeHintType.MARGIN to 5))
        assertEquals(listOf(small.width + 10, small.height + 10), listOf(wide.width, wide.height))
    }

    @Test
    fun pdf417RejectsBadRequests() {
        val w = MultiHandler(0)
        // Format argument 12 is rejected, and the message names it as QR_CODE.
        assertEquals("Can only encode PDF_417, but got QR_CODE",
            assertThrows(IllegalArgumentException::class.java) { w.encode("a", 12, 0, 0, hints()) }.message)
        // The hints argument is cast before any encoding, so even an empty HashMap fails with
        // ClassCastException.
        assertThrows(ClassCastException::class.java) { w.encode("a", 11, 0, 0, HashMap<Any, Any>()) }
        // A plain Int is the wrong type for the dimensions hint, so it fails on a cast rather than
        // as a bad argument.
        assertThrows(ClassCastException::class.java) { w.encode("a", 11, 0, 0, hints(EncodeHintType.PDF417_DIMENSIONS to 1)) }
        // An unknown compaction name fails as an IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { w.encode("a", 11, 0, 0, hints(EncodeHintType.PDF417_COMPACTION to "ZIP")) }
        // Level 9 is rejected, while levels 0 and 5 are accepted in the round-trip test.
        assertThrows(IllegalArgumentException::class.java) { w.encode("a", 11, 0, 0, hints(EncodeHintType.ERROR_CORRECTION to 9)) }
        // Without a CHARACTER_SET hint the euro sign cannot be encoded, and the message reports
        // its code point, 8364.
        assertEquals("Non-encodable character detected: € (Unicode: 8364)",
            assertThrows(WriterException::class.java) { w.encode("€", 11, 0, 0, hints()) }.message)
        assertEquals("Unable to fit message in columns", assertThrows(WriterException::class.java) {
            // Forcing byte compaction on 1300 characters exceeds what the column search can fit.
            w.encode("x".repeat(1300), 11, 0, 0, hints(EncodeHintType.PDF417_COMPACTION to "BYTE"))
        }.message)
    }

    @Test
    fun matrixHelpersRotateAndFlip() {
        // The input has 2 rows and 3 columns; the cells set to 1 are at [0][0] and [1][2].
        val input = arrayOf(byteArrayOf(1, 0, 0), byteArrayOf(0, 0, 1))
        // The result is 3×2, with result[i][j] = input[j][2 - i]: for example input[0][0] lands at
        // result[2][0], and input[1][2] lands at result[0][1].
        assertArrayEquals(arrayOf(byteArrayOf(0, 1), byteArrayOf(0, 0), byteArrayOf(1, 0)), MultiHandler.rotate(input))
        // A margin of 1 adds a cell on each side: width 3 + 2 = 5, height 2 + 2 = 4.
        val m = MultiHandler.addQuietZone(input, 1)
        assertEquals(listOf(5, 4), listOf(m.width, m.height))
        // The first row lands at the bottom.
        assertTrue(m.get(1, 2) && m.get(3, 1))
        assertFalse(m.get(1, 1) || m.get(3, 2))
    }

    @Test
    fun deviceListsCardPaddingAndProfiles() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val am = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // 3,500,000,000 bytes reads back as exactly 3.5, so the conversion divides by 10^9, not by
        // 2^30.
        shadowOf(am).setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = 3_500_000_000L })
        assertEquals(3.5, MultiHandler.getTotalMemoryGb(activity), 1e-9)
        val sensors = activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER).also {
            shadowOf(it).setName("accel")
            // The vendor is written by reflection straight into Sensor's private mVendor field.
            Sensor::class.java.getDeclaredField("mVendor").apply { isAccessible = true }.set(it, "acme")
        })
        assertEquals(listOf("accel", "acme"), MultiHandler.getSensors(activity).single().let { listOf(it.name, it.vendor) })
        // The argument is cast, so passing a String instead of a context fails with
        // ClassCastException.
        assertThrows(ClassCastException::class.java) { MultiHandler.getSensors("no activity") }
        val input = activity.getSystemService(Context.INPUT_SERVICE) as InputManager
        shadowOf(input).addInputDevice(ShadowInputDevice.makeInputDeviceNamed("pad").also { shadowOf(it).setVendorId(7) })
        // last() checks the device added here; its vendor id 7 comes back as the string "7".
        assertEquals(listOf("pad", "7"), MultiHandler.getInputDevices(activity).last().let { listOf(it.name, it.vendor) })

        val card = CardView(activity)
        val params = k(CardDrawable(0, 10f)).apply { c = card }
        // With compat padding off, every side of the padding stays 0, and only the drawable's
        // elevation takes the 8f.
        MultiHandler(0).applyCardPadding(params, 8f)
        assertEquals(listOf(0, 0, 0, 0), with(params.padding) { listOf(left, top, right, bottom) })
        assertEquals(8f, (params.b as CardDrawable).elevation)
        card.useCompatPadding = true
        // The same params object is reused, so this call must overwrite the earlier zero padding.
        MultiHandler(0).applyCardPadding(params, 8f)
        // 8 + (1 - cos 45°) * 10 = 10.9 and 1.5 * 8 + 2.9 = 14.9, rounded up.
        assertEquals(listOf(11, 15, 11, 15), with(params.padding) { listOf(left, top, right, bottom) })

        val profile = ShadowCamcorderProfile.createProfile(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, profile)
        // MultiHandler and DeviceInfoHelper must agree for camera 0 once the profile is
        // registered.
        assertTrue(MultiHandler(0).hasProfile(0, CamcorderProfile.QUALITY_HIGH) && DeviceInfoHelper(0).hasProfile(0, CamcorderProfile.QUALITY_HIGH))
        // No profile was registered for QUALITY_LOW, so the lookup reports false.
        assertFalse(MultiHandler(0).hasProfile(0, CamcorderProfile.QUALITY_LOW))
        assertEquals(profile, MultiHandler(0).getProfile(0, CamcorderProfile.QUALITY_HIGH))
    }

    @Test
    fun validatorsRecoveryAndConstructors() {
        val after = object : CalendarConstraints.DateValidator { override fun isValid(date: Long) = date > 10 }
        val before = object : CalendarConstraints.DateValidator { override fun isValid(date: Long) = date < 20 }
        val all = MultiHandler(0)
        // Null entries are skipped, and every other validator must accept: 15 > 10 and 15 < 20. At
        // 25 the upper bound fails, and an empty list accepts any date.
        assertTrue(all.isValid(arrayListOf(after, null, before), 15))
        assertFalse(all.isValid(arrayListOf(after, before), 25))
        assertTrue(all.isValid(arrayListOf<Any>(), 0))

        val dir = tmp.newFolder("lib")
        // Recovery reports true even though the second source points at a directory that does not
        // exist.
        assertTrue(all.recover(UnsatisfiedLinkError(), arrayOf(UnpackingSoSource(dir), UnpackingSoSource(java.io.File(dir, "missing/x")))))
        // The lock file appears in the existing directory, which shows that recovery reached the
        // first source's folder.
        assertTrue(java.io.File(dir, "dso_lock").exists())

        // The constructor argument alone picks the collection: 22 gives a TreeSet and 0 gives a
        // LinkedHashMap.
        assertTrue(MultiHandler(22).construct() is TreeSet<*>)
        assertTrue(MultiHandler(0).construct() is LinkedHashMap<*, *>)
    }
}
