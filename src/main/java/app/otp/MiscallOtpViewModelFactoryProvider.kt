/*
 * Supplies the ViewModelProvider.Factory for a view model whose store owner is resolved lazily.
 * Both type branches call the same method. Calling invoke forces the lazy owner at that moment,
 * not at construction, and picks that owner's default factory when it offers one.
 */
package app.otp

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.cyrodex.fia.activities.otp.ui.miscall.MiscallOtpFragment
import kotlin.Lazy
import kotlin.jvm.internal.Lambda

class MiscallOtpViewModelFactoryProvider : Lambda<ViewModelProvider.Factory>, () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        return when (type) {
            0 -> provideFactory()
            else -> provideFactory()
        }
    }

    // Prefers the owner's default factory and falls back to the fragment's.
    private fun provideFactory(): ViewModelProvider.Factory {
        return viewModelLazy
                .value
                .run {
                    // An owner that does not implement HasDefaultViewModelProviderFactory yields
                    // null here, so the fragment's own default factory is returned instead.
                    if (this is HasDefaultViewModelProviderFactory) this.defaultViewModelProviderFactory else null
                }
                ?: fragment.defaultViewModelProviderFactory
    }

    val type: Int

    val fragment: MiscallOtpFragment

    /**
     * This lazy is read only inside provideFactory, so the owner is first created on the first
     * invoke.
     */
    val viewModelLazy: Lazy<ViewModelStoreOwner>

    constructor(fragment: MiscallOtpFragment, viewModelLazy: Lazy<ViewModelStoreOwner>, type: Int) : super(0) {
        this.type = type
        this.fragment = fragment
        this.viewModelLazy = viewModelLazy
    }
}
