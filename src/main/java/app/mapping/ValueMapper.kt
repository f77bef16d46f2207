/*
 * Maps one input value to an output by a rule fixed at construction: kind picks a branch, and
 * every invoke runs only that branch. Most branches cast the argument to the type they need and
 * pass it to another class, while the rest test, format or ignore it. A value of the wrong type
 * for the chosen kind throws a cast exception instead of returning null.
 */
package app.mapping

import android.view.View
import android.widget.EditText
import A7.FragmentHost
import V7.ScreenFragmentHost
import com.facebook.fresco.vito.source.ImageSourceProvider
import com.facebook.react.ReactHost
import com.facebook.react.common.mapbuffer.MapBuffer
import com.facebook.react.common.mapbuffer.ReadableMapBuffer
import com.facebook.react.defaults.DefaultReactHost
import com.facebook.react.defaults.DefaultReactHostDelegate
import com.facebook.react.internal.featureflags.ReactNativeFeatureFlagsLocalAccessor
import com.swmansion.gesturehandler.RNSVGHitTester
import com.swmansion.gesturehandler.core.GestureHandler
import com.swmansion.gesturehandler.core.GestureHandlerOrchestrator
import com.swmansion.rnscreens.ScreenFragmentWrapper
import com.swmansion.rnscreens.ScreenStack
import com.swmansion.rnscreens.ScreenStackFragment
import kotlin.random.Random

/**
 * kind is never changed after construction, so one instance always applies the same rule; any kind
 * outside 0..17, negatives included, falls to the else branch.
 */
class ValueMapper(val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> ReactNativeFeatureFlagsLocalAccessor.b(value as String)
            1 -> ReactNativeFeatureFlagsLocalAccessor.a(value as String)
            // Value in the range [65536, Int.MAX_VALUE]
            2 -> Random.nextInt(Int.MAX_VALUE - 65535) + 65536
            // Returns a Boolean and, like kind 2, accepts any input without a cast.
            3 -> value == null
            4 -> RNSVGHitTester.a(value as View)
            5 -> {
                val host = value as FragmentHost
                // A FragmentHost that is not a ScreenFragmentHost yields null here, but a null or
                // non-FragmentHost value has already thrown on the cast above.
                host as? ScreenFragmentHost
            }
            6 -> {
                val view = value as View
                view is EditText
            }
            7 -> {
                // Null elements are printed as the text null, e.g. Pair(1, null) becomes "(1,
                // null)".
                val entry = value as Pair<*, *>
                "(${entry.first}, ${entry.second})"
            }
            8 -> ReactHost.a(value as Boolean)
            9 -> ReadableMapBuffer.a(value as MapBuffer.Entry)
            10 -> DefaultReactHost.b(value as Exception)
            11 -> DefaultReactHost.a(value as Exception)
            12 -> DefaultReactHost.c(value as Exception)
            13 -> DefaultReactHostDelegate.a(value as Exception)
            14 -> GestureHandlerOrchestrator.c(value as GestureHandler)
            15 -> ScreenStack.b(value as ScreenFragmentWrapper)
            16 -> ScreenStack.j(value as ScreenFragmentWrapper)
            17 -> ScreenStackFragment.g(value as Number)
            else -> ImageSourceProvider.a(value as String)
        }
    }
}
