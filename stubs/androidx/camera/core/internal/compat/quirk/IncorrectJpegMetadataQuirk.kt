// Stand-in for CameraX's IncorrectJpegMetadataQuirk (a device quirk marker).
package androidx.camera.core.internal.compat.quirk

class IncorrectJpegMetadataQuirk : camera.DeviceQuirk
