package com.milador.blckink.pdf;

import android.app.Application;
import android.content.Context;

/**
 * The application: keeps itself so that engine code without a Context of its own can reach it.
 */
public class MiladorAndroidBlckInkApplication extends Application {

    private static MiladorAndroidBlckInkApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MiladorAndroidBlckInkApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }
}
