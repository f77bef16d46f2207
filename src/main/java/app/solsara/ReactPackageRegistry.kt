/*
 * Acts as a React Native package for one bundled library, chosen by the integer type. Types 0
 * through 8 each map to one library, and any other value maps to async storage. Every method
 * switches on the same type, so adding a library means adding a matching case to all four. The
 * module names in getModule and the provider chosen in getReactModuleInfoProvider must agree for a
 * module to resolve.
 */
package app.solsara

import app.modules.IndexedModuleInfoProvider
import cl.json.RNShare
import com.ReactNativeBlobUtil.ReactNativeBlobUtil
import com.facebook.react.TurboReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfoProvider
import com.facebook.react.uimanager.ViewManager
import com.imagepicker.ImagePickerModule
import com.oblador.vectoricons.VectorIconsModule
import com.reactcommunity.rndatetimepicker.DatePickerModule
import com.reactcommunity.rndatetimepicker.MaterialDatePickerModule
import com.reactcommunity.rndatetimepicker.MaterialTimePickerModule
import com.reactcommunity.rndatetimepicker.TimePickerModule
import com.reactnativecommunity.asyncstorage.AsyncStorageModule
import com.reactnativecommunity.webview.RNCWebViewManager
import com.reactnativecommunity.webview.RNCWebViewModule
import com.reactnativecompressor.CompressorModule
import com.shopify.reactnative.skia.RNSkiaModule
import com.shopify.reactnative.skia.SkiaPictureViewManager
import com.zoontek.rnpermissions.RNPermissionsModule

/** Serves the modules and view managers of one bundled package, selected by [type]. */
class ReactPackageRegistry(val type: Int) : TurboReactPackage() {
    /**
     * Only Skia builds its module directly here. Every other type uses the superclass
     * implementation.
     */
    override fun createNativeModules(context: ReactApplicationContext): List<NativeModule> {
        return when (type) {
            4 -> listOf(RNSkiaModule(context))
            else -> super.createNativeModules(context)
        }
    }

    override fun createViewManagers(context: ReactApplicationContext): List<ViewManager<*, *>> {
        return when (type) {
            // Type 0 supplies the web view manager, and type 4 supplies the Skia picture view.
            0 -> mutableListOf<ViewManager<*, *>>().apply {
                add(RNCWebViewManager())
            }
            4 -> listOf(SkiaPictureViewManager())
            // Type 9 reports no views, while the other methods send 9 to the async storage
            // default.
            9 -> emptyList()
            else -> super.createViewManagers(context)
        }
    }

    /**
     * Each type answers only its own module names and returns null for any other name. A
     * misspelled name leaves that module unresolved.
     */
    override fun getModule(name: String, context: ReactApplicationContext): NativeModule? {
        return when (type) {
            0 -> if (name == "RNCWebViewModule") { RNCWebViewModule(context) } else { null }
            1 -> if (name == "Compressor") { CompressorModule(context) } else { null }
            2 -> if (name == "RNShare") { RNShare(context) } else { null }
            3 -> if (name == "ImagePicker") { ImagePickerModule(context) } else { null }
            4 -> if (name == "RNSkiaModule") { RNSkiaModule(context) } else { null }
            5 -> if (name == "ReactNativeBlobUtil") { ReactNativeBlobUtil(context) } else { null }
            6 -> if (name == "RNPermissions") { RNPermissionsModule(context) } else { null }
            7 -> if (name == "RNVectorIcons") { VectorIconsModule(context) } else { null }
            // The date-time library is the only type that exposes several modules, one per picker
            // kind.
            8 -> when(name) {
                "RNCDatePicker" -> DatePickerModule(context)
                "RNCTimePicker" -> TimePickerModule(context)
                "RNCMaterialDatePicker" -> MaterialDatePickerModule(context)
                "RNCMaterialTimePicker" -> MaterialTimePickerModule(context)
                else -> null
            }
            else -> if (name == "RNCAsyncStorage") { AsyncStorageModule(context) } else { null }
        }
    }

    override fun getReactModuleInfoProvider(): ReactModuleInfoProvider {
        return when (type) {
            // From type 3 onward, the argument passed to GeneratedModuleInfoProvider differs from
            // the type itself: 3 passes 5, 5 passes 8, and so on. These numbers must stay in step
            // with that class.
            0 -> GeneratedModuleInfoProvider(0)
            1 -> GeneratedModuleInfoProvider(1)
            2 -> GeneratedModuleInfoProvider(2)
            3 -> GeneratedModuleInfoProvider(5)
            // Skia uses the indexed provider instead.
            4 -> IndexedModuleInfoProvider(1)
            5 -> GeneratedModuleInfoProvider(8)
            6 -> GeneratedModuleInfoProvider(9)
            7 -> GeneratedModuleInfoProvider(10)
            8 -> GeneratedModuleInfoProvider(11)
            else -> try {
                // The default looks up a provider class by name at run time. If the lookup fails
                // with ClassNotFoundException, it falls back to IndexedModuleInfoProvider(2).
                Class.forName("com.reactnativecommunity.asyncstorage.AsyncStoragePackage\$\$ReactModuleInfoProvider")
                    .newInstance() as ReactModuleInfoProvider
            } catch (e: ClassNotFoundException) {
                IndexedModuleInfoProvider(2)
            } catch (e: InstantiationException) {
                // A class that is found but cannot be instantiated or accessed is treated as fatal
                // rather than falling back.
                throw RuntimeException(
                    "No ReactModuleInfoProvider for com.reactnativecommunity.asyncstorage.AsyncStoragePackage\$\$ReactModuleInfoProvider", e)
            } catch (e: IllegalAccessException) { throw RuntimeException(
              "No ReactModuleInfoProvider for com.reactnativecommunity.asyncstorage.AsyncStoragePackage\$\$ReactModuleInfoProvider", e)
            }
        }
    }

}
