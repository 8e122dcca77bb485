/*
 * Sets up process-wide services when the app process starts. It publishes itself through static
 * getters, gives the pen library's Bluetooth provider an Android supplier, and configures the
 * shared ImageLoader with the avatar downloader and default display options. Everything here must
 * be in place before other components use those singletons.
 */
package com.milador.blckink.pdf;

import android.app.Application;
import android.content.Context;

import com.milador.blckink.pdf.engine.account.download.AvatarImageLoader;
import com.milador.live.bluetooth.BluetoothProvider;
import com.milador.live.bluetooth.android.AndroidBluetoothSupplier;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: keeps itself so that engine code without a Context of its own can reach it.
 */
public class MiladorAndroidBlckInkApplication extends Application {

    /**
     * Null until onCreate runs, so getInstance and getContext return null if they are called
     * earlier.
     */
    private static MiladorAndroidBlckInkApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the setup below, so from this point on getContext returns this
        // application.
        instance = this;
        // The pen library reaches Bluetooth through the provider's supplier.
        BluetoothProvider.getInstance().setSupplier(new AndroidBluetoothSupplier());

        // Avatars come through the engine's downloader; the engine evicts them by URL from both caches.
        // A view shows default_avatar from the start of each load and keeps it when the load fails,
        // so a recycled view never shows the previous author and a late failure paints nothing.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(R.drawable.default_avatar)
                .build();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .imageDownloader(new AvatarImageLoader(this))
                .defaultDisplayImageOptions(options)
                .build());
    }

    public static MiladorAndroidBlckInkApplication getInstance() {
        return instance;
    }

    /**
     * Returns the same object as getInstance, typed as a plain Context.
     */
    public static Context getContext() {
        return instance;
    }
}
