package app.text;

/** String joining for messages and names. */
public final class EncodeUtil {
    private EncodeUtil() {}

    public static String concat(String... parts) {
        StringBuilder out = new StringBuilder();
        for (String p : parts) out.append(p);
        return out.toString();
    }

    public static String join(String... parts) {
        return concat(parts);
    }
}
