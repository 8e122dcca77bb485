/*
 * Mirrors a server document list into the local document content provider and keeps that table
 * bounded. syncDocuments turns each DocumentInfo into a row and removes any locally stored copy of
 * that document. It then bulk inserts the rows and trims the table to the AppSettings maximum,
 * deleting the oldest rows by utc along with their stored files and cached user-info images.
 * updateUserInfo pushes fresh profile fields into every row owned by one user. Both methods reach
 * the provider only through the passed ContentResolver and the MiladorDocument URI.
 */
package com.milador.blckink.pdf.engine.account;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.milador.blckink.pdf.engine.model.AppSettings;
import com.milador.blckink.pdf.engine.model.DocListResponse;
import com.milador.blckink.pdf.engine.model.DocumentInfo;
import com.milador.blckink.pdf.engine.model.UserProfile;
import com.milador.blckink.pdf.engine.model.docs.MiladorDocument;
import com.milador.blckink.router.log.StorageHelper;

import java.util.ArrayList;
import java.util.Vector;

public class DocumentDatabase {

	/**
	 * Builds the placeholder list for an SQL IN clause. For len 3 the builder is sized 3*2-1 = 5
	 * characters, exactly the length of "?,?,?". A length below one throws, because an empty "IN
	 * ()" is not a valid query.
	 */
	private String makePlaceholders(int len) {
	    if (len < 1) {
	        // It will lead to an invalid query anyway ..
	        throw new RuntimeException("No placeholders");
	    } else {
	        StringBuilder sb = new StringBuilder(len * 2 - 1);
	        sb.append("?");
	        for (int i = 1; i < len; i++) {
	            sb.append(",?");
	        }
	        return sb.toString();
	    }
	}
	
	/**
	 * Returns true when the whole pass completes, including when the response holds no documents.
	 * Any exception, whether from the provider, from storage or from a null value, is swallowed
	 * and turns into false.
	 */
	public boolean syncDocuments(DocListResponse response, ContentResolver resolver) {
		boolean bSuccess = false;
		ArrayList<ContentValues> contentValues = new ArrayList<ContentValues>();
		String lastModified = null;
		
		try {
			Vector<DocumentInfo> vectorDocs = response.getDocs();
			for (int i=0; i<vectorDocs.size(); i++) {
				DocumentInfo docInfo = vectorDocs.get(i);
				
				ContentValues values = new ContentValues();
				values.put("docGuid", docInfo.docGuid);
				values.put("docName", docInfo.docName);
				values.put("docLength", docInfo.docLength);
				values.put("utc", docInfo.utc);
				values.put("company", docInfo.company);
				values.put("liveAddress", docInfo.liveAddress);
				values.put("name", docInfo.name);
				values.put("email", docInfo.email);
				values.put("userGuid", docInfo.userGuid);
				contentValues.add(values);
				
				// Delete document if it exist in local storage
				StorageHelper.deleteFileAndDir(docInfo.docGuid, docInfo.docName + ".pdf");
				
				// The stored last-modified stamp is the one on the final entry, so the order of
				// the server list decides which value is kept.
				if (i == (vectorDocs.size() - 1)) {
					lastModified = docInfo.lastModifiedUtc;
				}
			}
			
			if (contentValues.size() > 0) {
				ContentValues[] cv = new ContentValues[contentValues.size()];
				contentValues.toArray(cv);
				
				// Insert documents
				int result = resolver.bulkInsert((new MiladorDocument()).getUri(), cv);
				// Trimming and saving the stamp only happen when the insert reported at least one
				// new row.
				if (result > 0) {
					// Limit number of documents
					Cursor cursor = resolver.query((new MiladorDocument()).getUri(), 
							new String[] {"docName"}, null, null, null);
					cursor.moveToFirst();
					int docCount = cursor.getCount();
					cursor.close();
					
					int maxDocs = AppSettings.getInstance().getMaxDocs();
					if (docCount > maxDocs) {
						int rowsToDelete = (docCount - maxDocs);
						// rowsToDelete reaches docCount only when maxDocs is zero or negative. For
						// example, 5 rows with maxDocs 0 gives 5, so the whole table, local
						// storage and both image caches are wiped instead of deleting rows one by
						// one.
						if (docCount > 0 && rowsToDelete >= docCount) {
							
							// Delete all rows and entries
							int deleted = resolver.delete((new MiladorDocument()).getUri(), null, null);
							if (deleted > 0) {
								rowsToDelete -= deleted;
								
								// Clean local storage
								StorageHelper.clearStorage();

								// Clear image cache
								ImageLoader.getInstance().clearMemoryCache();
								ImageLoader.getInstance().clearDiskCache();
							}
						} else if (docCount > 0 && rowsToDelete < docCount) {
							
							// Delete doc entries and storage data
							String[] docGuidsToDelete = new String[rowsToDelete];
							String[] documentUsers = new String[rowsToDelete];
							int j = 0;
							MiladorDocument doc = new MiladorDocument();
							// Ascending utc puts the oldest documents first. With 12 rows and
							// maxDocs 10, the first 2 rows read here are the ones removed.
							cursor = resolver.query(doc.getUri(), null, null, null, "utc ASC");
							cursor.moveToFirst();
							while (j < rowsToDelete) {
								doc.populateFromCursor(cursor);
								docGuidsToDelete[j] = doc.docGuid;
								documentUsers[j] = doc.liveAddress;
								j++;
								cursor.moveToNext();
							}
							cursor.close();
							
							// Delete
							int deleted = resolver.delete(doc.getUri(), "docGuid IN (" + 
									makePlaceholders(docGuidsToDelete.length) + ")", docGuidsToDelete);
							if (deleted > 0) {
								rowsToDelete -= deleted;
								
								// Clean local storage
								for (int i = 0; i < deleted; i++) {
									// For each deleted row, its stored files are removed and the
									// cached user-info image is evicted under the server +
									// "/app/user/info/" + live address key.
									StorageHelper.deleteEntry(docGuidsToDelete[i]);
									
									// Clear image cache
									String url = AppSettings.getInstance().getLivePDFServer() + 
											"/app/user/info/" + documentUsers[i];
									MemoryCacheUtils.removeFromCache(url, ImageLoader.getInstance().getMemoryCache());
									DiskCacheUtils.removeFromCache(url, ImageLoader.getInstance().getDiskCache());
								}
							}
						}
					} // if
					
					// Store last modified utc
					AppSettings.getInstance().setLastModifiedUtc(lastModified);
					
				}
			}
			
			// Success
			bSuccess = true;
			
		} catch (Exception e) {
			
		}
		
		return bSuccess;
	}
	
	/**
	 * Writes the profile's company, "first last" name, email and userId (into the userInfoHash
	 * column) to every row whose userGuid matches. Returns true if at least one row changed.
	 */
	public boolean updateUserInfo(UserProfile userProfile, ContentResolver resolver) {
		ContentValues values = new ContentValues();
		values.put("company", userProfile.company);
		values.put("name", userProfile.firstName + " " + userProfile.lastName);
		values.put("email", userProfile.email);
		values.put("userInfoHash", userProfile.userId);
		
		// Apply changed values to all documents of this user
		String[] selectionArgs = new String[1];
		selectionArgs[0] = userProfile.userGuid;
		return (resolver.update((new MiladorDocument()).getUri(), 
				values, "userGuid = ?", selectionArgs) > 0);
	}
	
}
