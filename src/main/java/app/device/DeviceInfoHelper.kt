/*
 * Gathers unrelated helpers in one class: JSON reading and writing through reflection, device
 * queries for ringtones, cameras and storage encryption, and barcode encoding. The mode given at
 * construction steers instance behaviour. With mode 1 the encode that takes a format hands the
 * work to a per-format writer; any other mode runs a full QR encoder inside that method, and
 * construct returns a set or a map depending on mode. The QR path runs in a fixed order: pick a
 * data mode, encode the bits, choose a version, pad, split into Reed-Solomon blocks, interleave,
 * score eight masks, then scale into a BitMatrix. The encode that takes an EncodeState writes
 * codewords for one step and advances that shared state's position or mode.
 */
package app.device

import android.app.Activity
import android.app.admin.DevicePolicyManager
import android.content.Context
import android.graphics.Canvas
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.CamcorderProfile
import android.media.RingtoneManager
import android.os.Build
import app.bridge.DelegatingAdapter
import barcode.BarcodeFormats
import camera.CameraInfo
import camera.ProfileProvider
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.internal.ObjectConstructor
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.aztec.AztecWriter
import com.google.zxing.common.BitArray
import com.google.zxing.common.BitMatrix
import com.google.zxing.common.CharacterSetECI
import com.google.zxing.common.reedsolomon.GenericGF
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder
import com.google.zxing.datamatrix.DataMatrixWriter
import com.google.zxing.oned.CodaBarWriter
import com.google.zxing.oned.Code128Writer
import com.google.zxing.oned.Code39Writer
import com.google.zxing.oned.Code93Writer
import com.google.zxing.oned.EAN13Writer
import com.google.zxing.oned.EAN8Writer
import com.google.zxing.oned.ITFWriter
import com.google.zxing.oned.UPCEWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.google.zxing.qrcode.decoder.Mode
import com.google.zxing.qrcode.decoder.Version
import com.google.zxing.qrcode.encoder.ByteMatrix
import encoder.EncodeState
import encoder.SymbolEncoder
import encoding.EncodingRules
import encoding.FormatWriter
import encoding.Writer
import java.io.UnsupportedEncodingException
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import kotlin.math.abs
import org.json.JSONObject
import qrcode.BlockPair
import qrcode.MatrixUtil

/**
 * mode is read in two places. The format-taking encode treats 1 as a dispatcher to per-format
 * writers and any other value as the QR encoder. construct returns a LinkedHashSet for 22 and a
 * LinkedTreeMap for anything else.
 */
class DeviceInfoHelper(val mode: Int) : Writer, SymbolEncoder, g4.a, e0.n_2, ProfileProvider, m7.b_2,
ObjectConstructor<Any>, v.e_2, z4.a {
    /**
     * The source argument is never read. Every instance built this way has mode 6, so its format
     * encode takes the QR path and construct yields a LinkedTreeMap.
     */
    constructor(source: X2.e_2) : this(6)
    companion object {
        @JvmField
        var prefix: String = ""
        @JvmField
        var instance: DeviceInfoHelper? = null
        @JvmField
        var initialized = false
        @JvmStatic
        fun populateFromJson(jsonData: JSONObject, obj: Any?): Any? {
            jsonData.keys().forEach { key ->
                try {
                    // With obj!!, a null target throws NullPointerException as soon as jsonData
                    // has a key; with no keys the null comes back unchanged. getDeclaredField sees
                    // only fields declared on the object's own class, so inherited fields count as
                    // missing and are skipped.
                    val field: Field = obj!!::class.java.getDeclaredField(key)
                    field.isAccessible = true
                    val fieldType = field.type
                    // The branch is picked by Class.toString(). Primitives print as their bare
                    // name ("int"), classes as "class ..." and interfaces as "interface ...". A
                    // field declared as ArrayList or HashMap therefore falls to the else branch
                    // rather than the List or Map case.
                    when (fieldType.toString()) {
                        "int" -> {
                            val value = jsonData.getInt(key)
                            field[obj] = value as Int
                        }
                        "short" -> {
                            val value = jsonData.getInt(key).toShort()
                            field[obj] = value
                        }
                        "byte" -> {
                            // toByte keeps only the low 8 bits, so JSON 300 is stored as 44;
                            // toShort at the previous branch keeps 16 bits.
                            val value = jsonData.getInt(key).toByte()
                            field[obj] = value
                        }
                        "long" -> {
                            val value = jsonData.getLong(key)
                            field[obj] = value
                        }
                        "float" -> {
                            val value = jsonData.getDouble(key).toFloat()
                            field[obj] = value
                        }
                        "double" -> {
                            val value = jsonData.getDouble(key)
                            field[obj] = value
                        }
                        "boolean" -> {
                            val value = jsonData.getBoolean(key)
                            field[obj] = value
                        }
                        "char" -> {
                            // Only the first character is kept. An empty string makes the index
                            // throw, and since only NoSuchFieldException is caught, the whole call
                            // fails.
                            val value = jsonData.getString(key).toCharArray()[0]
                            field[obj] = value
                        }
                        "class java.lang.String" -> {
                            val value = jsonData.getString(key)
                            field[obj] = value as String
                        }
                        "interface java.util.List" -> {
                            // Elements are copied as the raw values JSONArray returns, so nested
                            // objects and arrays stay JSONObject and JSONArray instances rather
                            // than being converted.
                            val value = jsonData.getJSONArray(key)
                            val list = ArrayList<Any>()
                            for (i in 0 until value.length()) {
                                list.add(value.get(i))
                            }
                            field[obj] = list
                        }
                        "interface java.util.Map" -> {
                            // Map values are likewise taken as raw JSON values, one entry per key
                            // of the nested object.
                            val nestedJsonData = jsonData.getJSONObject(key)
                            val map = HashMap<String, Any>()
                            nestedJsonData.keys().forEach { mapKey ->
                                val mapValue = nestedJsonData.get(mapKey)
                                map[mapKey] = mapValue
                            }
                            field[obj] = map
                        }
                        else -> {
                            // Any other field type is read as a JSON object. Its class must have a
                            // public no-argument constructor; a new instance is filled by the
                            // recursive call and then assigned to the field.
                            val value = jsonData.getJSONObject(key)
                            val type = field.type.toString().removePrefix("class ")
                            val objClass = Class.forName(type).getConstructor().newInstance()
                            val objValue = populateFromJson(value, objClass)
                            field[obj] = objValue
                        }
                    }
                } catch (e: NoSuchFieldException) {
                    // keys without a matching field are skipped
                }
            }
            // The same object that was passed in is returned, filled in place.
            return obj
        }
        @JvmStatic
        fun toJsonString(obj: Any?): String {
            // Strings and chars are quoted and escaped by JSONObject.quote. Every other value uses
            // its toString, so true prints as true and 2.5f prints as 2.5.
            fun formatString(value: Any?): String {
                return when (value) {
                    is String, is Char -> JSONObject.quote(value.toString())
                    else -> "${value}"
                }
            }
            return when (obj) {
                is Char -> formatString(obj)
                is String -> formatString(obj)
                is Boolean -> formatString(obj)
                is Byte -> formatString(obj)
                is Short -> formatString(obj)
                is Int -> formatString(obj)
                is Long -> formatString(obj)
                is Float -> formatString(obj)
                is Double -> formatString(obj)
                is Array<*> -> {
                    var jsonString = "["
                    for (item in obj) {
                        jsonString += toJsonString(item)
                            .plus(",")
                    }
                    // The trailing comma is removed after the loop. For an empty array the text is
                    // only "[", which has no comma, so the result is "[]".
                    jsonString = jsonString.removeSuffix(",") + "]"
                    jsonString
                }
                is List<*> -> {
                    // Lists are joined the same way as arrays: a list of 1 and "a" becomes
                    // [1,"a"].
                    var jsonString = "["
                    for (item in obj) {
                        jsonString += toJsonString(item)
                            .plus(",")
                    }
                    jsonString = jsonString.removeSuffix(",") + "]"
                    jsonString
                }
                is Map<*, *> -> {
                    var jsonString = "{"
                    // Keys are turned into text with toString before quoting, so a map keyed by
                    // the Int 1 writes "1" as its key.
                    obj.forEach { (key, value) ->
                        jsonString += "${JSONObject.quote(key.toString())}:${toJsonString(value)}"
                            .plus(",")
                    }
                    jsonString.removeSuffix(",") + "}"
                }
                null -> "null"
                else -> {
                    // Only fields declared on the runtime class are written, not inherited ones.
                    // Private fields are opened with isAccessible first, and a field holding null
                    // writes null.
                    val clazz = obj::class.java
                    var jsonString = "{"
                    for (field in clazz.declaredFields) {
                        // Static fields, such as an enum's constants, are not part of the object.
                        if (Modifier.isStatic(field.modifiers)) continue
                        field.isAccessible = true
                        val fieldName = field.name
                        val fieldValue = field.get(obj)
                        jsonString += "\"$fieldName\":${toJsonString(fieldValue)}"
                            .plus(",")
                    }
                    jsonString.removeSuffix(",") + "}"
                }
            }
        }
        @JvmStatic
        fun getDefaultRingtoneUri(vararg args: Any?): String {
            // Only args[0] is read; anything other than an Activity there throws
            // ClassCastException.
            val context = args[0] as Activity
            val ringtoneManager = RingtoneManager(context)
            // Position 0 of the manager's list is used, once its cursor is loaded; an empty string
            // is returned when it has no URI. args[0] must be an Activity.
            ringtoneManager.cursor
            return ringtoneManager.getRingtoneUri(0)?.toString() ?: ""
        }
        @JvmStatic
        fun listCameras(vararg args: Any?): ArrayList<CameraInfo> {
            // One CameraInfo is built per id that the CameraManager reports, in the order it
            // reports them.
            val activity = args[0] as Activity
            val manager = activity.getSystemService(Context.CAMERA_SERVICE) as CameraManager
            return manager.cameraIdList.map { id ->
                val characteristics = manager.getCameraCharacteristics(id)
                // On API 28 and above the INFO_VERSION string is preferred as the identifier. When
                // it is null, or on older releases, the plain camera id is used.
                val camId = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    characteristics.get(CameraCharacteristics.INFO_VERSION)
                } else {
                    null
                }) ?: id
                val lensFacing = when (characteristics.get(CameraCharacteristics.LENS_FACING)) {
                    CameraCharacteristics.LENS_FACING_BACK -> "back"
                    CameraCharacteristics.LENS_FACING_FRONT -> "front"
                    CameraCharacteristics.LENS_FACING_EXTERNAL -> "external"
                    else -> "unknown"
                }
                // The orientation integer becomes text such as "90 degree"; if the characteristic
                // is absent the text reads "null degree".
                val sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION).toString()+" degree"
                CameraInfo(camId, lensFacing, sensorOrientation)
            } as ArrayList<CameraInfo>
        }
        @JvmStatic
        fun getStorageEncryptionState(vararg args: Any?): String {
            val activity = args[0] as Activity
            val dpm = activity.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
            // Each listed DevicePolicyManager status constant maps to a lowercase name; any status
            // not listed yields "unknown".
            return when (dpm.storageEncryptionStatus) {
                DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE -> "active"
                DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_PER_USER -> "active_per_user"
                DevicePolicyManager.ENCRYPTION_STATUS_INACTIVE -> "inactive"
                DevicePolicyManager.ENCRYPTION_STATUS_ACTIVATING -> "activating"
                DevicePolicyManager.ENCRYPTION_STATUS_UNSUPPORTED -> "unsupported"
                else -> "unknown"
            }
        }
    }
    /**
     * Always reports true without touching the canvas.
     */
    override fun a(canvas: Canvas): Boolean {
        return true
    }
    /**
     * Delegates straight to CamcorderProfile for the given camera id and quality level.
     */
    override fun getProfile(cameraId: Int, quality: Int): CamcorderProfile? {
        return CamcorderProfile.get(cameraId, quality)
    }
    /**
     * c, e, l and m all ignore their argument and return this same instance, so chained m7.b_2
     * calls change nothing.
     */
    override fun c(b: Boolean): m7.b_2 {
        return this
    }
    /**
     * Wall-clock milliseconds from System.currentTimeMillis.
     */
    override fun d(): Long {
        return System.currentTimeMillis()
    }
    override fun destroy() {
    }
    override fun e(n: Int): m7.b_2 {
        return this
    }
    override fun f(callback: e0.h_2) {
    }
    override fun g() {
    }
    /**
     * Handles one step at state.pos, tried in order. A run of at least two digits is packed into
     * one codeword. Otherwise the look-ahead may latch to another encodation. Otherwise the single
     * current character is written.
     */
    override fun encode(state: EncodeState) {
        val messageChars = state.message
        var checkPosition = state.pos
        val maxLength = messageChars.length
        // Count the digits that follow the current position
        var consecutiveDigitsNum = 0
        // Digits are counted from pos up to the first non-digit or the end of the message. Only
        // whether the count reaches 2 is used afterwards.
        if (checkPosition < maxLength) {
            var nextChar = messageChars[checkPosition]
            while (EncodingRules.isDigit(nextChar) && checkPosition < maxLength) {
                consecutiveDigitsNum++
                checkPosition++
                if (checkPosition < maxLength) {
                    nextChar = messageChars[checkPosition]
                }
            }
        }
        // Example: for "42", 2 + 4 * 10 + 130 = 172 is appended as one char and pos moves on by 2.
        if (consecutiveDigitsNum >= 2) {
            val digit1 = messageChars[state.pos]
            val digit2 = messageChars[state.pos + 1]
            if (!EncodingRules.isDigit(digit1) || !EncodingRules.isDigit(digit2)) {
                throw IllegalArgumentException("not digits: ${digit1}${digit2}")
            }
            // Two digits are packed into a single codeword
            state.codewords.append((digit2.code - 48 + (digit1.code - 48) * 10 + 130).toChar())
            state.pos += 2
            return
        }
        val currentChar = state.current().toChar()
        // EncodingRules.lookAhead returns 0 to stay in this encodation. The values 1 to 5 each
        // select a latch codeword, and any other value throws.
        val submodeType = EncodingRules.lookAhead(messageChars, state.pos, 0)
        if (submodeType != 0) {
            // Latch to the encodation suggested by the look-ahead
            val latch = when (submodeType) {
                1 -> '\u00e6'
                2 -> '\u00ef'
                3 -> '\u00ee'
                4 -> '\u00f0'
                5 -> '\u00e7'
                else -> throw IllegalStateException("Illegal mode: $submodeType")
            }
            state.codewords.append(latch)
            // No character is consumed on a latch: pos is unchanged, and the next step runs in the
            // new mode.
            state.mode = submodeType
            return
        }
        // Example: a character with code 200 becomes the shift codeword followed by 73.
        if (EncodingRules.isExtendedAscii(currentChar)) {
            // Upper shift followed by the character value minus 127
            state.codewords.append('\u00eb')
            state.codewords.append((currentChar.code - 127).toChar())
            state.pos++
        } else {
            // Plain characters are written as their code plus one, so 'A' (65) becomes 66.
            state.codewords.append((currentChar.code + 1).toChar())
            state.pos++
        }
    }
    override fun i() {
    }
    override fun j(config: e0.i_2) {
    }
    /**
     * Delegates to CamcorderProfile.hasProfile for the same camera id and quality pair that
     * getProfile takes.
     */
    override fun hasProfile(cameraId: Int, quality: Int): Boolean {
        return CamcorderProfile.hasProfile(cameraId, quality)
    }
    override fun l(b: Boolean): m7.b_2 {
        return this
    }
    override fun m(f: Float): m7.b_2 {
        return this
    }
    override fun n(details: com.google.firebase.sessions.SessionsCallback) {
    }
    /**
     * Mode 22 yields an empty LinkedHashSet. Every other mode, including 1 and 6, yields an empty
     * LinkedTreeMap.
     */
    override fun construct(): Any {
        return when (this.mode) {
            22 -> LinkedHashSet<Any>()
            else -> LinkedTreeMap<Any, Any>(true)
        }
    }
    /**
     * With mode 1 this only routes by format. With any other mode it encodes a QR code itself: it
     * checks the inputs, picks a version, adds error correction, chooses a mask and scales the
     * symbol to the requested size.
     */
    override fun encode(contents: String, format: Int, width: Int, height: Int, hints: Map<*, *>): BitMatrix {
        if (this.mode == 1) {
            // format - 1 indexes the table, so format 1 selects Aztec and format 5 selects
            // Code128. Format 12 lands on DeviceInfoHelper(4), whose own encode then takes the QR
            // branch. Formats 10, 13 and 14, zero or below, and 17 or above throw.
            val writer: Writer = when (format - 1) {
                0 -> FormatWriter(AztecWriter())
                1 -> FormatWriter(CodaBarWriter())
                2 -> FormatWriter(Code39Writer())
                3 -> FormatWriter(Code93Writer())
                4 -> FormatWriter(Code128Writer())
                5 -> FormatWriter(DataMatrixWriter())
                6 -> FormatWriter(EAN8Writer())
                7 -> FormatWriter(EAN13Writer())
                8 -> FormatWriter(ITFWriter())
                10 -> O2.d_2(4)
                11 -> DeviceInfoHelper(4)
                14 -> DelegatingAdapter(10)
                15 -> FormatWriter(UPCEWriter())
                else -> throw IllegalArgumentException("No encoder available for format ${BarcodeFormats.nameOf(format)}")
            }
            // The chosen writer receives the original format value, not the index.
            return writer.encode(contents, format, width, height, hints)
        } else {
            // The alphanumeric table is consulted only for characters below '`'. A -1 in it marks
            // a character outside the alphanumeric set.
            val alphanumericTable = MatrixUtil.ALPHANUMERIC_TABLE
            if (contents.isEmpty()) {
                throw IllegalArgumentException("Found empty contents")
            }
            if (format != 12) {
                throw IllegalArgumentException("Can only encode QR_CODE, but got ${BarcodeFormats.nameOf(format)}")
            }
            // Zero is accepted for width and height, because the output is later enlarged to at
            // least the symbol's own size.
            if (width < 0 || height < 0) {
                throw IllegalArgumentException("Requested dimensions are too small: ${width}x$height")
            }
            // The hint value's toString must be an enum name such as "M", or valueOf throws.
            // Without the hint, level L is used.
            val errorCorrectionLevel = if (EncodeHintType.ERROR_CORRECTION in hints) {
                ErrorCorrectionLevel.valueOf(hints[EncodeHintType.ERROR_CORRECTION]!!.toString())
            } else {
                ErrorCorrectionLevel.L
            }
            // The margin hint is parsed from its text; without it the quiet zone is 4 modules on
            // each side.
            val quietZone = if (EncodeHintType.MARGIN in hints) {
                hints[EncodeHintType.MARGIN]!!.toString().toInt()
            } else {
                4
            }
            val hasCharacterSet = EncodeHintType.CHARACTER_SET in hints
            // This charset name is used both for byte-mode bytes and for the ECI lookup; without
            // the hint, ISO-8859-1 is assumed.
            val DEFAULT_BYTE_MODE_ENCODING = if (hasCharacterSet) {
                hints[EncodeHintType.CHARACTER_SET]!!.toString()
            } else {
                "ISO-8859-1"
            }
            // Kanji mode only when every Shift_JIS double byte starts in a Kanji range
            var encoding = false
            if (DEFAULT_BYTE_MODE_ENCODING == "Shift_JIS") {
                val innerData: ByteArray? = try {
                    (contents as java.lang.String).getBytes("Shift_JIS")
                } catch (ignored: UnsupportedEncodingException) {
                    null
                }
                // An odd byte count, or a failed conversion, leaves Kanji off. For example, a
                // first byte of 0x93 passes the test, while 0x41 ends the scan with Kanji off.
                if (innerData != null && innerData.size % 2 == 0) {
                    encoding = true
                    for (i in innerData.indices step 2) {
                        val byte1 = innerData[i].toInt() and 0xFF
                        if ((byte1 < 0x81 || byte1 > 0x9F) && (byte1 < 0xE0 || byte1 > 0xEB)) {
                            encoding = false
                            break
                        }
                    }
                }
            }
            val mode = if (encoding) {
                Mode.KANJI
            } else {
                getMode(contents)
            }
            // Holds the count-field widths for the three version bands, sampled at versions 1, 10
            // and 27. Indexes 0, 1 and 2 stand for versions up to 9, 10 to 26, and 27 upward.
            val characterCountBits = intArrayOf(1, 10, 27).map { mode.getCharacterCountBits(Version.getVersionForNumber(it)) }
            // This will store the header information, like mode and
            // "header" segments like an ECI segment.
            val headerBits = BitArray()
            // Append ECI segment if a character set was given for byte mode
            if (mode === Mode.BYTE && hasCharacterSet) {
                // An ECI is written only when ZXing knows the charset name. Only its
                // value is written, in 8 bits. An unlisted name adds no ECI, and byte mode
                // still encodes with that charset.
                val eci = CharacterSetECI.getCharacterSetECIByName(DEFAULT_BYTE_MODE_ENCODING)
                if (eci != null) {
                    headerBits.appendBits(7, 4)
                    headerBits.appendBits(eci.value, 8)
                }
            }
            // Append the FNC1 mode header for GS1 formatted data if requested
            if (EncodeHintType.GS1_FORMAT in hints && hints[EncodeHintType.GS1_FORMAT]!!.toString().toBoolean()) {
                headerBits.appendBits(5, 4)
            }
            // (With ECI in place,) Write the mode marker
            headerBits.appendBits(mode.bits, 4)
            // Collect data within the main segment, separately, to count its size if needed. Don't add it to
            // main payload yet.
            val dataBits = BitArray()
            // Ordinals 1, 2, 4 and 6 select numeric, alphanumeric, byte and Kanji encoding
            when (mode.ordinal) {
                1 -> {
                    val length = contents.length
                    var i = 0
                    while (i < length) {
                        // Digits are packed in groups. Three digits make one 10-bit value, so
                        // "123" writes 123; a leftover pair takes 7 bits and a lone digit takes 4.
                        // getMode picks NUMERIC only for text made of 0-9.
                        val num1 = contents[i].code - 48
                        if (i + 2 < length) {
                            dataBits.appendBits((contents[i + 1].code - 48) * 10 + num1 * 100 + (contents[i + 2].code - 48), 10)
                            i += 3
                        } else if (i + 1 < length) {
                            dataBits.appendBits(num1 * 10 + (contents[i + 1].code - 48), 7)
                            i += 2
                        } else {
                            dataBits.appendBits(num1, 4)
                            i++
                        }
                    }
                }
                2 -> {
                    val length = contents.length
                    var i = 0
                    while (i < length) {
                        val char1 = contents[i]
                        val code1 = if (char1 < '`') alphanumericTable[char1.code] else -1
                        if (code1 == -1) {
                            throw WriterException()
                        }
                        if (i + 1 < length) {
                            val char2 = contents[i + 1]
                            val code2 = if (char2 < '`') alphanumericTable[char2.code] else -1
                            if (code2 == -1) {
                                throw WriterException()
                            }
                            // A pair is packed as code1 * 45 + code2 in 11 bits, so codes 10 and
                            // 20 give 470. An odd last character takes 6 bits.
                            dataBits.appendBits(code1 * 45 + code2, 11)
                            i += 2
                        } else {
                            dataBits.appendBits(code1, 6)
                            i++
                        }
                    }
                }
                4 -> {
                    val contentBytes: ByteArray = try {
                        (contents as java.lang.String).getBytes(DEFAULT_BYTE_MODE_ENCODING)
                    } catch (e: UnsupportedEncodingException) {
                        throw WriterException(e)
                    }
                    // appendBits with 8 bits keeps the low 8 bits of each signed byte, so negative
                    // bytes are written as their unsigned value.
                    for (b in contentBytes) {
                        dataBits.appendBits(b.toInt(), 8)
                    }
                }
                6 -> {
                    val contentBytes: ByteArray = try {
                        (contents as java.lang.String).getBytes("Shift_JIS")
                    } catch (e: UnsupportedEncodingException) {
                        throw WriterException(e)
                    }
                    var i = 0
                    while (i < contentBytes.size) {
                        val byte1 = contentBytes[i].toInt() and 0xFF
                        // Bytes are read in pairs. Kanji mode is chosen only after the earlier
                        // check found an even byte count.
                        val byte2 = contentBytes[i + 1].toInt() and 0xFF
                        val code = byte1 shl 8 or byte2
                        var subtracted = -1
                        if (code in 0x8140..0x9FFC) {
                            subtracted = code - 0x8140
                        } else if (code in 0xE040..0xEBBF) {
                            subtracted = code - 0xC140
                        }
                        if (subtracted == -1) {
                            throw WriterException("Invalid byte sequence")
                        }
                        // Example: 0x935F minus 0x8140 is 0x121F, giving 0x12 * 0xC0 + 0x1F =
                        // 3487, which is written in 13 bits.
                        val encoded = (subtracted shr 8) * 0xC0 + (subtracted and 0xFF)
                        dataBits.appendBits(encoded, 13)
                        i += 2
                    }
                }
                else -> throw WriterException("Invalid mode: $mode")
            }
            // The length field size depends on the version, so the version is first estimated
            // from the bits needed at version 1 and then settled with that estimate.
            val version: Version
            // The outer loop finds the first version whose data codewords hold the bits counted
            // with version-1 field widths. The inner loop recounts with that version's width band
            // and takes the first version, from 1 up, that holds the recount. The call throws if
            // the inner loop finds none, or if no outer candidate fits.
            if (EncodeHintType.QR_VERSION !in hints) {
                val provisionalVersion = Version.getVersionForNumber(1)
                val provisionalNumber = provisionalVersion.versionNumber
                val provisionalBitsNeeded = characterCountBits[if (provisionalNumber <= 9) 0 else if (provisionalNumber <= 26) 1 else 2] +
                        headerBits.size + dataBits.size
                var chosenVersion: Version? = null
                search@ for (candidateNumber in 1..40) {
                    val candidate = Version.getVersionForNumber(candidateNumber)
                    val candidateBlocks = candidate.getECBlocksForLevel(errorCorrectionLevel)
                    var candidateBlockCount = 0
                    for (ecBlock in candidateBlocks.ecBlocks) {
                        candidateBlockCount += ecBlock.count
                    }
                    // Data capacity in bytes is total codewords minus block count times EC
                    // codewords per block. (bits + 7) / 8 rounds the bit count up, so 81 bits need
                    // 11 bytes.
                    if (candidate.totalCodewords - candidateBlockCount * candidateBlocks.ecCodewordsPerBlock >= (provisionalBitsNeeded + 7) / 8) {
                        val estimatedNumber = candidate.versionNumber
                        val bitsNeeded = characterCountBits[if (estimatedNumber <= 9) 0 else if (estimatedNumber <= 26) 1 else 2] +
                                headerBits.size + dataBits.size
                        for (versionNumber in 1..40) {
                            val fitted = Version.getVersionForNumber(versionNumber)
                            val fittedBlocks = fitted.getECBlocksForLevel(errorCorrectionLevel)
                            var fittedBlockCount = 0
                            for (ecBlock in fittedBlocks.ecBlocks) {
                                fittedBlockCount += ecBlock.count
                            }
                            if (fitted.totalCodewords - fittedBlockCount * fittedBlocks.ecCodewordsPerBlock >= (bitsNeeded + 7) / 8) {
                                chosenVersion = fitted
                                break@search
                            }
                        }
                        throw WriterException("Data too big")
                    }
                }
                version = chosenVersion ?: throw WriterException("Data too big")
            } else {
                // A requested version is used as given and is only checked for room; it is never
                // raised to a larger version.
                version = Version.getVersionForNumber(hints[EncodeHintType.QR_VERSION]!!.toString().toInt())
                val requestedNumber = version.versionNumber
                val bitsNeeded = characterCountBits[if (requestedNumber <= 9) 0 else if (requestedNumber <= 26) 1 else 2] +
                        headerBits.size + dataBits.size
                val requestedBlocks = version.getECBlocksForLevel(errorCorrectionLevel)
                var requestedBlockCount = 0
                for (ecBlock in requestedBlocks.ecBlocks) {
                    requestedBlockCount += ecBlock.count
                }
                if (version.totalCodewords - requestedBlockCount * requestedBlocks.ecCodewordsPerBlock < (bitsNeeded + 7) / 8) {
                    throw WriterException("Data too big for requested version")
                }
            }
            val versionNumber = version.versionNumber
            val numTotalBytes = version.totalCodewords
            // Put the header into the overall payload
            val headerAndDataBits = BitArray()
            val headerSize = headerBits.size
            for (i in 0 until headerSize) {
                headerAndDataBits.appendBit(headerBits.get(i))
            }
            // Append length info. number of bits varies according to mode and version.
            val numLetters = if (mode === Mode.BYTE) {
                // Byte mode takes its count from dataBits.sizeInBytes; every other mode counts the
                // characters of contents.
                dataBits.sizeInBytes
            } else {
                contents.length
            }
            // The character count must fit its field: with 8 bits the largest count is 255, and
            // 256 throws.
            val numBits = characterCountBits[if (versionNumber <= 9) 0 else if (versionNumber <= 26) 1 else 2]
            if (numLetters >= (1 shl numBits)) {
                throw WriterException("$numLetters is bigger than ${(1 shl numBits) - 1}")
            }
            headerAndDataBits.appendBits(numLetters, numBits)
            // Then the data
            val dataSize = dataBits.size
            for (i in 0 until dataSize) {
                headerAndDataBits.appendBit(dataBits.get(i))
            }
            val ecBlocks = version.getECBlocksForLevel(errorCorrectionLevel)
            val ecBlockArray = ecBlocks.ecBlocks
            // Find "numDataBytes" that will be used in this version of the symbol
            var blockCount = 0
            for (ecBlock in ecBlockArray) {
                blockCount += ecBlock.count
            }
            val numDataBytes = numTotalBytes - blockCount * ecBlocks.ecCodewordsPerBlock
            // The capacity in bits is the data byte count times 8.
            val capacity = numDataBytes shl 3
            if (headerAndDataBits.size > capacity) {
                throw WriterException(
                    "data bits cannot fit in the QR Code"
                            + headerAndDataBits.size + " > " + capacity,
                )
            }
            // Terminator. Write up to 4 terminator bits if there's still space in the symbol.
            for (i in 0 until 4) {
                // Fewer than 4 zero bits are added when the payload is already near capacity.
                if (headerAndDataBits.size >= capacity) {
                    break
                }
                headerAndDataBits.appendBit(false)
            }
            // Byte align first.
            val numBitsInLastByte = headerAndDataBits.size and 7
            if (numBitsInLastByte > 0) {
                for (i in numBitsInLastByte until 8) {
                    headerAndDataBits.appendBit(false)
                }
            }
            // Example: a 10-byte aligned payload in a 13-byte capacity gets 236, 17, 236 appended.
            val sizeDelta = numDataBytes - headerAndDataBits.sizeInBytes
            for (i in 0 until sizeDelta) {
                // Fill unused data capacity with padding bytes, alternating 236 and 17
                headerAndDataBits.appendBits(if (i and 0x01 == 0) 0xEC else 0x11, 8)
            }
            // Together with the byte-count check that follows, this confirms the payload now fills
            // exactly numDataBytes.
            if (headerAndDataBits.size != capacity) {
                throw WriterException(
                    "Bits size does not equal capacity",
                )
            }
            // numEcBlocks equals blockCount from above: the total number of Reed-Solomon blocks.
            var numEcBlocks = 0
            for (ecBlock in ecBlockArray) {
                numEcBlocks += ecBlock.count
            }
            if (headerAndDataBits.sizeInBytes != numDataBytes) {
                throw WriterException(
                    "Number of bits and data bytes does not match",
                )
            }
            // Interleave data bits with error correction code.
            val blocks = ArrayList<BlockPair>(numEcBlocks)
            var dataBytesOffset = 0
            var maxNumDataBytes = 0
            var maxNumEcBytes = 0
            // Each block is sized from the totals, and group 2 blocks hold one more data byte and
            // one more total byte than group 1. Example: 134 total and 62 data bytes over 4 blocks
            // give 2 blocks of 15 data + 18 EC and 2 blocks of 16 + 18.
            for (blockID in 0 until numEcBlocks) {
                if (blockID >= numEcBlocks) {
                    throw WriterException("Block ID too large")
                }
                val numRsBlocksInGroup2 = numTotalBytes % numEcBlocks
                val numRsBlocksInGroup1 = numEcBlocks - numRsBlocksInGroup2
                val numTotalBytesInGroup1 = numTotalBytes / numEcBlocks
                val numTotalBytesInGroup2 = numTotalBytesInGroup1 + 1
                // Calculate the number of data bytes in each block
                val numDataBytesInGroup1 = numDataBytes / numEcBlocks
                val numDataBytesInGroup2 = numDataBytesInGroup1 + 1
                // Calculate the number of EC bytes in each block
                val numEcBytesInGroup1 = numTotalBytesInGroup1 - numDataBytesInGroup1
                val numEcBytesInGroup2 = numTotalBytesInGroup2 - numDataBytesInGroup2
                if (numEcBytesInGroup1 != numEcBytesInGroup2) {
                    throw WriterException("EC bytes mismatch")
                }
                if (numEcBlocks != numRsBlocksInGroup1 + numRsBlocksInGroup2) {
                    throw WriterException("RS blocks mismatch")
                }
                if (numTotalBytes !=
                    (numDataBytesInGroup2 + numEcBytesInGroup2) * numRsBlocksInGroup2 + (numDataBytesInGroup1 + numEcBytesInGroup1) * numRsBlocksInGroup1
                ) {
                    throw WriterException("Total bytes mismatch")
                }
                val size: Int
                val numEcBytes: Int
                if (blockID < numRsBlocksInGroup1) {
                    size = numDataBytesInGroup1
                    numEcBytes = numEcBytesInGroup1
                } else {
                    size = numDataBytesInGroup2
                    numEcBytes = numEcBytesInGroup2
                }
                val dataBytes = ByteArray(size)
                var innerDataBytesOffset = 0
                // The data bytes are read from the payload bits starting at this block's byte
                // offset, most significant bit first.
                var byteIndex = dataBytesOffset shl 3
                while (innerDataBytesOffset < size) {
                    var bitVal = 0
                    for (i in 0..7) {
                        if (headerAndDataBits.get(byteIndex)) {
                            bitVal = bitVal or (1 shl 7 - i)
                        }
                        byteIndex++
                    }
                    dataBytes[innerDataBytesOffset] = bitVal.toByte()
                    innerDataBytesOffset++
                }
                val ints = IntArray(size + numEcBytes)
                for (i in 0 until size) {
                    ints[i] = dataBytes[i].toInt() and 0xFF
                }
                // The encoder fills the last numEcBytes slots of ints with error correction
                // computed over the leading data values.
                ReedSolomonEncoder(GenericGF.QR_CODE_FIELD_256).encode(ints, numEcBytes)
                val bytes = ByteArray(numEcBytes)
                for (i in 0 until numEcBytes) {
                    bytes[i] = ints[size + i].toByte()
                }
                blocks.add(BlockPair(dataBytes, bytes))
                maxNumDataBytes = maxOf(maxNumDataBytes, size)
                maxNumEcBytes = maxOf(maxNumEcBytes, numEcBytes)
                dataBytesOffset += size
            }
            if (numDataBytes != dataBytesOffset) {
                throw WriterException("Data bytes does not match offset")
            }
            // Interleaving takes data byte i of every block in turn, then EC byte i of every
            // block. A shorter block is skipped at the last data index, so the longer group 2
            // blocks supply the final data bytes.
            val finalBits = BitArray()
            for (i in 0 until maxNumDataBytes) {
                for (block in blocks) {
                    val blockData = block.dataBytes
                    if (i < blockData.size) {
                        finalBits.appendBits(blockData[i].toInt(), 8)
                    }
                }
            }
            for (i in 0 until maxNumEcBytes) {
                for (block in blocks) {
                    val blockEc = block.errorCorrectionBytes
                    if (i < blockEc.size) {
                        finalBits.appendBits(blockEc[i].toInt(), 8)
                    }
                }
            }
            if (numTotalBytes != finalBits.sizeInBytes) {
                throw WriterException(
                    "Interleaving error: $numTotalBytes" +
                            " and ${finalBits.sizeInBytes} differ.",
                )
            }
            // Choose the mask pattern with the lowest penalty
            val dimension = versionNumber * 4 + 17
            val matrix = ByteMatrix(dimension, dimension)
            val matrixHeight = matrix.height
            var maskPattern = -1
            var bestScore = Int.MAX_VALUE
            var matrixWidth = matrix.width
            // Each of the 8 mask patterns is built into the same matrix and scored. The lowest
            // score wins, and a tie keeps the earlier pattern because the comparison is strict.
            for (i in 0..7) {
                matrixWidth = matrix.width
                MatrixUtil.buildMatrix(finalBits, errorCorrectionLevel, version, i, matrix)
                val sameColorRunPenalty = MatrixUtil.sameColorRunPenalty(matrix, true) + MatrixUtil.sameColorRunPenalty(matrix, false)
                val array = matrix.array
                // 2x2 blocks of the same color
                var blockPenalty = 0
                // Each same-coloured 2x2 square is counted once, at its top-left cell, and weighs
                // 3 in the score.
                for (y in 0 until matrixHeight - 1) {
                    val row = array[y]
                    for (x in 0 until matrixWidth - 1) {
                        val value = row[x]
                        if (value == row[x + 1]) {
                            val nextRow = array[y + 1]
                            if (value == nextRow[x] && value == nextRow[x + 1]) {
                                blockPenalty++
                            }
                        }
                    }
                }
                // 1:1:3:1:1 finder-like patterns with four light modules on one side
                var finderPenalty = 0
                for (y in 0 until matrixHeight) {
                    for (x in 0 until matrixWidth) {
                        val row = array[y]
                        // A dark-light-dark-dark-dark-light-dark run of 7 counts when the 4
                        // modules before it or the 4 after it, clipped at the edge, hold no dark
                        // module. Each such run weighs 40.
                        if (x + 6 < matrixWidth && row[x].toInt() == 1 && row[x + 1].toInt() == 0 &&
                            row[x + 2].toInt() == 1 && row[x + 3].toInt() == 1 && row[x + 4].toInt() == 1 &&
                            row[x + 5].toInt() == 0 && row[x + 6].toInt() == 1
                        ) {
                            if ((maxOf(x - 4, 0) until minOf(x, row.size)).none { row[it].toInt() == 1 } ||
                                (maxOf(x + 7, 0) until minOf(x + 11, row.size)).none { row[it].toInt() == 1 }
                            ) {
                                finderPenalty++
                            }
                        }
                        // The same test runs down the column, starting at this cell.
                        if (y + 6 < matrixHeight && array[y][x].toInt() == 1 && array[y + 1][x].toInt() == 0 &&
                            array[y + 2][x].toInt() == 1 && array[y + 3][x].toInt() == 1 &&
                            array[y + 4][x].toInt() == 1 && array[y + 5][x].toInt() == 0 &&
                            array[y + 6][x].toInt() == 1
                        ) {
                            if ((maxOf(y - 4, 0) until minOf(y, array.size)).none { array[it][x].toInt() == 1 } ||
                                (maxOf(y + 7, 0) until minOf(y + 11, array.size)).none { array[it][x].toInt() == 1 }
                            ) {
                                finderPenalty++
                            }
                        }
                    }
                }
                // Balance of dark and light modules
                var numDarkCells = 0
                for (y in 0 until matrixHeight) {
                    val row = array[y]
                    for (x in 0 until matrixWidth) {
                        if (row[x].toInt() == 1) {
                            numDarkCells++
                        }
                    }
                }
                val numTotalCells = matrixWidth * matrixHeight
                // Example for the balance term: a 21x21 matrix with 250 dark cells gives |500 -
                // 441| * 10 / 441 = 1, times 10 = 10. Integer division means a dark share strictly
                // between 45 and 55 percent adds nothing.
                val score = abs((numDarkCells shl 1) - numTotalCells) * 10 / numTotalCells * 10 +
                        (finderPenalty * 40 + (blockPenalty * 3 + sameColorRunPenalty))
                if (score < bestScore) {
                    bestScore = score
                    maskPattern = i
                }
            }
            // Render the matrix with the best mask pattern
            MatrixUtil.buildMatrix(finalBits, errorCorrectionLevel, version, maskPattern, matrix)
            // Example: a 21-module code with quiet zone 4 needs 29 modules. A 200x200 request
            // gives multiple 200 / 29 = 6 and left padding (200 - 126) / 2 = 37.
            val doubledQuietZone = quietZone shl 1
            val codeWidth = matrixWidth + doubledQuietZone
            val codeHeight = doubledQuietZone + matrixHeight
            // Requested sizes below the code size, including 0, are raised to it, so the scale
            // factor is at least 1.
            val outputWidth = maxOf(width, codeWidth)
            val outputHeight = maxOf(height, codeHeight)
            val multiple = minOf(outputWidth / codeWidth, outputHeight / codeHeight)
            // Padding covers the quiet zone and any extra space of the requested size
            val leftPadding = (outputWidth - (matrixWidth * multiple)) / 2
            val topPadding = (outputHeight - (matrixHeight * multiple)) / 2
            val curX = leftPadding
            var curY = topPadding
            val outputData = BitMatrix(outputWidth, outputHeight)
            var inputY = 0
            while (inputY < matrixHeight) {
                var outputX = curX
                var inputX = 0
                while (inputX < matrixWidth) {
                    // Each dark module fills a multiple-by-multiple square; light modules are left
                    // unset.
                    if (matrix.get(inputX, inputY).toInt() == 1) {
                        outputData.setRegion(outputX, curY, multiple, multiple)
                    }
                    inputX++
                    outputX += multiple
                }
                inputY++
                curY += multiple
            }
            return outputData
        }
    }
    /**
     * Digits are tested first, so all-digit text stays NUMERIC even though digits are also in the
     * alphanumeric table. The first character outside both sets returns BYTE at once: "AB12" gives
     * ALPHANUMERIC and "ab" gives BYTE. Empty text gives BYTE.
     */
    private fun getMode(contents: String): Mode {
        // Select the most compact mode that can hold every character
        val ALPHANUMERIC_TABLE = MatrixUtil.ALPHANUMERIC_TABLE
        var hasAlphanumeric = false
        var hasNumeric = false
        for (c in contents) {
            if (c in '0'..'9') {
                hasNumeric = true
            } else if ((if (c < '`') ALPHANUMERIC_TABLE[c.code] else -1) != -1) {
                hasAlphanumeric = true
            } else {
                return Mode.BYTE
            }
        }
        return when {
            hasAlphanumeric -> Mode.ALPHANUMERIC
            hasNumeric -> Mode.NUMERIC
            else -> Mode.BYTE
        }
    }
    /**
     * Runs under the instance lock. It returns the h of the result of n3.D_2.b(u2.z_2.b()), or the
     * value of n3.q_2.d.n() when that lookup gives null.
     */
    @Synchronized
    fun getActiveState(): n3.q_2 {
        val state = n3.D_2.b(u2.z_2.b()) ?: return n3.q_2.d.n()
        return state.h
    }
    /**
     * True only when the sequence is an I0.f_2 instance; null gives false.
     */
    fun isCustomSequence(sequence: CharSequence?): Boolean {
        return sequence is I0.f_2
    }
}
