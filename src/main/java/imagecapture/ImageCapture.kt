/*
 * Plain holders: a capture sender's pipeline state, and a use case's optional processor.
 */
package imagecapture

import app.support.MultiStateHolder

class CaptureRequestSender(@JvmField val pipelineHolder: MultiStateHolder)

class CaptureUseCase(@JvmField val processorHolder: ProcessorHolder?)

class ProcessorHolder(@JvmField val processor: Any?)
