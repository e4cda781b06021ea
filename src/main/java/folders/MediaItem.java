/*
 * Describes one stored video: its database row values, the folder it sits in, and a checked flag
 * used for selection. It can be passed between components as a Parcelable. Disk paths are built
 * from folderPath and fileName plus an extension chosen by fileVersion, and thumbnails go under a
 * .thumbs subfolder. moveFileTo renames the video and its thumbnail into another folder, then
 * updates the row through the database adapter. The parcel constructor reads fields in exactly the
 * order writeToParcel writes them.
 */
package folders;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.Checkable;

import com.obbemex.videolocker.Common;

import database.DbAdapter;

import encryption.VideoFileExtension;

import java.io.File;

import library.FileUtils;
import library.ToastUtils;
import library.renderer.BaseItemRenderer;

import mediainfo.MediaInfo;

public class MediaItem extends BaseItemRenderer implements Parcelable, Checkable {

	public static String ID = "_id";// Integer
	public static String FOLDER_ID = "folder_id";// Integer
	public static String FILENAME = "file_name";// TEXT
	public static String DATE_ADDED = "date_added";// LONG
	public static String DURATION = "duration";// LONG
	public static String SIZE = "size";// INTEGER
	public static String RESOLUTION = "resolution";
	public static String INFO_AUDIO = "audio_info";
	public static String INFO_VIDEO = "video_info";// TEXT
	public static String FILE_VERSION = "file_version";

	/**
	 * Holds the same ten column names as the constants above, in the same order.
	 */
	public static String[] PROJECTION_MEDIA_ITEM = new String[] { "_id", "folder_id", "file_name", "date_added",
			"duration", "size", "resolution", "audio_info", "video_info", "file_version" };

	protected final static String DATABASE_CREATE_TABLE_ITEM = "create table "
			+ "items (_id integer primary key autoincrement, folder_id integer, file_name text, "
			+ "duration integer, size integer, resolution text, audio_info text, video_info text) ";

	private long id;
	private long folderId;
	private long fileSize;
	private long duration;
	private long dateAdded;

	private String fileName;
	private String resolution;
	private String videoInfo;
	private String audioInfo;
	private String folderPath;
	private int fileVersion;

	private boolean isChecked;

	/**
	 * id and folderId start at -1 and dateAdded at the current time. folderPath stays null and
	 * fileVersion stays 0, so set both before building any path.
	 */
	public MediaItem() {
		this.id = -1;
		this.folderId = -1;

		this.fileSize = 0;
		this.duration = 0;

		this.fileName = "";
		this.resolution = "";
		this.videoInfo = "";
		this.audioInfo = "";
		this.dateAdded = System.currentTimeMillis();
	}

	/**
	 * fileVersion is left at 0, which getExtension maps to VL2. folderPath becomes an empty
	 * string, so a built path starts with "/".
	 */
	public MediaItem(long id, long folderId, long size, long duration, String fileName, String resolution,
			String videoInfo, String audioInfo, long dateAdded) {
		this.id = id;
		this.folderId = folderId;

		this.fileSize = size;
		this.duration = duration;

		this.fileName = fileName;
		this.resolution = resolution;
		this.videoInfo = videoInfo;
		this.audioInfo = audioInfo;
		this.folderPath = "";
		this.isChecked = false;
		this.dateAdded = dateAdded;

	}

	public MediaItem(long id, long folderId, long size, long duration, String fileName, String resolution,
			String videoInfo, String audioInfo, String folderPath, long dateAdded, int version) {
		this.id = id;
		this.folderId = folderId;

		this.fileSize = size;
		this.duration = duration;

		this.fileName = fileName;
		this.resolution = resolution;
		this.videoInfo = videoInfo;
		this.audioInfo = audioInfo;
		this.folderPath = folderPath;
		this.isChecked = false;
		this.dateAdded = dateAdded;
		this.fileVersion = version;
	}

	private String getExtension() {
		// Only version 1 maps to VL; every other value, including the default 0, maps to VL2.
		VideoFileExtension ext = fileVersion == 1 ? VideoFileExtension.VL : VideoFileExtension.VL2;
		return ext.extWithDot();
	}

	public String getAudioInfo() {
		return audioInfo;
	}

	public long getDateAdded() {
		return dateAdded;
	}

	public long getDuration() {
		return duration;
	}

	@Override
	public int getItemViewType() {
		return 2;
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * Unlike getPath, this adds no extension: folderPath "/a" and fileName "b" give "/a/b".
	 */
	public String getFilePath() {
		return folderPath + "/" + fileName;
	}

	public long getFileSize() {
		return fileSize;
	}

	public int getFileVersion() {
		return fileVersion;
	}

	public long getFolderId() {
		return folderId;
	}

	public String getFolderPath() {
		return folderPath;
	}

	public long getId() {
		return id;
	}

	@Override
	public long getItemId() {
		return id;
	}

	public String getPath() {
		return folderPath + "/" + fileName + getExtension();
	}

	public String getResolution() {
		return resolution;
	}

	public String getThumbPath() {
		// A thumbnail lives in a .thumbs folder inside the item's folder and has the same name and
		// extension as its video.
		return folderPath + "/.thumbs/" + fileName + getExtension();
	}

	public String getVideoInfo() {
		return videoInfo;
	}

	@Override
	public boolean isChecked() {
		return isChecked;
	}

	// set folder path first
	public boolean moveFileTo(String dest, long dest_folder_id) {
		File video_file = new File(getPath());
		File thumb_file = new File(getThumbPath());

		File dir = new File(dest);
		File thumbDir = new File(Common.getThumbsPath(dest));
		
		// The name comes from the video's on-disk file with its extension, and the thumbnail is
		// renamed to the same name.
		String uniqueName = FileUtils.getUniqueFileName(dest, video_file.getName(), "");

		// File.renameTo reports failure by returning false rather than by throwing.
		boolean moved = video_file.renameTo(new File(dir, uniqueName));
		// Tried only when the video rename succeeds; success depends only on the video, and a failed
		// thumbnail move is just logged.
		boolean moveThumb = moved && thumb_file.renameTo(new File(thumbDir, uniqueName));
		if (moved) {
			// The row keeps the name the file got.
			fileName = uniqueName.substring(0, uniqueName.length() - getExtension().length());
			// This runs after fileName changes, so the adapter gets the item with its new name and
			// the destination folder id.
			DbAdapter.getSingleInstance().moveItemToFolder(this, dest_folder_id);
			if (!moveThumb) {
				ToastUtils.log("Thumb Moved Failed");
			}
			return true;
		}
		return false;
	}

	public void setAudioInfo(String audioInfo) {
		this.audioInfo = audioInfo;
	}

	@Override
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setDateAdded(long dateAdded) {
		this.dateAdded = dateAdded;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileSize(long size) {
		this.fileSize = size;
	}

	public void setFileVersion(int version) {
		this.fileVersion = version;
	}

	public void setFolderId(long folderId) {
		this.folderId = folderId;
	}

	public void setFolderPath(String folderPath) {
		this.folderPath = folderPath;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * A null meta is ignored. Resolution is replaced only when both width and height are
	 * non-blank, giving for example "1920 x 1080"; otherwise the old value stays.
	 */
	public void setMediaInfo(MediaInfo.MediaMeta mediaMeta) {
		if (mediaMeta != null) {
			setFileName(mediaMeta.getFileName());
			if (mediaMeta.getWidth().trim().length() > 0 && mediaMeta.getHeight().trim().length() > 0) {
				setResolution(mediaMeta.getWidth() + " x " + mediaMeta.getHeight());
			}
			setDuration(mediaMeta.getDuration());
			setFileSize(mediaMeta.getSize());
		}
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public void setVideoInfo(String videoInfo) {
		this.videoInfo = videoInfo;
	}

	@Override
	public void toggle() {
		setChecked(!isChecked);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeLong(this.folderId);
		dest.writeLong(this.fileSize);
		dest.writeLong(this.duration);
		dest.writeLong(this.dateAdded);

		dest.writeString(this.fileName);
		dest.writeString(this.resolution);
		dest.writeString(this.videoInfo);
		dest.writeString(this.audioInfo);
		dest.writeString(this.folderPath);
		// The flag travels as a byte, 1 or 0, and the reader treats any nonzero byte as checked.
		dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
		dest.writeInt(this.fileVersion);
	}

	protected MediaItem(Parcel in) {
		this.id = in.readLong();
		this.folderId = in.readLong();
		this.fileSize = in.readLong();
		this.duration = in.readLong();
		this.dateAdded = in.readLong();

		this.fileName = in.readString();
		this.resolution = in.readString();
		this.videoInfo = in.readString();
		this.audioInfo = in.readString();
		this.folderPath = in.readString();
		this.isChecked = in.readByte() != 0;
		this.fileVersion = in.readInt();
	}

	/**
	 * Parcelable requires this so the framework can rebuild single items and arrays from a parcel.
	 */
	public static final Parcelable.Creator<MediaItem> CREATOR = new Parcelable.Creator<MediaItem>() {
		@Override
		public MediaItem createFromParcel(Parcel source) {
			return new MediaItem(source);
		}

		@Override
		public MediaItem[] newArray(int size) {
			return new MediaItem[size];
		}
	};
}
