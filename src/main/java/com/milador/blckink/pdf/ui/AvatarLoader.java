/*
 * Reloads the avatar on the main activity: run reads the avatar file from internal storage,
 * decodes it into the avatar view, resets the title when the document list is visible, then
 * refreshes the profile fragment if one exists.
 */
package com.milador.blckink.pdf.ui;

import android.graphics.BitmapFactory;

import com.milador.blckink.pdf.engine.model.AppSettings;
import com.milador.blckink.router.log.StorageHelper;

class AvatarLoader implements Runnable {
   final AvatarReceiver receiver;

   AvatarLoader(AvatarReceiver receiver) {
       this.receiver = receiver;
   }

   @Override
   public void run() {
       try {
           byte avatarBytes[] = StorageHelper.readInternalFile(AppSettings.getInstance().getLivePDFAvatarFilePath());
           receiver.activity.avatarView.setImageBitmap(BitmapFactory.decodeByteArray(avatarBytes, 0, avatarBytes.length));
           if (receiver.activity.documentListFragment.isVisible())
               receiver.activity.setTitle("BLCK INK");
       } catch (Exception exception) {
       }
       // Reached even when the read or decode threw, because the catch ignores any Exception.
       if (receiver.activity.profileFragment != null)
           receiver.activity.profileFragment.refreshProfile();
   }
}
