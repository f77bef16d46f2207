package app.barcode;

import com.google.android.gms.internal.mlkit_vision_barcode.zzwp;

import app.refs.RefCountedResource;

/**
 * A barcode detector shared by its users: the last release (PendingTask kind 8) frees the engine
 * and logs the close.
 */
public class BarcodeScanner extends RefCountedResource {

	/** The detection engine; zzb() frees it. */
	public interface Engine {
		void zzb();
	}

	public static volatile boolean closed;

	public final Engine engine;
	public final zzwp logger;
	public final boolean thick;
	public final Object options;

	public BarcodeScanner(Engine engine, zzwp logger, boolean thick, Object options) {
		this.engine = engine;
		this.logger = logger;
		this.thick = thick;
		this.options = options;
	}
}
