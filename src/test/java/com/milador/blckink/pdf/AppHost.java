package com.milador.blckink.pdf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * The parts of the Android host that Robolectric leaves out, for the start and the tests: the installer
 * grants the manifest's permissions (targetSdk 22), and each service the manifest declares is created and
 * handed to whoever binds it.
 */
public final class AppHost {

    private AppHost() {
    }

    public static void install(Application app) throws PackageManager.NameNotFoundException {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS | PackageManager.GET_SERVICES);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        // Last declared first: the router service binds the pen service, declared after it, in onCreate.
        for (int i = info.services.length - 1; i >= 0; i--) {
            ServiceInfo serviceInfo = info.services[i];
            Class<? extends Service> type;
            try {
                type = Class.forName(serviceInfo.name).asSubclass(Service.class);
            } catch (ClassNotFoundException | LinkageError e) {
                continue; // not in the build yet
            }
            Intent intent = new Intent(app, type);
            Service service = Robolectric.buildService(type, intent).create().get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName(app, type), service.onBind(intent));
        }
    }
}
