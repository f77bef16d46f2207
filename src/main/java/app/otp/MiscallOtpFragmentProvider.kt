/*
 * Returns the MiscallOtpFragment it was built with. Both type branches return that same fragment,
 * so type never changes the result.
 */
package app.otp

import com.cyrodex.fia.activities.otp.ui.miscall.MiscallOtpFragment
import kotlin.jvm.internal.Lambda

class MiscallOtpFragmentProvider : Lambda<MiscallOtpFragment>, () -> MiscallOtpFragment {

    override fun invoke(): MiscallOtpFragment {
        return when (type) {
            0 -> fragment
            else -> fragment
        }
    }

    val type: Int

    val fragment: MiscallOtpFragment

    /**
     * super(0) declares this Lambda as taking no arguments.
     */
    constructor(fragment: MiscallOtpFragment, type: Int) : super(0) {
        this.type = type
        this.fragment = fragment
    }
}
