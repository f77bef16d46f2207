// Stand-in for Nimbus JOSE's com.nimbusds.jose.util.Base64: Base64 text (here a DER certificate).
package encoding

data class Base64Text(val value: String)
