// Stand-in for Fresco's FLog: formatted warnings to android.util.Log, tagged with the class name.
package com.facebook.common.logging

import android.util.Log

object FLog {
    @JvmStatic
    fun w(cls: Class<*>, msg: String, vararg args: Any?) {
        Log.w(cls.simpleName, String.format(msg, *args))
    }
}
