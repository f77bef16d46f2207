// Stand-in for obfuscated com.google.zxing.WriterException (unchecked here, as the code declares none).
package B5

class f_2 : RuntimeException {
    constructor() : super()
    constructor(message: String) : super(message)
    constructor(cause: Throwable) : super(cause)
}
