package encoder

/** One Data Matrix encodation step (ASCII, EDIFACT...) run on the shared state. */
interface SymbolEncoder {
    fun encode(state: EncodeState)
}
