// Stand-in for Gson's ObjectConstructor (obfuscated): builds one empty instance.
package o6

interface m_2 {
    fun o(): Any
}
