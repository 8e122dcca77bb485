/*
 * Periodic timer job owned by FormEngine. When the queue exceeds the log limit, it first offers
 * fully posted forms to the listener for deletion. It then requeues everything ready to post while
 * the retry limit allows. Retries are counted per timer pass, and the engine resets the count
 * after successes or a manual retry.
 */
package com.milador.blckink.router.engine;

import com.milador.blckink.router.engine.save.FileAttachment;
import com.milador.blckink.router.engine.save.Form;
import com.milador.blckink.router.engine.save.PenSettings;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

class FormPostTask extends TimerTask {
    private int retryCount;
    private boolean posting;
    private Timer timer;
    final FormEngine owner;

    FormPostTask(FormEngine e) {
        super();
        owner = e;
    }

    /**
     * A TimerTask can be scheduled only once, so the posting flag keeps later start calls from
     * scheduling it again; stopTimer leaves the flag set. On the first call timer is null, and the
     * failed cancel is ignored. The first run comes after a quarter of the retry interval, then
     * every interval: 15000 ms, then every 60000 ms, for a 60000 ms interval.
     */
    public synchronized void start() {
        if (!posting) {
            try {
                timer.cancel();
            } catch (Exception ex) {
            }
            retryCount = 0;
            timer = new Timer();
            timer.schedule(this, (int) (0.25 * owner.settings.getRetryIntervalMillis()), owner.settings.getRetryIntervalMillis());
            posting = true;
        }
    }

    public synchronized void resetRetries() {
        retryCount = 0;
    }

    public void stopTimer() {
        try {
            timer.cancel();
        } catch (Exception ex) {
        }
    }

    public void run() {
        // check if we should clean up the queue
        int max = PenSettings.getInstance().getMaxPenLogItems();
        FormQueue src = owner.getFormQueue();
        if (src.getFormCount() > max) {
            // while over the limit, offer forms for deletion starting from the end of the queue
            for (int i = src.getFormCount() - 1; i >= 0 && src.getFormCount() > max; i--) {
                Form f = src.getForm(i);
                if (f.hasPostedOK()) {
                    // only forms posted ok without attachments left to post are offered
                    boolean hasAttachmentsToPost = f.hasAttachmentsToPost();
                    if( hasAttachmentsToPost == false){
	                    FormListener listener = owner.getFormListener();
	                    if (listener != null)
	                        // send notification that the form is ready to delete
	                        listener.onFormReady(f);
                    }
                }
            }
        }

        // check if we can post anything
        src = owner.getFormQueue();
        // A retry limit of 0 means no limit. With a limit of 3, three passes post and later passes
        // skip until resetRetries sets the count back to 0.
        if (src.getFormCount() > 0 && (retryCount < owner.settings.getMaxRetryAttempts() || owner.settings.getMaxRetryAttempts() == 0)) {
            synchronized (this) {
                retryCount++;
            }
            for (int i = src.getFormCount() - 1; i >= 0; i--) {
                Form f = src.getForm(i);
                // queue the form or its attachments if anything is ready to post
                if (f.isReadyToPostAnything()) {
                    Vector att = f.attachmentsToPost();
                    if (att.size() > 0)
                        for (int a = 0; a < att.size(); a++) {
                            Form aform = new Form(f, (FileAttachment) att.get(a));
                            owner.poster.queueForm(aform);
                        }
                    else {
                        f.moveToReadyToPost();
                        owner.poster.addForm(f);
                    }
                }
            }
            owner.saveFormList();
            FormListener listener = owner.getFormListener();
            if (listener != null)
                listener.onFormsChanged();
            // Wakes the request worker only after all forms are queued and the list is saved.
            owner.poster.signalWorker();
        }
    }
}
