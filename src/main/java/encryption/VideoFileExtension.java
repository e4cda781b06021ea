/*
 * Lists the two encrypted file formats, pairing each version number with its extension both with
 * and without the leading dot. VideoEncryptionDelegator compares the dotless form against file
 * names.
 */
package encryption;

public enum VideoFileExtension {


    VL(1, ".vl", "vl"),
    VL2(2, ".vl2", "vl2");

    private int version;
    private String extension;
    private String extensionWithoutDot;

    VideoFileExtension(int version, String extension, String extensionWithoutDot) {
        this.version = version;
        this.extension = extension;
        this.extensionWithoutDot = extensionWithoutDot;
    }

    public String extWithDot() {
        return this.extension;
    }

    public String extWithoutDot() {
        return this.extensionWithoutDot;
    }

    public int getVersion() {
        return version;
    }


}
