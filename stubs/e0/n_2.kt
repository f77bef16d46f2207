// Stand-in for an obfuscated lifecycle/loader interface and its callback types (names only).
package e0

interface h_2

interface i_2

interface n_2 {
    fun f(callback: h_2)
    fun g()
    fun i()
    fun j(config: i_2)
    fun destroy()
}
