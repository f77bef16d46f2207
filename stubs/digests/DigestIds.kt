// Stand-in for BouncyCastle's NISTObjectIdentifiers: the NIST hash algorithm OIDs.
package digests

import crypto.AlgorithmId

object DigestIds {
    private const val HASH_ALGS = "2.16.840.1.101.3.4.2"
    @JvmField val SHA_256 = AlgorithmId("$HASH_ALGS.1")
    @JvmField val SHA_512 = AlgorithmId("$HASH_ALGS.3")
    @JvmField val SHAKE_128 = AlgorithmId("$HASH_ALGS.11")
    @JvmField val SHAKE_256 = AlgorithmId("$HASH_ALGS.12")
}
