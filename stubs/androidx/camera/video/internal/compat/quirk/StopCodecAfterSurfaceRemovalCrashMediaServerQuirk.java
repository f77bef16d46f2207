// Stand-in for CameraX camera-video's StopCodecAfterSurfaceRemovalCrashMediaServerQuirk (CameraX is not served here).
package androidx.camera.video.internal.compat.quirk;

/** On these devices the codec must be stopped, not flushed, once its surface is gone. */
public class StopCodecAfterSurfaceRemovalCrashMediaServerQuirk {
}
