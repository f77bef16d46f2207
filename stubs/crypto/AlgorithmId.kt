// Stand-in for BouncyCastle's ASN1ObjectIdentifier: an algorithm named by its dotted OID.
package crypto

data class AlgorithmId(val id: String)
