/*
 * Hosts the OTP screens by inflating a layout whose otp_container holds a NavHostFragment, and
 * reads that host's navigation controller only on a fresh start.
 */
package com.cyrodex.fia.activities.otp

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import com.cyrodex.fia.R

class OtpActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otp)
        // On recreation the fragment manager restores the host fragment itself.
        if (savedInstanceState == null) {
            val host = supportFragmentManager.findFragmentById(R.id.otp_container) as NavHostFragment
            val controller = host.navController
        }
    }
}
