package encoding

/** A barcode that can't be written; the same exception as the writers' B5.f_2. */
typealias WriterException = B5.f_2
