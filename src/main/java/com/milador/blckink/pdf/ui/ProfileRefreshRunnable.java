/*
 * Re-reads the profile values from AppSettings and writes them into the fragment's views; it runs
 * on the thread of the handler that posts it.
 */
package com.milador.blckink.pdf.ui;

import android.graphics.BitmapFactory;

import com.milador.blckink.pdf.engine.model.AppSettings;
import com.milador.blckink.router.log.StorageHelper;

class ProfileRefreshRunnable
    implements Runnable
{

    ProfileRefreshRunnable(ProfileFragment profilefragment)
    {
        fragment = profilefragment;
    }

    public void run()
    {
        // Only the avatar is in the try, so an avatar read failure still updates name, email and
        // company.
        try
        {
            byte bytes[] = StorageHelper.readInternalFile(AppSettings.getInstance().getLivePDFAvatarFilePath());
            fragment.avatarView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        }
        catch(Exception exception)
        {
        }
        // The views come from onCreateView, so that must have run first; the address is not
        // refreshed here.
        fragment.nameView.setText(AppSettings.getInstance().getLivePDFName());
        fragment.emailView.setText(AppSettings.getInstance().getLivePDFEmailAddress());
        fragment.companyView.setText(AppSettings.getInstance().getLivePDFCompany());
    }

    final ProfileFragment fragment;
}
