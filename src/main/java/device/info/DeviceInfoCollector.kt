/*
 * Collects a one-time snapshot of device identifiers, system settings, hardware details, launcher
 * apps and integrity signals, and passes it to a completion callback as a single DeviceInfo. The
 * collector is itself a suspend function that takes a CoroutineScope. invoke reads each value in
 * turn on the caller's dispatcher and switches to Main twice: once for the context's main-thread
 * check and once to deliver the result. Nearly every reading has its own try block that falls back
 * to an empty string, false or an empty list, so one failing source leaves the others intact.
 */
package device.info

import android.app.ActivityManager
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.hardware.display.DisplayManager
import android.media.MediaDrm
import android.media.MediaRouter
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Base64
import androidx.biometric.BiometricManager
import app.barcode.MultiHandler
import app.device.DeviceInfoHelper
import app.reflect.JsonReflector
import app.tasks.CompletableTask
import apps.AppSource
import build.BuildInfo
import callback.CompletionCallback
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.scottyab.rootbeer.RootBeer
import environment.EnvironmentProbe
import hardware.PowerProbe
import java.io.File
import java.security.MessageDigest
import java.util.Date
import java.util.Locale
import java.util.Scanner
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import metrics.MetricsProbe
import model.AppInfo
import model.DeviceInfo
import model.LocationInfo
import model.OsInfo
import model.RiskInfo
import security.SecurityProbe
import settings.SettingsProbe

/**
 * Gets its activity from deviceContext and sends its result to completeCallback. Each invoke
 * builds a fresh DeviceInfo, and nothing is kept between calls.
 */
class DeviceInfoCollector(
    private val deviceContext: DeviceContext,
    private val dispatcher: CompletableTask,
    private val completeCallback: CompletionCallback
) : suspend (CoroutineScope) -> Unit {

    /**
     * Call this off the main thread. AdvertisingIdClient rejects main-thread calls, and here that
     * failure would only show up as an empty advertising id because the catch swallows it. The
     * content-provider, MediaDrm and /proc reads below also block on the caller's dispatcher.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        val activity = deviceContext.activity

        // Google Advertising ID
        val advertisingId = try {
            val info = AdvertisingIdClient.getAdvertisingIdInfo(activity)
            // A null id and a thrown exception both give "", so callers cannot tell them apart.
            info.id ?: ""
        } catch (_: Exception) {
            ""
        }

        // GSF ID
        val gsfId = try {
            val gsfUri = Uri.parse("content://com.google.android.gsf.gservices")
            val projection = arrayOf("android_id")
            // A null cursor, an empty one, or one with fewer than two columns all give "". Both
            // branches that receive a non-null cursor close it.
            val cursor = activity.contentResolver.query(gsfUri, null, null, projection, null)
            if (cursor != null) {
                if (cursor.moveToFirst() && cursor.columnCount > 1) {
                    // Column 1 holds the decimal id, stored here as hex, so "255" becomes "ff". A
                    // value that does not parse ends up in the catch and gives "", with the cursor
                    // closed.
                    val id = try {
                        java.lang.Long.toHexString(java.lang.Long.parseLong(cursor.getString(1)))
                    } finally {
                        cursor.close()
                    }
                    id
                } else {
                    cursor.close()
                    ""
                }
            } else {
                ""
            }
        } catch (_: Exception) {
            ""
        }

        // Android ID
        val androidId = try {
            Settings.Secure.getString(activity.contentResolver, "android_id") ?: ""
        } catch (_: Exception) {
            ""
        }

        // DRM device ID hash
        val drmDeviceHash = try {
            // The finally releases the MediaDrm instance even when the property read throws. The
            // raw id is never kept: only its digest under the name "SHA" (SHA-1 in standard Java
            // providers) is stored, Base64 encoded with no line breaks.
            val widevineUuid = UUID(-1301668207276963122L, -6645017420763422227L)
            val mediaDrm = MediaDrm(widevineUuid)
            val deviceId = try {
                mediaDrm.getPropertyByteArray("deviceUniqueId")
            } finally {
                mediaDrm.release()
            }
            val digest = MessageDigest.getInstance("SHA")
            digest.update(deviceId)
            Base64.encodeToString(digest.digest(), Base64.NO_WRAP)
        } catch (_: Exception) {
            ""
        }

        val buildTag = BuildInfo.tag

        // Package name
        val packageName = activity.packageName

        // Debug flag
        val isDebuggable = (activity.applicationInfo.flags and 2) != 0

        // Root detection
        val rootBeer = RootBeer(activity)
        rootBeer.setLogging(false)
        val isRooted = rootBeer.isRooted

        // runMainThreadCheck runs on Main and its result is returned here. After this suspension
        // the activity is read again from deviceContext, so the steps below use whichever activity
        // the context holds at that point.
        val mainThreadCheck = withContext(Dispatchers.Main) { deviceContext.runMainThreadCheck() }

        val currentActivity = deviceContext.activity

        // Storage path check: multi-user / cloned app locations
        val filesPath = currentActivity.filesDir.path
        // Three tests in order. First, any "/999/" segment. Second, a user number above 5:
        // "/data/user/10/pkg/files" gives 10, so true. A path without "data/user/" yields "" and
        // counts as 0. Third, dotted segments outside the package name:
        // "/data/user/0/pkg.name/files" splits into "", "data", "user", "0" and "files", with no
        // dots, so false. If the package name is absent from the path, both substrings return the
        // whole path, and the package's own dots make the result true.
        val isClonedPath = if (filesPath.contains("/999/")) {
            true
        } else if ((filesPath.substringAfter("data/user/").substringBefore("/").toIntOrNull() ?: 0) > 5) {
            true
        } else {
            val pathBefore = filesPath.substringBefore("/$packageName/")
            val pathAfter = filesPath.substringAfter("/$packageName/")
            val segments = ArrayList<String>()
            segments.addAll(pathBefore.split("/"))
            segments.addAll(pathAfter.split("/"))
            var dottedSegments = 0
            for (segment in segments) {
                if (segment.contains(".")) {
                    dottedSegments++
                }
            }
            dottedSegments != 0
        }

        // External / presentation display
        val displayManager = currentActivity.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        val displays = displayManager.getDisplays("android.hardware.display.category.PRESENTATION")
        // Any display in the presentation category counts. With none, the code asks MediaRouter
        // for the route selected for type 2 and counts it only when that route has a presentation
        // display.
        val hasExternalDisplay = if (displays.isEmpty()) {
            val mediaRouter = currentActivity.getSystemService(Context.MEDIA_ROUTER_SERVICE) as MediaRouter
            val selectedRoute = mediaRouter.getSelectedRoute(2)
            selectedRoute != null && selectedRoute.presentationDisplay != null
        } else {
            true
        }

        // Each integer setting is read with a default of 0, so a missing key and a lookup error
        // both read as false.
        val adbEnabled = try {
            Settings.Global.getInt(currentActivity.contentResolver, "adb_enabled", 0) != 0
        } catch (_: Exception) {
            false
        }

        val developerSettingsEnabled = try {
            Settings.Global.getInt(currentActivity.contentResolver, "development_settings_enabled", 0) != 0
        } catch (_: Exception) {
            false
        }

        val dataRoaming = try {
            Settings.Global.getInt(currentActivity.contentResolver, "data_roaming", 0) != 0
        } catch (_: Exception) {
            false
        }

        val accessibilityEnabled = try {
            Settings.Secure.getInt(currentActivity.contentResolver, "accessibility_enabled", 0) != 0
        } catch (_: Exception) {
            false
        }

        val autoReplace = try {
            Settings.System.getInt(currentActivity.contentResolver, "auto_replace", 0) != 0
        } catch (_: Exception) {
            false
        }

        val autoPunctuate = try {
            Settings.System.getInt(currentActivity.contentResolver, "auto_punctuate", 0) != 0
        } catch (_: Exception) {
            false
        }

        val keyguardManager = currentActivity.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        val keyguardSecure = keyguardManager.isKeyguardSecure

        val touchExploration = try {
            Settings.Secure.getInt(currentActivity.contentResolver, "touch_exploration_enabled", 0) != 0
        } catch (_: Exception) {
            false
        }

        // App signing certificate hashes
        val signatureHashes: List<String> = try {
            val packageManager = currentActivity.packageManager
            // On P and later, an app with several signers reports its current signers. Otherwise
            // it reports the signing certificate history, which can include earlier rotated
            // certificates. Older versions use the deprecated signatures array.
            val signers: Array<Signature>? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val signingInfo = packageManager.getPackageInfo(currentActivity.packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo
                if (signingInfo != null && signingInfo.hasMultipleSigners()) {
                    signingInfo.apkContentsSigners
                } else if (signingInfo != null) {
                    signingInfo.signingCertificateHistory
                } else {
                    null
                }
            } else {
                @Suppress("DEPRECATION")
                packageManager.getPackageInfo(currentActivity.packageName, PackageManager.GET_SIGNATURES).signatures
            }
            // Null signers give an empty list. Each certificate is hashed separately, so the list
            // has one Base64 SHA digest per certificate, in the platform's order.
            signers?.map { signature ->
                val digest = MessageDigest.getInstance("SHA")
                digest.update(signature.toByteArray())
                Base64.encodeToString(digest.digest(), Base64.NO_WRAP)
            } ?: emptyList()
        } catch (_: Exception) {
            emptyList()
        }

        // CPU details from /proc/cpuinfo
        val cpuInfo = HashMap<String, String>()
        var scanner: Scanner? = null
        try {
            scanner = Scanner(File("/proc/cpuinfo"))
            while (scanner.hasNextLine()) {
                // Only lines containing ": " are kept, so "processor\t: 0" becomes key "processor"
                // with value "0". A line like "flags\t:" with nothing after the colon is skipped,
                // and a value that itself contains ": " keeps only its first part.
                val parts = scanner.nextLine().split(": ")
                if (parts.size > 1) {
                    // Keys repeat for each core, so later cores overwrite earlier ones, and the
                    // map ends up holding the last block's values. The trim predicate strips
                    // spaces, tabs and other control characters.
                    cpuInfo[parts[0].lowercase().trim { it <= ' ' }] = parts[1].trim { it <= ' ' }
                }
            }
        } catch (_: Exception) {
            // unreadable cpuinfo leaves the map as collected so far
        } finally {
            scanner?.close()
        }

        // Uses the first key present, in this order: model name, hardware, cpu implementer. With
        // none of them (for example, an unreadable cpuinfo), the first supported ABI is used.
        val cpuName = when {
            cpuInfo.containsKey("model name") -> cpuInfo["model name"]
            cpuInfo.containsKey("hardware") -> cpuInfo["hardware"]
            cpuInfo.containsKey("cpu implementer") -> cpuInfo["cpu implementer"]
            else -> null
        } ?: Build.SUPPORTED_ABIS[0]
        // The SDK level is written in decimal, e.g. "33", and the release is prefixed, e.g.
        // "Android 13".
        val osInfo = OsInfo(Build.VERSION.SDK_INT.toString(), "Android " + Build.VERSION.RELEASE, cpuName)

        // Launcher apps grouped by install source
        val packageManager = currentActivity.packageManager
        val launcherIntent = Intent("android.intent.action.MAIN", null)
        launcherIntent.addCategory("android.intent.category.LAUNCHER")
        val launcherActivities = packageManager.queryIntentActivities(launcherIntent, 0)
        val systemApps = ArrayList<AppInfo>()
        val playStoreApps = ArrayList<AppInfo>()
        val otherApps = ArrayList<AppInfo>()
        // Produces one entry per launcher activity, so an app with two launcher activities appears
        // twice in its group.
        val launcherPackages = launcherActivities.map { packageManager.getPackageInfo(it.activityInfo.packageName, 0) }
        for (info in launcherPackages) {
            val label = info.applicationInfo?.let { packageManager.getApplicationLabel(it).toString() } ?: ""
            val app = AppInfo(info.packageName, label, Date(info.firstInstallTime), Date(info.lastUpdateTime))
            // An app goes to the Play group only if its flags bit 1 is clear and its installer is
            // "com.android.vending". If that bit is set, it goes to System. Everything else,
            // including sideloaded apps and apps from other stores, goes to Unknown.
            val fromPlayStore = ((info.applicationInfo?.flags ?: 0) and 1) == 0 &&
                packageManager.getInstallerPackageName(info.packageName) == "com.android.vending"
            val isSystemApp = ((info.applicationInfo?.flags ?: 0) and 1) != 0
            if (fromPlayStore) {
                playStoreApps.add(app)
            } else if (isSystemApp) {
                systemApps.add(app)
            } else {
                otherApps.add(app)
            }
        }
        val appsBySource = mapOf(
            AppSource.Playstore to playStoreApps,
            AppSource.System to systemApps,
            AppSource.Unknown to otherApps
        )

        // A null setting and a lookup failure both become "".
        val httpProxy = try {
            Settings.Global.getString(currentActivity.contentResolver, "http_proxy") ?: ""
        } catch (_: Exception) {
            ""
        }

        val transitionAnimationScale = try {
            Settings.Global.getString(currentActivity.contentResolver, "transition_animation_scale") ?: ""
        } catch (_: Exception) {
            ""
        }

        val windowAnimationScale = try {
            Settings.Global.getString(currentActivity.contentResolver, "window_animation_scale") ?: ""
        } catch (_: Exception) {
            ""
        }

        // Reads the JVM's os.version system property, falling back to "".
        val osVersion = try {
            System.getProperty("os.version") ?: ""
        } catch (_: Exception) {
            ""
        }

        // Registering a null receiver for this action returns the current sticky battery intent
        // without leaving a receiver registered. A null intent makes health null, which maps to
        // "unknown".
        val batteryIntent = currentActivity.applicationContext
            .registerReceiver(null, IntentFilter("android.intent.action.BATTERY_CHANGED"))
        val health = batteryIntent?.getIntExtra("health", -1)
        // Codes 2 through 7 map to their labels. Any other value, such as -1 for a missing extra
        // or 1, becomes "unknown".
        val batteryHealth = when (health) {
            2 -> "good"
            3 -> "overheat"
            7 -> "cold"
            4 -> "dead"
            5 -> "over voltage"
            6 -> "unspecified failure"
            else -> "unknown"
        }

        // Battery capacity through the hidden PowerProfile class
        var batteryCapacity = ""
        // Loads the internal class by name and calls getBatteryCapacity reflectively. Any failure,
        // including a missing class or method, leaves batteryCapacity as "".
        try {
            val constructor = Class.forName("com.android.internal.os.PowerProfile")
                .getConstructor(Context::class.java)
            val powerProfile = constructor.newInstance(currentActivity.applicationContext)
            val capacity = Class.forName("com.android.internal.os.PowerProfile")
                .getMethod("getBatteryCapacity").invoke(powerProfile) as Double
            batteryCapacity = capacity.toString()
        } catch (_: Exception) {
        }

        val activityManager = currentActivity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // A null configuration gives "".
        val glEsVersion = activityManager.deviceConfigurationInfo?.glEsVersion ?: ""

        val biometricManager = BiometricManager.from(currentActivity)
        // Asks whether weak biometrics or the device credential can authenticate. The five listed
        // error codes get their own labels, and every other result, including success, maps to
        // "supported".
        val biometricStatus = when (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK or BiometricManager.Authenticators.DEVICE_CREDENTIAL)) {
            BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED -> "not_supported"
            BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> "unavailable"
            BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED -> "need_security_update"
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> "supported_none_enrolled"
            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> "no_hardware"
            else -> "supported"
        }

        val alarmAlert = try {
            Settings.System.getString(currentActivity.contentResolver, "alarm_alert") ?: ""
        } catch (_: Exception) {
            ""
        }

        val dateFormat = try {
            Settings.System.getString(currentActivity.contentResolver, "date_format") ?: ""
        } catch (_: Exception) {
            ""
        }

        val timeFormat = try {
            Settings.System.getString(currentActivity.contentResolver, "time_12_24") ?: ""
        } catch (_: Exception) {
            ""
        }

        // Each probe receives the activity, or nothing, wrapped in a vararg array. Their results
        // go straight into the DeviceInfo arguments below.
        val settingsText = JsonReflector.getFontScale(*arrayOf<Any>(deviceContext.activity))
        val securityText = SecurityProbe.readText(*arrayOf<Any>(deviceContext.activity))
        val metricsNumber = MetricsProbe.readNumber(*arrayOf<Any>(deviceContext.activity))
        val metricsDeviceNumber = MetricsProbe.readDeviceNumber(*arrayOf<Any>())
        val hardwareNumber = MultiHandler.getTotalMemoryGb(*arrayOf<Any>(deviceContext.activity))
        val settingsLabel = SettingsProbe.readLabel(*arrayOf<Any>(deviceContext.activity))
        val metricsText = MetricsProbe.readText(*arrayOf<Any>(deviceContext.activity))
        val language = Locale.getDefault().language
        val systemText = DeviceInfoHelper.getDefaultRingtoneUri(*arrayOf<Any>(deviceContext.activity))
        val environmentText = EnvironmentProbe.readText(*arrayOf<Any>(deviceContext.activity))
        val systemLabel = DeviceInfoHelper.getStorageEncryptionState(*arrayOf<Any>(deviceContext.activity))
        val environmentDeviceText = EnvironmentProbe.readDeviceText(*arrayOf<Any>())
        val metricsList = MetricsProbe.readList(*arrayOf<Any>(deviceContext.activity))
        val systemList = DeviceInfoHelper.listCameras(*arrayOf<Any>(deviceContext.activity))
        val hardwareList = MultiHandler.getInputDevices(*arrayOf<Any>(deviceContext.activity))
        val powerDeviceList = PowerProbe.readDeviceList(*arrayOf<Any>())
        val hardwareEntries = MultiHandler.getSensors(*arrayOf<Any>(deviceContext.activity))
        val powerDeviceEntries = PowerProbe.readDeviceEntries(*arrayOf<Any>())

        // Risk and location are built from fixed values, not from any of the readings above.
        val riskInfo = RiskInfo("LOW", false, false)
        val locationInfo = LocationInfo(0.0, 0.0, false)

        // The arguments are positional, so their order must match DeviceInfo's parameter list.
        // Swapping two values of the same type, such as two Booleans or two Strings, would still
        // compile and silently mislabel data.
        val deviceInfo = DeviceInfo(
            isRooted, mainThreadCheck, false, isClonedPath, hasExternalDisplay, isDebuggable, adbEnabled,
            developerSettingsEnabled, dataRoaming, accessibilityEnabled, touchExploration, autoReplace,
            autoPunctuate, keyguardSecure, "android", "1.0.4", buildTag, httpProxy, transitionAnimationScale,
            windowAnimationScale, packageName, advertisingId, gsfId, androidId, drmDeviceHash, batteryHealth,
            batteryCapacity, glEsVersion, biometricStatus, osVersion, systemLabel, metricsText, environmentText,
            systemText, settingsLabel, language, environmentDeviceText, alarmAlert, dateFormat, settingsText,
            securityText, timeFormat, hardwareNumber, metricsDeviceNumber, metricsNumber, signatureHashes,
            emptyList(), hardwareEntries, hardwareList, systemList, powerDeviceList, powerDeviceEntries,
            appsBySource, metricsList, cpuInfo, osInfo, locationInfo, riskInfo
        )

        // The callback always runs on Main, after every reading has finished.
        withContext(Dispatchers.Main) { completeCallback.onComplete(deviceInfo) }
    }
}
