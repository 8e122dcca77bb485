/*
 * Application subclass that resets static state before the real app initialisation runs. onCreate
 * clears both settings singletons and the image loader, then lets super.onCreate build them again
 * for this application. It then registers the document content provider and gives the emulated
 * networks type names. forget is public so a test can drop a singleton partway through and force
 * the next getInstance to read storage again.
 */
package com.milador.blckink.pdf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.milador.blckink.pdf.engine.model.AppSettings;
import com.milador.blckink.pdf.engine.model.docs.DocContentProvider;
import com.milador.blckink.router.engine.save.PenSettings;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

/**
 * Robolectric runs each test in a new application (it takes this Test-prefixed subclass in place of the
 * manifest's). The app's singletons outlive it, so each is dropped here before the real onCreate runs.
 */
public class TestMiladorAndroidBlckInkApplication extends MiladorAndroidBlckInkApplication {

    @Override
    public void onCreate() {
        // Cleared before super.onCreate, so the next getInstance creates a new object instead of
        // returning the previous test's instance.
        forget(AppSettings.class, "instance");
        forget(PenSettings.class, "instance");
        // The loader is destroyed only if an earlier test initialised it, which leaves it ready to
        // be initialised again.
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
        super.onCreate();
        // Registers DocContentProvider under this authority so that resolver queries on its URIs
        // reach the provider.
        Robolectric.setupContentProvider(DocContentProvider.class, "com.milador.blckink.pdf.engine.model.docs");
        nameNetworks();
    }

    /** Robolectric's networks carry no type names, which the engines match on; a device's do. */
    private void nameNetworks() {
        for (NetworkInfo info : ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            // Any type other than Wi-Fi or mobile is named OTHER.
            String name = info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : info.getType() == ConnectivityManager.TYPE_MOBILE ? "MOBILE" : "OTHER";
            ReflectionHelpers.setField(info, "mTypeName", name);
        }
    }

    /**
     * Sets the named static field to null through reflection. A missing or inaccessible field
     * becomes an IllegalStateException, so the caller fails at once.
     */
    public static void forget(Class<?> type, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
