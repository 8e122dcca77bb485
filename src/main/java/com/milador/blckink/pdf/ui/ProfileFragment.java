/*
 * Profile screen that fills its avatar, name, address, email and company views from AppSettings
 * when the view is built, and wires the logout view to a confirmation dialog. refreshProfile later
 * re-reads those settings by posting ProfileRefreshRunnable to a handler. As a ServiceFragment it
 * also holds the bound engine, which the logout step uses.
 */
package com.milador.blckink.pdf.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milador.blckink.pdf.R;
import com.milador.blckink.pdf.engine.model.AppSettings;
import com.milador.blckink.router.log.StorageHelper;

public class ProfileFragment extends ServiceFragment
{
  /**
   * Created in onActivityCreated; calling refreshProfile before that leaves no handler to post to.
   */
  private Handler handler;

  /**
   * These views are set in onCreateView and kept as fields for ProfileRefreshRunnable.
   */
  TextView emailView;
  TextView nameView;
  ImageView avatarView;
  TextView companyView;

  private TextView logoutView;

  public ProfileFragment()
  {
  }

  public void refreshProfile()
  {
    handler.post(new ProfileRefreshRunnable(this));
  }

  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    // Created on the main thread, so posted refreshes run on that thread's looper.
    handler = new Handler();
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.fragment_livepdf_profile, container, false);
    avatarView = (ImageView)view.findViewById(R.id.profileavatar);
    // Any failure reading or decoding the avatar is swallowed and leaves the layout's own image.
    try
    {
      byte[] bytes = StorageHelper.readInternalFile(AppSettings.getInstance().getLivePDFAvatarFilePath());
      avatarView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }
    catch (Exception localException)
    {
      /* ignore */
    }

    nameView = (TextView)view.findViewById(R.id.profilename);
    nameView.setText(AppSettings.getInstance().getLivePDFName());

    // The address view is not kept in a field, so refreshes never update it.
    TextView tv = (TextView)view.findViewById(R.id.profileaddress);
    tv.setText(AppSettings.getInstance().getLivePDFUser());

    emailView = (TextView)view.findViewById(R.id.profileemail);
    emailView.setText(AppSettings.getInstance().getLivePDFEmailAddress());

    companyView = (TextView)view.findViewById(R.id.profilecompany);
    companyView.setText(AppSettings.getInstance().getLivePDFCompany());

    RelativeLayout footer = (RelativeLayout)view.findViewById(R.id.footerprofile);
    logoutView = (TextView)footer.findViewById(R.id.logout);
    logoutView.setOnClickListener(new LogoutClickListener(this));
    return view;
  }
}
