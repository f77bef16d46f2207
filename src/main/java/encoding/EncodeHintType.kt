package encoding

/** Encoding hint keys: ZXing's, shared with the ZXing writers. */
typealias EncodeHintType = com.google.zxing.EncodeHintType
