package app.captureoutput

/** The camera's report that a picture file was written. */
class OutputFileResult(@JvmField val savedUri: android.net.Uri?)
