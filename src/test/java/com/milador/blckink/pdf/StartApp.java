/*
 * Boots the app under Robolectric from a plain main method. main runs the nested Run test through
 * JUnitCore, prints each failure's trace and exits with 0 only when everything passed. Run starts
 * three local HTTP servers and writes their URLs into both settings singletons before any
 * component reads them. It then prepares the host with AppHost.install and launches activities by
 * following the launcher chain. The output is the printed visible view tree and a PNG of the decor
 * view.
 */
package com.milador.blckink.pdf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milador.blckink.hosts.FormsServer;
import com.milador.blckink.hosts.LivePdfServer;
import com.milador.blckink.hosts.SettingsServer;
import com.milador.blckink.pdf.engine.model.AppSettings;
import com.milador.blckink.router.engine.save.PenSettings;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (mvn -q test-compile exec:exec@run-app). Robolectric is the app's host and has no entry
 * point but its JUnit runner, so main hands Run to JUnitCore. Run starts the stand-in servers on this
 * machine and points the app's settings at them, then launches the manifest's launcher
 * activity as Android would (and follows it to the activity it hands on to), prints the visible view tree
 * and saves a screenshot of the window to target/start/screen.png.
 */
public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit code is 0 only if every test passed, otherwise 1; exiting also ends any threads
        // still running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Native graphics makes decor.draw render real pixels. The fixed 360x640 dp xhdpi screen gives
     * the decor a non-zero size for the bitmap.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Run {

        @Test
        public void start() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            LivePdfServer livePdf = LivePdfServer.start();
            // The app settings and the pen settings each keep their own server URL, so both are
            // pointed at the local server before anything starts.
            AppSettings.getInstance().setLivePDFServer(livePdf.url());
            PenSettings.getInstance().setLivePdfServer(livePdf.url());
            FormsServer forms = FormsServer.start();
            SettingsServer settings = SettingsServer.start();
            PenSettings.getInstance().setFormsUrl(forms.url());
            PenSettings.getInstance().setSettingsUrl(settings.url());
            // Runs after the URLs are set, because install creates every declared service and
            // their onCreate may read the settings.
            AppHost.install(app);
            // Resolves the manifest's launcher activity; the component in this intent names the
            // class that launch loads.
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = launch(intent);
            // A launcher that finishes at once hands on to the activity it started.
            while (activity.isFinishing() && (intent = shadowOf(activity).getNextStartedActivity()) != null) {
                activity = launch(intent);
            }
            System.out.println("Visible views of " + activity.getClass().getName() + ":");
            print(activity.getWindow().getDecorView(), "");
            // The resume and visible steps in AppHost.launch have laid the decor out. A width or
            // height of 0 would make createBitmap throw.
            View decor = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target/start/screen.png");
            // mkdirs creates target/start when it is missing; an existing directory is fine, and
            // the result is not checked.
            png.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
            // Reached only when no earlier step threw; in every case, System.exit in main then
            // ends the process.
            livePdf.stop();
            forms.stop();
            settings.stop();
        }

        /**
         * Loads the class named by the intent's explicit component; an intent with no component
         * would throw a NullPointerException here.
         */
        private static Activity launch(Intent intent) throws ClassNotFoundException {
            return AppHost.launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        }

        /**
         * Prints views depth first, indented two spaces per level. A view whose
         * getGlobalVisibleRect is false is skipped together with all of its children, so hidden
         * subtrees never appear.
         */
        private static void print(View view, String indent) {
            if (!view.getGlobalVisibleRect(new Rect())) {
                return;
            }
            StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
            if (view.getId() != View.NO_ID) {
                // getResourceEntryName throws for ids that have no resource entry; the line is
                // then printed without the #name.
                try {
                    line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
                } catch (RuntimeException ignored) {
                }
            }
            // Only non-empty text is shown, in quotes, e.g. TextView #tvUserId "@joe".
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                line.append(" \"").append(((TextView) view).getText()).append('"');
            }
            System.out.println(line);
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i), indent + "  ");
                }
            }
        }
    }
}
