/*
 * Base for classes that store values in one private SharedPreferences file of the application,
 * with every write going through saveChanges.
 */
package com.milador.blckink.router.engine.save;

import android.content.Context;
import android.content.SharedPreferences;

import com.milador.blckink.pdf.MiladorAndroidBlckInkApplication;

public class SharedPreferencesWrapper {
    protected final SharedPreferences prefs;
    /**
     * Chosen once in the constructor: apply when Editor has that method, otherwise commit.
     */
    private final boolean useApply;

    /**
     * MODE_PRIVATE keeps the preference file private to the application. The reflection check
     * runs once per instance.
     */
    protected SharedPreferencesWrapper(String filename) {
        prefs = MiladorAndroidBlckInkApplication.getInstance().getSharedPreferences(filename, Context.MODE_PRIVATE);

        // Editor.apply() is used only where the platform provides it
        boolean apply = true;
        try {
            SharedPreferences.Editor.class.getMethod("apply");
        } catch (NoSuchMethodException e) {
            apply = false;
        }
        useApply = apply;
    }

    protected void clearKey(String key) {
        SharedPreferences.Editor editor = prefs.edit().remove(key);
        saveChanges(editor);
    }

    /**
     * apply queues the write to disk and returns at once; commit writes synchronously, and its
     * boolean result is not checked here.
     */
    protected void saveChanges(SharedPreferences.Editor editor) {
        if (useApply) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    protected void saveString(final String key, final String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        saveChanges(editor);
    }
}
