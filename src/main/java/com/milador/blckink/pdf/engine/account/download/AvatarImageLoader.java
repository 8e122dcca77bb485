/*
 * Serves avatar images to the image loader from user-info responses rather than from raw image
 * bytes. Each fetched URL is parsed as a UserProfile. If the profile carries avatar data, its
 * fields are also written into every stored document of that user, and the avatar bytes are
 * returned as the image stream.
 */
package com.milador.blckink.pdf.engine.account.download;

import android.content.ContentResolver;
import android.content.Context;

import com.milador.blckink.pdf.engine.account.DocumentDatabase;
import com.milador.blckink.pdf.engine.model.UserProfile;
import com.milador.blckink.pdf.net.HttpConnectionFactory;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class AvatarImageLoader extends BaseImageDownloader {

	private ContentResolver resolver;
	
	public AvatarImageLoader(Context context) {
		super(context);
		
		resolver = context.getContentResolver();
	}

	@Override
	protected InputStream getStreamFromNetwork(String url, Object extra) throws IOException {
		HttpURLConnection httpUrlConn = HttpConnectionFactory.openConnection(url);
		
		InputStream is = httpUrlConn.getInputStream();
		try {
			boolean avatarImageLoaded = false;
			
			UserProfile userInfo = new UserProfile();
			userInfo.parseResponse(is, true, false);
			avatarImageLoaded = (userInfo.avatarData != null);
			
			// Update the stored user info of the documents with the loaded profile
			if (avatarImageLoaded) {
				(new DocumentDatabase()).updateUserInfo(userInfo, resolver);
			}
			
			// A profile without avatar data falls through to the "Image not found" IOException.
			// Parse errors are rethrown as IOException too, and the network stream is closed in
			// every case.
			if (avatarImageLoaded) {
				return new ByteArrayInputStream(userInfo.avatarData);
			}
		} catch (Exception e) {
			throw new IOException(e.toString());
		} finally {
			is.close();
		}
		throw new IOException("Image not found");
	}

}
