/*
 * Static helpers that make Robolectric act like a device host for tests and for the app's start.
 * install runs once per application and must come before any activity that binds a service. It
 * registers a binder for each declared service, so a later bindService with a matching intent gets
 * that service's binder. launch drives one activity through its lifecycle and drains the main
 * looper so posted work has run. threadsRunning takes a snapshot of live stacks to find the
 * threads that execute a given class.
 */
package com.milador.blckink.pdf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The parts of the Android host that Robolectric leaves out, for the start and the tests: the installer
 * grants the manifest's permissions (targetSdk 22), each service the manifest declares is created and
 * handed to whoever binds it, and an activity that finishes in onCreate is not carried on. Also finds the
 * threads an engine's worker runs on.
 */
public final class AppHost {

    /**
     * Static helpers only, so no instances can be made.
     */
    private AppHost() {
    }

    /**
     * Launches an activity as Android does: one that finishes in onCreate goes no further (Robolectric's
     * setup() would still start, post-create and resume it).
     */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // create() runs only onCreate, so isFinishing can be checked before any later lifecycle
        // step runs.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        // Drains everything posted to the main looper during the lifecycle, such as binds and
        // handler messages, so the returned activity has settled.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    public static void install(Application app) throws PackageManager.NameNotFoundException {
        // GET_PERMISSIONS fills requestedPermissions and GET_SERVICES fills services; both arrays
        // are read below.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS | PackageManager.GET_SERVICES);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        // Networks named as Android names them; Robolectric's have no name.
        for (NetworkInfo network : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            ReflectionHelpers.setField(network, "mTypeName", network.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        // Last first: the manifest lists a service before the one it binds in its own onCreate, and
        // creating a service runs the binds already posted.
        for (int i = info.services.length - 1; i >= 0; i--) {
            Class<? extends Service> type;
            try {
                // Loads the declared class by name; any class that cannot be loaded or linked is
                // skipped by the catch below.
                type = Class.forName(info.services[i].name).asSubclass(Service.class);
            } catch (ClassNotFoundException | LinkageError e) {
                continue; // not in the build yet
            }
            Intent intent = new Intent(app, type);
            // create() runs the service's onCreate, which may bind services registered by earlier
            // iterations of this reverse loop.
            Service service = Robolectric.buildService(type, intent).create().get();
            // Maps an intent for this class to the binder returned by onBind, so every later bind
            // of the service receives the binder of this single created instance.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName(app, type), service.onBind(intent));
        }
    }

    /** The threads now running code of the given class (an engine's request worker). */
    public static Set<Thread> threadsRunning(Class<?> type) {
        Set<Thread> threads = new HashSet<>();
        // Walks every live thread's stack, and a thread counts if any frame belongs to the class,
        // so a worker blocked inside its own code is found. The result is only a snapshot: threads
        // can start or end right after it is taken.
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
            for (StackTraceElement frame : t.getValue())
                if (frame.getClassName().equals(type.getName()))
                    threads.add(t.getKey());
        return threads;
    }
}
