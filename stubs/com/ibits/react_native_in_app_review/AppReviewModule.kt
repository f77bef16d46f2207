// Stand-in for react-native-in-app-review's AppReviewModule: b resolves the JS promise (held in
// holder.b) with the review flow's success.
package com.ibits.react_native_in_app_review

import androidx.camera.extensions.internal.sessionprocessor.k
import com.google.android.gms.tasks.Task

class AppReviewModule {
    companion object {
        @JvmStatic
        fun b(module: AppReviewModule?, holder: k?, task: Task<Any?>) {
            holder?.b = task.isSuccessful
        }
    }
}
