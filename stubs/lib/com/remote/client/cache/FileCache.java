package com.remote.client.cache;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * Stand-in for the remote client library's file cache (no registry serves it): the file for a URL
 * is the image loader's disk-cache file for that URL, so an image written there is what the image
 * loader shows for it. Null while the image loader has no disk cache.
 */
public class FileCache {

    public static File getFile(String url, String sessionKey) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            return null;
        }
        File file = loader.getDiskCache().get(url);
        if (file != null) {
            file.getParentFile().mkdirs();
        }
        return file;
    }
}
