/*
 * Runs the signed-in main screen: a navigation drawer with the user's avatar, name and email, a
 * toolbar whose title this class tracks, and a single fragment container. The document list, pen
 * list, pen log, profile and settings fragments share that container and are switched by hiding
 * and showing them. Each switch away from the document list is committed with a back stack entry,
 * and the back key and toolbar up button pop those entries. onCreate fills the fragment fields,
 * either by creating them on a fresh start or by tag lookup after recreation, and the show methods
 * and getEngine rely on those fields being set.
 */
package com.milador.blckink.pdf.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.milador.blckink.pdf.R;
import com.milador.blckink.pdf.engine.model.AppSettings;
import com.milador.blckink.pdf.ui.doclist.DocumentListFragment;
import com.milador.blckink.pdf.ui.doclist.DocumentListHost;
import com.milador.blckink.pdf.ui.tutorial.ScreenSlidePagerActivity;
import com.milador.blckink.router.engine.EngineApi;
import com.milador.blckink.router.ui.MyPensFragment;
import com.milador.blckink.router.ui.PenLogFragment;
import com.milador.blckink.router.log.StorageHelper;

public class MainMainActivity extends android.support.v7.app.AppCompatActivity implements DocumentListHost {

    /**
     * Last title passed to setTitle; onCreate first stores the activity's own title here, then
     * replaces it.
     */
    CharSequence title;
    MyPensFragment myPensFragment;
    DocumentListFragment documentListFragment;
    PenLogFragment penLogFragment;
    ProfileFragment profileFragment;
    AboutFragment settingsFragment;
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    LinearLayout leftDrawer;
    private ListView drawerListView;

    ImageView avatarView;
    Handler handler;
    TabLayout tabLayout;
    /**
     * Strings from the drawer_array resource, loaded in onCreate.
     */
    private String[] drawerItems;
    /**
     * Created only on the signed-in path of onCreate, so it stays null when the activity finishes
     * straight to sign-in; onDestroy checks for that.
     */
    private AvatarReceiver avatarReceiver;
    /**
     * Shows the pen screen with two tabs: the log tab if viewPenLog, otherwise the pen list. The
     * tabs only appear when penLogFragment is attached. Otherwise the call just hides the other
     * fragments and still pushes a back stack entry.
     */
    public void showPenTabs(final boolean viewPenLog,final boolean viewAddMode) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();


        // documentListFragment is hidden without a null check, so this method needs onCreate to
        // have set it.
        transaction.hide(documentListFragment);

        // Looking a fragment up by its own id confirms it is attached to the manager; a fragment
        // that was created but never added is skipped.
        if (this.profileFragment != null && this.getSupportFragmentManager().findFragmentById(profileFragment.getId()) != null)
            transaction.hide(this.profileFragment);
        if (this.settingsFragment != null && this.getSupportFragmentManager().findFragmentById(settingsFragment.getId()) != null)
            transaction.hide(this.settingsFragment);

        if (this.penLogFragment != null && this.getSupportFragmentManager().findFragmentById(penLogFragment.getId()) != null)
        {

            // The pen list is added, already hidden, in its own transaction committed ahead of the
            // main one, so the show below targets a fragment already queued for adding.
            if (this.myPensFragment == null) {
                this.myPensFragment = new MyPensFragment();

                FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
                transaction2.add(R.id.main_fragment_container, this.myPensFragment);
                transaction2.hide(this.myPensFragment);
                transaction2.commit();
            }

            // The tabs are built once and kept; later calls only reselect. Index 0 is the pen list
            // and index 1 the pen log, matching the two branches below.
            if (this.tabLayout == null) {

                this.tabLayout = (TabLayout)this.findViewById(R.id.tab_layout);
                TabLayout.Tab tab = this.tabLayout.newTab();// Set the text for each tab
                tab.setText("My Digital Pens");
                this.tabLayout.addTab(tab);
                TabLayout.Tab tab2 = this.tabLayout.newTab(); // Set the text for each tab
                tab2.setText("Digital Pen Log");
                this.tabLayout.addTab(tab2);

                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);


                this.tabLayout.setOnTabSelectedListener(new TabSelectedListener(this));
            }
            // Selecting the tab here keeps the tab strip in step with the fragment shown; for
            // example, menu_my_digital_pens passes false and so selects tab 0.
            if (viewPenLog) {

                this.tabLayout.getTabAt(1).select();
                transaction.hide(this.myPensFragment);
                transaction.show(this.penLogFragment);


            } else {

                this.tabLayout.getTabAt(0).select();
                transaction.hide(this.penLogFragment);
                transaction.show(this.myPensFragment);
            }
            // onBackPressed and the up handling in onOptionsItemSelected hide the tab strip again.
            this.tabLayout.setVisibility(View.VISIBLE);

        }

        // The entry is pushed even when the pen log is not attached and nothing was shown, so back
        // still has one step to pop.
        transaction.addToBackStack(null);
        transaction.commit();
        // Add mode (menu_pair) refreshes the pen list after the commit; when viewPenLog is true
        // the flag has no effect. This step relies on myPensFragment being set.
        if (!viewPenLog && viewAddMode) {
            this.myPensFragment.refresh();
        }
    }
    /**
     * Shows AboutFragment under the title "Settings" and does nothing if it is already visible.
     * With exactly one back stack entry, that entry is popped first, so moving between profile,
     * pen tabs and settings keeps the stack at one entry. Example: with profile open the count is
     * 1; showSettings pops the profile entry and pushes the settings entry, leaving the count at
     * 1.
     */
    public void showSettings() {
        if (settingsFragment == null)
            settingsFragment = new AboutFragment();
        if (!settingsFragment.isVisible()) {
            FragmentManager manager = getSupportFragmentManager();
            if (manager.getBackStackEntryCount() == 1) {
                manager.popBackStack();
            }
            FragmentTransaction transaction = manager.beginTransaction();
            if (this.documentListFragment != null && this.getSupportFragmentManager().findFragmentById(documentListFragment.getId()) != null) {
                transaction.hide(this.documentListFragment);
            }
            if (this.profileFragment != null && this.getSupportFragmentManager().findFragmentById(profileFragment.getId()) != null) {
                transaction.hide(this.profileFragment);
            }
            // The first call adds the fragment; later calls show it again after it was hidden or
            // popped.
            if (!settingsFragment.isAdded()) {
                transaction.add(R.id.main_fragment_container, settingsFragment);
            } else if (this.settingsFragment != null && this.getSupportFragmentManager().findFragmentById(settingsFragment.getId()) != null) {
                transaction.show(this.settingsFragment);
            }

            transaction.addToBackStack(null);

            transaction.commit();

            setTitle("Settings");

        }
    }

    /**
     * Shows ProfileFragment under the title "Profile", the way showSettings shows AboutFragment.
     */
    public void showProfile() {
        if (profileFragment == null)
            profileFragment = new ProfileFragment();
        if (!profileFragment.isVisible()) {
            FragmentManager manager = getSupportFragmentManager();
            if (manager.getBackStackEntryCount() == 1) {
                manager.popBackStack();
            }
            FragmentTransaction transaction = manager.beginTransaction();
            if (this.documentListFragment != null && manager.findFragmentById(documentListFragment.getId()) != null) {
                transaction.hide(this.documentListFragment);
            }
            if (this.settingsFragment != null && manager.findFragmentById(settingsFragment.getId()) != null) {
                transaction.hide(this.settingsFragment);
            }
            if (!profileFragment.isAdded()) {
                transaction.add(R.id.main_fragment_container, profileFragment);
            } else {
                transaction.show(profileFragment);
            }
            transaction.addToBackStack(null);
            transaction.commit();
            setTitle("Profile");
        }
    }


    /**
     * Delegates to the pen log fragment, so penLogFragment must be set.
     */
    public EngineApi getEngine() {
        return this.penLogFragment.getEngine();
    }

    public void onBackPressed() {
        // An open drawer is closed first, and that press does nothing else.
        if (this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            this.drawerLayout.closeDrawer(leftDrawer);
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        Log.d("MainMainActivity", "onBackPressed Called" + " getBackStackEntryCount: " + manager.getBackStackEntryCount());
        // With an empty back stack the home screen is launched instead of finishing the activity,
        // so the activity stays in its task.
        if (manager.getBackStackEntryCount() == 0) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
        } else {
            // Popping from the pen screen must also hide the tab strip, which is not part of any
            // fragment.
            if (this.tabLayout != null && this.tabLayout.getVisibility() == View.VISIBLE) {
                this.tabLayout.setVisibility(View.GONE);
            }
            manager.popBackStack();

        }
    }

    /**
     * Syncs the drawer indicator once the state restored during onCreate has been applied.
     */
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        this.drawerToggle.syncState();
    }

    /**
     * Passes configuration changes to the toggle so its indicator follows them.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.drawerToggle.onConfigurationChanged(newConfig);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_main);
        Toolbar toolbar = (Toolbar)findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        this.handler = new Handler();
        if (!AppSettings.getInstance().isLoggedIn()) {
            // The tour comes first on the first run; its last page is the sign-in.
            startActivity(new Intent(this, AppSettings.getInstance().isFirstTime() ? ScreenSlidePagerActivity.class : SignInFragmentActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            // The activity ends on this path, so drawerToggle, drawerLayout, avatarReceiver and
            // the fragment fields stay null.
            finish();
        } else {
            this.title = getTitle();
            setTitle("BLCK INK");
            // Dims the profile header background to alpha 84 of 255; any failure, such as a
            // missing background, is ignored and the header keeps its background as it was.
            try {
                LinearLayout profileHeader = (LinearLayout)this.findViewById(R.id.profile);
                final Drawable background = profileHeader.getBackground();
                background.setAlpha(84);
                profileHeader.setBackgroundDrawable(background);
            } catch (Exception ignored) {
            }

            this.findViewById(R.id.profile).setOnClickListener(new ProfileClickListener(this));
            this.drawerItems = this.getResources().getStringArray(R.array.drawer_array);
            this.drawerLayout = (DrawerLayout)this.findViewById(R.id.drawer_layout);
            this.leftDrawer = (LinearLayout)this.findViewById(R.id.left_drawer);
            this.avatarView = (CircularImageView)this.findViewById(R.id.avatar);

            // The avatar is read from internal storage and decoded; if reading fails, the
            // exception is swallowed and the view keeps the image from the layout.
            try {
                byte[] avatarBytes = StorageHelper.readInternalFile(AppSettings.getInstance().getLivePDFAvatarFilePath());
                this.avatarView.setImageBitmap(BitmapFactory.decodeByteArray(avatarBytes, 0, avatarBytes.length));
            } catch (Exception ignored) {
            }

            // onDestroy unregisters this receiver.
            this.avatarReceiver = new AvatarReceiver(this, this);
            ((TextView)this.findViewById(R.id.liveaddress)).setText(AppSettings.getInstance().getLivePDFUser());
            TextView liveEmail = (TextView)this.findViewById(R.id.liveemail);
            liveEmail.setText(AppSettings.getInstance().getLivePDFEmailAddress());
            ViewTreeObserver vto = liveEmail.getViewTreeObserver();
            // MainAutoFitListener is given the email view and is called on every global layout
            // pass.
            vto.addOnGlobalLayoutListener(new MainAutoFitListener(this, liveEmail));
            this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
            this.drawerListView = (ListView)this.findViewById(R.id.left_listview);
            this.drawerListView.setAdapter(new DrawerAdapter(this, this));
            this.drawerListView.setOnItemClickListener(new DrawerItemClickListener(this));
            // The action bar gets a fixed colour written as a packed ARGB int, and the home button
            // shows the drawer icon.
            this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(-15329770));
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setHomeButtonEnabled(true);
            this.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer);
            // The toggle is also the drawer listener; onPostCreate, onConfigurationChanged,
            // onOptionsItemSelected and onPrepareOptionsMenu all depend on these drawer fields.
            this.drawerToggle = new MainDrawerToggle(this, this, this.drawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close);
            this.drawerLayout.setDrawerListener(this.drawerToggle);
            // The fragments are created only on a fresh start (no saved state). After recreation
            // the manager has restored them, and the fields are found again by tag. All three are
            // added; the pen list and log start hidden, so the document list is the one visible.
            if (findViewById(R.id.main_fragment_container) != null && savedInstanceState == null) {
                this.documentListFragment = new DocumentListFragment();
                this.penLogFragment = new PenLogFragment();
                this.myPensFragment = new MyPensFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.main_fragment_container, this.myPensFragment, "myPens");
                transaction.add(R.id.main_fragment_container, this.penLogFragment, "penLog");
                transaction.add(R.id.main_fragment_container, this.documentListFragment, "documents");
                transaction.hide(this.myPensFragment).hide(this.penLogFragment);
                transaction.commit();
                // The back stack listener is registered here and again after recreation.
                getSupportFragmentManager().addOnBackStackChangedListener(new BackStackListener(this));
            } else if (savedInstanceState != null) {
                // The tags looked up here must match the ones used when the fragments were added
                // above.
                FragmentManager manager = getSupportFragmentManager();
                this.documentListFragment = (DocumentListFragment) manager.findFragmentByTag("documents");
                this.penLogFragment = (PenLogFragment) manager.findFragmentByTag("penLog");
                this.myPensFragment = (MyPensFragment) manager.findFragmentByTag("myPens");
                manager.addOnBackStackChangedListener(new BackStackListener(this));
            }

        }
    }

    public void onDestroy() {
        super.onDestroy();
        if (this.avatarReceiver != null) {
            this.unregisterReceiver(this.avatarReceiver);
        }

    }

    /**
     * While the drawer indicator is off, any selected item, not only the up arrow, hides the pen
     * tabs, pops one back stack entry and is reported as handled. Otherwise the menu ids open
     * settings, a browser page, or the pen tabs in add mode (menu_pair) or list mode. Unknown ids
     * go to the toggle and then to super.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!this.drawerToggle.isDrawerIndicatorEnabled()) {
            if (this.tabLayout != null && this.tabLayout.getVisibility() == View.VISIBLE) {
                this.tabLayout.setVisibility(View.GONE);
            }

            getSupportFragmentManager().popBackStack();
        } else {


            switch (item.getItemId()) {
                case R.id.menu_about:
                    this.showSettings();
                    return true;
                case R.id.menu_buy_digital_pen:
                    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.digitalpens.example/mobilepen"));
                    this.startActivity(launchBrowser);
                    return true;
                case R.id.menu_pair:
                    showPenTabs(false, true);

                    return true;
                case R.id.menu_my_digital_pens:
                    showPenTabs(false, false);
                    return true;
                default:
                    return this.drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
            }
        }
        return true;
    }

    /**
     * An open drawer empties the menu, so no action items show over it.
     */
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (this.drawerLayout != null) {
            boolean drawerOpen = this.drawerLayout.isDrawerOpen(this.leftDrawer);
            if (drawerOpen) {
                menu.clear();
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Keeps the title in the field and passes it to the support action bar instead of calling super.
     */
    public void setTitle(CharSequence title) {
        this.title = title;
        this.getSupportActionBar().setTitle(this.title);
    }



}
