// Stand-in for ZXing's PDF417Writer (obfuscated, merged kind 4): hands on to the app's own PDF417 writer, MultiHandler.
package O2

import app.barcode.MultiHandler
import com.google.zxing.EncodeHintType
import com.google.zxing.common.BitMatrix
import encoding.Writer
import java.util.EnumMap

class d_2(@JvmField val kind: Int) : Writer {
    override fun encode(contents: String, format: Int, width: Int, height: Int, hints: Map<*, *>): BitMatrix {
        val keyed = EnumMap<EncodeHintType, Any>(EncodeHintType::class.java)
        for ((key, value) in hints) keyed[key as EncodeHintType] = value
        return MultiHandler(0).encode(contents, format, width, height, keyed)
    }
}
