/*
 * Runs the form pipeline in one object. Forms arrive through the pen service callbacks and are
 * kept in a persisted list. They are queued on a RequestManager for posting and updated from the
 * request callbacks, and each state change is saved and reported to a weakly held FormListener.
 * Startup restores forms.dat, requeues the forms that are ready, and binds the pen service. Pen
 * scanning, timed posting and location tracking start only once the binding connects. FormPostTask
 * and PenServiceConnection use the package-private settings, poster, penManager and penConnection
 * fields directly.
 */
package com.milador.blckink.router.engine;

import android.content.Context;
import android.content.Intent;

import com.milador.blckink.router.engine.penaccess.PenSessionSettings;
import com.milador.blckink.router.engine.penaccess.service.PenManagerService;
import com.milador.blckink.router.engine.penaccess.service.PenServiceCallbacks;
import com.milador.blckink.router.engine.penaccess.stroke.PenModelChecker;
import com.milador.blckink.router.engine.request.FormResponse;
import com.milador.blckink.router.engine.upload.settings.PolicySettings;
import com.milador.blckink.router.engine.save.FileAttachment;
import com.milador.blckink.router.engine.save.Form;
import com.milador.blckink.router.engine.save.BundleList;
import com.milador.blckink.router.engine.save.PenSettings;
import com.milador.live.penaccess.client.BluetoothDeviceList;
import com.milador.live.penaccess.client.BluetoothPairedDeviceList;
import com.milador.live.penaccess.responseobjects.Info;
import com.milador.live.penaccess.responseobjects.Notification;

import java.lang.ref.WeakReference;
import java.util.Vector;

/**
 * One object serves as engine API, form queue, pen callback and request listener. Forms persist in
 * forms.dat, and index 0 holds the most recently inserted form.
 */
public class FormEngine implements EngineApi, FormQueue, PenServiceCallbacks, RequestListener {
    /**
     * Shared settings singleton; FormPostTask reads its retry interval and retry limit through
     * this field.
     */
    PenSettings settings;
    private BundleList formList;
    private Context context;
    PenManagerService penManager;
    /**
     * Held weakly, so the engine never keeps a listener alive; the caller must keep its own
     * reference or notifications silently stop.
     */
    private WeakReference listenerRef;
    private Form currentForm;
    private WeakReference<DeviceListener> deviceListenerRef;
    private LocationTracker locationTracker;
    private FormPostTask postTask;
    PenServiceConnection penConnection;
    RequestManager poster;

    public FormEngine(Context context) {
        this.context = context;

        // shared settings
        settings = PenSettings.getInstance();

        // load forms in the queue
        formList = new BundleList(this.context, "forms.dat", Form.class);
        
        poster = new RequestManager(this, this);
        FormQueue src = getFormQueue();
        // Walks from the end of the list toward index 0, so the oldest stored forms are queued
        // first. A form with startup attachments is queued as one wrapper Form per attachment
        // instead of itself.
        for (int i = src.getFormCount() - 1; i >= 0; i--) {
            Form form = src.getForm(i);
            if (form.isReadyToPostOnStartup()) {
                Vector att = form.getAttachmentsToPostOnStartUp();
                if (att.size() > 0)
                    for (int a = 0; a < att.size(); a++) {
                        Form aform = new Form(form, (FileAttachment) att.get(a));
                        poster.queueForm(aform);
                    }
                else
                    poster.addForm(form);
            }
        }
        saveFormList();
        postTask = new FormPostTask(this);
        locationTracker = new LocationTracker(this, this.context);
        settings.setTrace(false);
        // Binding completes asynchronously. penManager is set, and startEngine is called, only from
        // PenServiceConnection.onServiceConnected.
        Intent i = new Intent(this.context, PenManagerService.class);
        this.penConnection = new PenServiceConnection(this);
        this.context.bindService(i, this.penConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * New forms go to index 0, which keeps the newest-first order, and the whole list is saved
     * right away.
     */
    private void insertForm(Form form) {
        formList.add(0, form);
        formList.save();
    }

    /**
     * The argument is unused; the whole list is written, so any change to a form held in the list
     * is persisted.
     */
    private void saveForm(Form form) {
        formList.save();
    }

    final void saveFormList() {
        formList.save();
    }

    public Form getForm(int idx) {
        return (Form) formList.get(idx);
    }

    /**
     * Inserts and saves the form before announcing it through the listener's onFormReceived. It is
     * not queued for posting here; that happens later through onFormSaved.
     */
    public Form createForm(long penId, String penSerialNo, boolean encrypted, long sizeHint, int progress) {
        MiladorLog.writeLog("Engine", "handleReceiveStrokesStart...");

        Form form = new Form(penId, penSerialNo, encrypted, sizeHint, progress);
        insertForm(form);
        FormListener listener = getFormListener();
        if (listener != null)
            listener.onFormReceived(form);
        return form;
    }

    /**
     * Needs penManager set, because startPenScan calls it; PenServiceConnection calls this after
     * binding, and restart calls it again. postTask.start does nothing while already posting, and
     * startTracking does nothing while GPS for forms is off.
     */
    public void startEngine() {
        poster.start();
        startPenScan(false);
        postTask.start();
        locationTracker.startTracking();
    }

    /**
     * Goes through the synchronized onRequestResult, so settings updates from clients and from
     * requests are applied one at a time.
     */
    public void applySettings(PolicySettings update) {
        onRequestResult(update);
    }

    public void setDeviceListener(DeviceListener listener) {
        deviceListenerRef = new WeakReference<DeviceListener>(listener);
    }

    public void setFormListener(FormListener listener) {
        listenerRef = new WeakReference(listener);
    }

    /**
     * Only a form still receiving strokes is cancelled; any exception, including one from a
     * penManager that is not bound yet, is ignored.
     */
    public void cancelReceiving(Form f) {
        try {
            if (f != null && f.isReceivingStrokes())
                penManager.cancelForm(f);
        } catch (Exception e) {
        }
    }

    public void onFormProgress(Form form, int progress) {
        form.setProgress(progress);
        FormListener listener = getFormListener();
        if (listener != null)
            listener.onFormsChanged();
    }

    /**
     * Each form the response yields is inserted at index 0 and announced. The list is then saved
     * again, and when the response yields no forms, onFormsChanged is sent instead so the listener
     * still refreshes. Resetting retries lets FormPostTask keep posting after a success.
     */
    public void onFormResponse(Form form, FormResponse response) {
        Vector newForms = form.handleFormPostResponse(response);
        for (int i = 0; i < newForms.size(); i++) {
            Form f = (Form) newForms.elementAt(i);
            insertForm(f);
            FormListener listener = getFormListener();
            if (listener != null)
                listener.onFormReceived(f);
        }
        saveFormList();
        if (newForms.size() == 0) {
            FormListener listener = getFormListener();
            if (listener != null)
                listener.onFormsChanged();
        }
        postTask.resetRetries();
        Intent newIntent = new Intent("com.milador.live.router.ACTION_FORM_UPLOADED");
        context.sendBroadcast(newIntent);
    }

    public void onAttachmentPosting(Form f, FileAttachment attachment) {
        f.moveToPostingAttachment(attachment);
        saveForm(f);
        FormListener listener = getFormListener();
        if (listener != null)
            listener.onFormsChanged();
    }

    /**
     * Same handling as onAttachmentError: the form records the attachment failure, the list is
     * saved and the listener refreshed; a null form is ignored.
     */
    public void onAttachmentFailed(Form f, FileAttachment at, String ec) {
        if (f != null) {
            f.handleAttachmentPostFailure(f, at);
            saveForm(f);
            FormListener listener = getFormListener();
            if (listener != null)
                listener.onFormsChanged();
        }
    }

    /**
     * Unlike onFormFailed(Form), this moves the form to post error and broadcasts
     * ACTION_FORM_EXCEPTION.
     */
    public void onFormFailed(Form f, String ec) {
        if (f != null) {
            f.moveToPostError();
            saveForm(f);
            FormListener listener = getFormListener();
            if (listener != null)
                listener.onFormsChanged();
            Intent newIntent = new Intent("com.milador.live.router.ACTION_FORM_EXCEPTION");
            context.sendBroadcast(newIntent);
        }
    }

    /**
     * Stores whether every part was saved in the encrypted flag, then hands the form to
     * onFormReceived, which queues it for posting.
     */
    public void onFormSaved(Form form, boolean savedAll) {
        form.setEncrypted(savedAll);
        onFormReceived(form);
    }

    public void showDeviceChoices(BluetoothDeviceList devices) {
        DeviceListener listener = getDeviceListener();
        if (listener != null)
            listener.onDeviceList(devices);
    }

    public void showPairedDevices(BluetoothPairedDeviceList list) {
    }

    public void showInfo(Info info) {
    }

    public void showNotification(Notification info) {
    }

    public void showError(String err) {
    }

    /**
     * Always stops the current pen session before starting a new one; activeScan and the
     * capped-pen setting go into the session settings. penManager must already be bound.
     */
    public void startPenScan(boolean activeScan) {
        penManager.stopPen();
        PenSessionSettings request = new PenSessionSettings(false, activeScan, PenSettings.getInstance().usesCappedPen());
        penManager.startPen(request);
    }

    /**
     * Stops the posting timer first, then shuts down the pen, the service binding, the request
     * manager and location tracking in turn. Unbind errors, such as from a binding that was
     * already dropped, are ignored.
     */
    public void shutdown() {
        postTask.stopTimer();
        penManager.stopPen();
        try {
            this.context.unbindService(this.penConnection);
        } catch (Exception e) {
        }
        poster.stop();
        locationTracker.stopTracking();
    }

    public synchronized void onRequestResult(PolicySettings results) {
        settings.applySettings(results);
    }

    /**
     * Marks a failure during stroke reception rather than a post error, so no exception broadcast
     * is sent.
     */
    public void onFormFailed(Form f) {
        f.moveToFailedReceivingStrokes();
        saveForm(f);
        FormListener listener = getFormListener();
        if (listener != null)
            listener.onFormsChanged();
    }

    /**
     * A successful attachment post resets the retry count like a successful form post, but sends
     * no upload broadcast.
     */
    public void onAttachmentSaved(Form f, FileAttachment at) {
        MiladorLog.writeLog("Engine", "handleAttachmentPostResponse...");
        f.handleAttachmentPostResponse(f, at);
        saveFormList();
        FormListener listener = getFormListener();
        if (listener != null)
            listener.onFormsChanged();
        postTask.resetRetries();
    }

    public void onAttachmentError(Form f, FileAttachment at, String ec) {
        if (f != null) {
            f.handleAttachmentPostFailure(f, at);
            saveForm(f);
            FormListener listener = getFormListener();
            if (listener != null)
                listener.onFormsChanged();
        }
    }

    /**
     * A null or empty message keeps the form's existing text; any other message replaces it before
     * the form moves to post error.
     */
    public void onFormPostError(Form form, String message) {
        if (form != null) {
            if (message != null && message.length() > 0) {
                form.setText(message);
            }
            form.moveToPostError();
            saveForm(form);
            FormListener listener = getFormListener();
            if (listener != null)
                listener.onFormsChanged();
            Intent newIntent = new Intent("com.milador.live.router.ACTION_FORM_EXCEPTION");
            context.sendBroadcast(newIntent);
        }
    }

    public void onDiscoveryEnded(boolean active) {
        DeviceListener listener = getDeviceListener();
        if (listener != null)
            listener.onDeviceScanState(active);
    }

    public FormQueue getFormQueue() {
        return this;
    }

    /**
     * The location is attached only when GPS for forms is on. It can be null: if the tracker is
     * not tracking, getLocation starts it and returns null. The form is then marked ready, saved
     * and queued on the poster.
     */
    public void onFormReceived(Form f) {
        // check pen model...
        new PenModelChecker(f).isSupported();

        // attach the tracked location when GPS is enabled for forms
        if (PenSettings.getInstance().isFormsGpsEnabled() && locationTracker != null) {
            f.setLocation(locationTracker.getLocation());
        }

        f.moveToReadyToPost();
        FormListener listener = getFormListener();
        if (listener != null)
            listener.onFormsChanged();
        saveForm(f);
        poster.queueForm(f);
    }

    /**
     * Only a wrapper Form built from the form and the attachment is queued; the list saved
     * afterwards holds the original form.
     */
    public synchronized void postAttachment(Form form, FileAttachment at) {
        Form aform = new Form(form, at);
        poster.queueForm(aform);
        FormListener listener = getFormListener();
        if (listener != null)
            listener.onFormsChanged();
        saveFormList();
    }

    /**
     * The end of paired-device discovery is reported as onDeviceState, while the end of normal
     * discovery goes to onDeviceScanState.
     */
    public void onPairedDiscoveryEnded(boolean active) {
        DeviceListener listener = getDeviceListener();
        if (listener != null)
            listener.onDeviceState(active);
    }

    public void restart() {
        startEngine();
    }

    public void onFormRequestingSettings(Form f) {
        f.moveToRequestingSettings();
        saveForm(f);
        FormListener listener = getFormListener();
        if (listener != null)
            listener.onFormsChanged();
    }

    public synchronized void updateLocationMode() {
        if (PenSettings.getInstance().isFormsGpsEnabled())
            locationTracker.startTracking();
        else
            locationTracker.stopTracking();
    }

    public void onFormPosting(Form f) {
        f.moveToPostingForm();
        saveForm(f);
        FormListener listener = getFormListener();
        if (listener != null)
            listener.onFormsChanged();
    }

    public Form getCurrentForm() {
        return currentForm;
    }

    /**
     * The form the form screen shows next.
     */
    public void setCurrentForm(Form form) {
        currentForm = form;
    }

    /**
     * Clears the form's pen data, marks it posted OK and removes it from the saved list, which
     * lowers getFormCount.
     */
    public synchronized void postForm(Form form) {
        form.clearPenData();
        form.moveToPostedOK();
        formList.remove(form);
        saveFormList();
        FormListener listener = getFormListener();
        if (listener != null)
            listener.onFormsChanged();
    }

    /**
     * Returns null when no listener was set or it has been garbage collected; every caller checks
     * for null.
     */
    protected FormListener getFormListener() {
        return (listenerRef == null) ? null : (FormListener) listenerRef.get();
    }

    /**
     * Resetting retries gives the retried form fresh timer passes even after FormPostTask has
     * reached its retry limit.
     */
    public synchronized void retryForm(Form form) {
        form.moveToReadyToPost();
        saveForm(form);
        poster.queueForm(form);
        FormListener listener = getFormListener();
        if (listener != null)
            listener.onFormsChanged();
        postTask.resetRetries();
    }

    protected DeviceListener getDeviceListener() {
        return (deviceListenerRef == null) ? null : deviceListenerRef.get();
    }

    public void onDiscoveryStarted() {
        DeviceListener listener = getDeviceListener();
        if (listener != null)
            listener.onDeviceReady();
    }

    /**
     * Like createForm, but with a form from the no-argument constructor; it is saved and
     * announced, not queued.
     */
    public Form createEmptyForm() {
        MiladorLog.writeLog("Engine", "handleReceiveStrokesStart...");

        Form form = new Form();
        insertForm(form);
        FormListener listener = getFormListener();
        if (listener != null)
            listener.onFormReceived(form);
        return form;

    }

    public int getFormCount() {
        return formList.size();
    }
}
