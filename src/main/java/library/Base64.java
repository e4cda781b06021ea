package library;

/**
 * Standard Base64 for key hashes, on top of android.util.Base64.
 */
public class Base64 {

    /**
     * @param lineSep true breaks the output into lines, false gives one line
     */
    public static String encodeToString(byte[] data, boolean lineSep) {
        return android.util.Base64.encodeToString(data,
                lineSep ? android.util.Base64.DEFAULT : android.util.Base64.NO_WRAP);
    }

    /**
     * Throws IllegalArgumentException for text that is not Base64.
     */
    public static byte[] decode(String data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
