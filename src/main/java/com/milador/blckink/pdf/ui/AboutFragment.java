/*
 * Shows the About screen. It fills the account id, name and email from the AppSettings singleton
 * and the installed package's version. It also wires two rows to terms and privacy click
 * listeners. The options menu gets an extra settings entry only while isBackdoorOpen is true, and
 * selecting any item opens SettingsActivity. The email view gets a global layout listener so
 * FragmentAutoFitListener runs only after the view has been measured.
 */
package com.milador.blckink.pdf.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milador.blckink.pdf.R;
import com.milador.blckink.pdf.engine.model.AppSettings;

public class AboutFragment extends ServiceFragment {
	
	private int savedState;
	private Menu optionsMenu;
	private MenuItem settingsItem;
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		inflater.inflate(R.menu.livepdf_menu, menu);

		super.onCreateOptionsMenu(menu, inflater);

		this.optionsMenu = menu;

		// When the flag is off, an item stored by an earlier call is removed by its id. When the
		// flag is on, a new item titled with the settings string is added each time the menu is
		// built.
		if (!AppSettings.getInstance().isBackdoorOpen()) {
			if (this.settingsItem != null) {
				this.optionsMenu.removeItem(settingsItem.getItemId());
			}
		}
		else {
			this.settingsItem = this.optionsMenu.add(R.string.settings);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated with a null parent, so the root's layout parameters from the
		// container are not applied here.
		View aboutPage = inflater.inflate(R.layout.activity_about, null);


		((TextView) aboutPage.findViewById(R.id.tvUserId)).setText(AppSettings.getInstance().getLivePDFUser());
		((TextView) aboutPage.findViewById(R.id.tvUserName)).setText(AppSettings.getInstance().getLivePDFName());

        TextView tvUserEmail = ((TextView) aboutPage.findViewById(R.id.tvUserEmail));
        tvUserEmail.setText(AppSettings.getInstance().getLivePDFEmailAddress());

        // A global layout listener fires after layout passes, so the listener sees the email
        // view's real size rather than zero.
        ViewTreeObserver treeObserver = tvUserEmail.getViewTreeObserver();
        FragmentAutoFitListener afl = new FragmentAutoFitListener(this, tvUserEmail);
        treeObserver.addOnGlobalLayoutListener(afl);


		TextView versionView = (TextView) aboutPage.findViewById(R.id.tvVersion);
		
		// These are fallbacks if the package lookup throws. Any exception is swallowed, which
		// leaves "unknown" with no suffix.
		String versionName = "unknown";
		String versionCode = "";

		try {
			PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			versionName = pInfo.versionName;
			versionCode = String.valueOf(pInfo.versionCode);
		} catch (Exception e) {
		}

		// The version code goes after a dot: name 2.1 with code 57 shows as 2.1.57, and an empty
		// code leaves the name on its own.
		String suffix = (versionCode != null && versionCode.length() > 0) ? "." + versionCode : "";

		versionView.setText(versionName+suffix);

		LinearLayout eulaRow = (LinearLayout) aboutPage.findViewById(R.id.llLicenseAgreement);
		eulaRow.setOnClickListener(new TermsClickListener(this));

		LinearLayout privacyRow = (LinearLayout) aboutPage.findViewById(R.id.llAttributions);
		privacyRow.setOnClickListener(new PrivacyClickListener(this));

		return aboutPage;
	}


	@Override 
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Any selected item leads here and opens SettingsActivity. SINGLE_TOP reuses an instance
		// already on top instead of stacking another, and returning true marks the selection
		// consumed.
		Intent intent = new Intent(getActivity(), SettingsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);

		return true;
	}
	

	@Override
	public void onPause() {
		super.onPause();
		savedState = 0;
	}

}
