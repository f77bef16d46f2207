package app.tasks;

import android.util.Size;
import android.view.Surface;

import androidx.concurrent.futures.k;

import java.util.concurrent.CancellationException;

/** A request for a surface of a given size; completer is done when it is served or refused. */
public class SurfaceRequestResult {
    public final Size size;
    public final k completer = new k();

    public SurfaceRequestResult(Size size) {
        this.size = size;
    }

    public boolean isCompleted() {
        return completer.future.isDone();
    }

    public boolean provideSurface(Surface surface) {
        return completer.b(surface);
    }

    /** No surface will be provided. */
    public void cancel() {
        completer.d(new CancellationException("Surface request will not complete."));
    }
}
