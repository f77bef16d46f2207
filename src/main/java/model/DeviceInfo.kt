/*
 * Plain value types for a device report: DeviceInfo holds flags, strings, numbers, lists and maps,
 * and the small classes carry the OS, location and risk parts. As data classes they get equality,
 * hashCode, copy and toString over every constructor field, so two reports compare equal only when
 * all of these match. Every field is non-null, so a signal that could not be read still needs some
 * value supplied for it.
 */
package model

import apps.AppSource
import camera.CameraInfo
import device.DeviceEntry

/** The device signals that DeviceInfoCollector gathers, in its positional order. */
data class DeviceInfo(
    val isRooted: Boolean,
    val mainThreadCheck: Boolean,
    val reservedFlag: Boolean,
    val clonedPath: Boolean,
    val externalDisplay: Boolean,
    val debuggable: Boolean,
    val adbEnabled: Boolean,
    val developerSettings: Boolean,
    val dataRoaming: Boolean,
    val accessibility: Boolean,
    val touchExploration: Boolean,
    val autoReplace: Boolean,
    val autoPunctuate: Boolean,
    val keyguardSecure: Boolean,
    val platform: String,
    val sdkVersion: String,
    val buildTag: String,
    val httpProxy: String,
    val transitionAnimationScale: String,
    val windowAnimationScale: String,
    val packageName: String,
    val advertisingId: String,
    val gsfId: String,
    val androidId: String,
    val drmIdHash: String,
    val batteryHealth: String,
    val batteryCapacity: String,
    val glEsVersion: String,
    val biometricStatus: String,
    val osVersion: String,
    val storageEncryption: String,
    val screenSize: String,
    val apkPath: String,
    val ringtoneUri: String,
    val inputMethod: String,
    val language: String,
    val externalStorageState: String,
    val alarmAlert: String,
    val dateFormat: String,
    val fontScale: String,
    val securityPatch: String,
    val timeFormat: String,
    val totalMemoryGb: Double,
    val systemDensityDpi: Double,
    val density: Double,
    val signatureHashes: List<String>,
    val reserved: List<String>,
    val sensors: List<DeviceEntry>,
    val inputDevices: List<DeviceEntry>,
    val cameras: List<CameraInfo>,
    val cpuMaxFrequencies: List<String>,
    val powerSupplies: List<DeviceEntry>,
    val appsBySource: Map<AppSource, List<AppInfo>>,
    val displayModes: List<String>,
    val cpuInfo: Map<String, String>,
    val osInfo: OsInfo,
    val locationInfo: LocationInfo,
    val riskInfo: RiskInfo
)

/** A launcher app: package, label, first install and last update. */
data class AppInfo(val packageName: String, val label: String, val firstInstall: java.util.Date, val lastUpdate: java.util.Date)

/**
 * All three OS facts are text, sdkInt included, so comparing SDK levels needs parsing first.
 */
data class OsInfo(val sdkInt: String, val version: String, val cpuName: String)

/**
 * When available is false, latitude and longitude are still non-null doubles, so readers must
 * check the flag before using them.
 */
data class LocationInfo(val latitude: Double, val longitude: Double, val available: Boolean)

/**
 * A risk verdict: the level as text plus two flags that this class does not tie to each other.
 */
data class RiskInfo(val level: String, val flagged: Boolean, val blocked: Boolean)
