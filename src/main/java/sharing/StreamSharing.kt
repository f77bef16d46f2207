package sharing

import app.camera2.CaptureOutput
import app.camera2.StreamSpecProvider

/** The use case that shares one camera stream among several. */
class StreamSharingUseCase

/** The stream spec of a stream-sharing use case: its options. */
class StreamSharingSpec(@JvmField val output: CaptureOutput) : StreamSpecProvider
