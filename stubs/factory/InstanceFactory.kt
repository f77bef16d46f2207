// Stand-in for an object-constructor interface (Gson's ObjectConstructor shape): builds one empty instance.
package factory

interface InstanceFactory {
    fun create(): Any
}
