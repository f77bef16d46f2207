package app.barcode;

public final class ModelUtils {

	private ModelUtils() {}

	/** Scanner options as a telemetry record. */
	public static Object toLogOptions(Object options) {
		return String.valueOf(options);
	}
}
