package storage.scopedstorage.utils;

public class PathUtils {

    /**
     * Joins the parts with single slashes, skipping null or empty parts. The first part keeps its
     * leading slash (absolute path) or scheme ("content://..."), and the last keeps a trailing
     * slash. For example get("Download", "/VideoLocker") gives "Download/VideoLocker".
     */
    public static String get(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part == null || part.length() == 0) {
                continue;
            }
            if (sb.length() == 0) {
                sb.append(part);
                continue;
            }
            while (part.startsWith("/")) {
                part = part.substring(1);
            }
            if (part.length() == 0) {
                continue;
            }
            while (sb.length() > 0 && sb.charAt(sb.length() - 1) == '/') {
                sb.deleteCharAt(sb.length() - 1);
            }
            sb.append('/').append(part);
        }
        return sb.toString();
    }
}
