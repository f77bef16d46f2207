// Stand-in for React Native's ReactNativeFeatureFlagsLocalAccessor: its flag-name lambdas, which give the name back.
package com.facebook.react.internal.featureflags

object ReactNativeFeatureFlagsLocalAccessor {
    @JvmStatic fun a(name: String): String = name
    @JvmStatic fun b(name: String): String = name
}
