package app.text;

/** String joining for messages and names; barcode format names. */
public final class EncodeUtil {
    private EncodeUtil() {}

    public static String concat(String... parts) {
        StringBuilder out = new StringBuilder();
        for (String p : parts) out.append(p);
        return out.toString();
    }

    /** The name of a barcode format given as BarcodeFormat ordinal + 1. */
    public static String formatName(int format) {
        return barcode.BarcodeFormats.nameOf(format);
    }

    public static String join(String... parts) {
        return concat(parts);
    }
}
