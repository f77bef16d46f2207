package surfaceview;

import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.tasks.SurfaceRequestResult;
import surfaces.SurfaceRequestCallback;

/** The preview on a SurfaceView: gives the view's surface to the request once it has the request's size. */
public class SurfaceViewImpl implements SurfaceHolder.Callback {
    public final SurfaceViewOwner owner;
    public SurfaceRequestResult surfaceRequest;
    public SurfaceRequestCallback callback;
    public Size targetSize;
    public Size currentSurfaceSize;
    public boolean surfaceProvided;
    public boolean closed;

    public SurfaceViewImpl(SurfaceViewOwner owner) {
        this.owner = owner;
        owner.surfaceView.getHolder().addCallback(this);
    }

    /** The view's surface took its new size: the waiting request gets it once the sizes match. */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        currentSurfaceSize = new Size(width, height);
        tryToComplete();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {}

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {}

    public boolean tryToComplete() {
        Surface surface = owner.surfaceView.getHolder().getSurface();
        if (surfaceProvided || surfaceRequest == null || targetSize == null || !targetSize.equals(currentSurfaceSize)) return false;
        surfaceRequest.provideSurface(surface);
        surfaceProvided = true;
        if (callback != null) callback.onSurfaceProvided(surface);
        return true;
    }
}
