/*
 * Folder names, file extensions and MIME types shared by the storage code. The fields are public
 * static and not final, so they can be changed at run time.
 */
package storage;

public class FolderSettings {
    public static String PATH_EXTERNAL_ROOT = "ExpenseIQ";
    public static String PATH_MAIN_FOLDER = "ExpenseIQ";
    /**
     * Has a trailing slash so paths can be joined by simple string concatenation; PATH_PHOTOS_SS
     * is the same name without it, for use as a single folder name.
     */
    public static String PATH_PHOTOS = "photos/";
    public static String PATH_PHOTOS_SS = "photos";
    public static String PATH_BACKUP_FOLDER = "backup";
    public static String PATH_ARCHIVE = "archive";
    public static String PATH_THUMBNAILS_SS = "thumbnails";
    /**
     * Built once when the class loads: "photos/" + "temp.jpg" gives "photos/temp.jpg". Changing
     * PATH_PHOTOS later does not update this field or PATH_THUMBNAILS.
     */
    public static String PATH_TEMP_PHOTO_FILE = PATH_PHOTOS + "temp.jpg";
    public static String PATH_THUMBNAILS = PATH_PHOTOS + "thumbnails/";
    public static String BAK_EXTENSION = ".bak";
    public static String ARC_EXTENSION = ".arc";
    public static String CSV_EXTENSION = ".csv";
    public static String QIF_EXTENSION = ".qif";
    public static String META_EXTENSION = ".meta";
    public static String JPG_EXTENSION = ".jpg";
    public static String MIME_JPEG = "image/jpeg";
    public static String MIME_CSV = "text/comma-separated-values";
    public static String MIME_BINARY = "application/octet-stream";
    public static String PATH_QIF_INPUT = "qif_input";
    public static String PATH_QIF_OUTPUT = "qif_output";
    public static String PATH_CSV_INPUT = "csv_input";
    public static String PATH_CSV_OUTPUT = "csv_output";

}
