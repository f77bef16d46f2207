// Stand-in for ZXing's PDF417Writer (obfuscated, merged kind 4): hands on to the app's own PDF417 writer, MultiHandler.
package O2

import app.barcode.MultiHandler
import java.util.EnumMap

class d_2(@JvmField val kind: Int) : B5.e_2 {
    override fun q(contents: String, format: Int, width: Int, height: Int, hints: Map<*, *>): E5.b_2 {
        val keyed = EnumMap<B5.b_2, Any>(B5.b_2::class.java)
        for ((key, value) in hints) keyed[key as B5.b_2] = value
        val bits = MultiHandler(0).encode(contents, format, width, height, keyed)
        val out = E5.b_2(bits.width, bits.height)
        for (y in 0 until bits.height) for (x in 0 until bits.width) if (bits.get(x, y)) out.m.set(x, y)
        return out
    }
}
