// Stand-in for ZXing's UPCAWriter (obfuscated, merged kind 10): hands on to the app's UPC-A writer, DelegatingAdapter(10).
package H1

import app.bridge.DelegatingAdapter

class j_2(@JvmField val kind: Int) : B5.e_2 {
    override fun q(contents: String, format: Int, width: Int, height: Int, hints: Map<*, *>) =
        E5.b_2(DelegatingAdapter(kind).encode(contents, format, width, height, hints))
}
