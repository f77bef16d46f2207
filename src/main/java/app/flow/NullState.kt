package app.flow

object NullState {
    @JvmField val NULL = Any()
}
