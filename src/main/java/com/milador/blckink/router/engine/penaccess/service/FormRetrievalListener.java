/*
 * Receives the data events for one IPenData and turns them into a form. The size hint is stored
 * first. The first progress event fetches the service's callback and asks it to create the form,
 * and later progress events report progress on that form. On completion the bytes and name are
 * copied into the form and passed to onFormReceived, and the data is deleted from the pen unless
 * the form was cancelled. Failures reach onFormFailed, and cancelForm stops retrieval through the
 * service's pen manager only for the form this listener created.
 */
package com.milador.blckink.router.engine.penaccess.service;

import com.milador.blckink.router.engine.MiladorLog;
import com.milador.blckink.router.engine.save.Form;
import com.milador.live.penaccess.client.IPenData;
import com.milador.live.penaccess.client.IPenData.IPenDataListener;

import java.io.InputStream;

/**
 * This class is used as a callback the PenManager for handling the storage of a
 * certain data format.
 */
class FormRetrievalListener implements IPenDataListener
{
    final PenManagerService service;
    
    /**
     * Set by cancelForm; after that, handleDataRetrieved still delivers the form but leaves the
     * data on the pen.
     */
    private boolean cancelled;
    private boolean started;
    /**
     * Stays 0 when no size hint arrives before the first progress event, and that 0 is what
     * createForm then receives.
     */
    private long expectedSize;
    private Form form;
    private IPenData penData;
    private PenServiceCallbacks callback;
    
    FormRetrievalListener(PenManagerService service, IPenData penData)
    {
        this.service = service;
        this.penData = penData;
    } /* FormRetrievalListener(...) */
    
    public void cancelForm (Form form)
    {
        try
        {
            // Forms are compared by identity, so only the very Form object this listener created
            // can cancel it; exceptions from the pen manager are ignored.
            if (this.form != null && (form == this.form))
            {
                cancelled = true;
                service.penManager.cancelDataRetrieval ();
            }
        }
        catch (Exception e) {}
    }

    @Override
    public void handleDataDeleted()
    {
    }

    @Override
    public void handleDataRetrievalCancelled()
    {
    }

    @Override
    public void handleDataRetrievalFailure(Exception e)
    {
        if (form != null && form.getCurrentState () == 0)
            callback.onFormFailed (form);
    }

    @Override
    public void handleDataRetrieved()
    {
        
            try
            {
                // Requires at least one earlier progress event. Otherwise form is null, the
                // exception is caught, and the data is left undeleted. A failure goes to
                // handleDataRetrievalFailure.
                InputStream in = penData.getData();
                int length = in.available();
                byte[] buffer = new byte[length];
                in.read(buffer);
                
                MiladorLog.logInfo ("PenManagerService", "[handleDataRetrieved]: "+buffer.length);
                
                String name = penData.getName();
                form.setName ((name == null) ? "" : name);
                form.setPenData(buffer, 0, buffer.length);
                callback.onFormReceived (form);
                if (!cancelled)
                    penData.deleteData ();
            }
            catch (Exception e)
            {
                handleDataRetrievalFailure (e);
            }
       
    }

    @Override
    public synchronized void handleProgressChange(int currentByte)
    {
        // Because the method is synchronized, the started check and the form creation run on one
        // thread at a time, so overlapping progress events create only one form.
        if (!started)
        {
            callback = service.getCallback();
            form = callback.createForm (penData.getPenId(),
                   penData.getPenSerial(),
                   penData.getEncryptionOn(),
                   expectedSize,
                   currentByte);
            started = true;
        }
        else
          callback.onFormProgress(form, currentByte);
    }

    @Override
    public void handleSizeHint(long size)
    {
        this.expectedSize = size;
    }

} /* FormRetrievalListener */
