/*
 * Maps a package index to the React Native native modules that package registers, building a
 * ReactModuleInfo from each name and class-name pair.
 */
package app.solsara

import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

/** The module infos of one bundled package, by index; the names are the ones getModule answers to. */
open class GeneratedModuleInfoProvider(val index: Int) : ReactModuleInfoProvider {
    override fun getReactModuleInfos(): Map<String, ReactModuleInfo> {
        // Indexes 6 and 7, like any other unlisted index, fall to the else branch and give an
        // empty map.
        val modules = when (index) {
            0 -> listOf("RNCWebViewModule" to "com.reactnativecommunity.webview.RNCWebViewModule")
            1 -> listOf("Compressor" to "com.reactnativecompressor.CompressorModule")
            2 -> listOf("RNShare" to "cl.json.RNShare")
            3 -> listOf("RNSkiaModule" to "com.shopify.reactnative.skia.RNSkiaModule")
            4 -> listOf("RNCAsyncStorage" to "com.reactnativecommunity.asyncstorage.AsyncStorageModule")
            5 -> listOf("ImagePicker" to "com.imagepicker.ImagePickerModule")
            8 -> listOf("ReactNativeBlobUtil" to "com.ReactNativeBlobUtil.ReactNativeBlobUtil")
            9 -> listOf("RNPermissions" to "com.zoontek.rnpermissions.RNPermissionsModule")
            10 -> listOf("RNVectorIcons" to "com.oblador.vectoricons.VectorIconsModule")
            // Index 11 expands four picker names; for example, DatePicker becomes RNCDatePicker
            // with class com.reactcommunity.rndatetimepicker.DatePickerModule.
            11 -> listOf("DatePicker", "TimePicker", "MaterialDatePicker", "MaterialTimePicker")
                .map { "RNC$it" to "com.reactcommunity.rndatetimepicker.${it}Module" }
            else -> emptyList()
        }
        // associate keys the map by module name, so a repeated name would keep only its last pair.
        return modules.associate { (name, className) -> name to ReactModuleInfo(name, className) }
    }
}
