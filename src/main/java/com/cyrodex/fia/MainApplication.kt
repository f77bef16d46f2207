package com.cyrodex.fia

import android.app.Application
import android.content.pm.PackageManager
import app.facebook.FacebookPackage
import app.modules.NativeModulePackage
import app.sdk.SdkState
import app.solsara.ReactPackageRegistry
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage

/** The app's Application: hosts React Native with every native package that the app ships. */
class MainApplication : Application(), ReactApplication {
    private val host = object : ReactNativeHost(this) {
        override fun getPackages(): List<ReactPackage> =
            (0..28).map { NativeModulePackage(it) } + (0..9).map { ReactPackageRegistry(it) } + FacebookPackage()
    }

    override fun getReactNativeHost(): ReactNativeHost = host

    override fun onCreate() {
        super.onCreate()
        // As the Facebook SDK does at start: its application id is the manifest's meta-data.
        val metaData = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData
        SdkState.appId = metaData.getString("com.facebook.sdk.ApplicationId")!!
    }
}
