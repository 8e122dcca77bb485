package com.milador.blckink.router.engine.penaccess.service;

import com.milador.blckink.router.engine.save.Form;
import com.milador.live.penaccess.client.IPenData;
import com.milador.live.penaccess.client.IPenData.IPenDataListener;

import java.io.InputStream;

/**
 * This class is used as a callback the PenManager for handling the storage of a
 * certain data format.
 */
class FormSaveListener implements IPenDataListener
{

    final PenManagerService service;
    
    private boolean cancelled;
    private Form form;
    private IPenData penData;
    private PenServiceCallbacks callback;

    /**
     * Constructor
     *
     * @param service The PenManagerService that started the data retrieval
     * @param penData Handle for the retrieved data
     */
    FormSaveListener(PenManagerService service, IPenData penData)
    {
        this.service = service;
        this.penData = penData;
        callback = service.getCallback();
        // The form is created once at construction, empty, and the data goes into it later. A
        // missing callback throws here.
        form = callback.createEmptyForm();
    } /* FormSaveListener(...) */

    public void cancelForm (Form form)
    {
        try
        {
            // Cancellation applies only to the exact Form instance this listener holds.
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
        // Failure is reported only while the form is in state 0.
        if (form != null && form.getCurrentState () == 0)
            callback.onFormFailed (form);
    }

    @Override
    public void handleDataRetrieved()
    {
        
        try
        {
            InputStream in = penData.getData();
            // The buffer is sized from available() and filled by a single read call.
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            
            String name = penData.getName();
            // A null name is stored as an empty string.
            form.setName ((name == null) ? "" : name);
            form.setPenData(buffer, 0, buffer.length);
            callback.onFormSaved (form, penData.getEncryptionOn());
            // Pen data is deleted only when the form was not cancelled. Any exception skips all
            // remaining steps and goes to handleDataRetrievalFailure.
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

    }

    @Override
    public void handleSizeHint(long size)
    {

    }

} /* FormSaveListener */
