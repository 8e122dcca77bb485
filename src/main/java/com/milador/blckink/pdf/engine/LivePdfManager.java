/*
 * Coordinates the LivePDF document sync around a single RequestManager that it owns. A document
 * list result is written to the document database, and then an active user sync is submitted. The
 * user sync stores the profile in settings and, at most once per configured frequency, submits one
 * info lookup for each other user and hash. The constructor queues an initial list request, start
 * launches the worker and registers the form receiver, and stop tears both down and sets
 * requestManager to null, so no request method may be called after stop.
 */
package com.milador.blckink.pdf.engine;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.milador.blckink.pdf.MiladorAndroidBlckInkApplication;
import com.milador.blckink.pdf.engine.account.DocumentDatabase;
import com.milador.blckink.pdf.engine.livepdf.DocListRequest;
import com.milador.blckink.pdf.engine.livepdf.UserInfoByHashRequest;
import com.milador.blckink.pdf.engine.livepdf.UserInfoRequest;
import com.milador.blckink.pdf.engine.model.AppSettings;
import com.milador.blckink.pdf.engine.model.DocListResponse;
import com.milador.blckink.pdf.engine.model.UserProfile;
import com.milador.blckink.pdf.engine.model.docs.MiladorDocument;
import com.milador.blckink.router.log.StorageHelper;
import com.milador.blckink.router.engine.save.PenSettings;

import java.lang.ref.WeakReference;

public class LivePdfManager implements LivePdfEngine, LivePdfCallback {

    /**
     * Held weakly so that a UI listener can be collected. getListener then returns null and every
     * notice is skipped.
     */
    private WeakReference listenerRef;

    private AppSettings settings;
    private ContentResolver resolver;
    RequestManager requestManager;
    private FormResultReceiver formReceiver;
    private Context context;

    public LivePdfManager(Context context) {
        this.context = context;

        settings = AppSettings.getInstance();

        resolver = context.getContentResolver();

        // When the user has changed, all local document rows, stored files and cached images are
        // wiped, and the last-modified setting returns to its default, before the flag is cleared.
        if (settings.getLivePDFUserChanged()) {
            resolver.delete(new MiladorDocument().getUri(), null, null);

            StorageHelper.clearStorage();

            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();

            settings.setLastModifiedUtcToDefault();
            // The stored value is the time of this reset, so lookups wait one frequency from now.
            settings.setLastUserInfoUpdate(System.currentTimeMillis());
            settings.setLivePDFUserChanged(false);
        }

        // The manager acts as both engine and callback, so every request outcome comes back into
        // this class.
        requestManager = new RequestManager(this, this);

        // enqueue skips submit's network check and does not notify the worker. The request runs
        // once start has launched the worker and a network is connected.
        if (AppSettings.getInstance().getLivePDFDownloadEnabled()) {
            DocListRequest r = new DocListRequest();

            r.setActive(true);

            requestManager.enqueue(r);
        }
    }

    @Override
    public void start() {
        requestManager.start();

        // The null check means repeated start calls register only one form receiver.
        if (formReceiver == null) {
            formReceiver = new FormResultReceiver(this, context);
        }
    }

    @Override
    public void onUserInfoLoaded(UserInfoByHashRequest request, UserProfile profile) {
        if (profile != null) {
            DocumentDatabase db = new DocumentDatabase();
            db.updateUserInfo(profile, resolver);

            // Evicts the memory-cached image stored under the server URL plus "/app/user/info/"
            // and the user's address, so it is loaded again the next time it is shown.
            MemoryCacheUtils.removeFromCache(
                    AppSettings.getInstance().getLivePDFServer() + "/app/user/info/" + profile.liveAddress,
                    ImageLoader.getInstance().getMemoryCache()
            );
        }
    }

    @Override
    public void onRequestStarted(DocListRequest request) {
        EngineListener listener = getListener();
        if (listener != null) {
            listener.onDataChanged();
        }
    }

    @Override
    public void onRequestFailed(DocListRequest request, String message) {
        EngineListener listener = getListener();
        if (listener != null) {
            listener.onResult(false, message);
        }
    }

    @Override
    public void onRequestResult(DocListRequest request, DocListResponse response) {
        // A status code of 0 counts as success. Any other code sends the server's status message
        // to the listener.
        if (response.getStatusCode() == 0) {
            DocumentDatabase db = new DocumentDatabase();

            boolean result = db.syncDocuments(response, resolver);

            EngineListener listener = getListener();
            if (listener != null) {
                // The listener hears the database outcome before the user sync is submitted. An
                // empty message accompanies success.
                listener.onResult(result, result ? "" : "Database Update Failed!");
            }

            // Each successful list is followed by an active user sync. With no network, submit
            // rejects it at once through onRequestRejected.
            UserInfoRequest uRequest = new UserInfoRequest();
            uRequest.setActive(true);
            requestManager.submit(uRequest);
        } else {
            EngineListener listener = getListener();
            if (listener != null) {
                listener.onResult(false, response.getStatusMessage());
            }
        }
    }

    @Override
    public void onRequestRejected(DocListRequest request, String message) {
        EngineListener listener = getListener();
        if (listener != null) {
            listener.onResult(false, message);
        }
    }

    @Override
    public void onUserSynced(UserInfoRequest request, UserProfile profile) {
        // Profile fields are copied into settings, then this user's document rows and cached image
        // are refreshed, and an avatar-updated broadcast is sent to the app.
        if (profile != null) {
            settings.setLivePDFId(profile.userId);
            settings.setLivePDFFirstName(profile.firstName);
            settings.setLivePDFLastName(profile.lastName);
            settings.setLivePDFCompany(profile.company);
            settings.setLivePDFEmailAddress(profile.email);
            settings.setLivePDFAccountType(profile.accountType);
            settings.setLivePDFAccountStatus(profile.accountStatus);

            DocumentDatabase db = new DocumentDatabase();
            db.updateUserInfo(profile, resolver);

            MemoryCacheUtils.removeFromCache(
                    AppSettings.getInstance().getLivePDFServer() + "/app/user/info/" + profile.liveAddress,
                    ImageLoader.getInstance().getMemoryCache()
            );

            Intent intent = new Intent("com.milador.live.pdf.ACTION_AVATAR_UPDATED");
            MiladorAndroidBlckInkApplication.getInstance().sendBroadcast(intent);
        }

        // Holds once a frequency has passed since the stored time. With 30 minutes set at T, hash
        // lookups run after T + 30 min.
        if (settings.getLastUserInfoUpdate() < (System.currentTimeMillis() - settings.getLastUserInfoUpdateFrequency() * 60000L)) {

            // This round's time is stored before the query so that new requests do not trigger
            // another round.
            settings.setLastUserInfoUpdate(System.currentTimeMillis());

            // one row per other user and info hash
            Cursor c = resolver.query(
                    new MiladorDocument().getUri(),
                    null,
                    "userGuid != ? AND userInfoHash IS NOT NULL GROUP BY userGuid, userInfoHash",
                    new String[]{settings.getLivePDFUserGuid()},
                    null
            );

            if (c != null) {
                MiladorDocument doc = new MiladorDocument();

                while (c.moveToNext()) {
                    try {
                        // Rows that fail to populate are skipped. The same MiladorDocument instance
                        // is reused for every row.
                        doc.populateFromCursor(c);

                        // Each grouped row becomes one active lookup. With no network, submit
                        // rejects each lookup immediately instead of queuing it.
                        UserInfoByHashRequest uRequest = new UserInfoByHashRequest(doc.liveAddress, doc.userInfoHash);

                        uRequest.setActive(true);

                        requestManager.submit(uRequest);
                    } catch (IllegalAccessException ignore) {
                    }
                }

                c.close();
            }
        }
    }

    @Override
    public void attachListener(EngineListener listener, ContentResolver contentResolver) {
        // Replaces any earlier listener. Only a weak reference is kept, so the caller must hold
        // the listener itself.
        listenerRef = new WeakReference(listener);
    }

    @Override
    public void stop() {
        // The form receiver is unregistered from the context it was registered with, and then the
        // worker is told to shut down.
        context.unregisterReceiver(formReceiver);

        requestManager.stop();
        requestManager = null;
    }

    @Override
    public void downloadLivePdf() {
        // Manual downloads are submitted as active requests, so with no network the listener is
        // told of the failure at once through onRequestRejected.
        if (AppSettings.getInstance().getLivePDFDownloadEnabled()) {
            DocListRequest r = new DocListRequest();

            r.setActive(true);

            requestManager.submit(r);
        } else {
            EngineListener listener = getListener();
            if (listener != null) {
                listener.onResult(false, "Download disabled!");
            }
        }
    }

    @Override
    public void clearPassword() {
        // The password is blanked in both the app settings and the pen settings.
        AppSettings.getInstance().setLivePDFPwd("");
        PenSettings.getInstance().setLivePdfPwd("");
    }

    protected EngineListener getListener() {
        // Returns null when no listener was attached or it has been collected, and every caller
        // checks for that.
        return (listenerRef == null ? null : (EngineListener) listenerRef.get());
    }
}
