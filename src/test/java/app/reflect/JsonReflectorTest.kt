/*
 * Checks JsonReflector's reflection-based JSON writing and filling, and an EDIFACT encoding step
 * compared against ZXing's high-level encoder. It also checks several unrelated members: the
 * shared stores, a registry, a leak report and construct. Inner, Outer and Levelled are the
 * fixtures whose public properties get written and read back.
 */
package app.reflect

import com.google.zxing.datamatrix.encoder.HighLevelEncoder
import encoder.EncodeState
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import com.facebook.common.references.SharedReference
import registry.RegistryEntry

class Inner {
    var n: Int = 0
    var tag: Char = ' '
    /**
     * MAX is a static field; the round trip below checks only n and tag.
     */
    companion object { @JvmField val MAX = 3 }
}

/**
 * Outer has one property for each kind of value the reflector handles: long, string, boolean,
 * double, short, list, map and nested object.
 */
class Outer {
    var id: Long = 0
    var name: String? = null
    var ok: Boolean = false
    var ratio: Double = 0.0
    var small: Short = 0
    var items: List<Any>? = null
    var extra: Map<String, Any>? = null
    var inner: Inner? = null
}

enum class Level { LOW }

class Levelled {
    var level = Level.LOW
}

@RunWith(RobolectricTestRunner::class)
class JsonReflectorTest {
    @Test
    fun objectsGoToJsonAndBack() {
        val out = Outer().apply {
            // The name holds a quote, a backslash and a newline, so string escaping is exercised.
            id = 7L; name = "a\"n\\n\n"; ok = true; ratio = 1.5; small = 3
            items = listOf("a", 2); extra = mapOf("k\"" to "v"); inner = Inner().apply { n = 4; tag = 'q' }
        }
        val text = JsonReflector.toJson(out)
        val back = JsonReflector.fill(JSONObject(text), Outer()) as Outer
        assertEquals(listOf(7L, "a\"n\\n\n", true, 1.5, 3.toShort(), listOf("a", 2), mapOf("k\"" to "v"), 4, 'q'),
            listOf(back.id, back.name, back.ok, back.ratio, back.small, back.items, back.extra, back.inner!!.n, back.inner!!.tag))
        assertEquals("[]", JsonReflector.toJson(emptyList<Any>()))
        // A Char is written as a JSON string and a null element as null.
        assertEquals("[1,\"x\",null]", JsonReflector.toJson(arrayOf(1, 'x', null)))
        // An enum property is written as an empty object.
        assertEquals("{\"level\":{}}", JsonReflector.toJson(Levelled()))
    }

    @Test
    fun fillSkipsUnknownKeysAndPropagatesJsonErrors() {
        // The unknown key "nope" is ignored and the rest of the object is still filled.
        val o = JsonReflector.fill(JSONObject("""{"nope":1,"small":70000}"""), Outer()) as Outer
        // 70000 does not fit a Short and wraps: 70000 − 65536 = 4464.
        assertEquals(4464.toShort(), o.small)
        // An empty object with a null target returns null, while a present key with a null target
        // throws below.
        assertEquals(null, JsonReflector.fill(JSONObject("{}"), null))
        // A value of the wrong JSON type for a property throws JSONException instead of being
        // skipped.
        assertThrows<JSONException> { JsonReflector.fill(JSONObject("""{"id":"x"}"""), Outer()) }
        assertThrows<JSONException> { JsonReflector.fill(JSONObject("""{"inner":5}"""), Outer()) }
        assertThrows<NullPointerException> { JsonReflector.fill(JSONObject("""{"id":1}"""), null) }
    }

    @Test
    fun edifactStepPacksFourValuesIntoThreeCodewords() {
        val msg = "A.B.C/D.E/F.G/H*I.J-K.L"
        // ZXing's whole encode latches to EDIFACT (240) and then writes what this step writes.
        val whole = HighLevelEncoder.encodeHighLevel(msg)
        val state = EncodeState(msg)
        JsonReflector(0).encode(state)
        assertEquals(240, whole[0].code)
        assertTrue(state.codewords.isNotEmpty())
        // The step's codewords must equal what ZXing writes right after its latch codeword.
        assertEquals(whole.substring(1, 1 + state.codewords.length), state.codewords.toString())
        assertEquals(0, state.mode)
        // Each value is cut to 6 bits and packed into 24: 000001 000010 000011 000100 regroups
        // into 00000100 00100000 11000100, which is 4, 32 and 196.
        assertEquals(listOf(4, 32, 196), JsonReflector.decode3(StringBuilder("\u0001\u0002\u0003\u0004")).map { it.code })

        val bad = EncodeState("ABab")
        val e = assertThrows<IllegalArgumentException> { JsonReflector(0).encode(bad) }
        // Lowercase letters are outside what the step accepts, and the message gives the character
        // with its hex code.
        assertEquals("Illegal character: a (0x0061)", e.message)
        // Packing nothing throws instead of returning empty codewords.
        assertThrows<IllegalStateException> { JsonReflector.decode3(StringBuilder()) }
    }

    @Test
    fun sessionSingletonsRegistryAndLeakReport() {
        val r = JsonReflector(0)
        // The session store is shared across instances, not kept per instance.
        assertSame(r.sessionStore(), JsonReflector(1).sessionStore())
        assertSame(r.accountStore(), r.accountStore())
        val first = object : RegistryEntry {}
        r.register(64206, first)
        // A second entry for the same key does not replace the first.
        r.register(64206, object : RegistryEntry {})
        assertSame(first, registry.Registry.entries[64206])

        r.reportLeak(SharedReference("v"), null)
        val log = ShadowLog.getLogsForTag("CloseableReference").last()
        // The leak is logged under the CloseableReference tag and names the type of the held
        // value.
        assertTrue(log.msg, log.msg.startsWith("Finalized without closing: ") && log.msg.endsWith("(type = java.lang.String)"))
        assertEquals(java.util.concurrent.ConcurrentSkipListMap::class.java, r.construct().javaClass)
    }
}

/**
 * Wraps JUnit's assertThrows so the expected type comes from the type argument and the caught
 * exception is returned with that type.
 */
private inline fun <reified T : Throwable> assertThrows(crossinline block: () -> Unit): T =
    org.junit.Assert.assertThrows(T::class.java) { block() }
