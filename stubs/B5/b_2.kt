// Stand-in for obfuscated com.google.zxing.EncodeHintType: the real enum under this name.
package B5

typealias b_2 = com.google.zxing.EncodeHintType
