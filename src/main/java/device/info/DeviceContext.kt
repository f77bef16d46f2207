package device.info

import android.app.Activity

/** DispatchRunnable's name for the collector's context. */
typealias MetaCollector = DeviceContext

/** The activity that DeviceInfoCollector reads from; it may be swapped while a collection runs. */
open class DeviceContext(@Volatile var activity: Activity) {
    /** Run on the main thread: true when the app shares the screen (split screen or picture-in-picture). */
    open fun runMainThreadCheck(): Boolean = activity.isInMultiWindowMode || activity.isInPictureInPictureMode
}
