package mediainfo;

/**
 * Display name and size in bytes of a content Uri.
 */
public class FileInfo {
    private final String mName;
    private final long mLength;

    public FileInfo(String name, long length) {
        mName = name;
        mLength = length;
    }

    public String getName() {
        return mName;
    }

    public long getLength() {
        return mLength;
    }
}
