/*
 * Shows legal texts in two tabs: terms, made from the eula.txt asset under a version header, and
 * attributions from attributions.txt, read on first selection. onCreate builds the header and full
 * terms text and shows it with a link span. Each tab selection then redraws the view through
 * TermsLinkRunnable or AttributionsLinkRunnable on the UI thread, which read fullText, header,
 * attributionsText and legalsView directly, so onCreate must run before any selection.
 */
package com.milador.blckink.router.ui;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milador.blckink.pdf.R;
import com.milador.blckink.router.util.ui.TabBar;
import com.milador.blckink.router.util.ui.TabBarObserver;

import java.io.IOException;
import java.io.InputStream;

public class LegalsActivity extends Activity implements TabBarObserver {
    /**
     * Header plus eula text, redrawn from here by TermsLinkRunnable.
     */
    String fullText;
    /**
     * Null until the attributions tab is first selected.
     */
    String attributionsText;
    /**
     * Its length is the offset base for the terms link span.
     */
    String header;
    TextView legalsView;

    /**
     * The title at index 0 and 1 matches the cases in onTabSelected.
     */
    private String[] tabTitles = new String[] { "Terms and Conditions", "Attributions" };

    /**
     * Reads one byte at a time and casts each to char, so each byte becomes one char; multi-byte
     * UTF-8 sequences become several chars, which shifts character offsets. On an IOException the
     * stack trace is printed and whatever was read so far is returned, an empty string if the
     * asset could not be opened.
     */
    private String readAsset(String name) {
        AssetManager am = getAssets();
        StringBuilder sb = new StringBuilder();

        try (InputStream stream = am.open(name)) {

            int c;
            while ((c = stream.read()) > -1) {
                sb.append((char) c);
            }

        }
        catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    @Override
    public void onTabSelected(int index) {
        // Any other index does nothing.
        switch (index) {
            case 0:
                runOnUiThread(new TermsLinkRunnable(this));
                break;
            case 1:
                // Read once and kept, so later selections reuse the cached text.
                if (this.attributionsText == null) {
                    this.attributionsText = readAsset("attributions.txt");
                }
                runOnUiThread(new AttributionsLinkRunnable(this));
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legals);
        TabBar tabBar = new TabBar(this, tabTitles);
        tabBar.setTabBarObserver(this);
        ViewGroup container = (ViewGroup) findViewById(R.id.tabcontainer);
        container.addView(tabBar);

        this.legalsView = (TextView) findViewById(R.id.legalscontent);
        this.legalsView.setMovementMethod(LinkMovementMethod.getInstance());

        StringBuilder sb = new StringBuilder();
        // These defaults stay if the package lookup fails.
        String versionName = "unknown";
        String versionCode = "";
        try {
            // Any exception here is ignored and the defaults above are kept.
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pi.versionName;
            versionCode = String.valueOf(pi.versionCode);
        }
        catch (Exception e) {
        }

        // An empty code leaves the name alone; otherwise the code is appended after a dot, so code
        // 7 becomes ".7" after the name.
        if (versionCode == null || versionCode.length() <= 0) {
        }
        else {
            versionCode = "." + versionCode;
        }

        // The header is one line followed by a blank line before the eula text.
        this.header = getString(R.string.app_name_long) + ' ' + versionName + versionCode + '\n';
        this.header += '\n';
        sb.append(this.header);
        sb.append(this.readAsset("eula.txt"));
        this.fullText = sb.toString();
        SpannableString s = new SpannableString(fullText);
        // Offsets are counted from the end of the header, so they point into the eula text;
        // setSpan throws if the text is shorter than header plus 1007 characters.
        // TermsLinkRunnable uses the same range when the tab is selected again.
        s.setSpan(new URLSpan("http://www.pen-vendor.example"), this.header.length() + 987, this.header.length() + 1007,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.legalsView.setText(s);
    }
}
