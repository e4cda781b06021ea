/*
 * Turns a null string into an empty one and passes any other through.
 */
package library;

public class Utils2 {

    public static String ensureNotNull(String value) {
        return value == null ? "" : value;
    }
}
