package app.capturebridge

import app.camera.OutputMetadata
import java.net.URI

/** A picture saved to [uri]. */
class SavedImage(@JvmField val uri: URI, @JvmField val metadata: OutputMetadata)
