/*
 * Encodes a string as a PDF417 barcode and returns it as a ZXing BitMatrix, alongside small
 * callbacks for camera profiles, date validation, native-library recovery, card padding and device
 * queries. encode takes its settings from the hints and builds a string of codewords: an optional
 * ECI marker, then text, byte or numeric segments. It then picks a column and row count, pads the
 * data and appends Reed-Solomon error-correction codewords modulo 929. It draws each row as
 * patterns into a KeyParams matrix, scales it, rotates it if taller than wide, and adds a quiet
 * zone through the companion helpers rotate and addQuietZone.
 */
package app.barcode

import androidx.camera.extensions.internal.sessionprocessor.k
import androidx.cardview.widget.CardView
import app.files.KeyParams
import app.text.EncodeUtil
import camera.ProfileProvider
import card.CardDrawable
import card.CardMath
import com.facebook.soloader.FileLocker
import com.facebook.soloader.SoSource
import com.facebook.soloader.UnpackingSoSource
import com.facebook.soloader.recovery.RecoveryStrategy
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.CompositeDateValidator
import com.google.gson.internal.ObjectConstructor
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.google.zxing.common.CharacterSetECI
import device.DeviceEntry
import encoding.Writer
import java.nio.charset.Charset
import java.util.EnumMap
import java.util.Objects
import java.util.TreeSet
import logging.LogSink
import pdf417.Pdf417HighLevelEncoder
import pdf417.Pdf417Tables
import resource.ResourceCloser
import modes.Pdf417Modes
import task.IdentifiableTask

/**
 * kind is read only by construct; the other overrides ignore it and keep no state between calls.
 */
class MultiHandler(val kind: Int) : ProfileProvider, Writer, LogSink, CompositeDateValidator.Operator, ObjectConstructor<Any>, ResourceCloser, RecoveryStrategy, IdentifiableTask {

    companion object {

        /**
         * Number of modules passed when appending the start pattern, each row indicator and each
         * data codeword.
         */
        private const val MODULES_IN_SYMBOL = 17
        /**
         * The non-compact symbol appends this pattern with width MODULES_IN_SYMBOL + 1, the
         * compact one with width 1.
         */
        private const val STOP_PATTERN = 0x3FA29
        private const val START_PATTERN = 0x1FEA8

        @JvmField
        var instance: MultiHandler? = null

        @JvmStatic
        fun getTotalMemoryGb(vararg args: Any?): Double {
            // The cast sits outside the try, so a first argument that is not an Activity throws
            // instead of returning 0.0.
            val context = args[0] as android.app.Activity
            return try {
                val am = context.getSystemService(android.app.Activity.ACTIVITY_SERVICE) as android.app.ActivityManager
                val memInfo = android.app.ActivityManager.MemoryInfo()
                am.getMemoryInfo(memInfo)
                // Divides by 10^9, so the result is in decimal gigabytes: 4,000,000,000 bytes
                // gives 4.0.
                memInfo.totalMem.toDouble() / 1_000_000_000.0
            } catch (e: Exception) {
                 // Any failure while querying ActivityManager yields 0.0, not an exception.
                 0.0
             }
        }

        @JvmStatic
        fun getInputDevices(vararg args: Any?): ArrayList<DeviceEntry> {
            val context = args[0] as android.app.Activity
            val inputManager = context.getSystemService(android.app.Activity.INPUT_SERVICE) as android.hardware.input.InputManager
            val ids = inputManager.inputDeviceIds
            return ids.mapTo(ArrayList<DeviceEntry>(ids.size)) { id ->
                val device = inputManager.getInputDevice(id)
                // A device id with no device behind it still gets an entry, named by its numeric
                // id with vendor "unknown".
                DeviceEntry(device?.name ?: id.toString(), device?.vendorId?.toString() ?: "unknown")
            }
        }

        @JvmStatic
        fun getSensors(vararg args: Any?): ArrayList<DeviceEntry> {
            val context = args[0] as android.app.Activity
            val sensorManager = context.getSystemService(android.app.Activity.SENSOR_SERVICE) as android.hardware.SensorManager
            // TYPE_ALL asks for every sensor, so the list holds one entry per sensor with its name
            // and vendor.
            val sensorList = sensorManager.getSensorList(android.hardware.Sensor.TYPE_ALL)
            return sensorList.mapTo(ArrayList<DeviceEntry>(sensorList.size)) { sensor ->
                DeviceEntry(sensor.name, sensor.vendor)
            }
        }

        @JvmStatic
        fun addQuietZone(original: Array<ByteArray>, quietZone: Int): BitMatrix {
            // Both dimensions grow by twice the margin. For a 10x4 input and margin 30, the result
            // is 70 wide and 64 high.
            val newWidth = original[0].size + 2 * quietZone
            val newHeight = original.size + 2 * quietZone
            val newMatrix = BitMatrix(newWidth, newHeight)
            newMatrix.clear()

            // The first input row is written at the bottom of the inner area and each later row
            // one line higher, so the output is flipped vertically.
            var outputY = newHeight - quietZone - 1
            for (row in original) {
                for (x in 0 until original[0].size) {
                    // Only cells holding exactly 1 are set; any other byte value stays white.
                    if (row[x].toInt() == 1) {
                        newMatrix.set(x + quietZone, outputY)
                    }
                }
                outputY--
            }
            return newMatrix
        }

        @JvmStatic
        fun createPath(x0: Float, y0: Float, x1: Float, y1: Float): android.graphics.Path {
            return android.graphics.Path().apply {
                moveTo(x0, y0)
                lineTo(x1, y1)
            }
        }

        @JvmStatic
        fun rotate(input: Array<ByteArray>): Array<ByteArray> {
            val width = input[0].size
            val height = input.size

            // Output row i is input column i read from the last input row to the first, which
            // turns the image a quarter turn clockwise. A 2x3 input gives a 3x2 output.
            return Array(width) { i ->
                ByteArray(height) { j ->
                    input[height - j - 1][i]
                }
            }
        }
    }

    override fun prepare() {}

    override fun getProfile(cameraId: Int, quality: Int): android.media.CamcorderProfile {
        return android.media.CamcorderProfile.get(cameraId, quality)
    }

    /**
     * An empty list, or one holding only nulls, returns true. A non-null item that is not a
     * DateValidator makes the cast throw.
     */
    override fun isValid(list: java.util.ArrayList<*>, timestamp: Long): Boolean {
        for (item in list) {
            val validator = item as CalendarConstraints.DateValidator?
            if (validator != null && !validator.isValid(timestamp)) return false
        }
        return true
    }

    override fun close() {}

    override fun elapsedRealtime(): Long {
        return android.os.SystemClock.elapsedRealtime()
    }

    /**
     * Sources other than UnpackingSoSource are skipped, and an empty array still returns true.
     */
    override fun recover(error: UnsatisfiedLinkError, sources: Array<SoSource>): Boolean {
        for (source in sources) {
            when (source) {
                is UnpackingSoSource -> {
                    val out = source.soDirectory
                    val lockFile = java.io.File(out, "dso_lock")

                    // Only unpacking sources are touched; a lock failure is ignored and the method still
                    // reports recovery.
                    try {
                        // Take and release the directory lock; failures are ignored
                        FileLocker.lock(lockFile).close()
                    }
                    catch (e: Exception) {
                        Objects.toString(out)
                    }
                }
                else -> { }
            }
        }
        return true
    }

    override fun log(level: Int, payload: Any?) {
        when (level) {
            6 -> {
                val e = payload as Throwable?
            }
            7 -> {
                val e = payload as Throwable?
            }
            8 -> {
                val e = payload as Throwable?
            }
            else -> Unit
        }
    }

    override fun debug(message: String?) {}

    override fun getId(): Int {
        return 2
    }

    override fun hasProfile(cameraId: Int, quality: Int): Boolean {
        return android.media.CamcorderProfile.hasProfile(cameraId, quality)
    }

    override fun construct(): Any {
        return when (kind) {
            // Kind 22 gives a sorted set; any other kind gives a map that keeps insertion order.
            22 -> TreeSet<Any>()
            else -> LinkedHashMap<Any, Any>()
        }
    }

    /**
     * Applies a specific amount of padding to the card.
     */
    fun applyCardPadding(params: k, maxElevation: Float) {
        val background = params.b as CardDrawable
        val card = params.c as CardView
        val useCompatPadding = card.useCompatPadding
        val preventCornerOverlap = card.preventCornerOverlap
        // The drawable is updated, re-bounded and invalidated only when its elevation or either
        // flag differs from the card's, so repeat calls with the same values do no drawing work.
        if (maxElevation != background.elevation || background.useCompatPadding != useCompatPadding || background.preventCornerOverlap != preventCornerOverlap) {
            background.elevation = maxElevation
            background.useCompatPadding = useCompatPadding
            background.preventCornerOverlap = preventCornerOverlap
            background.updateBounds(null)
            background.invalidateSelf()
        }
        if (!card.useCompatPadding) {
            // Without compat padding, r gets four zeros and no padding is computed.
            params.r(0, 0, 0, 0)
            return
        }

        val elevation = background.elevation
        val cornerRadius = background.cornerRadius
        val horizontalPadding: Float = CardMath.calculateHorizontalPadding(elevation, cornerRadius, card.preventCornerOverlap)
        // Padding is rounded up, so 3.2 becomes 4 and the inset never undercuts the computed
        // shadow space.
        val horizontalInset: Int = Math.ceil(horizontalPadding.toDouble()).toInt()
        val verticalPadding: Float = CardMath.calculateVerticalPadding(elevation, cornerRadius, card.preventCornerOverlap)
        val verticalInset: Int = Math.ceil(verticalPadding.toDouble()).toInt()
        params.r(horizontalInset, verticalInset, horizontalInset, verticalInset)
    }

    /**
     * Renders the pdf417 matrix from the specified parameters.
     */
    @Throws(WriterException::class)
    override fun encode(contents: String, format: Int, width: Int, height: Int, hints: Map<*, *>): BitMatrix {

        // Only format 11 is accepted; any other value throws before any hint is read.
        if (format != 11) {
            throw IllegalArgumentException("Can only encode PDF_417, but got " + EncodeUtil.formatName(format))
        }

        // Hints must be an EnumMap; any other Map type throws ClassCastException here.
        val hintMap = hints as EnumMap<*, *>

        // The value is parsed from its toString, so anything other than "true" (case-insensitive)
        // counts as false.
        val compact = if (hintMap.containsKey(EncodeHintType.PDF417_COMPACT)) hintMap[EncodeHintType.PDF417_COMPACT]!!.toString().toBoolean() else false
        // 1 = auto, 2 = text, 3 = byte, 4 = numeric
        val compaction: Int = if (hintMap.containsKey(EncodeHintType.PDF417_COMPACTION)) {
            val compactionName = hintMap[EncodeHintType.PDF417_COMPACTION]!!.toString()
            when(compactionName) {
                "AUTO" -> 1
                "TEXT" -> 2
                "BYTE" -> 3
                "NUMERIC" -> 4
                else -> throw IllegalArgumentException("No enum constant com.google.zxing.pdf417.encoder.Compaction.$compactionName")
            }
        }
        else {
            1
        }

        // Dimension hints are not supported
        if (hintMap.containsKey(EncodeHintType.PDF417_DIMENSIONS)) {
            // Any dimensions hint makes encode throw, whatever its value.
            hintMap[EncodeHintType.PDF417_DIMENSIONS]!!.javaClass
            throw ClassCastException()
        }

        // Margin defaults to 30 and is later added on every side by addQuietZone.
        val margin = if (hintMap.containsKey(EncodeHintType.MARGIN)) hintMap[EncodeHintType.MARGIN]!!.toString().toInt() else 30

        val errorCorrectionLevel = if (hintMap.containsKey(EncodeHintType.ERROR_CORRECTION)) hintMap[EncodeHintType.ERROR_CORRECTION]!!.toString().toInt() else 2

        // An unknown charset name makes Charset.forName throw before encoding starts.
        var characterSet: Charset? = if (hintMap.containsKey(EncodeHintType.CHARACTER_SET)) Charset.forName(hintMap[EncodeHintType.CHARACTER_SET]!!.toString()) else null

        if (errorCorrectionLevel < 0 || errorCorrectionLevel > 8) {
            throw IllegalArgumentException("Error correction level must be between 0 and 8!")
        }

        // The count doubles per level, from 2 at level 0 to 512 at level 8. Level 2, the default,
        // gives 8.
        val errorCorrectionCodeWords = 1 shl (errorCorrectionLevel + 1)

        // High level encoding
        val defaultEncoding: Charset = Pdf417HighLevelEncoder.DEFAULT_ENCODING
        val highLevel = StringBuilder(contents.length)
        if (characterSet == null) {
            characterSet = defaultEncoding
        } else if (defaultEncoding != characterSet) {
            // A charset with no ECI mapping adds no marker and is still used for byte encoding.
            val eci = CharacterSetECI.getCharacterSetECIByName(characterSet.name())
            if (eci != null) {
                val eciValue = eci.value
                // The ECI value goes out in one of three forms. Below 900 it is one codeword after
                // a marker. Below 810900 it is two codewords, so 1000 gives 0 and 100. From 810900
                // to 811799 it uses a third marker, and 811800 and above throws.
                if (eciValue >= 0 && eciValue < 900) {
                    highLevel.append('\u039f')
                    highLevel.append(eciValue.toChar())
                } else if (eciValue < 810900) {
                    highLevel.append('\u039e')
                    highLevel.append((eciValue / 900 - 1).toChar())
                    highLevel.append((eciValue % 900).toChar())
                } else {
                    if (eciValue >= 811800) {
                        throw WriterException("ECI number not in valid range from 0..811799, but was " + eciValue.toString())
                    }
                    highLevel.append('\u039d')
                    highLevel.append((810900 - eciValue).toChar())
                }
            }
        }

        val length = contents.length
        // Branches 1 to 3 encode the whole content in a single mode, text, charset bytes or
        // numeric after its marker. The else branch chooses a mode for each segment.
        when (Pdf417Modes.ordinal(compaction)) {
            1 -> Pdf417HighLevelEncoder.encodeText(contents, 0, length, highLevel, 0)
            2 -> {
                // characterSet is non-null here because the default encoding replaced a missing
                // hint above.
                val bytes = contents.toByteArray(characterSet)
                Pdf417HighLevelEncoder.encodeBinary(bytes, bytes.size, 1, highLevel)
            }
            3 -> {
                highLevel.append('\u0386')
                Pdf417HighLevelEncoder.encodeNumeric(0, length, contents, highLevel)
            }
            else -> {
                // 0 = text, 1 = byte, 2 = numeric
                var encodingMode = 0
                // textSubMode carries the value returned by encodeText into the next text segment,
                // and it resets to 0 after any mode switch.
                var textSubMode = 0
                var p = 0
                while (p < length) {
                    // Count consecutive digits
                    val digitLimit = contents.length
                    var digitCount: Int
                    // Counts the digits starting at p; a run of 13 or more is sent to numeric
                    // compaction on its own.
                    if (p < digitLimit) {
                        var ch = contents[p]
                        var idx = p
                        digitCount = 0
                        while (ch >= '0' && ch <= '9' && idx < digitLimit) {
                            digitCount++
                            idx++
                            if (idx < digitLimit) {
                                ch = contents[idx]
                            }
                        }
                    } else {
                        digitCount = 0
                    }
                    if (digitCount >= 13) {
                        highLevel.append('\u0386')
                        Pdf417HighLevelEncoder.encodeNumeric(p, digitCount, contents, highLevel)
                        p += digitCount
                        encodingMode = 2
                        textSubMode = 0
                        continue
                    }

                    // Count consecutive text characters
                    val textLimit = contents.length
                    // Scans forward for text. Printable ASCII, tab, CR and LF extend the run, and
                    // digit runs shorter than 13 are taken in as text.
                    var idx = p
                    var textCount = 0
                    while (true) {
                        if (idx < textLimit) {
                            var ch = contents[idx]
                            var numericCount = 0
                            while (numericCount < 13 && ch >= '0' && ch <= '9' && idx < textLimit) {
                                numericCount++
                                idx++
                                if (idx < textLimit) {
                                    ch = contents[idx]
                                }
                            }
                            // A run of 13 digits ends the text before those digits, so the numeric
                            // branch handles them on the next pass.
                            if (numericCount >= 13) {
                                textCount = idx - p - numericCount
                                break
                            }
                            if (numericCount > 0) {
                                continue
                            }
                            val c = contents[idx]
                            if (c == '\t' || c == '\n' || c == '\r' || c >= ' ' && c <= '~') {
                                idx++
                                continue
                            }
                        }
                        textCount = idx - p
                        break
                    }

                    // Text runs shorter than 5 go to binary unless the whole input is digits. For
                    // "1234", digitCount equals the length, so it stays text. For "abc" followed
                    // by a non-ASCII character, textCount is 3, so the segment is encoded as
                    // bytes.
                    if (textCount < 5 && digitCount != length) {
                        // Count consecutive binary characters
                        val encoder = characterSet.newEncoder()
                        val binaryLimit = contents.length
                        var end = p
                        while (end < binaryLimit) {
                            var ch = contents[end]
                            var numericCount = 0
                            // Looks ahead without moving end, so that only a full 13-digit run
                            // stops the binary segment.
                            while (numericCount < 13 && ch >= '0' && ch <= '9') {
                                numericCount++
                                val next = end + numericCount
                                if (next >= binaryLimit) {
                                    break
                                }
                                ch = contents[next]
                            }
                            if (numericCount >= 13) {
                                break
                            }
                            val c = contents[end]
                            // Every character in the binary segment must be encodable in the
                            // charset, or encode throws WriterException.
                            if (!encoder.canEncode(c)) {
                                throw WriterException("Non-encodable character detected: " + c + " (Unicode: " + c.code + ")")
                            }
                            end++
                        }
                        var binaryCount = end - p
                        // At least one character is always consumed, so the loop cannot stall at
                        // p.
                        if (binaryCount == 0) {
                            binaryCount = 1
                        }
                        val next = p + binaryCount
                        val bytes = contents.substring(p, next).toByteArray(characterSet)
                        // A single byte met while in text mode is encoded with mode 0 and leaves
                        // encodingMode as text, so no latch back is needed afterwards.
                        if (bytes.size == 1 && encodingMode == 0) {
                            Pdf417HighLevelEncoder.encodeBinary(bytes, 1, 0, highLevel)
                        } else {
                            Pdf417HighLevelEncoder.encodeBinary(bytes, bytes.size, encodingMode, highLevel)
                            encodingMode = 1
                            textSubMode = 0
                        }
                        p = next
                    } else {
                        // Coming back to text from byte or numeric mode appends this latch
                        // codeword first and restarts in the first text submode.
                        if (encodingMode != 0) {
                            highLevel.append('\u0384')
                            textSubMode = 0
                            encodingMode = 0
                        }
                        textSubMode = Pdf417HighLevelEncoder.encodeText(contents, p, textCount, highLevel, textSubMode)
                        p += textCount
                    }
                }
            }
        }

        val msg = highLevel.toString()

        // Pick an encoding with a good aspect ratio
        var ratio = 0.0f
        var dimension: IntArray? = null
        for (cols in 2..30) {
            // Total codewords are the message, one length codeword and the EC codewords. The row
            // step is a ceiling division, since cols*(rows+1) < total+cols holds exactly when
            // cols*rows < total.
            val total = msg.length + 1 + errorCorrectionCodeWords
            var rows = total / cols
            val roundedRows = rows + 1
            if (cols * roundedRows < total + cols) {
                rows = roundedRows
            }
            if (rows < 2) {
                break
            }

            if (rows <= 30) {
                // Estimates the symbol's width-to-height ratio. Ties keep the later, wider choice.
                // With a 20-codeword message at level 2, total is 29: cols 3 gives 10 rows and a
                // ratio of about 2.14, and cols 4 gives 8 rows and about 3.06. Cols 4 ends up
                // chosen, being closest to 3.
                val newRatio = (cols * 17 + 69) * 0.357f / (rows * 2.0f)
                if (dimension == null || !(Math.abs(newRatio - 3.0f) > Math.abs(ratio - 3.0f))) {
                    dimension = intArrayOf(cols, rows)
                    ratio = newRatio
                }
            }
        }
        // When no column count fits within 30 rows, only a total small enough to need fewer than 2
        // rows at 2 columns falls back to 2x2; anything else throws below.
        if (dimension == null) {
            val total = msg.length + 1 + errorCorrectionCodeWords
            val truncatedRows = total / 2
            val roundedRows = truncatedRows + 1
            if ((if (2 * roundedRows < total + 2) roundedRows else truncatedRows) < 2) {
                dimension = intArrayOf(2, 2)
            }
        }
        if (dimension == null) {
            throw WriterException("Unable to fit message in columns")
        }

        val cols: Int = dimension[0]
        val rows: Int = dimension[1]

        val filledSize: Int = cols * rows
        val filler: Int = filledSize - errorCorrectionCodeWords
        // Blanks fill the grid. In the 4x8 example, 32 - 8 = 24 data slots, minus 21 used, leaves
        // 3 blanks.
        val blanks: Int = if (filler > msg.length + 1) filler - msg.length - 1 else 0

        val fullSize = msg.length + errorCorrectionCodeWords + 1

        // 929 is the codeword ceiling, counted before the blanks are added.
        if (fullSize > 929) {
            throw WriterException("Encoded message contains too many code words, message too big (${contents.length} bytes)")
        }

        val dataCodewordCount = 1 + msg.length + blanks
        val sb = StringBuilder(dataCodewordCount)
        // The first codeword holds the data count, including itself and the blanks: 1 + 20 + 3 =
        // 24 in the example.
        sb.append(dataCodewordCount.toChar())
        sb.append(msg)
        for (i in 0 until blanks) {
            sb.append('\u0384')
        }
        val dataCodewords = sb.toString()

        // Error correction codewords
        val ecCoefficients = Pdf417Tables.EC_COEFFICIENTS
        if (errorCorrectionLevel < 0 || errorCorrectionLevel > 8) {
            throw IllegalArgumentException("Error correction level must be between 0 and 8!")
        }
        val ecBuffer = CharArray(errorCorrectionCodeWords)
        for (idx in 0 until dataCodewords.length) {
            val ch = dataCodewords[idx]
            var j = errorCorrectionCodeWords - 1
            // Reed-Solomon division over integers mod 929. Each data codeword plus the top
            // register value is multiplied by the level's coefficients and shifted down the
            // register.
            val t1 = (ch.code + ecBuffer[j].code) % 929
            while (j > 0) {
                val t2 = 929 - ecCoefficients[errorCorrectionLevel][j] * t1 % 929
                ecBuffer[j] = ((ecBuffer[j - 1].code + t2) % 929).toChar()
                j--
            }
            ecBuffer[0] = ((929 - t1 * ecCoefficients[errorCorrectionLevel][0] % 929) % 929).toChar()
        }
        val ecBuilder = StringBuilder(errorCorrectionCodeWords)
        for (j in errorCorrectionCodeWords - 1 downTo 0) {
            val c = ecBuffer[j]
            // Each non-zero register value is negated mod 929, and the register is emitted from
            // its highest index down, so the EC codewords follow the data in that order.
            if (c != '\u0000') {
                ecBuffer[j] = (929 - c.code).toChar()
            }
            ecBuilder.append(ecBuffer[j])
        }
        val ec = ecBuilder.toString()

        val matrix = KeyParams(rows, cols)
        // Data and EC codewords are read in sequence, cols per row, so their combined length must
        // equal rows*cols.
        val fullCodewords = EncodeUtil.concat(dataCodewords, ec)
        val cwList = Pdf417Tables.CODE_WORD_PATTERNS

        val ATTR_SIZE = MODULES_IN_SYMBOL

        var codeWsIndex = 0
        for (y in 0 until rows) {
            // Rows cycle through three pattern clusters; rowIx picks the cluster table row for the
            // indicators and every codeword in that row.
            val rowIx = y % 3

            // Advances matrix.rowIndex once per symbol row, before any of that row's patterns are
            // appended.
            matrix.rowIndex++
            Pdf417Tables.appendPattern(START_PATTERN, MODULES_IN_SYMBOL, matrix.getCurrentRow())

            // Each group of three rows shifts the indicator values by 30. With rows 8, cols 4 and
            // level 2, row 0 gets a left indicator of 2 and a right of 3. Row 1 gets 7 and 2, row
            // 2 gets 3 and 7, and row 3 starts at 32 and 33.
            val clusterOffset = y / 3 * 30
            val leftIndicatorAt: Int
            val rightIndicatorAt: Int
            when (rowIx) {
                0 -> {
                    leftIndicatorAt = (rows - 1) / 3 + clusterOffset
                    rightIndicatorAt = cols - 1 + clusterOffset
                }
                1 -> {
                    leftIndicatorAt = errorCorrectionLevel * 3 + clusterOffset + (rows - 1) % 3
                    rightIndicatorAt = (rows - 1) / 3 + clusterOffset
                }
                else -> {
                    leftIndicatorAt = cols - 1 + clusterOffset
                    rightIndicatorAt = errorCorrectionLevel * 3 + clusterOffset + (rows - 1) % 3
                }
            }

            // left row indicator
            Pdf417Tables.appendPattern(cwList[rowIx][leftIndicatorAt], MODULES_IN_SYMBOL, matrix.getCurrentRow())

            var x = 0
            while (x < cols) {
                val codeWordValue = fullCodewords[codeWsIndex].code
                val codeWordPattern = cwList[rowIx][codeWordValue]
                Pdf417Tables.appendPattern(codeWordPattern, MODULES_IN_SYMBOL, matrix.getCurrentRow())
                codeWsIndex++
                x++
            }

            // Compact symbols drop the right row indicator and end each row with a one-module stop
            // pattern.
            if (compact) {
                Pdf417Tables.appendPattern(STOP_PATTERN, 1, matrix.getCurrentRow())
            }
            else { // add right row indicator
                Pdf417Tables.appendPattern(cwList[rowIx][rightIndicatorAt], MODULES_IN_SYMBOL, matrix.getCurrentRow())

                // STOP PATTERN
                Pdf417Tables.appendPattern(STOP_PATTERN, ATTR_SIZE + 1, matrix.getCurrentRow())
            }
        }

        // The scale arguments 1 and 4 are in a 1:4 ratio, and the rescale below keeps that ratio.
        var logicalBitMatrix = matrix.getScaledMatrix(1, 4)

        var rotated = false
        // A matrix taller than wide is turned a quarter turn, and the flag makes the rescaled copy
        // turn the same way.
        if (logicalBitMatrix[0].size < logicalBitMatrix.size) {
            logicalBitMatrix = rotate(logicalBitMatrix)
            rotated = true
        }

        // Picks the largest whole module size that fits both sides within 200. A 120x32 matrix
        // gives min(1, 6) = 1, so no rescale happens.
        var moduleSize: Int = 200 / logicalBitMatrix[0].size
        val moduleSize2: Int = 200 / logicalBitMatrix.size
        moduleSize = if (moduleSize >= moduleSize2) moduleSize2 else moduleSize
        if (moduleSize > 1) {
            logicalBitMatrix = matrix.getScaledMatrix(moduleSize, moduleSize shl 2)
            if (rotated) logicalBitMatrix = rotate(logicalBitMatrix)
        }
        // The margin is added after scaling, so it is measured in output cells, not modules.
        return addQuietZone(logicalBitMatrix, margin)
    }
}
