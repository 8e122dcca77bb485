/*
 * Shows one of two legal texts, picked by the int extra "legal": 0 for the license agreement, 1
 * for attributions. Each text is read from an asset into a TextView with LinkMovementMethod, so a
 * URLSpan laid over fixed character offsets can be tapped. The license view is prefixed with a
 * header built from the app name and package version.
 */
package com.milador.blckink.pdf.ui;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.milador.blckink.pdf.R;

import java.io.IOException;
import java.io.InputStream;

public class LegalsActivity extends Activity {

    private String licenseText;
    private String versionHeader;
    private String attributionsText;
    private TextView contentView;
    /**
     * Indexed by the "legal" extra. Any value other than 0 or 1 makes the title lookup in onCreate
     * throw ArrayIndexOutOfBoundsException.
     */
    private String[] legalTitles = new String[]{"License Agreement", "Attributions"};
    /**
     * Reads one byte at a time and casts each byte to a char, so only single-byte characters come
     * out as written. On IOException it returns whatever was read before the failure, which may be
     * an empty string.
     */
    private String readAssetText(String file) {
            AssetManager am = getAssets();
            StringBuilder sb = new StringBuilder();
    	
            try (InputStream in = am.open(file)) {
                int c;
                while ( (c = in.read()) > -1 ) {
                    sb.append((char)c);
                }
            }catch(IOException e) {
                e.printStackTrace();
            }

            return sb.toString();
    }

    @Override
    protected void onCreate(Bundle icicle) {
            super.onCreate(icicle);
            // Stays 0 when there are no extras, and getInt also gives 0 when the key is absent, so
            // the license is the default.
            int legalId = 0;
            Bundle extras =getIntent().getExtras();
            if (extras != null) {
                legalId = extras.getInt("legal");
            }

            setContentView(R.layout.activity_legals);
            setTitle(legalTitles[legalId]);

            contentView = (TextView)findViewById(R.id.legalscontent);

            contentView.setMovementMethod(LinkMovementMethod.getInstance());

            switch(legalId) {
                case 0:
                    StringBuilder sb = new StringBuilder();
                    String versionName = "unknown";
                    String rev = "";
                    // If the package lookup fails, versionName stays "unknown" and rev stays
                    // empty, so no suffix is added.
                    try {
                        PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
                        versionName = info.versionName;
                        rev = String.valueOf(info.versionCode);
                    } catch (Exception e) {
                        // Nothing
                    }

                    // For example, versionName "2.1" and versionCode 45 give "2.1.45" after the
                    // app name, followed by a blank line.
                    String suffix = "";
                    if (rev != null && rev.length() > 0) {
                        suffix = "." + rev;
                    }
                    versionHeader = getString(R.string.app_name_long) + " " + versionName + suffix + "\n\n";

                    licenseText = sb.append(versionHeader)
                                    .append(readAssetText("eula.txt")).toString();
                    SpannableString licenseSpans = new SpannableString(licenseText);
                    // The span offsets are fixed positions in eula.txt, shifted by the header
                    // length because the header comes first. setSpan throws if the text is shorter
                    // than the end offset.
                    licenseSpans.setSpan(new URLSpan("http://www.vendor.example"), versionHeader.length() + 987, versionHeader.length() + 1007, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    contentView.setText(licenseSpans);
                    break;
                case 1:
                    attributionsText = readAssetText("attributions.txt");
                    SpannableString attributionSpans = new SpannableString(attributionsText);
                    // These offsets apply to attributions.txt as read, with no header added. The
                    // file must be at least 387 characters long.
                    attributionSpans.setSpan(new URLSpan("http://www.apache.org/licenses/"), 356, 387, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    contentView.setText(attributionSpans);
                    break;
            }
    }
}
