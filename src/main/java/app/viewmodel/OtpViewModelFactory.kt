package app.viewmodel

import androidx.lifecycle.ViewModelProvider

/** Factory of the OTP screens' view models with no-argument constructors. */
class OtpViewModelFactory(val kind: Int) : ViewModelProvider.NewInstanceFactory()
