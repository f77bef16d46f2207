package pipeline

import app.tasks.UseCaseSession

/** A surface processor's renderer: set up for one use case's dynamic range. */
class SurfaceRenderer(private val supportedRanges: Set<Int>) {
    @JvmField var useCase: UseCaseSession? = null

    fun configure(useCase: UseCaseSession?) {
        if (useCase == null) throw IllegalArgumentException("No use case to configure for")
        if (useCase.dynamicRange !in supportedRanges) throw IllegalArgumentException("Unsupported dynamic range: " + useCase.dynamicRange)
        if (this.useCase != null) throw IllegalStateException("Renderer is already set up")
        this.useCase = useCase
    }

    fun setup(useCase: UseCaseSession?) = configure(useCase)
}

/** A video-side surface processor; [released] once it was shut down. */
class VideoPipelineSession(@JvmField val renderer: SurfaceRenderer) {
    @JvmField @Volatile var released = false
}
