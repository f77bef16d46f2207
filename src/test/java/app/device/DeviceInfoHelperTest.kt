/*
 * Tests DeviceInfoHelper and JsonReflector across barcode writing, Data Matrix encoding steps,
 * device settings lookups, and JSON and collection helpers. Barcode output is read back with
 * ZXing's MultiFormatReader through decode, so each test checks a round trip rather than module
 * patterns. Device lookups run against Robolectric shadows and a content provider registered
 * inside the test. The JSON helpers are checked against the output of JsonReflector.toJson.
 */
package app.device

import android.app.Activity
import android.app.admin.DevicePolicyManager
import android.content.Context
import android.database.MatrixCursor
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import app.TableProvider
import app.reflect.JsonReflector
import app.reflect.Levelled
import com.google.gson.internal.LinkedTreeMap
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.datamatrix.encoder.HighLevelEncoder
import encoder.EncodeState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.cyrodex.fia.R
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics

/** Reads a written symbol back with ZXing's readers. */
fun decode(m: BitMatrix): Result {
    // Builds row-major ARGB pixels: index it is column it % width and row it / width, a set module
    // becomes opaque black, and a clear one becomes -1, which is opaque white.
    val px = IntArray(m.width * m.height) { if (m.get(it % m.width, it / m.width)) 0xFF000000.toInt() else -1 }
    val bitmap = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(m.width, m.height, px)))
    // PURE_BARCODE suits an unrotated, noise-free image, and RETURN_CODABAR_START_END keeps the A
    // and B guard characters so the Codabar sample reads back whole.
    return MultiFormatReader().decode(bitmap, mapOf(DecodeHintType.PURE_BARCODE to true, DecodeHintType.RETURN_CODABAR_START_END to true))
}

/**
 * Target for populateFromJson: it has only a first property, so other keys in the input have
 * nowhere to go.
 */
class Box {
    var first: String? = null
}

@RunWith(RobolectricTestRunner::class)
class DeviceInfoHelperTest {
    private val noHints = emptyMap<Any, Any>()

    @Test
    fun multiFormatWriterPicksAWriterForEachFormat() {
        val samples = mapOf(
            BarcodeFormat.AZTEC to "Aztec text", BarcodeFormat.CODABAR to "A123456B", BarcodeFormat.CODE_39 to "CODE39",
            BarcodeFormat.CODE_93 to "CODE93", BarcodeFormat.CODE_128 to "Code 128", BarcodeFormat.DATA_MATRIX to "Data Matrix",
            BarcodeFormat.EAN_8 to "96385074", BarcodeFormat.EAN_13 to "5901234123457", BarcodeFormat.ITF to "00012345678905",
            BarcodeFormat.PDF_417 to "PDF 417 text", BarcodeFormat.QR_CODE to "QR text", BarcodeFormat.UPC_A to "036000291452",
            BarcodeFormat.UPC_E to "05096893",
        )
        for ((format, text) in samples) {
            // The format code passed to encode is the BarcodeFormat ordinal plus one, so AZTEC at
            // 0 becomes 1 and QR_CODE at 11 becomes 12.
            val result = decode(DeviceInfoHelper(1).encode(text, format.ordinal + 1, 200, 200, noHints))
            assertEquals(format.name, text, result.text)
            assertEquals(format, result.barcodeFormat)
        }
        val sized = DeviceInfoHelper(1).encode("Code 128", BarcodeFormat.CODE_128.ordinal + 1, 300, 120, noHints)
        // The one-dimensional code fills the requested 300x120 exactly.
        assertEquals(listOf(300, 120), listOf(sized.width, sized.height))
        // Codes 10, 13, 14 and 17 are MAXICODE, RSS_14, RSS_EXPANDED and UPC_EAN_EXTENSION, for
        // which no writer exists, so encode throws naming the format.
        for (f in listOf(10, 13, 14, 17)) {
            val e = assertThrows(IllegalArgumentException::class.java) { DeviceInfoHelper(1).encode("1", f, 0, 0, noHints) }
            assertEquals("No encoder available for format ${BarcodeFormat.values()[f - 1]}", e.message)
        }
    }

    @Test
    fun qrCodeRoundTripsEveryModeAndLevel() {
        val qr = DeviceInfoHelper(4)
        // Format 12 is QR_CODE, and a 200x200 request yields a 200-wide matrix.
        val m = qr.encode("HELLO WORLD 123", 12, 200, 200, noHints)
        assertEquals(200, m.width)
        assertEquals("HELLO WORLD 123", decode(m).text)
        val cases = listOf(
            "0123456789012" to mapOf(EncodeHintType.MARGIN to 1),
            "Hello, wörld!" to mapOf(EncodeHintType.ERROR_CORRECTION to "Q"),
            "日本語の文字" to mapOf(EncodeHintType.CHARACTER_SET to "Shift_JIS"),
            "Grüße € 123" to mapOf(EncodeHintType.CHARACTER_SET to "UTF-8", EncodeHintType.ERROR_CORRECTION to "M"),
            "The quick brown fox jumps over the lazy dog. ".repeat(5) to mapOf(EncodeHintType.ERROR_CORRECTION to "H"),
            "short" to mapOf(EncodeHintType.QR_VERSION to 8),
        )
        // Each hint set must decode back to its input: numeric data, error levels, Shift_JIS and
        // UTF-8 text, long text and a fixed version. A zero size lets the output take the code's
        // natural size.
        for ((text, hints) in cases) assertEquals(text, decode(qr.encode(text, 12, 0, 0, hints)).text)
        // Without room for the quiet zone the output grows to the code's size: 21 modules + 2 * 4.
        assertEquals(29, qr.encode("A", 12, 0, 0, noHints).width)
    }

    @Test
    fun qrCodeRejectsBadInput() {
        val qr = DeviceInfoHelper(0)
        fun fails(type: Class<out Throwable>, text: String, format: Int = 12, w: Int = 10, hints: Map<*, *> = noHints) =
            assertThrows(type) { qr.encode(text, format, w, 10, hints) }.message
        // Empty text, a format other than QR_CODE and a negative width are rejected with
        // IllegalArgumentException.
        assertEquals("Found empty contents", fails(IllegalArgumentException::class.java, ""))
        assertEquals("Can only encode QR_CODE, but got PDF_417", fails(IllegalArgumentException::class.java, "a", 11))
        assertEquals("Requested dimensions are too small: -1x10", fails(IllegalArgumentException::class.java, "a", w = -1))
        fails(IllegalArgumentException::class.java, "a", hints = mapOf(EncodeHintType.ERROR_CORRECTION to "X"))
        // A MARGIN hint that is not a number surfaces as NumberFormatException, while an unknown
        // charset becomes a WriterException.
        fails(NumberFormatException::class.java, "a", hints = mapOf(EncodeHintType.MARGIN to "wide"))
        fails(WriterException::class.java, "a", hints = mapOf(EncodeHintType.CHARACTER_SET to "no-such-charset"))
        // Forty characters do not fit version 1, and 3000 at level H exceed every version.
        assertEquals("Data too big for requested version",
            fails(WriterException::class.java, "x".repeat(40), hints = mapOf(EncodeHintType.QR_VERSION to 1)))
        assertEquals("Data too big", fails(WriterException::class.java, "x".repeat(3000), hints = mapOf(EncodeHintType.ERROR_CORRECTION to "H")))
    }

    @Test
    fun dataMatrixAsciiStepFeedsTheEdifactStep() {
        // Runs one ASCII encoding step from pos and returns the state, which holds codewords, pos
        // and mode.
        fun ascii(text: String, pos: Int = 0) = EncodeState(text).also { it.pos = pos; DeviceInfoHelper(0).encode(it) }
        // A digit pair is packed as 130 plus its value, 130 + 12 = 142, consuming two characters;
        // the third digit is left for a later step.
        ascii("123").let { assertEquals(listOf(142), it.codewords.map(Char::code)); assertEquals(2, it.pos) }
        // A single ASCII character becomes its code plus one, so A at 65 becomes 66.
        ascii("A").let { assertEquals(listOf(66), it.codewords.map(Char::code)); assertEquals(1, it.pos) }
        // é is code 233, above 127, so it takes the upper shift 235 followed by 233 - 128 + 1 =
        // 106.
        ascii("é").let { assertEquals(listOf(235, 106), it.codewords.map(Char::code)) }
        // A look-ahead that prefers EDIFACT latches (240) without moving; the EDIFACT step goes on.
        val msg = "A.B.C/D.E/F.G/H*I.J-K.L"
        val ctx = ascii(msg)
        assertEquals(4, ctx.mode)
        assertEquals(0, ctx.pos)
        // JsonReflector(0).encode continues from the latched state, and its codewords must match
        // the start of the library's own full encoding of the message.
        JsonReflector(0).encode(ctx)
        assertEquals(HighLevelEncoder.encodeHighLevel(msg).substring(0, ctx.codewords.length), ctx.codewords.toString())
    }

    /**
     * Answers every query with a cursor of the requested columns, holding a single row with id 7
     * only for URIs containing internal.
     */
    class Ringtones : TableProvider({ uri, p -> MatrixCursor(p).apply { if ("internal" in uri.toString()) addRow(arrayOf(7, "Ring", "", "ring")) } })

    @Test
    fun deviceSettingsLists() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val cameras = activity.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        val chars = ShadowCameraCharacteristics.newCameraCharacteristics()
        // The shadow camera reports front facing and 270 degrees, which listCameras turns into
        // front and 270 degree.
        shadowOf(chars).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT)
        shadowOf(chars).set(CameraCharacteristics.SENSOR_ORIENTATION, 270)
        shadowOf(cameras).addCamera("1", chars)
        val info = DeviceInfoHelper.listCameras(activity).single()
        assertEquals(listOf("1", "front", "270 degree"), listOf(info.id, info.lensFacing, info.sensorOrientation))

        val dpm = activity.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
        shadowOf(dpm).setStorageEncryptionStatus(DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_PER_USER)
        assertEquals("active_per_user", DeviceInfoHelper.getStorageEncryptionState(activity))
        android.provider.Settings.System.putString(activity.contentResolver, "font_scale", "1.3")
        assertEquals("1.3", JsonReflector.getFontScale(activity))
        // A non-Context argument must fail with ClassCastException.
        assertThrows(ClassCastException::class.java) { DeviceInfoHelper.getStorageEncryptionState("no activity") }
        assertEquals("", DeviceInfoHelper.getDefaultRingtoneUri(activity)) // no ringtones installed
        // Registering the provider under the media authority lets the lookup find row 7 and build
        // its URI under internal audio media.
        Robolectric.setupContentProvider(Ringtones::class.java, "media")
        assertEquals("content://media/internal/audio/media/7", DeviceInfoHelper.getDefaultRingtoneUri(activity))
    }

    @Test
    fun errorClassificationCollectionsAndJson() {
        // The value must equal the facebook_app_id resource, and it serves as the cache key below.
        val appId = u2.z_2.b()
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.facebook_app_id), appId)
        val helper = DeviceInfoHelper(0)
        // Before a cache entry exists under appId, getActiveState returns the default object; once
        // one is registered, it returns that entry's object.
        assertSame(n3.q_2.d.n(), helper.getActiveState())
        val own = n3.q_2()
        n3.D_2.cache[appId] = n3.D_2.Settings(own)
        assertSame(own, helper.getActiveState())

        // construct builds a new collection on each call: a LinkedHashSet for DeviceInfoHelper(22)
        // and a LinkedTreeMap for DeviceInfoHelper(0).
        assertTrue(DeviceInfoHelper(22).construct() is LinkedHashSet<*>)
        assertTrue(DeviceInfoHelper(0).construct() is LinkedTreeMap<*, *>)
        assertNotSame(helper.construct(), helper.construct())

        // Only the matching first property is filled; other has no counterpart in Box.
        val filled = DeviceInfoHelper.populateFromJson(org.json.JSONObject("""{"first":"x","other":1}"""), Box()) as Box
        assertEquals("x", filled.first)
        val obj = Pair("k", 3)
        // Properties are written by name in declaration order, so a Pair gives first, then second.
        assertEquals("""{"first":"k","second":3}""", DeviceInfoHelper.toJsonString(obj))
        val quoted = listOf(1, "a\"\\\n", mapOf("x\"" to null))
        // Quotes, backslashes, newlines and null values, including those in map keys, must be
        // escaped the same way JsonReflector.toJson escapes them.
        assertEquals(JsonReflector.toJson(quoted), DeviceInfoHelper.toJsonString(quoted))
        assertEquals(JsonReflector.toJson(Levelled()), DeviceInfoHelper.toJsonString(Levelled()))
    }
}
