package app.tasks

/** What a use case asks of a surface processor: its dynamic range (1 = SDR, 2 = HDR). */
class UseCaseSession(@JvmField val dynamicRange: Int)
