package com.milador.blckink.router.log;

import java.io.File;

public class FileSinkFactory {
	
	/**
	 * Opens the file in internal or external storage.
	 * @param name Requested file name
	 * @param external True if file is stored in external memory.
	 * @param truncate True if the file shall be overwritten.
	 * @param minFreeBytes Minimum number of free bytes required in the storage area.
	 * @return A file sink, or null if it could not be opened.
	 */
	public static FileSink open(String name, boolean external, boolean truncate, int minFreeBytes) {
		String path;
		FileSink fs = null;
		
		// Check file in external file system.
		if (external == true) {
			// External storage is used only when it is mounted and writable. There is no fallback
			// to internal storage, so null is returned otherwise.
			if (StorageHelper.isExternalWritable() == true) {
				// Free space is measured on the storage root, and strictly more than minFreeBytes
				// bytes must be free.
				if (StorageHelper.getAvailableBytes(StorageHelper.getRootDir(true)) > minFreeBytes) {
					StorageHelper.makeDirs(StorageHelper.getStorageRoot(true));
					path = buildPath(name, true);
					try {
						// Any failure to open leaves fs null.
						fs = new FileSink(new File(path), truncate);
					} catch (Exception e) {
					}
				}
			}
		} else {
			if (StorageHelper.getAvailableBytes(StorageHelper.getRootDir(false)) > minFreeBytes) {
				StorageHelper.makeDirs(StorageHelper.getStorageRoot(false));
				path = buildPath(name, false);
				try {
					fs =  new FileSink(new File(path), truncate);
				} catch (Exception e) {
				}
			}
		}
		
		return fs;
	}
	
	/**
	 * The storage root ends with a separator, so "log.txt" becomes "<root>anotolive/log.txt".
	 */
	public static String buildPath(String name, boolean external) {
		return StorageHelper.getStorageRoot(external) + name;
	}
}
