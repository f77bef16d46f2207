// Stand-in for ZXing's Data Matrix Encoder interface (obfuscated): one encodation step.
package H5

interface c_2 {
    fun h(segmentData: d_2)
}
