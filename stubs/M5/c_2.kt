// Stand-in for ZXing's QR Version.ECBlocks and Version.ECB (obfuscated, merged): EC blocks a = EC codewords per block, b = the ECBs; an ECB's a = its block count.
package M5

class c_2(@JvmField val a: Int, @JvmField val b: Any?)
