/*
 * Holds objects that convert to and from a Bundle, filled from a file in the app's private files
 * directory on construction and written back in the background by save, with BundleListStore doing
 * the file layout.
 */
package com.milador.blckink.router.engine.save;

import android.content.Context;
import android.os.Bundle;

import com.milador.blckink.router.engine.MiladorLog;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class BundleList extends ArrayList
{
    Class elementType;
    Constructor bundleConstructor;
    Method toBundleMethod;

    private FileStore store;

    public BundleList(Context context, String filename, Class elementType) {

        this.elementType = elementType;

        try {
            // Reflection finds only public members, so elements need a public constructor taking a
            // Bundle and a public no-argument toBundle.
            bundleConstructor = this.elementType.getConstructor(Bundle.class);
            toBundleMethod = this.elementType.getMethod("toBundle");
        }
        catch (NoSuchMethodException e) {
            MiladorLog.logError("Packaging", "Developer error: the class " + this.elementType.getName()
                + " cannot be serialized from or to a Bundle.");
            return;
        }

        store = new BundleListStore(this, new File(context.getFilesDir(), filename), 0);
        store.load();
    }

    public void save()
    {
        store.saveAsync();
    }
}
