package qrcode

/** One QR Code block: its data bytes and its error-correction bytes. */
class BlockPair(@JvmField val dataBytes: ByteArray, @JvmField val errorCorrectionBytes: ByteArray)
