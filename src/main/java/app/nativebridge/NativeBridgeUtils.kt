/*
 * Gathers static helpers that bridge native SDK objects to a React Native app, plus four abstract
 * hooks that subclasses implement. The largest group turns Firebase Realtime Database snapshots
 * and transaction data into React Native maps and arrays: snapshotToMap adds metadata around
 * toNativeValue, and createSnapshotEvent wraps that result for listener events. A second group
 * handles share flows: it stages photo attachments, matches an activity result to the pending call
 * under the registry lock, and reports the outcome to a ResultHandler or to event logging. The
 * remaining helpers cover byte matching and stream copying, asset config parsing and download,
 * Handler creation, and digest lookups. The companion's volatile instance field is the only
 * mutable state held here.
 */
package app.nativebridge

import analytics.EventLogger
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import androidx.datastore.preferences.protobuf.InvalidProtocolBufferException
import audio.AudioFormatBuilder
import bridgeutil.WritableMapValues
import callbacks.RequestCodeCallback
import collections.BuilderList
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.MutableData
import app.crashguard.CrashGuard
import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers
import download.FileDownloadTask
import com.nimbusds.jose.util.Base64
import errors.CodedException
import handlers.AsyncHandlers
import imageloading.FailedResult
import imageloading.LoadRequest
import imageloading.OtpHttpClient
import io.invertase.firebase.common.ReactNativeFirebaseModule
import modelassets.AssetConfig
import modelassets.AssetDownloadCallback
import modelassets.ModelFiles
import modelassets.ModelManager
import app.callback.PendingCall as AppCall
import platform.Attachment
import platform.AttachmentStore
import app.callback.Registry as CallbackRegistry
import platform.ProtocolUtils
import app.sdk.GraphRequestListener as RequestCallback
import sdkcore.ApiRequest
import app.sdk.AccessToken as AuthToken
import sdkcore.ParcelableResource
import sdkcore.RequestMethod
import session.AppContext as Sdk
import sdkcore.SdkCanceledException
import app.sdk.ErrorInfo as SdkException
import sdkcore.SdkSettings
import sharemodel.PhotoContent
import sharemodel.PhotoItem
import app.facebook.ResultHandler
import java.io.Closeable
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.InputStream as ByteSource
import java.io.OutputStream
import java.io.OutputStream as ByteSink
import java.io.Serializable
import java.io.UnsupportedEncodingException
import java.lang.reflect.InvocationTargetException
import java.nio.charset.Charset
import java.text.ParseException
import java.util.ArrayList
import java.util.LinkedList
import java.util.UUID
import org.json.JSONException
import org.json.JSONObject

abstract class NativeBridgeUtils {
    @Throws(InvalidProtocolBufferException::class)
    abstract fun decodeBytes(data: ByteArray, offset: Int, length: Int): String
    /**
     * Subclasses write data into buffer starting at offset, limited to length bytes, and return an
     * Int whose meaning the implementation defines.
     */
    abstract fun encodeString(data: String, buffer: ByteArray, offset: Int, length: Int): Int
    abstract fun onError(t: Throwable)
    abstract fun onResult(result: AudioFormatBuilder)

    companion object {
        // Nulls the slots from fromIndex inclusive to toIndex exclusive. When fromIndex >= toIndex
        // nothing is cleared, and an index outside the array throws.
        @JvmStatic fun clearRange(os: Array<Any?>, fromIndex: Int, toIndex: Int) { for (index in fromIndex until toIndex) os[index] = null }
        // Builds the full description of one snapshot: key, existence, child count, child keys,
        // per-child priorities, the snapshot's own priority and its converted value.
        @JvmStatic fun snapshotToMap(snapshot: DataSnapshot): WritableMap {
            val map = Arguments.createMap()
            
            val childKeys = Arguments.createArray()
            // Priorities are keyed by child key. A child whose priority is not a String, Double or
            // null gets no entry.
            val childPriorities = Arguments.createMap()
            
            if (snapshot.hasChildren()) {
                for (childSnapshot in snapshot.children) {
                    childKeys.pushString(childSnapshot.key)
                    
                    // Store priority for each child
                    when (val childPriority = childSnapshot.priority) {
                        is String -> childPriorities.putString(childSnapshot.key!!, childPriority)
                        is Double -> childPriorities.putDouble(childSnapshot.key!!, childPriority)
                        null -> childPriorities.putNull(childSnapshot.key!!)
                    }
                }
            }
            
            // Add metadata
            map.putString("key", snapshot.key)
            map.putBoolean("exists", snapshot.exists())
            map.putBoolean("hasChildren", snapshot.hasChildren())
            // The count is stored as a double because the bridge map has no long setter.
            map.putDouble("childrenCount", snapshot.childrenCount.toDouble())
            map.putArray("childKeys", childKeys)
            map.putMap("childPriorities", childPriorities)
            
            // Add priority as a separate field
            WritableMapValues.putValue(map, "priority", snapshot.priority)
            
            // Handle value based on whether it has children
            if (snapshot.hasChildren()) {
                // Nested data becomes an array or a map
                val nativeValue = toNativeValue(snapshot)
                if (nativeValue is WritableNativeArray) {
                    map.putArray("value", nativeValue)
                } else {
                    map.putMap("value", nativeValue as WritableMap?)
                }
            } else {
                // Primitive values are stored as they are
                WritableMapValues.putValue(map, "value", snapshot.value)
            }
            
            return map
        }
        // Wraps the snapshot map together with the previous sibling's name, the shape a child
        // listener event carries.
        @JvmStatic fun createSnapshotEvent(snapshot: DataSnapshot, previousChildName: String?): WritableMap {
            val map = Arguments.createMap()
            val snapshotMap = snapshotToMap(snapshot)
            map.putMap("snapshot", snapshotMap)
            // Both branches write the key, so "previousChildName" is always present, holding null
            // when there is no previous sibling.
            if (previousChildName != null) {
                map.putString("previousChildName", previousChildName)
            } else {
                map.putString("previousChildName", null)
            }
            return map
        }
        // Checks the pattern only at offset 0. An empty pattern always matches, and a pattern
        // longer than the array never does.
        @JvmStatic fun startsWith(byteArray: ByteArray, pattern: ByteArray) = matchesAt(0, byteArray, pattern)
        @Throws(ParseException::class)
        @JvmStatic fun parseCertificates(base64EncodedX509Certificates: List<*>?): LinkedList<Base64>? {
            if (base64EncodedX509Certificates == null) {
                return null
            }
            val x509Certificates = LinkedList<Base64>()
            for (i in base64EncodedX509Certificates.indices) {
                val c = base64EncodedX509Certificates[i] ?: throw ParseException("The X.509 certificate at position $i must not be null", 0)
                if (c !is String) {
                    throw ParseException("The X.509 certificate at position $i must be encoded as a Base64 string", 0)
                }
                x509Certificates.add(Base64(c))
            }
            return x509Certificates
        }
        // Returns code + 1 for codes 0 through 16 and 0 for every other input. For example, 16
        // gives 17, while 17 or -1 gives 0.
        @JvmStatic fun incrementCode(code: Int): Int = when(code) {
            0 -> 1
            1 -> 2
            2 -> 3
            3 -> 4
            4 -> 5
            5 -> 6
            6 -> 7
            7 -> 8
            8 -> 9
            9 -> 10
            10 -> 11
            11 -> 12
            12 -> 13
            13 -> 14
            14 -> 15
            15 -> 16
            16 -> 17
            else -> 0
        }
        // The message comes from the first factory that returns non-null. When the cause is an
        // OtpHttpClient, the request's fallback factory is tried first, then the defaults'
        // fallback, then the request's error factory, then the defaults' error factory. For any
        // other cause only the two error factories are tried.
        @JvmStatic fun createErrorResult(source: LoadRequest, cause: Throwable): FailedResult {
            val resolvedMessage = if (cause is OtpHttpClient) {
                source.fallbackFactory.invoke(source)
                    ?: source.defaults.fallbackFactory.invoke(source)
                    ?: source.errorFactory.invoke(source)
                    ?: source.defaults.errorFactory.invoke(source)
            } else {
                source.errorFactory.invoke(source)
                    ?: source.defaults.errorFactory.invoke(source)
            }
            return FailedResult(resolvedMessage, source, cause)
        }
        // Renders length elements starting at offset as "[a, b, c]". The capacity guess of length
        // * 3 + 2 only sizes the builder. An element that is the collection itself prints "(this
        // Collection)", so its own toString is never called on itself.
        @JvmStatic fun arrayToString(array: Array<Any?>, offset: Int, length: Int, self: BuilderList<*>): String {
            val sb = StringBuilder(length * 3 + 2)
            sb.append("[")
            for (i in 0 until length) {
                if (i > 0) sb.append(", ")
                if (array[offset + i] === self) sb.append("(this Collection)") else sb.append(array[offset + i])
            }
            sb.append("]")
            return sb.toString()
        }
        // Encodes the string with the ASCII charset from Charset.forName. The catch turns an
        // UnsupportedEncodingException into a RuntimeException.
        @JvmStatic fun toAsciiBytes(str: String): ByteArray {
            try {
                return str.toByteArray(Charset.forName("ASCII"))
            } catch (e: UnsupportedEncodingException) {
                throw RuntimeException("ASCII not found!", e)
            }
        }
        // Returns null for a null object, or when any required field is missing or of the wrong
        // type: use_case, asset_uri, version_id or thresholds. rules_uri is optional and becomes
        // null when absent. Thresholds are parsed only while CrashGuard has not disabled both the
        // ModelManager class and its INSTANCE.
        @JvmStatic fun parseAssetConfig(jsonObj: JSONObject?): AssetConfig? {
            if (jsonObj == null) return null
            return try {
                val useCase = jsonObj.getString("use_case")
                val assetUri = jsonObj.getString("asset_uri")
                val resourceUri = jsonObj.optString("rules_uri", null)
                val versionId = jsonObj.getInt("version_id")
                val jsonThresholds = jsonObj.getJSONArray("thresholds")
                val thresholdsArray = if (!CrashGuard.isDisabled(ModelManager::class.java)) {
                    try {
                        if (CrashGuard.isDisabled(ModelManager.INSTANCE) || jsonThresholds == null) null
                        else {
                            try {
                                // Entries whose getString fails keep the FloatArray default of 0f.
                                // An entry that is a string but not a number throws
                                // NumberFormatException, which the catch below handles by dropping
                                // all thresholds. For example, ["0.5","x"] still yields a config,
                                // but its thresholds are null.
                                val thresholds = FloatArray(jsonThresholds.length())
                                var i = 0
                                val numOfThresholds = jsonThresholds.length()
                                while (i < numOfThresholds) {
                                    try {
                                        thresholds[i] = jsonThresholds.getString(i).toFloat()
                                    } catch (_: JSONException) { }
                                    i++
                                }
                                thresholds
                            } catch (exception: Throwable) {
                                // Failures are reported to CrashGuard against INSTANCE here and
                                // against the class in the outer catch. In both cases the config
                                // is still built, with null thresholds.
                                CrashGuard.handleThrowable(ModelManager.INSTANCE, exception)
                                null
                            }
                        }
                    } catch (exception: Throwable) {
                        CrashGuard.handleThrowable(ModelManager::class.java, exception)
                        null
                    }
                } else null
                AssetConfig(useCase, assetUri, resourceUri, versionId, thresholdsArray)
            } catch (_: Exception) { null }
        }

        /**
         * Converts a Firebase DataSnapshot value to a React Native compatible value.
         */
        @JvmStatic fun toNativeValue(snapshot: DataSnapshot): Any? {
            // Nodes with children become a bridge array when their keys read as a sparse list, and
            // a bridge map otherwise. Leaves become Boolean, Long, Double, String or null.
            if (snapshot.hasChildren()) {
                val totalChildren = snapshot.childrenCount
                // A node is treated as an array only if every key parses as a long, the keys
                // strictly increase, and each key is at most 2 * childCount - 1. For example, 3
                // children keyed "0","2","5" give maxIndex 5 and stay an array. 2 children keyed
                // "0","7" give maxIndex 3, so 7 forces a map.
                val maxIndex = totalChildren * 2 - 1
                
                // Optimized check while iterating once
                var effectivePrevious: Long = -1
                var isLikelyObject = false
                
                for (child in snapshot.children) {
                    // Fail fast if it's definitely an object (key out of bounds)
                    if (isLikelyObject) break

                    try {
                        val keyLong = java.lang.Long.parseLong(child.key)
                        // If NOT sequential, mark as object and stop checking numeric keys
                        // (We still need to iterate to convert to Map later, but we know we won't return Array)
                        if (keyLong > effectivePrevious && keyLong <= maxIndex) {
                            effectivePrevious = keyLong
                        } else {
                            isLikelyObject = true
                        }
                    } catch (_: NumberFormatException) {
                        isLikelyObject = true
                    }
                }

                if (isLikelyObject) {
                    // It is a Map / Object
                    val map = Arguments.createMap()
                    for (child in snapshot.children) {
                        // Each child must convert to a non-null value for the !! to pass.
                        // Converted values of any other type are skipped, and Longs are stored as
                        // doubles.
                        val childValue = toNativeValue(child)!!
                        when (childValue) {
                            is WritableNativeMap -> map.putMap(child.key!!, childValue)
                            is WritableNativeArray -> map.putArray(child.key!!, childValue)
                            is Boolean -> map.putBoolean(child.key!!, childValue)
                            is Long -> map.putDouble(child.key!!, childValue.toDouble())
                            is Double -> map.putDouble(child.key!!, childValue)
                            is String -> map.putString(child.key!!, childValue)
                        }
                    }
                    return map
                }

                // It is a List / Array (Sparse)
                val list = Arguments.createArray()
                // Gaps are filled with nulls so each value lands at its key's index. For keys
                // "0","2","5" the result is [v0, null, v2, null, null, v5].
                var lastIndex: Long = 0
                
                for (child in snapshot.children) {
                    // Parsing cannot fail here, because the scan above already parsed every key
                    // without error.
                    val childIndex = java.lang.Long.parseLong(child.key)
                    
                    if (childIndex > lastIndex) {
                        while (lastIndex < childIndex) {
                            list.pushNull()
                            lastIndex++
                        }
                    }
                    
                    val childValue = toNativeValue(child)!!
                    when (childValue) {
                        is WritableNativeMap -> list.pushMap(childValue)
                        is WritableNativeArray -> list.pushArray(childValue)
                        is Boolean -> list.pushBoolean(childValue)
                        is Long -> list.pushDouble(childValue.toDouble())
                        is Double -> list.pushDouble(childValue)
                        is String -> list.pushString(childValue)
                    }
                    
                    // After each value, lastIndex points to the next free slot, so the next key's
                    // gap is measured from there.
                    lastIndex++
                }
                return list
            }

            // Primitive
            return when (snapshot.value) {
                is Boolean -> snapshot.value as Boolean
                is Long -> snapshot.value as Long
                is Double -> snapshot.value as Double
                is String -> snapshot.value as String
                else -> null
            }
        }
        // Applies the same array-or-map conversion as toNativeValue to MutableData inside a
        // transaction. In the key scan, effectivePrevious advances by one per accepted key rather
        // than taking the key's value.
        @JvmStatic fun mutableDataToNativeValue(data: MutableData): Any? {
            if (data.hasChildren()) {
                val totalChildren = data.childrenCount
                val maxIndex = totalChildren * 2 - 1
                
                // Optimized check while iterating once
                var effectivePrevious: Long = -1
                var isLikelyObject = false
                
                for (child in data.children) {
                    // Fail fast if it's definitely an object (key out of bounds)
                    if (isLikelyObject) break

                    try {
                        val keyLong = java.lang.Long.parseLong(child.key)
                        // If NOT sequential, mark as object and stop checking numeric keys
                        // (We still need to iterate to convert to Map later, but we know we won't return Array)
                        if (keyLong > effectivePrevious && keyLong <= maxIndex) {
                            // With this step, keys "0","2" still pass: 0 > -1, then 2 > 0, with
                            // maxIndex 3. After both, effectivePrevious is 1.
                            effectivePrevious++
                        } else {
                            isLikelyObject = true
                        }
                    } catch (_: NumberFormatException) {
                        isLikelyObject = true
                    }
                }

                if (isLikelyObject) {
                    // It is a Map / Object
                    val map = Arguments.createMap()
                    for (child in data.children) {
                        // Recurses through MutableData children, so each child must convert to a
                        // non-null value for the !! to pass.
                        val childValue = mutableDataToNativeValue(child)!!
                        when (childValue) {
                            is WritableNativeMap -> map.putMap(child.key!!, childValue)
                            is WritableNativeArray -> map.putArray(child.key!!, childValue)
                            is Boolean -> map.putBoolean(child.key!!, childValue)
                            is Long -> map.putDouble(child.key!!, childValue.toDouble())
                            is Double -> map.putDouble(child.key!!, childValue)
                            is String -> map.putString(child.key!!, childValue)
                        }
                    }
                    return map
                }

                // It is a List / Array (Sparse)
                val list = Arguments.createArray()
                // Same sparse fill as toNativeValue: nulls are pushed until lastIndex reaches each
                // child's key.
                var lastIndex: Long = 0
                
                for (child in data.children) {
                    val childIndex = java.lang.Long.parseLong(child.key)
                    
                    if (childIndex > lastIndex) {
                        while (lastIndex < childIndex) {
                            list.pushNull()
                            lastIndex++
                        }
                    }
                    
                    val childValue = mutableDataToNativeValue(child)!!
                    when (childValue) {
                        is WritableNativeMap -> list.pushMap(childValue)
                        is WritableNativeArray -> list.pushArray(childValue)
                        is Boolean -> list.pushBoolean(childValue)
                        is Long -> list.pushDouble(childValue.toDouble())
                        is Double -> list.pushDouble(childValue)
                        is String -> list.pushString(childValue)
                    }
                    
                    lastIndex++
                }
                return list
            }

            // Primitive
            return when (data.value) {
                is Boolean -> data.value as Boolean
                is Long -> data.value as Long
                is Double -> data.value as Double
                is String -> data.value as String
                else -> null
            }
        }
        // Closing a null is a no-op. Checked exceptions from close are swallowed, but
        // RuntimeExceptions are rethrown to the caller.
        @JvmStatic fun closeQuietly(closeable: Closeable?) {
            if (closeable != null) {
                try {
                    closeable.close()
                } catch (e: RuntimeException) {
                    throw e
                } catch (_: Exception) {
                }
            }
        }
        // An IntArray is copied into a new LongArray, element by element. A LongArray is returned
        // as the same instance. Anything else, including null, yields null.
        @JvmStatic fun toLongArray(list: Serializable?): LongArray? {
            if (list is IntArray) {
                val longArray = LongArray(list.size)
                for (i in list.indices) {
                    longArray[i] = list[i].toLong()
                }
                return longArray
            }
            if (list is LongArray) {
                return list
            }
            return null
        }
        @JvmStatic @Throws(IOException::class)
        fun copyBytes(input: ByteSource, output: ByteSink, numBytes: Int) {
            val buffer = ByteArray(8192)
            var remaining = numBytes
            while (remaining > 0) {
                val bytesToRead = Math.min(remaining, buffer.size)
                val read = input.read(buffer, 0, bytesToRead)
                if (read != bytesToRead) {
                    throw IOException("Failed to copy the given amount of bytes from the inputstream to the output stream.")
                }
                remaining -= read
                output.write(buffer, 0, read)
            }
        }

        @JvmStatic @Throws(IOException::class)
        fun copyStream(input: InputStream, output: OutputStream) {
            val buffer = ByteArray(8192)
            var bytesRead: Int
            while (input.read(buffer).also { bytesRead = it } != -1) {
                output.write(buffer, 0, bytesRead)
            }
        }

        // From API 28 (P), AsyncHandlers.create builds the handler. Below that, the three-argument
        // Handler constructor is looked up by reflection and called with a null callback and async
        // set to true.
        @JvmStatic fun createHandler(looper: Looper): Handler {
            return when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> {
                    AsyncHandlers.create(looper)
                }
                else -> {
                    try {
                        val ctor = Handler::class.java.getDeclaredConstructor(
                            Looper::class.java,
                            Handler.Callback::class.java,
                            Boolean::class.javaPrimitiveType
                        )
                        ctor.newInstance(looper, null, true)
                    } catch (_: IllegalAccessException) {
                        Handler(looper)
                    } catch (_: InstantiationException) {
                        Handler(looper)
                    } catch (_: NoSuchMethodException) {
                        Handler(looper)
                    } catch (e: InvocationTargetException) {
                        val cause = e.cause
                        if (cause is RuntimeException) {
                            throw cause
                        }
                        if (cause is Error) {
                            throw cause
                        }
                        throw RuntimeException(cause)
                    }
                }
            }
        }
        // Removes cached files of older versions of this use case, then either passes the existing
        // file for this version to the callback or starts a download into it. The completion list
        // is only handed to AssetDownloadCallback.
        @JvmStatic fun prefetchAssets(config: AssetConfig, completion: java.util.ArrayList<Any?>) {
            val useCaseKey = config.useCase
            val assetVersion = config.versionId
            val assetDirectory = ModelFiles.getDirectory()
            if (assetDirectory != null) {
                val cachedDirContents = assetDirectory.listFiles()
                if (cachedDirContents != null && cachedDirContents.size != 0) {
                    // Files whose names start with the use case but not with "<useCase>_<version>"
                    // are deleted. For use case x at version 3, "x_2" is deleted and "x_3" is
                    // kept.
                    val versionPrefix = "${useCaseKey}_$assetVersion"
                    cachedDirContents.forEach { file ->
                        if (file.name.startsWith(useCaseKey) && !file.name.startsWith(versionPrefix)) {
                            file.delete()
                        }
                    }
                }
            }
            val fileDownloadKey = "${useCaseKey}_$assetVersion"
            val assetUrl = config.assetUri
            val downloadCallback = AssetDownloadCallback(completion)
            val targetFile = File(ModelFiles.getDirectory(), fileDownloadKey)
            // Reuse an already downloaded asset
            if (targetFile.exists()) {
                // The callback fires synchronously, and no download task is created.
                downloadCallback.onDownloaded(targetFile)
                return
            }
            val fileDownloadTask = FileDownloadTask(
                assetUrl,
                targetFile,
                downloadCallback
            )
            // Downloads assetUri into targetFile, and the callback receives the result.
            fileDownloadTask.execute()
        }
        // Matching is exact and case-sensitive, so "sha-256" throws IllegalArgumentException.
        @JvmStatic fun getDigestAlgorithm(digestName: String): ASN1ObjectIdentifier = when(digestName) {
            "SHA-256" -> NISTObjectIdentifiers.id_sha256
            "SHA-512" -> NISTObjectIdentifiers.id_sha512
            "SHAKE128" -> NISTObjectIdentifiers.id_shake128
            "SHAKE256" -> NISTObjectIdentifiers.id_shake256
            else -> throw IllegalArgumentException("unrecognized digest: $digestName")
        }
        // Both lookups use reflection on the runtime class. First it tries the context's own
        // getJSCallInvokerHolder, then it goes through getCatalystInstance. The first failure is
        // discarded, and only the second becomes the cause of the thrown RuntimeException.
        @JvmStatic fun getJsCallInvokerHolder(reactContext: com.facebook.react.bridge.ReactApplicationContext): com.facebook.react.turbomodule.core.CallInvokerHolderImpl {
            // Try to get JSCallInvokerHolder directly
            try {
                val method = reactContext.javaClass.getMethod("getJSCallInvokerHolder")
                return method.invoke(reactContext) as com.facebook.react.turbomodule.core.CallInvokerHolderImpl
            } catch (e: Exception) {
                // Fallback: Try to get from Catalyst Instance
                try {
                    val catalystInstance = reactContext.javaClass.getMethod("getCatalystInstance").invoke(reactContext)
                    val jsCallInvokerHolder = catalystInstance.javaClass.getMethod("getJSCallInvokerHolder").invoke(catalystInstance) as com.facebook.react.turbomodule.core.CallInvokerHolderImpl
                    return jsCallInvokerHolder
                } catch (e2: Exception) {
                    throw RuntimeException("Failed to get JSCallInvokerHolder", e2)
                }
            }
        }
        @JvmStatic fun collectPhotoAttachments(
            content: PhotoContent?,
            callId: UUID
        ): ArrayList<Uri>? {
            // Null content or a null photo list yields null, not an empty list.
            val imageUrls = content?.photos ?: return null

            val attachments = imageUrls
                .mapNotNull { photo: PhotoItem? ->
                    val bitmap: Bitmap? = photo?.bitmap
                    val uri: Uri? = photo?.imageUri
                    when {
                        bitmap != null -> AttachmentStore.createBitmapAttachment(callId, bitmap)
                        uri != null -> AttachmentStore.createUriAttachment(callId, uri)
                        else -> null
                    }
                }
            val attachmentUris = attachments
                .map(Attachment::attachmentUri)
                .let { ArrayList(it) }
            // The attachments are registered with the store under callId after their URIs are
            // collected.
            AttachmentStore.addAttachments(attachments)
            return attachmentUris
        }
        @JvmStatic fun getFileExtension(uri: Uri?): String? {
            uri?.toString()?.run {
                val lastDotIndex = this.lastIndexOf('.')
                if (lastDotIndex != -1) {
                    return this.substring(lastDotIndex)
                }
            }

            return null
        }
        // Returns false when the intent carries no call id or matches no pending call. Otherwise
        // it consumes that call and returns true, even when callback is null.
        @JvmStatic fun handleShareResult(
            requestCode: Int,
            intent: Intent?,
            callback: ResultHandler?
        ): Boolean {
            val appCallId = ProtocolUtils.getCallId(intent)

            val resultProcessed: AppCall? =
                if (appCallId == null) {
                    null
                } else {
                    // Reading and clearing the pending call happen under the registry lock, so a
                    // given pending call is matched and handed back by at most one result.
                    synchronized(AppCall.registry) {
                        var pendingCall: AppCall? = null
                        if (!CrashGuard.isDisabled(AppCall::class.java)) {
                            try {
                                pendingCall = AppCall.currentPendingCall
                            } catch (t: Throwable) {
                                CrashGuard.handleThrowable(AppCall::class.java, t)
                                pendingCall = null
                            }
                        }

                        // Both the call id and the request code must match. A mismatch leaves the
                        // pending call in place.
                        if (pendingCall != null &&
                            pendingCall.getCallId() == appCallId &&
                            pendingCall.getRequestCode() == requestCode) {
                            AppCall.registry.setPendingCall(null)
                            pendingCall
                        } else {
                            null
                        }
                    }
                }

            if (resultProcessed == null) {
                // No requests were outstanding
                return false
            }

            // Clear out any temp files from the ShareDialog call
            val callId = resultProcessed.getCallId()
            // The attachment directory for the call is deleted recursively, if it exists, before
            // any callback runs.
            AttachmentStore.getAttachmentsDirectory(callId, false)?.deleteRecursively()

            // Handle cancellations
            if (callback != null) {
                val error: SdkException? =
                    if (intent != null) {
                        val errorFromResult: Bundle? =
                            if (!CrashGuard.isDisabled(ProtocolUtils::class.java)) {
                                try {
                                    // An error is present when the results bundle has an "error"
                                    // key or, with no results bundle, when the intent has the
                                    // ERROR_TYPE extra. A failure in this check is reported to
                                    // CrashGuard and treated as no error.
                                    var errorOccurred =
                                        if (!CrashGuard.isDisabled(ProtocolUtils::class.java)) {
                                            try {
                                                val results: Bundle? = ProtocolUtils.getResultsBundle(intent)
                                                // If results contain an error then return that bundle
                                                if (results != null)
                                                    results.containsKey("error")
                                                else intent.hasExtra("com.facebook.platform.status.ERROR_TYPE")
                                            } catch (t: Throwable) {
                                                CrashGuard.handleThrowable(ProtocolUtils::class.java, t)
                                                false
                                            }
                                        } else {
                                            false
                                        }

                                    if (errorOccurred) {
                                        val results = ProtocolUtils.getResultsBundle(intent)
                                        // The error bundle is the results' "error" bundle, or,
                                        // with no results bundle, the whole extras.
                                        // getErrorFromBundle then turns it into an error or null.
                                        if (results != null) results.getBundle("error")
                                        else intent.extras
                                    } else {
                                        null
                                    }
                                } catch (t: Throwable) {
                                    CrashGuard.handleThrowable(ProtocolUtils::class.java, t)
                                    null
                                }
                            } else {
                                null
                            }
                        ProtocolUtils.getErrorFromBundle(errorFromResult)
                    } else null
                if (error != null) {
                    // A cancellation is forwarded separately from other errors, so the callback
                    // can tell a user cancel from a failure.
                    if (error is SdkCanceledException) {
                        callback.forwardCancel(resultProcessed)
                    } else {
                        callback.forwardError(resultProcessed, error)
                    }
                } else {
                    var dataResult =
                        if (intent != null && !CrashGuard.isDisabled(ProtocolUtils::class.java)) {
                            try {
                                val resultIntent = ProtocolUtils.getProtocolVersion(intent)
                                val extras: Bundle? = intent.extras
                                // When the protocol version uses result args, the nested
                                // RESULT_ARGS bundle is passed on. Otherwise the full extras are
                                // passed. A null intent, disabled ProtocolUtils, or a thrown error
                                // gives null data.
                                if (ProtocolUtils.usesResultArgs(resultIntent) && extras != null) extras.getBundle("com.facebook.platform.protocol.RESULT_ARGS")
                                else extras
                            } catch (t: Throwable) {
                                CrashGuard.handleThrowable(ProtocolUtils::class.java, t)
                                null
                            }
                        } else {
                            null
                        }
                    callback.onResult(resultProcessed, dataResult)
                }
            }
            return true
        }

        // Reports whether pattern occurs in byteArray starting at offset. For example, a 4-byte
        // pattern at offset 6 of an 8-byte array returns false before any comparison.
        @JvmStatic fun matchesAt(offset: Int, byteArray: ByteArray, pattern: ByteArray): Boolean {
            if (offset + pattern.size > byteArray.size) return false
            for (i in pattern.indices) {
                if (byteArray[offset + i] != pattern[i]) return false
            }
            return true
        }
        // Builds the outcome bundle, with error_message added only when non-null, and logs the
        // event only when event logging is enabled in SdkSettings.
        @JvmStatic fun logShareOutcome(result: String, errorMessage: String?) {
            val context = Sdk.getApplicationContext()
            val appEventsLogger = EventLogger(context, null)

            val logParamsOutcome = Bundle()
            logParamsOutcome.putString(
                "fb_share_dialog_outcome",
                result)
            errorMessage?.let {
                logParamsOutcome.putString(
                    "error_message",
                    errorMessage)
            }

            if (SdkSettings.isEventLoggingEnabled()) {
                appEventsLogger.logEvent(logParamsOutcome, "fb_share_dialog_result")
            }
        }
        @Throws(FileNotFoundException::class)
        @JvmStatic fun createStagingRequest(
            accessToken: AuthToken,
            stagingUri: Uri,
            callback: RequestCallback
        ): ApiRequest {
            val stagingFilePath = stagingUri.path

            // The scheme check ignores case. A file URI must also have a path, and it is opened
            // read-only, which can throw FileNotFoundException.
            return if ("file".equals(stagingUri.scheme, ignoreCase = true) && stagingFilePath != null) {
                val mode = ParcelFileDescriptor.MODE_READ_ONLY
                val descriptor = ParcelFileDescriptor.open(File(stagingFilePath), mode)
                val file = ParcelableResource(descriptor)

                val parameters = Bundle(1)
                parameters.putParcelable("file", file)

                ApiRequest(
                    accessToken, "me/staging_resources", parameters, RequestMethod.POST, callback
                )
            } else if ("content".equals(stagingUri.scheme, ignoreCase = true)) {
                // Content URIs are passed on as the URI itself, not as an opened descriptor.
                val file = ParcelableResource(stagingUri)

                val parameters = Bundle(1)
                parameters.putParcelable("file", file)

                ApiRequest(
                    accessToken, "me/staging_resources", parameters, RequestMethod.POST, callback
                )
            } else {
                // Any other scheme, or a file URI with no path, throws.
                throw SdkException("The image Uri must be either a file:// or content:// Uri")
            }
        }

        @JvmStatic fun reportCode(code: Int) {
            // Registers a RequestCodeCallback for the code in the shared callback registry.
            CallbackRegistry.instance.registerCallback(code, RequestCodeCallback(code))
        }

        @JvmStatic fun rejectWithFirebaseError(promise: Promise, e: Exception) {
            // The exception must be a CodedException, otherwise the cast throws ClassCastException
            // before the promise is rejected.
            val firebaseException = (e as CodedException)
            ReactNativeFirebaseModule.rejectPromiseWithCodeAndMessage(promise, firebaseException.code, firebaseException.errorMessage)
        }

        // Volatile, so a write from one thread is visible to reads on other threads. @JvmField
        // exposes it to Java as a plain static field.
        @Volatile
        @JvmField var instance: SharedInstance? = null
    }
}
