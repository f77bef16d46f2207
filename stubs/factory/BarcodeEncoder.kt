// Stand-in for an object-constructor interface (Gson's ObjectConstructor shape): builds one empty collection.
package factory

interface BarcodeEncoder {
    fun construct(): Any
}
