/*
 * Checks which native modules and view managers each integer kind of NativeModulePackage and each
 * type of ReactPackageRegistry produces, listed by name. Also starts the app's React host to count
 * every module it registers, and checks that the Firebase application context is set only when
 * empty. The remaining tests cover how the web view container tracks its child and parent tag, and
 * what ValueMapper returns for each of its kinds.
 */
package app.modules

import A7.FragmentHost
import F2.BaseFeatures
import V7.ScreenFragmentHost
import android.content.ContextWrapper
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import app.mapping.ValueMapper
import app.solsara.ReactPackageRegistry
import app.solsara.WebViewContainer
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.common.mapbuffer.MapBuffer
import com.facebook.react.uimanager.ThemedReactContext
import com.reactnativecommunity.webview.RNCWebViewManager
import com.swmansion.gesturehandler.core.GestureHandler
import com.swmansion.rnscreens.ScreenFragmentWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReactPackagesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val ctx = ReactApplicationContext(app)

    /**
     * Builds a fresh package for the kind and lists its module names in creation order.
     */
    private fun modules(kind: Int) = NativeModulePackage(kind).createNativeModules(ctx).map { it.name }
    private fun managers(kind: Int) = NativeModulePackage(kind).createViewManagers(ctx).map { it.name }

    @Test
    fun nativeModulePackageKinds() {
        assertEquals(listOf("RNCNetInfo"), modules(0))
        assertEquals(listOf("BluetoothManager", "BluetoothEscposPrinter", "BluetoothTscPrinter"), modules(1))
        assertEquals(listOf("CameraView", "CameraDevices"), modules(15))
        assertEquals(listOf("RNFBAppModule", "RNFBUtilsModule"), modules(24))
        val database = listOf("RNFBDatabaseModule", "RNFBDatabaseReferenceModule", "RNFBDatabaseQueryModule",
            "RNFBDatabaseOnDisconnectModule", "RNFBDatabaseTransactionModule")
        assertEquals(database, modules(28))
        // Kind -1 yields the same five database modules as kind 28.
        assertEquals(database, modules(-1))
        // These kinds give no modules; they are the ones that supply view managers below.
        for (kind in listOf(3, 11, 17, 18)) assertEquals(emptyList<String>(), modules(kind))
        // Every remaining kind from 0 to 27 gives exactly one module.
        for (kind in (0..27) - listOf(1, 3, 11, 15, 17, 18, 24)) assertEquals("kind $kind", 1, modules(kind).size)
        val pkg = NativeModulePackage(5)
        // Each call creates new module instances.
        assertNotSame(pkg.createNativeModules(ctx)[0], pkg.createNativeModules(ctx)[0])

        assertEquals(listOf("RNCViewPager"), managers(3))
        assertEquals(listOf("RNCAndroidDialogPicker", "RNCAndroidDropdownPicker"), managers(11))
        assertEquals(listOf("CameraView"), managers(15))
        assertEquals(listOf("BVLinearGradient"), managers(17))
        assertEquals(listOf("RNCMaskedView"), managers(18))
        // Only kinds 3, 11, 15, 17 and 18 give view managers; every other kind from -1 to 28 gives
        // none.
        for (kind in (-1..28) - listOf(3, 11, 15, 17, 18)) assertEquals(emptyList<String>(), managers(kind))
    }

    @Test
    fun appHostCreatesEveryPackagesModules() {
        val manager = (app as ReactApplication).reactNativeHost.reactInstanceManager
        // The context is built in the background and finished on the main looper, so the looper
        // must be idled before currentReactContext is read.
        manager.createReactContextInBackground()
        shadowOf(Looper.getMainLooper()).idle()
        val context = manager.currentReactContext as ReactApplicationContext
        val names = context.nativeModules.map { it.name }
        // Counts distinct names, so a name registered twice counts once.
        assertEquals(56, names.toSet().size)
        assertTrue(names.containsAll(listOf("RNCNetInfo", "BluetoothManager", "RNCAsyncStorage", "FBShareDialog")))
        assertEquals(11, manager.getOrCreateViewManagers(context).size)
    }

    @Test
    fun firebaseAppContextIsSetOnce() {
        // Starts from an empty context so the first call is the one that sets it.
        BaseFeatures.applicationContext = null
        NativeModulePackage(24).createNativeModules(ctx)
        assertSame(app, BaseFeatures.applicationContext)
        val other = ContextWrapper(app)
        BaseFeatures.applicationContext = other
        // Once set, the context is left alone: the wrapper set by hand survives a second package
        // creation.
        NativeModulePackage(24).createNativeModules(ctx)
        assertSame(other, BaseFeatures.applicationContext)
    }

    @Test
    fun registryLooksModulesUpByOwnNamesOnly() {
        val names = listOf("RNCWebViewModule", "Compressor", "RNShare", "ImagePicker", "RNSkiaModule",
            "ReactNativeBlobUtil", "RNPermissions", "RNVectorIcons", "RNCDatePicker", "RNCAsyncStorage")
        // The index in this list is the registry type, so type 0 provides "RNCWebViewModule", type
        // 9 provides "RNCAsyncStorage", and so on.
        for ((type, name) in names.withIndex()) {
            val registry = ReactPackageRegistry(type)
            assertEquals(name, registry.getModule(name, ctx)!!.name)
            // The next type's module name, wrapping from 9 back to 0, is not found; each registry
            // answers only for its own modules.
            assertNull(registry.getModule(names[(type + 1) % names.size], ctx))
            val infos = registry.reactModuleInfoProvider.reactModuleInfos.keys
            assertTrue("type $type: $infos", name in infos)
            // The modules created and the module infos advertised match, in the same order.
            assertEquals(infos.toList(), registry.createNativeModules(ctx).map { it.name })
        }
        assertEquals(listOf("RNCDatePicker", "RNCTimePicker", "RNCMaterialDatePicker", "RNCMaterialTimePicker"),
            ReactPackageRegistry(8).createNativeModules(ctx).map { it.name })
        assertEquals(listOf("RNCWebView"), ReactPackageRegistry(0).createViewManagers(ctx).map { it.name })
        assertEquals(listOf("SkiaPictureView"), ReactPackageRegistry(4).createViewManagers(ctx).map { it.name })
        assertEquals(emptyList<Any>(), ReactPackageRegistry(9).createViewManagers(ctx))
        assertEquals(emptyList<Any>(), ReactPackageRegistry(1).createViewManagers(ctx))
    }

    @Test
    fun webViewContainerHoldsItsWebView() {
        val container = RNCWebViewManager().createView(7, ThemedReactContext(ctx, app, "main", 1))
        // The container is the web view's parent and holds no other child.
        assertSame(container, container.webView.parent)
        assertEquals(1, container.childCount)
        assertEquals(Color.TRANSPARENT, shadowOf(container.webView).backgroundColor)
        // The parent id is the container's view tag, 7, and -1 for a web view outside any
        // container.
        assertEquals(7, WebViewContainer.getParentId(container.webView))
        assertEquals(-1, WebViewContainer.getParentId(WebView(app)))
    }

    @Test
    fun valueMapperKinds() {
        fun map(kind: Int, value: Any?) = ValueMapper(kind).invoke(value)
        assertEquals("flag", map(0, "flag"))
        assertEquals("flag", map(1, "flag"))
        // Kind 2 ignores its argument; every one of twenty results must be at least 65536.
        repeat(20) { assertTrue((map(2, null) as Int) >= 65536) }
        // Kind 3 gives true only for null; the string "x" gives false.
        assertEquals(true, map(3, null))
        assertEquals(false, map(3, "x"))
        assertEquals(false, map(4, View(app)))
        val screenHost = object : ScreenFragmentHost {}
        // Kind 5 returns the argument itself when it is a ScreenFragmentHost, and null for a plain
        // FragmentHost.
        assertSame(screenHost, map(5, screenHost))
        assertNull(map(5, object : FragmentHost {}))
        assertEquals(true, map(6, EditText(app)))
        assertEquals(false, map(6, View(app)))
        // Kind 7 gives the pair's string form.
        assertEquals("(1, a)", map(7, 1 to "a"))
        assertEquals(Unit, map(8, true))
        // Kind 9 formats an entry as key=value.
        assertEquals("3=x", map(9, object : MapBuffer.Entry {
            override val key = 3
            override val value = "x"
        }))
        for (kind in 10..13) {
            val e = IllegalStateException("boom")
            // Kinds 10 to 13 throw the very throwable they are given.
            assertSame(e, assertThrows(IllegalStateException::class.java) { map(kind, e) })
        }
        assertEquals(true, map(14, GestureHandler().apply { isActive = true }))
        val screen = View(app).apply { visibility = View.GONE }
        val wrapper = object : ScreenFragmentWrapper { override val screen = screen }
        // With the wrapper's screen GONE, kind 15 gives false.
        assertEquals(false, map(15, wrapper))
        assertSame(screen, map(16, wrapper))
        // Kind 17 narrows the double 2.5 to the float 2.5f.
        assertEquals(2.5f, map(17, 2.5))
        assertEquals(Uri.parse("https://example.org/a.png"), map(18, "https://example.org/a.png"))
        // Kind 6 casts its argument to a View, so a string fails.
        assertThrows(ClassCastException::class.java) { map(6, "not a view") }
    }
}
