package encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.util.concurrent.Executor;

import app.camera2.DispatchRunnable;

/**
 * An encoder on a MediaCodec. States: 1 CONFIGURED, 2 STARTED, 3 PAUSED, 4 STOPPING,
 * 5 PENDING_START, 6 PENDING_START_PAUSED, 7 PENDING_RELEASE, 8 ERROR, 9 RELEASED.
 */
public class EncoderInputQueue {
    public int state = 1;
    public final String tag;
    public Object input;
    public boolean stopping;
    public boolean flushed;
    public final MediaCodec codec;
    public final MediaFormat format;
    public final Executor executor;
    public AudioErrorCallback callback;
    public Executor callbackExecutor;

    public EncoderInputQueue(String tag, MediaCodec codec, MediaFormat format, Executor executor) {
        this.tag = tag;
        this.codec = codec;
        this.format = format;
        this.executor = executor;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void startInternal() {
        codec.start();
        setState(2);
    }

    public void pauseInternal() {
        setState(3);
    }

    /** Back to a configured codec, ready to start again. */
    public void resetCodec() {
        codec.reset();
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        flushed = false;
    }

    public void release() {
        codec.release();
        setState(9);
    }

    /** Moves to ERROR and hands the error to the callback on its executor. */
    public void reportError(int code, String message, Throwable cause) {
        setState(8);
        if (callback != null) callbackExecutor.execute(new DispatchRunnable(callback, code, message, cause));
    }
}
