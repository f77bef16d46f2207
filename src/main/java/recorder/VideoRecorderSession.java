package recorder;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import app.camera2.DispatchRunnable;
import app.camera2.SurfaceRequestCallbackHolder;
import app.tasks.SurfaceRequestResult;
import encoder.VideoEncoderResult;
import media.EncoderSession;

/** A video recorder: each surface request gets an encoder session, set up on the sequential executor. */
public class VideoRecorderSession {
    public SurfaceRequestResult latestSurfaceRequest;
    public SurfaceRequestCallbackHolder latestCallbackHolder;
    public EncoderSession encoderSession;
    public final Executor sequentialExecutor;
    public final EncoderFactory encoderFactory;
    public final Executor encoderExecutor;
    public final AtomicReference<EncoderParams> mediaSpecSource;
    public final Object encoderProvider;
    public boolean resetPending;
    public VideoEncoderResult videoEncoder;
    public Throwable setupError;

    public VideoRecorderSession(Executor sequentialExecutor, EncoderFactory encoderFactory, Executor encoderExecutor,
                                EncoderParams params, Object encoderProvider) {
        this.sequentialExecutor = sequentialExecutor;
        this.encoderFactory = encoderFactory;
        this.encoderExecutor = encoderExecutor;
        this.mediaSpecSource = new AtomicReference<>(params);
        this.encoderProvider = encoderProvider;
        this.encoderSession = new EncoderSession(encoderFactory, sequentialExecutor, encoderExecutor);
    }

    public boolean isResetPending() {
        return resetPending;
    }

    /** The current value of an observable source. */
    public static Object currentValueOf(Object source) {
        return ((AtomicReference<?>) source).get();
    }

    /** Sets an encoder session up for the request on the sequential executor. */
    public void onSurfaceRequested(SurfaceRequestResult request, SurfaceRequestCallbackHolder holder, boolean fromCamera) {
        sequentialExecutor.execute(new DispatchRunnable(new RecorderSurfaceHandler(this), request, holder, 13));
    }
}
