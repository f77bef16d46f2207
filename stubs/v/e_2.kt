// Stand-in for an obfuscated clock interface.
package v

interface e_2 {
    fun d(): Long
}
