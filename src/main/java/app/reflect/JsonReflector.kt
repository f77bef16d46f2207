/*
 * Gathers unrelated callback and helper code behind one class: fixed answers for several capture,
 * filter and mode interfaces, an encoder that packs characters into 6-bit groups, lazily created
 * session and account stores, a first-wins registry writer, a leak logger, and a reflection-based
 * JSON reader and writer. The encoder reads and advances the shared EncodeState (pos, mode,
 * symbol, codewords) and calls decode3 to turn each group of four values into three characters.
 * fill and toJson both walk an object's declared fields by reflection and call themselves for
 * nested values.
 */
package app.reflect

import android.app.Activity
import android.content.Context
import android.hardware.camera2.CaptureResult
import android.provider.Settings
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import capture.CaptureResultInfo
import capture.CaptureTags
import capture.ExposureState
import capture.FocusState
import capture.ModeSource
import capture.WhiteBalanceState
import com.facebook.common.logging.FLog
import com.facebook.common.references.CloseableReference
import com.facebook.common.references.SharedReference
import com.google.android.gms.tasks.OnFailureListener
import com.google.gson.internal.ObjectConstructor
import encoder.EncodeState
import encoder.SymbolEncoder
import encoding.EncodingRules
import files.ClassEntry
import filter.Condition
import org.json.JSONException
import org.json.JSONObject
import registry.Registry
import registry.RegistryEntry
import session.AccountStore
import session.AppContext
import session.LocalCache
import session.SessionStore
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import java.util.concurrent.ConcurrentSkipListMap

/**
 * One instance serves every listed interface; most overrides return fixed values and keep no
 * state.
 */
class JsonReflector(@JvmField val kind: Int) :
    CaptureResultInfo,
    SymbolEncoder,
    Condition,
    CloseableReference.LeakHandler,
    ModeSource,
    ObjectConstructor<Any>,
    OnFailureListener {

    /**
     * This and the capture getters below return fixed placeholders: empty tags, UNKNOWN states,
     * timestamp -1, mode 1 and no CaptureResult.
     */
    override fun getTags(): CaptureTags = CaptureTags.EMPTY

    /**
     * Accepts every input, including null.
     */
    override fun apply(o: Any?): Boolean = true

    override fun getTimestamp(): Long = -1L

    override fun getFocusState(): FocusState = FocusState.UNKNOWN

    override fun getMode(): Int = 1

    override fun getExposureState(): ExposureState = ExposureState.UNKNOWN

    override fun getCaptureResult(): CaptureResult? = null

    /**
     * Reads characters from state, packs them four at a time into three-character groups appended
     * to codewords, then decides how to end the final partial group.
     */
    override fun encode(state: EncodeState) {
        val message = state.message
        val codewords = state.codewords
        val builder = StringBuilder()
        // stays 1 unless the remaining characters can be written out below
        var unlatch = 1
        while (true) {
            if (!state.hasMore()) {
                break
            }
            var ch = state.current()
            // Values 32..63 are kept as they are and 64..94 are shifted down by 64, so each stored
            // value fits in six bits; for example '@' (64) becomes 0 and '^' (94) becomes 30.
            if (ch in 32..63) {
                builder.append(ch.toChar())
            } else {
                if (ch < 64 || ch > 94) {
                    EncodingRules.illegalCharacter(ch.toChar())
                }
                ch -= 64
                builder.append(ch.toChar())
            }
            state.pos++
            if (builder.length < 4) {
                continue
            }
            // Four values make one full group: decode3 turns them into three characters, and the
            // builder is cleared for the next group.
            codewords.append(decode3(builder))
            builder.delete(0, 4)
            // The loop only stops after a full group when EncodingRules.lookAhead answers
            // something other than 4 for the rest of the message, and then the mode is reset to 0.
            if (EncodingRules.lookAhead(message, state.pos, 4) != 4) {
                state.mode = 0
                break
            }
        }
        // Appends the value 31 as an end marker, so count below is at least 1 and includes this
        // marker.
        builder.append('\u001f')
        try {
            val count = builder.length
            if (count == 0) {
                return
            }
            // Only the marker is pending: if the rest of the message fits into at most two free
            // codewords of the chosen symbol, nothing more is written.
            if (count == 1) {
                state.fitSymbol(codewords.length)
                var available = state.symbol.capacity - codewords.length
                val remaining = message.length - state.trailing - state.pos
                if (remaining > available) {
                    state.fitSymbol(codewords.length + 1)
                    available = state.symbol.capacity - codewords.length
                }
                if (remaining <= available && available <= 2) {
                    return
                }
            }
            if (count > 4) {
                throw IllegalStateException("Count must not exceed 4")
            }
            // restChars counts the real values before the marker; encoded holds 1, 2, 3 or 3
            // characters for restChars 0, 1, 2 or 3.
            val restChars = count - 1
            val encoded = decode3(builder)
            // The group with its marker is written whenever input remains or three values are
            // pending.
            if (state.hasMore() || restChars > 2) {
                unlatch = 0
            }
            // With one or two pending values the group is also written if the symbol sized for
            // them still has at least three free codewords; the symbol is then resized to hold it.
            if (restChars <= 2) {
                state.fitSymbol(codewords.length + restChars)
                if (state.symbol.capacity - codewords.length >= 3) {
                    state.fitSymbol(codewords.length + encoded.length)
                    unlatch = 0
                }
            }
            // Otherwise the partial group is dropped: the symbol is cleared and pos moves back by
            // restChars so those characters are encoded again later.
            if (unlatch != 0) {
                state.symbol = null
                state.pos -= restChars
            } else {
                codewords.append(encoded)
            }
        } finally {
            // Mode 0 is set on every exit, including the early returns and any exception.
            state.mode = 0
        }
    }

    override fun getWhiteBalanceState(): WhiteBalanceState = WhiteBalanceState.UNKNOWN

    /**
     * The unlocked read serves the common case; the second check inside the lock stops two callers
     * sharing this lock from both creating a store.
     */
    fun sessionStore(): SessionStore {
        val instance = SessionStore.instance
        return instance ?: synchronized(this) {
            SessionStore.instance ?: SessionStore(
                LocalBroadcastManager.getInstance(AppContext.get()),
                LocalCache(0)
            ).also { SessionStore.instance = it }
        }
    }

    /**
     * Builds the map Gson fills; the skip-list map keeps keys sorted, so keys must be mutually
     * comparable and non-null.
     */
    override fun construct(): Any = ConcurrentSkipListMap<Any, Any>()

    // failures are ignored
    override fun onFailure(e: Exception) {}

    /**
     * Creates the store once, with LocalCache(1) where the session store uses LocalCache(0); every
     * call holds this instance's lock.
     */
    @Synchronized
    fun accountStore(): AccountStore {
        if (AccountStore.instance == null) {
            val manager = LocalBroadcastManager.getInstance(AppContext.get())
            AccountStore.instance = AccountStore(manager, LocalCache(1))
        }
        return AccountStore.instance
    }

    /**
     * The first entry registered for an id wins; later calls with the same id leave it in place.
     */
    @Synchronized
    fun register(id: Int, entry: RegistryEntry) {
        val entries = Registry.entries
        if (entries.containsKey(id)) {
            return
        }
        entries[id] = entry
    }

    /**
     * Logs the identity hashes of this handler and the reference plus the held value's class name
     * (null when the reference holds nothing); the stacktrace argument is not used.
     */
    override fun reportLeak(reference: SharedReference<Any>, stacktrace: Throwable?) {
        val value = reference.get()
        FLog.w(
            CloseableReference::class.java,
            "Finalized without closing: %x %x (type = %s)",
            System.identityHashCode(this),
            System.identityHashCode(reference),
            value?.javaClass?.name
        )
    }

    /**
     * Leak reports here need no stack trace captured.
     */
    override fun requiresStacktrace(): Boolean = false

    companion object {
        /**
         * True for names not ending in ".class" in any case, e.g. "A.java" gives true and
         * "A.CLASS" false.
         */
        @JvmStatic
        fun isNotClassFile(d: ClassEntry) = !d.name().endsWith(".class", ignoreCase = true)

        /**
         * Only the first argument is used and must be an Activity; the cast runs before the try,
         * so a wrong type or empty args throws, while a missing setting or failed lookup yields
         * "".
         */
        @JvmStatic
        fun getFontScale(vararg args: Any?): String {
            val context: Context = args[0] as Activity
            return try {
                Settings.System.getString(context.getContentResolver(), "font_scale") ?: ""
            } catch (ignored: Exception) {
                ""
            }
        }

        // packs up to four 6-bit values into up to three characters
        @JvmStatic
        fun decode3(group: StringBuilder): String {
            if (group.isEmpty()) {
                throw IllegalStateException("StringBuilder must not be empty")
            }

            val count = group.length
            // Example: values 1, 2, 3, 4 give chunk 270532, whose three bytes are 4, 32 and 196.
            val chunk: Int =
                (group[0].code shl 18) +
                (group.getOrElse(1) { '\u0000' }.code shl 12) +
                (group.getOrElse(2) { '\u0000' }.code shl  6) +
                group.getOrElse(3) { '\u0000' }.code

            val b0 = ((chunk shr 16) and 0xFF).toChar()
            val b1 = ((chunk shr  8) and 0xFF).toChar()
            val b2 = ( chunk         and 0xFF).toChar()

            // Output length follows input length: 1 value gives 1 character, 2 give 2, and 3 or 4
            // give 3; missing values count as 0.
            return buildString(3) {
                append(b0)
                if (count >= 2) {
                    append(b1)
                }
                if (count >= 3) {
                    append(b2)
                }
            }
        }

        /**
         * Copies each JSON key onto the same-named field of instance and returns that instance;
         * with an empty object a null instance comes back unchanged, otherwise it throws.
         */
        @JvmStatic
        @Throws(
            ClassNotFoundException::class,
            IllegalAccessException::class,
            InstantiationException::class,
            NoSuchMethodException::class,
            InvocationTargetException::class,
            JSONException::class
        )
        fun fill(json: JSONObject, instance: Any?): Any? {
            val fields = json.keys()
            while (fields.hasNext()) {
                val fieldName = fields.next()
                try {
                    // getDeclaredField sees only fields declared on this exact class, so keys for
                    // inherited fields reach the NoSuchFieldException branch and are skipped.
                    val field = instance!!.javaClass.getDeclaredField(fieldName)
                    field.setAccessible(true)
                    val fieldType =  field.type.toString()
                    // Types are matched by their toString form: primitives print bare ("int"),
                    // classes with a "class " prefix and interfaces with an "interface " prefix.
                    when (fieldType) {
                        "int", "class java.lang.Integer" -> {
                            field.set(instance, json.getInt(fieldName))
                        }
                        "long", "class java.lang.Long" -> {
                            field.set(instance, json.getLong(fieldName))
                        }
                        "short", "class java.lang.Short" -> {
                            // toShort keeps the low 16 bits, so 70000 is stored as 4464.
                            val num = json.getInt(fieldName).toShort()
                            field.set(instance, num)
                        }
                        "byte", "class java.lang.Byte" -> {
                            // toByte keeps the low 8 bits, so 300 is stored as 44.
                            field.set(instance, json.getInt(fieldName).toByte())
                        }
                        "double", "class java.lang.Double" -> {
                            field.set(instance, json.getDouble(fieldName))
                        }
                        "float", "class java.lang.Float" -> {
                            val num = json.getDouble(fieldName).toFloat()
                            field.set(instance, num)
                        }
                        "char", "class java.lang.Character" -> {
                            // Only the first character is stored; an empty string throws.
                            val num = json.getString(fieldName).toCharArray()[0]
                            field.set(instance, num)
                        }
                        "class java.lang.String" -> {
                            field.set(instance, json.getString(fieldName))
                        }
                        "boolean", "class java.lang.Boolean" -> {
                            field.set(instance, json.getBoolean(fieldName))
                        }
                        "interface java.util.Map" -> {
                            // Values are copied one level deep, so nested objects and arrays stay
                            // JSONObject and JSONArray inside the map.
                            val obj = json.getJSONObject(fieldName)
                            val map = HashMap<String, Any>()
                            val keys = obj.keys()
                            while (keys.hasNext()) {
                                val key = keys.next()
                                val value = obj.get(key)
                                map[key] = value
                            }
                            field.set(instance, map)
                        }
                        "interface java.util.List" -> {
                            val obj = json.getJSONArray(fieldName)
                            val list = ArrayList<Any>()
                            // An empty array gives an empty list because 0..-1 has no elements.
                            for (i in 0..obj.length() - 1){
                                list.add(obj.get(i))
                            }
                            field.set(instance, list)
                        }
                        else -> {
                            // Any other type is read as a nested object: the class name comes from
                            // the type string, the instance from its public no-argument
                            // constructor, and its fields from a recursive fill.
                            val obj = json.getJSONObject(fieldName)
                            val type = field.type.toString().removePrefix("class ")
                            val customClass = Class.forName(type)
                            val customInstance = customClass.getConstructor().newInstance()
                            field.set(instance, fill(obj, customInstance))
                        }
                    }
                } catch (e: NoSuchFieldException) {
                    // keys without a matching field are skipped
                }
            }
            return instance
        }

        /**
         * Builds JSON text by hand: strings and chars are quoted and escaped, numbers and booleans
         * use toString, arrays, lists and maps recurse per element, and other objects are written
         * from their fields.
         */
        @JvmStatic
        @Throws(IllegalAccessException::class)
        fun toJson(obj: Any?): String {
            var string = "{"
            when (obj) {
                is Char, is String ->
                    return JSONObject.quote(obj.toString())
                is Int, is Long, is Short, is Byte, is Double, is Float, is Boolean ->
                    return "${obj}"
                is Array<*> -> {
                    // Each element is followed by a comma and the last one is removed; an empty
                    // array gives "[]" because removeSuffix leaves "[" alone.
                    string = "["
                    obj.forEach {
                        val value = toJson(it)
                        string += "${value},"
                    }
                    return string.removeSuffix(",") + "]"
                }
                is List<*> -> {
                    string = "["
                    obj.forEach {
                        val value = toJson(it)
                        string += "${value},"
                    }
                    return string.removeSuffix(",") + "]"
                }
                is Map<*, *> -> {
                    // Keys are written through toString and quoted, e.g. mapOf(1 to "a") gives
                    // {"1":"a"}.
                    string = "{"
                    obj.entries.forEach {
                        val key = it.key
                        val value = toJson(it.value)
                        string += "${JSONObject.quote(key.toString())}:${value},"
                    }
                    return string.removeSuffix(",") + "}"
                }
                null -> return "null"
                else -> {
                    // Only instance fields declared on the class itself are written. Static fields
                    // (such as an enum's constants) and fields from superclasses are left out.
                    val objFields = obj.javaClass.declaredFields
                    // getDeclaredFields has no guaranteed order, so fields x = 1 and name = "a"
                    // give {"x":1,"name":"a"} or the pair reversed.
                    objFields.forEach {
                        if (Modifier.isStatic(it.modifiers)) return@forEach
                        it.setAccessible(true)
                        val key = it.name
                        val value = toJson(it.get(obj))
                        string += "\"${key}\":${value},"
                    }
                    return string.removeSuffix(",") + "}"
                }
            }
        }

    }

}
