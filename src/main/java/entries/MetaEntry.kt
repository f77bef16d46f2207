package entries

/** DispatchRunnable's name for the device-info completion callback. */
typealias MetaEntry = callback.CompletionCallback
