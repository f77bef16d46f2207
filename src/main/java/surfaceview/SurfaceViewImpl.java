package surfaceview;

import android.util.Size;
import android.view.Surface;
import android.view.SurfaceView;

import app.tasks.SurfaceRequestResult;
import surfaces.SurfaceRequestCallback;

/** The preview on a SurfaceView: gives the view's surface to the request once it has the request's size. */
public class SurfaceViewImpl {
    public final SurfaceViewOwner owner;
    public SurfaceRequestResult surfaceRequest;
    public SurfaceRequestCallback callback;
    public Size targetSize;
    public Size currentSurfaceSize;
    public boolean surfaceProvided;
    public boolean closed;

    public SurfaceViewImpl(SurfaceViewOwner owner) {
        this.owner = owner;
    }

    public boolean tryToComplete() {
        Surface surface = owner.surfaceView.getHolder().getSurface();
        if (surfaceProvided || surfaceRequest == null || targetSize == null || !targetSize.equals(currentSurfaceSize)) return false;
        surfaceRequest.provideSurface(surface);
        surfaceProvided = true;
        if (callback != null) callback.onSurfaceProvided(surface);
        return true;
    }
}
