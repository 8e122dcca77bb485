package com.milador.blckink.router.log;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.milador.blckink.pdf.MiladorAndroidBlckInkApplication;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Helps the handling of files on all devices. Handles internal/external file system access.
 */
public class StorageHelper {
	
	/**
	 * Opens and returns the requested file from the appropriate storage area. If external storage is mounted the
	 * file will be taken from there. Internal storage will only be used if there are no mounted external storage areas.
	 * @param subdir the subdirectory to place the file under.
	 * @param filename the requested filename.
	 * @return Reference to the file.
	 */
	static public File openStorageFile(String subdir, String filename) {
		// Prefers mounted external storage and otherwise uses internal storage. Directories are
		// created, but the file itself is not.
		File file;
		
		if (hasMountedStorage()) {
			makeDirs(getAppRoot(true) + subdir);
			file = new File(getAppRoot(true) + subdir + "/" + filename);
		} else {
			makeDirs(getAppRoot(false) + subdir);
			file = new File(getAppRoot(false) + subdir + "/" + filename);
		}
		
		return file;
	}
	
	static public String getExternalDir() {
		return (Environment.getExternalStorageDirectory().getAbsolutePath() + "/");	 		
	}
	
	/**
	 * A null or empty fileName is replaced by a timestamp, with "." and the extension appended
	 * only when the extension is non-empty. The file is always written to the app's private files
	 * dir. Locale.UK keeps the timestamp text independent of the device locale. Returns the name
	 * used.
	 */
	static public String saveTimestampedFile(String format, String fileName, String extension, byte[] data) 
			throws IOException {
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.UK); 
		
		if (fileName == null || (fileName != null && fileName.length() == 0)) {
			String timeStamp = sdf.format(new Date());
			if (extension != null && extension.length() != 0) {
				fileName = timeStamp + "." + extension;
			} else {
				fileName = timeStamp;
			}
		}
				
		FileOutputStream fos = MiladorAndroidBlckInkApplication.getInstance().openFileOutput(fileName, Context.MODE_PRIVATE);
		try {
			fos.write(data);
		} finally {
			fos.close();
		}

		return fileName;
	}
	

	/**
	 * Returns the file root directory.
	 * @return The file root directory. The path contains a dir separator char as the last char.
	 */
	public static final String getStorageRoot(boolean external) {
		String extRoot = external == true ? getExternalDir() : getInternalDir();
		return extRoot + "anotolive/";		
	}
	
	/**
	 * Deletes depth-first, children before the parent, because File.delete only removes empty
	 * directories. Delete results are ignored.
	 */
	private static void deleteRecursive(File fileOrDirectory) {
	    if (fileOrDirectory.exists()) {
	    	
	        if (fileOrDirectory.isDirectory()) {
	        	File[] files = fileOrDirectory.listFiles();
	        	
	        	
	        	for(int i = 0; i < files.length; i++) {
	                if (files[i].isDirectory()) {
	                    deleteRecursive(files[i]);
	                } else {
	                	files[i].delete();
	                }
	        	}
	            
	        }
	        
	        fileOrDirectory.delete();
	    }
	}
	
	public static void writeInternalFile(String path, byte[] data) throws IOException {
		
		FileOutputStream fos;
		
		fos = MiladorAndroidBlckInkApplication.getInstance().openFileOutput(path, Context.MODE_PRIVATE);
		try {
			fos.write(data);
		} finally {
			fos.close();
		}
		
	}
	
	/**
	 * Deletes only one level of children, so a subdirectory that still has content keeps the entry
	 * in place. Always returns true.
	 */
	public static boolean deleteEntry(String path) {
		File fileOrDirectory;
		if (hasMountedStorage()) {
			fileOrDirectory = new File(getAppRoot(true) + path);
		}
		else {
			fileOrDirectory = new File(getAppRoot(false) + path);
		}
		
		if (fileOrDirectory != null && fileOrDirectory.exists()) {
	        if (fileOrDirectory.isDirectory()) {
	            String[] children = fileOrDirectory.list();
	            for (int i = 0; i < children.length; i++) {
	                new File(fileOrDirectory, children[i]).delete();
	            }
	        }
	        fileOrDirectory.delete();
	    }
		
		return true;
	}

	/**
	 * Both factors are long, so the product does not overflow int. For example, 4096 * 1000 blocks
	 * gives 4096000 bytes.
	 */
	public static final long getAvailableBytes(String dir) {
		StatFs statFs = new StatFs(dir);
		
		long availableBlocks = statFs.getAvailableBlocks();
		long blockSize = statFs.getBlockSize();
		
		return blockSize * availableBlocks;
	}
	
	public static String getInternalDir() {
		return (MiladorAndroidBlckInkApplication.getInstance().getFilesDir().getAbsolutePath() + "/"); 
	}

	/**
	 * A subdirectory of getStorageRoot, ending with a separator.
	 */
	public static final String getAppRoot(boolean external) {
		String extRoot = external == true ? getExternalDir() : getInternalDir();
		return extRoot + "anotolive/blckink/";		
	}
	
	/**
	 * The file goes first, because the directory delete only succeeds if the directory is then
	 * empty. Always returns true.
	 */
	public static boolean deleteFileAndDir(String path, String file) {
		File fileOrDirectory, dirOnly;
		if (hasMountedStorage()) {
			fileOrDirectory = new File(getAppRoot(true) + path + "/" + file);
			dirOnly = new File(getAppRoot(true) + path);
		}
		else {
			fileOrDirectory = new File(getAppRoot(false) + path + "/" + file);
			dirOnly = new File(getAppRoot(false) + path);
		}
		
		if (fileOrDirectory != null) {
			//Delete file
			fileOrDirectory.delete();
		}
		
		if (dirOnly != null) {
			//Delete dir
			dirOnly.delete();
		}
		
		return true;
	}
	
	/**
	 * The root against which FileSinkFactory checks free space.
	 */
	public static final String getRootDir(boolean external) {
		return external == true ? getExternalDir() : getInternalDir();
	}
	
	public static final void makeDirs(String dir) {
		File theDir = new File(dir);
		theDir.mkdirs();
	}

	public static boolean isExternalWritable() {
		return (isStorageMounted() == true && isExternalReadOnly() == false);
	}
	
	/**
	 * Removes everything under the app root but keeps the root itself. Returns false only if an
	 * exception is thrown.
	 */
	public static boolean clearStorage() {
			
		try {
			File fileOrDirectory;
			if (hasMountedStorage()) {
				fileOrDirectory = new File(getAppRoot(true));
			}
			else {
				fileOrDirectory = new File(getAppRoot(false));
			}
			
			if (fileOrDirectory != null && fileOrDirectory.exists()) {
		        if (fileOrDirectory.isDirectory()) {
		            String[] children = fileOrDirectory.list();
		            for (int i = 0; i < children.length; i++) {
		                StorageHelper.deleteRecursive(new File(fileOrDirectory, children[i]));
		            }
		        }
		    }
			
			
		} catch (Exception e) {
			return false;
		}
		
		return true;
	}
	
		
	/**
	 * Takes a full path. Always returns true.
	 */
	public static final boolean deleteFile(String path) {
		File file = new File(path);
		if (file != null) {
			file.delete();
		}
		
		return true;
	}
	
	public static boolean isStorageMounted() {
		return (android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()));
	}
	
	/**
	 * The result of deleteFile is ignored, and this always returns true.
	 */
	public static boolean deleteAppFile(String path) {
		MiladorAndroidBlckInkApplication.getInstance().deleteFile(path);
		return true;
	}
	
	public static boolean isExternalReadOnly() {
		return (android.os.Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState()));
	}

	/**
	 * The buffer is sized from available(). If the file cannot be opened, fs stays null, the close
	 * failure is swallowed, and null is returned. A read that fails or ends early returns the bytes
	 * read so far.
	 */
	public static final byte[] readFile(String file) {
		byte[] data = null;
		FileInputStream fs = null;
		int read = 0;
		
		try {
			fs = new FileInputStream(new File(file));
			data = new byte[fs.available()];
			
	        while (read < data.length) {
	          int n = fs.read(data, read, data.length - read);
	          if (n < 0)
	            throw new EOFException();
	          read += n;
	        }
		} catch (IOException e) {
			// Returns whatever has been read so far
			if (data != null)
				data = Arrays.copyOf(data, read);
		} finally {
			try {
				fs.close();
			} catch (Exception e) {
				
			}
		}
		
		return data;
	}
	
	
	/**
	 * Does the same check as isStorageMounted.
	 */
	private static boolean hasMountedStorage() {
		return (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()));
	}
    
	/**
	 * Reads from the app's private files dir and propagates open and read failures (EOFException
	 * when the file ends early) to the caller.
	 */
	public static byte[] readInternalFile(String path) throws IOException {
		
		byte[] data;
		FileInputStream fis = MiladorAndroidBlckInkApplication.getInstance().openFileInput(path);
		
		try {
			data = new byte[fis.available()];
			
			int read = 0;
	        while (read < data.length) {
	          int n = fis.read(data, read, data.length - read);
	          if (n < 0)
	            throw new EOFException();
	          read += n;
	        }
		} finally {
			fis.close();
		}
		
		return data;
	}
	
	/**
	 * path is resolved relative to the app's files dir.
	 */
	public static void deleteInternalFile(String path) {
		File storageDir = new File(MiladorAndroidBlckInkApplication.getInstance().getFilesDir().getAbsolutePath());
		
		File file = new File(storageDir, path);
		
		if (file != null) {
			file.delete();
		}
		
	}
	
}
