// Stand-in for ZXing's QR ErrorCorrectionLevel (obfuscated), in the same order.
package M5

enum class a { L, M, Q, H }
