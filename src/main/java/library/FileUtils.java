package library;

import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import org.apache.commons.io.IOUtils;

public class FileUtils
{

	/**
	 * Deletes children before the directory itself, since a non-empty directory cannot be removed.
	 * The result of each delete is ignored, so a partial failure leaves files behind silently.
	 */
	public static void DeleteRecursive(File fileOrDirectory) {
		
        if (fileOrDirectory.isDirectory()) {
        	File[] list = fileOrDirectory.listFiles();
        	// listFiles returns null on an I/O error or when the directory cannot be read, so the
        	// null check keeps the recursion from throwing.
        	if (list != null) {
                for (File child : list)
                    DeleteRecursive(child);
        	}
        }
		fileOrDirectory.delete();
	}
	
	/**
	 * Back up the given file name.
	 * 
	 * @param path File path
	 */
	public static boolean backupFile(String path)
	{
		File src = new File(path);
		
		if(!src.exists())
		{		
			return false;
		}
		
		String des = src.getPath(); 
		// The backup name is the full path plus ".bak", for example "/a/b.vl" becomes
		// "/a/b.vl.bak". This moves the file rather than copying it, so the source no longer
		// exists on success.
		des = des + ".bak";
		
		File dest_file = new File(des);
		
		try 
		{	
			org.apache.commons.io.FileUtils.moveFile(src, dest_file);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Check if the selected dir is writable by creating a probe file in it
	 * @param dir selected dir
	 * @return true if successful, otherwise false
	 */
	public static boolean checkIfFolderWritable(String dir)
	{
        boolean res = false;
		File dirFile = new File(dir);
		
		if(!dirFile.isDirectory())
        {
            if (!dirFile.mkdirs())
            {
                return false;
            }
        }		 
		
		// A real file is created to prove write access, because a directory can exist and still
		// refuse new files.
		File probe = new File(dir, ".probe");
		try
		{			
			// A probe left from an earlier run would make createNewFile return false, so it is
			// removed first.
			if (probe.exists()) 
			{
				probe.delete();
			}
			if(!probe.createNewFile())
			{
				return false;
			}
			probe.delete();
            res = true;
		}
		catch (IOException ioe)
		{
			// ignore
		}
		return res;
	}
	
	/**
	 * Create folder with given path.
	 * @param folder_path Folder path
	 * @return true if successful, otherwise false
	 */
	public static boolean createFolder(String folder_path)
	{		
        File file = new File(folder_path); 
        // mkdirs returns false when the folder already exists, so false does not always mean
        // failure.
        return file.mkdirs();
	}
	
	/**
	 * Delete the given file name
	 * @param filename Full path
	 */
	public static void delete(String filename)
	{
		File f = new File(filename);
		if(f.exists())		
		{
			f.delete();
		}			
	}
	
	/**
	 * Get file extension in the path
	 * @param file_path
	 * @return String
	 */
	public static String getExtension(String file_path)
	{
		// With no dot, lastIndexOf gives -1 and the whole path is returned. A dot in a parent
		// directory name, as in "/a.b/c", yields "b/c".
		return file_path.substring(file_path.lastIndexOf(".")+1, file_path.length());
	}
	
	/**
	 * Get filename without extension
	 * 
	 * @param path
	 * @return String
	 */
	public static String getFileNameWithoutExt(String path)
	{
		String fileName = path;
		// The last dot in the whole path is used, so "/x.y/file" becomes "/x" even though the file
		// name has no extension.
		int index = fileName.lastIndexOf(".");
		if(index != -1)
		{
			fileName = fileName.substring(0, index);
		}			
		return fileName;
	}
	
	/** 
	 * @return UUID in String 
	 */
	public static String getUUID()
	{		
		UUID uuid = UUID.randomUUID();
		String rand = uuid.toString();
		
		// Removing the dashes leaves 32 hex characters.
		return rand.replace("-", "");
	}
	
	/**
	 * Get unique filename in folder
	 * @param folder_path full path
	 * @param filename filename without extension
	 * @param ext extension file
	 * @return String file name
	 */
	public static String getUniqueFileName(String folder_path, String filename, String ext) 
	{
		// ext must include its leading dot, because it is appended directly, as in "name" + ".vl".
		String path = folder_path + "/" + filename;
		if(!new File(path + ext).exists())
		{
			return filename;
		}
		
		boolean is_not_dups = false;
		int i = 0;
		String res = null;
		while(!is_not_dups)
		{			
			// Candidates are tried as r0_name, r1_name and so on. The first free one is returned,
			// without the extension.
			res = "r" + i + "_" + filename;
			path = folder_path + "/" + res;			
			if(!new File(path + ext).exists())
			{
				is_not_dups = true;
			}
			i++;
		}
		
		return res;
	}
	
	/**
	 * Get Uri of the File
	 * @param f File obj
	 * @return Uri of the file
	 */
	public static Uri getUri(File f)
    {
        return Uri.fromFile(f);
    }
	
	/**
	 * Get Uri of the file path
	 * @param path file path
	 * @return Uri of the file
	 */
	public static Uri getUri(String path)
    {
        File f = new File(path);
        return Uri.fromFile(f);
    }
	
	/**
	 * Check if '.config' file exists.
	 */
	public static boolean isConfigFileExist()
	{
		// This is a fixed location under the external storage root, not under the app's own
		// directory.
		String config = Environment.getExternalStorageDirectory().getPath() + "/.VL/.config";
		File configFile = new File(config);
		return configFile.exists();	
	}
	
	/**
	 * Check if given path exists
	 * @param path
	 * @return true if path exists, otherwise false
	 */
	public static boolean isFileExists(String path)
	{
		File f = new File(path);
		// Returns false for a directory even though it exists.
		if(f.exists() && f.isFile())
		{
			return true;
		}
		
		return false;		
	}
	
	/**
	 * Check if folder exists by given path
	 * @param path folder path
	 * @return true if folder exists, otherwise false
	 */
	public static boolean isFolderExists(String path)
	{
		File f = new File(path);
		if(f.exists() && f.isDirectory())
			return true;
		else
			return false;
			
	}
	
	
	
	/**
	 * Checks if external storage is available for reading
	 * @return true if the external storage is available and readable. false 
	 * otherwise
	 */
	public static boolean isStorageReadable()
	{
		String state = Environment.getExternalStorageState();
		// A read-only mount still counts as readable.
		if ( Environment.MEDIA_MOUNTED.equals(state) ||
    		 Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Checks if external storage is available for writing
	 * @return true if the external storage is available and writable false 
	 * otherwise
	 */
	public static boolean isWritable()
	{
		String state = Environment.getExternalStorageState();
		if ( Environment.MEDIA_MOUNTED.equals(state))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * List all files within the path with vl extension
	 * @param path Path
	 * @return File[] of the files, null if the path is not readable
	 */
	public static File[] listFiles(String path) 
	{
		File f = new File(path);
		File[] files;
		// Returns null instead of an empty array when the path is missing or unreadable, and
		// listFiles can itself return null. Callers must check for null.
		if(f.exists() && f.canRead())				
		{			
			files = f.listFiles(new FileFilter() 
			{
				@Override
				public boolean accept(File file) 
				{
					// The extension match ignores case, so "A.VL" is included.
					if(file.isFile() && FileUtils.getExtension(file.getAbsolutePath()).equalsIgnoreCase("vl"))
						return true;
					return false;
				}
			});			
		}
		else
			files = null;
		
		return files;						
	}
	
	/**
	 * List all folder within the path.
	 * @param path Path
	 * @return File[] of the folder
	 */
	public static File[] listFolder(String path) 
	{
		File f = new File(path);
		File[] folder;
		if(f.exists() && f.canRead())
		{			
			folder = f.listFiles(new FileFilter() 
			{
				@Override
				public boolean accept(File file) 
				{
					if(file.isDirectory())
					{						
						return true;
					}
					else
						return false;					
				}
			});
		}
		else
		{
			folder = null;
		}
		
		return folder;						
	}
	
	
	/**
	 * Move the src file or directory into the destination directory
	 * 
	 * @param src Full path
	 * @param dest Full path
	 * @return boolean if successful, otherwise false
	 */
	public static boolean moveFilesTo(String src, String dest)
	{		
		File file = new File(src);
		File newLocation = new File(dest);
		// The source keeps its own name inside dest. renameTo does not copy across filesystems, so
		// a move between mounts returns false.
		File newFile = new File(newLocation, file.getName());
		if(file.renameTo(newFile))	        
	    {
	        return true;
	    }
	    else
	    {
	        return false;
	    }
		
	}
	
	/**
	 * Save bytes to file 
	 * @param filePath full path
	 * @param data data to save
	 */
	public static void writeToFile(String filePath, byte[] data) throws IOException 
	{			
		FileOutputStream fos = null;         
		try
		{
			File file = new File(filePath);

	        if(!file.exists()) 
	        {
	        	// The createNewFile result is ignored. The stream below creates the file anyway.
	        	file.createNewFile();
	        }
	        
			// A false append flag truncates any existing content.
			fos = new FileOutputStream(file, false);
			fos.write(data);
	        fos.flush();
	        // sync forces the bytes to the device before returning, so a crash just after the
	        // write does not lose them.
	        fos.getFD().sync();
	        fos.close();
		}
		finally
		{
			 // close may already have run. closeQuietly handles a repeat close or a null stream
			 // when opening failed.
			 IOUtils.closeQuietly(fos);
		}		
	}
	
	/**
	 * Unlike the other overload, the prefix has no underscore and the extension is kept, as in
	 * "r0photo.jpg". The full path is returned.
	 */
	public static String getUniqueFileName(String filePath)
	{
		File f = new File(filePath);
		if(!f.exists()) return filePath;
		
		String parent = f.getParent();
		String filename = f.getName();
		int i = 0;
		boolean is_valid = false;
		String path = null;
		while(!is_valid)
		{
			path = parent + "/r" + i + filename;			
			File tmp = new File(path);
			if(!tmp.exists())
				is_valid = true;
			i++;
		}
		
		return path;
	}
	
}
