/*
 * Supplies React Native with the native modules and view managers of one library at a time, picked
 * by kind. createNativeModules and createViewManagers switch on the same kind, so one instance
 * answers both questions for the same library. Each kind yields at least one module or view
 * manager. Kind 15 yields both, and kinds 3, 11, 17 and 18 yield only view managers. Any kind
 * outside 0..27 reaches the else branches, which give the five database modules and no view
 * managers. Every call constructs new instances from the context it is given.
 */
package app.modules

import F2.BaseFeatures
import app.bluetooth.BluetoothService

import android.bluetooth.BluetoothAdapter

import cn.jystudio.bluetooth.RNBluetoothManagerModule
import cn.jystudio.bluetooth.escpos.RNBluetoothEscposPrinterModule
import cn.jystudio.bluetooth.tsc.RNBluetoothTscPrinterModule

import com.BV.LinearGradient.LinearGradientManager
import com.RNFetchBlob.RNFetchBlob
import com.actionsheet.ActionSheetModule
import com.burnweb.rnsendintent.RNSendIntentModule
import com.christopherdro.htmltopdf.RNHTMLtoPDFModule
import com.dieam.reactnativepushnotification.modules.RNPushNotification
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.uimanager.ViewManager
import com.github.douglasjunior.reactNativeGetLocation.modules.ReactNativeGetLocationModule
import com.github.wumke.RNExitApp.RNExitAppModule
import com.ibits.react_native_in_app_review.AppReviewModule
import com.learnium.RNDeviceInfo.RNDeviceModule
import com.levelasquez.androidopensettings.AndroidOpenSettings
import com.mrousavy.camera.react.CameraDevicesManager
import com.mrousavy.camera.react.CameraViewManager
import com.mrousavy.camera.react.CameraViewModule
import com.reactnativecommunity.netinfo.NetInfoModule
import com.reactnativecommunity.picker.ReactDialogPickerManager
import com.reactnativecommunity.picker.ReactDropdownPickerManager
import com.reactnativepagerview.PagerViewViewManager
import com.rnbiometrics.ReactNativeBiometrics
import com.rnfs.RNFSManager
import com.streem.selectcontact.SelectContactModule
import com.vinzscam.reactnativefileviewer.RNFileViewerModule
import com.wenkesj.voice.VoiceModule

import fr.greweb.reactnativeviewshot.RNViewShotModule

import io.invertase.firebase.analytics.ReactNativeFirebaseAnalyticsModule
import io.invertase.firebase.app.ReactNativeFirebaseAppModule
import io.invertase.firebase.crashlytics.ReactNativeFirebaseCrashlyticsModule
import io.invertase.firebase.database.ReactNativeFirebaseDatabaseModule
import io.invertase.firebase.database.ReactNativeFirebaseDatabaseOnDisconnectModule
import io.invertase.firebase.database.ReactNativeFirebaseDatabaseQueryModule
import io.invertase.firebase.database.ReactNativeFirebaseDatabaseReferenceModule
import io.invertase.firebase.database.ReactNativeFirebaseDatabaseTransactionModule
import io.invertase.firebase.messaging.ReactNativeFirebaseMessagingModule
import io.invertase.firebase.utils.ReactNativeFirebaseUtilsModule

import org.devio.rn.splashscreen.SplashScreenModule
import org.reactnative.maskedview.RNCMaskedViewManager

/**
 * kind is read on every call and never reassigned, so the two factory methods of one instance
 * always agree on which library they describe.
 */
class NativeModulePackage(val kind: Int) : ReactPackage {

    /**
     * Branches return either listOf/emptyList results or newly built mutable lists, so a caller
     * cannot count on the returned list being mutable.
     */
    override fun createNativeModules(reactApplicationContext: ReactApplicationContext): List<NativeModule> {
        return when (kind) {
            0 -> listOf(NetInfoModule(reactApplicationContext))
            1 -> {
                // One shared service for all three bluetooth modules
                val service = BluetoothService()
                // The adapter is set before any module is built, so each module receives a service
                // that already holds it. getDefaultAdapter returns null on a device without
                // Bluetooth, and that null is stored as it is.
                service.adapter = BluetoothAdapter.getDefaultAdapter()
                // state is set to 0 on the new service before any of the three modules can see it.
                service.state = 0
                // Because the modules share the service object, a change one of them makes to it
                // is visible to the other two. Each call to this method builds a separate service,
                // though.
                listOf<NativeModule>(
                    RNBluetoothManagerModule(reactApplicationContext, service),
                    RNBluetoothEscposPrinterModule(reactApplicationContext, service),
                    RNBluetoothTscPrinterModule(reactApplicationContext, service)
                )
            }
            // Single-module branches build a mutable list and add one item; apart from mutability,
            // the result equals a one-element listOf.
            2 -> mutableListOf<NativeModule>().apply { add(AppReviewModule(reactApplicationContext)) }
            // Kinds 3, 11, 17 and 18 register no native modules; what they contribute comes from
            // createViewManagers.
            3 -> emptyList()
            4 -> mutableListOf<NativeModule>().apply { add(SelectContactModule(reactApplicationContext)) }
            5 -> mutableListOf<NativeModule>().apply { add(RNDeviceModule(reactApplicationContext)) }
            6 -> mutableListOf<NativeModule>().apply { add(AndroidOpenSettings(reactApplicationContext)) }
            7 -> mutableListOf<NativeModule>().apply { add(SplashScreenModule(reactApplicationContext)) }
            8 -> mutableListOf<NativeModule>().apply { add(RNFetchBlob(reactApplicationContext)) }
            9 -> listOf(ActionSheetModule(reactApplicationContext))
            10 -> mutableListOf<NativeModule>().apply { add(RNExitAppModule(reactApplicationContext)) }
            11 -> emptyList()
            12 -> mutableListOf<NativeModule>().apply { add(ReactNativeBiometrics(reactApplicationContext)) }
            13 -> mutableListOf<NativeModule>().apply { add(RNFSManager(reactApplicationContext)) }
            14 -> mutableListOf<NativeModule>().apply { add(VoiceModule(reactApplicationContext)) }
            // The explicit element type lets both camera classes share one list. That
            // List<ReactContextBaseJavaModule> is accepted where List<NativeModule> is expected
            // because Kotlin's List is covariant.
            15 -> listOf<ReactContextBaseJavaModule>(CameraViewModule(reactApplicationContext), CameraDevicesManager(reactApplicationContext))
            16 -> listOf(RNFileViewerModule(reactApplicationContext))
            17 -> emptyList()
            18 -> emptyList()
            19 -> mutableListOf<NativeModule>().apply { add(ReactNativeFirebaseMessagingModule(reactApplicationContext)) }
            20 -> mutableListOf<NativeModule>().apply { add(ReactNativeGetLocationModule(reactApplicationContext)) }
            21 -> listOf(RNViewShotModule(reactApplicationContext))
            22 -> mutableListOf<NativeModule>().apply { add(RNSendIntentModule(reactApplicationContext)) }
            23 -> mutableListOf<NativeModule>().apply { add(ReactNativeFirebaseAnalyticsModule(reactApplicationContext)) }
            // BaseFeatures.applicationContext is filled only while it is null, so the first
            // kind-24 call sets it and later calls leave it untouched. It receives the application
            // context, not the React context itself.
            24 -> { if (BaseFeatures.applicationContext == null) {
                    BaseFeatures.applicationContext = reactApplicationContext.applicationContext
                }
                // The app module and the utils module are always registered together, in that
                // order.
                mutableListOf<NativeModule>().apply { add(ReactNativeFirebaseAppModule(reactApplicationContext)); add(ReactNativeFirebaseUtilsModule(reactApplicationContext)) } }
            25 -> mutableListOf<NativeModule>().apply { add(RNHTMLtoPDFModule(reactApplicationContext)) }
            26 -> listOf(RNPushNotification(reactApplicationContext))
            27 -> mutableListOf<NativeModule>().apply { add(ReactNativeFirebaseCrashlyticsModule(reactApplicationContext)) }
            else -> mutableListOf<NativeModule>().apply { add(ReactNativeFirebaseDatabaseModule(reactApplicationContext)); add(ReactNativeFirebaseDatabaseReferenceModule(reactApplicationContext)); add(ReactNativeFirebaseDatabaseQueryModule(reactApplicationContext)); add(ReactNativeFirebaseDatabaseOnDisconnectModule(reactApplicationContext)); add(ReactNativeFirebaseDatabaseTransactionModule(reactApplicationContext)) }
        }
    }

    /**
     * Uses the same kind numbering as createNativeModules. Only kinds 3, 11, 15, 17 and 18 return
     * view managers; every other kind, the else branch included, returns an empty list.
     */
    override fun createViewManagers(reactApplicationContext: ReactApplicationContext): List<ViewManager<*, *>> {
        return when (kind) {
            0 -> emptyList()
            1 -> emptyList()
            2 -> emptyList()
            // View managers are built without the React context, and each call creates a new one.
            3 -> listOf(PagerViewViewManager())
            4 -> emptyList()
            5 -> emptyList()
            6 -> emptyList()
            7 -> emptyList()
            8 -> emptyList()
            9 -> emptyList()
            10 -> emptyList()
            // Kind 11 returns two picker managers, the dialog one first and the dropdown one
            // second.
            11 -> mutableListOf<ViewManager<*, *>>().apply { add(ReactDialogPickerManager()); add(ReactDropdownPickerManager()) }
            12 -> emptyList()
            13 -> emptyList()
            14 -> emptyList()
            // This view manager pairs with the two camera modules that kind 15 registers in
            // createNativeModules.
            15 -> listOf(CameraViewManager())
            16 -> emptyList()
            17 -> listOf(LinearGradientManager())
            18 -> listOf(RNCMaskedViewManager())
            19 -> emptyList()
            20 -> emptyList()
            21 -> emptyList()
            22 -> emptyList()
            23 -> emptyList()
            24 -> emptyList()
            25 -> emptyList()
            26 -> emptyList()
            27 -> emptyList()
            else -> emptyList()
        }
    }

}
