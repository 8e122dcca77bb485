/*
 * Keeps the state of one pen form as it moves from receiving strokes through upload, along with
 * the file attachments posted after it. An integer status from 0 to 8 is set by the moveTo
 * methods, and getSubjectLine, getDetailLine and getStateBitmap turn it into display text and an
 * icon. createRequest picks an upload or attachment request from that state and the PenSettings
 * singleton. The handle methods apply the server's reply, which may create further forms. toBundle
 * and the Bundle constructor write and read the same keys, so a form can be stored and rebuilt.
 */
package com.milador.blckink.router.engine.save;

import android.location.Location;
import android.os.Bundle;

import com.milador.blckink.pdf.R;
import com.milador.blckink.router.engine.MiladorLog;
import com.milador.blckink.router.engine.RequestListener;
import com.milador.blckink.router.engine.ServiceRequest;
import com.milador.blckink.router.engine.penaccess.stroke.StrokeData;
import com.milador.blckink.router.engine.penaccess.stroke.StrokeSet;
import com.milador.blckink.router.engine.request.AttachmentRequest;
import com.milador.blckink.router.engine.request.FormResponse;
import com.milador.blckink.router.engine.request.ResponseItem;
import com.milador.blckink.router.engine.upload.base.BaseUpload;
import com.milador.blckink.router.engine.upload.base.InkUpload;
import com.milador.blckink.router.engine.upload.stroke.Stf2Upload;
import com.milador.blckink.router.log.StorageHelper;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

public class Form extends Data {
    private static final String TAG = "Form";

    /**
     * Type codes compared against ResponseItem.getType(); only OBJECT_ERROR is tested, in
     * moveToPostedOK(Form, ResponseItem).
     */
    public static final int OBJECT_FORM = 0;
    public static final int OBJECT_ERROR = -1;

    private String name;
    /**
     * Values 0 to 8 get their labels in getSubjectLine; apart from the Bundle constructor, only
     * setCurrentState writes this field.
     */
    private int status;                  // current state
    private int type;
    private String ref;
    private String subject;
    private String feedback;
    private String text;

    private long postedDate;             // UTC normal Java date
    private long pushedDate;             // UTC normal Java date
    /**
     * Reset to 0 by moveToReadyToPost and raised by incrementRetryCount; getMaxRetryCount returns
     * the constant 3 for callers to compare against.
     */
    private int retryCount;

    private String filename;             // file holding the pen data

    private long penId;                  // pen id
    private String penSerialNo;          // serial no of pen
    /**
     * Kept apart from penId, which moveToReceivingStrokes resets to -1; a bundle lacking the key
     * restores -1 here.
     */
    private long penIdFromPen;

    /**
     * Stored in the bundle as one pair of x and y int arrays per stroke.
     */
    private StrokeSet digitalPenSignature;

    private boolean encrypted;           // pen is encrypted
    /**
     * Raw byte count; getSizeHint scales it into a display string.
     */
    private long sizeHint;               // size hint in bytes

    // ------------  location
    private double latitude;
    private double longitude;

    // ------------  file attachments
    private Vector fileAttachments;

    /**
     * Set only on the carrier forms built by Form(Form, FileAttachment); neither field is written
     * by toBundle, so a restored form has no attachment to post.
     */
    private Form _formFileAttachmentToPost;      // remember form it belongs to
    private FileAttachment _fileAttachmentToPost;

    private int progress;

    // ------------  constructors
    public Form() {
        // Delegates with pen id 0, an empty serial, no encryption, size 0 and progress 0.
        this(0, "", false, 0, 0);
    }
    
    public Form(long penId, String penSerialNo, boolean encrypted, long sizeHint, int progress) {
        setPenIdFromPen(penId);
        setPenSerialNo(penSerialNo);
        setEncrypted(encrypted);
        setSizeHint(sizeHint);
        setProgress(progress);
        // Runs last, so every new form starts in state 0 with fresh timestamps whatever was passed
        // in.
        moveToReceivingStrokes();
    }

    /**
     * Rebuilds a form from the keys written by toBundle. Absent keys read as null, 0 or 0.0,
     * except penIdFromPen, sizeHint and progress, which fall back to -1.
     */
    public Form(Bundle data) {
        name = data.getString("name");
        status = data.getInt("status");
        type = data.getInt("type");
        ref = data.getString("ref");
        feedback = data.getString("feedback");
        subject = data.getString("subject");
        text = data.getString("text");

        pushedDate = data.getLong("pushedDate");
        postedDate = data.getLong("postedDate");

        filename = data.getString("filename");

        penId = data.getLong("penId");
        latitude = data.getDouble("latitude");
        longitude = data.getDouble("longitude");

        retryCount = data.getInt("retryCount");

        penIdFromPen = data.getLong("penIdFromPen", -1);
        penSerialNo = data.getString("penSerialNo");
        encrypted = data.getBoolean("encrypted", false);
        sizeHint = data.getLong("sizeHint", -1);
        progress = data.getInt("progress", -1);

        // Signature strokes are keyed x0, y0, x1, y1 and so on; a count of 0 or a missing count
        // leaves the signature null.
        int strokeCount = data.getInt("sigstrokecount");
        if (strokeCount > 0) {
            StrokeData[] serializableStrokes = new StrokeData[strokeCount];
            for (int i = 0; i < strokeCount; i++) {
                int[] xs = data.getIntArray("x" + i);
                int[] ys = data.getIntArray("y" + i);
                serializableStrokes[i] = new StrokeData(xs, ys);
            }
            digitalPenSignature = new StrokeSet(serializableStrokes);
        }

        // Attachment keys put the index first, e.g. 0attype or 0atfilename, so they never clash
        // with the signature keys; with no attachments the vector stays null.
        int fileAttachmentCount = data.getInt("attachmentCount");
        if (fileAttachmentCount > 0) {
            fileAttachments = new Vector();
            for (int i = 0; i < fileAttachmentCount; i++) {
                int type = data.getInt(i + "attype");
                String filename = data.getString(i + "atfilename");
                String filepath = data.getString(i + "atfilepath");
                long atpushedDate = data.getLong(i + "atpushedDate");
                long atpostedDate = data.getLong(i + "atpostedDate");
                int state = data.getInt(i + "atstate");
                FileAttachment fileAttachment = new FileAttachment(type, filename, filepath, atpushedDate, atpostedDate, state);
                fileAttachments.addElement(fileAttachment);
            }
        }
    }

    /**
     * Builds a carrier form for posting one attachment of another form. moveToReceivingStrokes
     * puts it in state 0, then moveToReadyToPost moves it to state 1 with retry count 0, so it
     * reads as waiting to upload.
     */
    public Form(Form form, FileAttachment fileAttachment) {
        setFileAttachmentForm(form);
        setFileAttachmentToPost(fileAttachment);
        moveToReceivingStrokes();
        moveToReadyToPost();
    }

    // ------------  public functions
    public boolean addFileAttachment(FileAttachment fileAttachment) {
        // Rejects an attachment whose file path and file name both equal those of one already
        // held, returning false; otherwise it appends the attachment and returns true. The vector
        // is created on first use.
        boolean addedAttachment = false;
        if (fileAttachments == null) {
            fileAttachments = new Vector();
        }
        boolean containsFileAttachment = false;
        for (int i = 0; i < fileAttachments.size(); i++) {
            FileAttachment temp = (FileAttachment) fileAttachments.elementAt(i);
            if (temp.getFilepath().equals(fileAttachment.getFilepath())
                && temp.getFilename().equals(fileAttachment.getFilename())) {
                containsFileAttachment = true;
                break;
            }
        }
        if (!containsFileAttachment) {
            fileAttachments.addElement(fileAttachment);
            addedAttachment = true;
        }
        return addedAttachment;
    }

    /**
     * Returns a new vector of the attachments whose isReadyToPost is true; it is empty, not null,
     * when there are none.
     */
    public Vector attachmentsToPost() {
        Vector attachments = new Vector();
        Vector fileAttachments = getFileAttachments();
        for (int i = 0; (fileAttachments != null) && (i < fileAttachments.size()); i++) {
            FileAttachment fileAttachment = (FileAttachment) fileAttachments.elementAt(i);
            if (fileAttachment.isReadyToPost()) {
                attachments.addElement(fileAttachment);
            }
        }
        return attachments;
    }

    /**
     * Deletes the stored pen data file if a name is set, then clears the name. A failed delete is
     * ignored, so the form forgets the file even if it still exists.
     */
    public void clearPenData() {
        try {
            if (filename != null) {
                StorageHelper.deleteInternalFile(this.filename);
            }
        } catch (Exception e) {
            // ignored, the file name is reset anyway
        }
        setFilename("");
    }

    /**
     * Returns null when nothing can be posted. A form carrying an attachment to post only ever
     * yields an AttachmentRequest, and only once that attachment is ready. Otherwise a form in
     * state 1 or 5 gets an upload whose class depends on the live PDF setting and on whether the
     * name is empty.
     */
    public ServiceRequest createRequest(RequestListener listener) {
        ServiceRequest request = null;
        // try posting attachments first
        if (getFileAttachmentToPost() != null) {
            if (getFileAttachmentToPost().isReadyToPost()) {
                request = new AttachmentRequest(listener, this);
            }
        } else if (isReadyToPostForm()) {
            // then try to post forms
            if (PenSettings.getInstance().isLivePdfEnabled()) {
                request = new InkUpload(listener, this);
            } else if (getName() == null || getName().length() == 0) {
                request = new Stf2Upload(listener, this);
            } else {
                request = new BaseUpload(listener, this);
            }
        }
        return request;
    }

    /**
     * Same filter as attachmentsToPost, but using isReadyToPostOnStartup.
     */
    public Vector getAttachmentsToPostOnStartUp() {
        Vector attachments = new Vector();
        Vector fileAttachments = getFileAttachments();
        for (int i = 0; (fileAttachments != null) && (i < fileAttachments.size()); i++) {
            FileAttachment fileAttachment = (FileAttachment) fileAttachments.elementAt(i);
            if (fileAttachment.isReadyToPostOnStartup()) {
                attachments.add(fileAttachment);
            }
        }
        return attachments;
    }

    public int getCurrentState() {
        return this.status;
    }
    
    /**
     * The date shown for a form is its pushed time, not its posted time.
     */
    public long getDateTime() {
        return getPushed();
    }

    /**
     * Shows a fixed label while receiving (0) or busy (2, 3, 6). Every other state shows the
     * form's text, which moveToPostedOK(Form, ResponseItem) fills with the server label.
     */
    public String getDetailLine() {
        String text;
        switch (getCurrentState()) {
            case 0:
                text = "Receiving Strokes";
                break;
            case 2:
            case 3:
            case 6:
                text = "Processing";
                break;
            default:
                text = getText();
                if (text == null) {
                    text = "";
                }
        }
        return text;
    }

    public boolean getEncrypted() {
        return this.encrypted;
    }

    public String getFeedback() {
        return feedback;
    }

    /**
     * Precondition: attachments exist and the index is in range, because nothing here checks for
     * null or bounds.
     */
    public FileAttachment getFileAttachment(int index) {
        return (FileAttachment) getFileAttachments().elementAt(index);
    }

    public Form getFileAttachmentForm() {
        return _formFileAttachmentToPost;
    }

    public FileAttachment getFileAttachmentToPost() {
        return _fileAttachmentToPost;
    }

    public Vector getFileAttachments() {
        return fileAttachments;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getMaxRetryCount() {
        return 3;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Reads the file named by filename. A null result or an IOException both yield an empty array,
     * so callers never receive null.
     */
    public byte[] getPenData() {
        byte[] penData = null;
        try {
            penData = StorageHelper.readInternalFile(filename);
            if (penData == null) {
                penData = new byte[0];
            }
        } catch (IOException e) {
            penData = new byte[0];
        }
        return penData;
    }

    public int getPenDataSize() {
        return 0;
    }

    public long getPenId() {
        return penId;
    }

    public long getPenIdFromPen() {
        return penIdFromPen;
    }

    public String getPenSerialNo() {
        return penSerialNo;
    }

    public long getPosted() {
        return this.postedDate;
    }

    public int getProgress() {
        return progress;
    }

    public long getPushed() {
        return this.pushedDate;
    }

    public String getPushedDate() {
        return formatDate(getPushed());
    }

    public String getPushedDateUTC() {
        return getDateUTC(getPushed());
    }

    public String getReference() {
        return this.ref;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public StrokeSet getSignature() {
        return digitalPenSignature;
    }

    /**
     * Divides by 1024 while the value is above 1024 and steps to the matching unit. For example,
     * 1536 becomes 1.5 after one division and prints as 1.50 KB in an English locale. 1024 itself
     * is not above the limit, so it stays in bytes.
     */
    public String getSizeHint() {
        double value = (double) sizeHint;
        String[] prefixes = {"bytes", "KB", "MB", "GB", "TB"};

        int index = 0;
        while (value > 1024) {
            value /= 1024;
            ++index;
        }

        NumberFormat format = NumberFormat.getNumberInstance();
        // Plain bytes print with no decimals; scaled units always show two.
        format.setMinimumFractionDigits(index == 0 ? 0 : 2);
        format.setMaximumFractionDigits(2);

        String formattedValue = format.format(value);
        return formattedValue + " " + prefixes[index];
    }

    /**
     * Busy states 2, 3 and 6 map to sync, 4 to tick, and 5 and 8 to alert; every other state,
     * including 7, keeps the notify icon.
     */
    public int getStateBitmap() {
        int bitmap = R.drawable.notify;
        switch (getCurrentState()) {
            case 2:
            case 3:
            case 6:
                bitmap = R.drawable.sync;
                break;
            case 4:
                bitmap = R.drawable.tick;
                break;
            case 5:
            case 8:
                bitmap = R.drawable.alert;
                break;
        }
        return bitmap;
    }

    public String getSubject() {
        return subject;
    }

    /**
     * State 5 appends the subject, which moveToPostError(String) sets to the error text, directly
     * after the label. States outside 0 to 8 give an empty string.
     */
    public String getSubjectLine() {
        String text = "";
        switch (getCurrentState()) {
            case 0:
                text = "Receiving Strokes";
                break;
            case 1:
                text = "Waiting to Upload";
                break;
            case 2:
                text = "Updating application Settings";
                break;
            case 3:
                text = "Uploading to Server";
                break;
            case 4:
                text = "Updated your Blck Book";
                break;
            case 5:
                text = "Upload Failed" + getSubject();
                break;
            case 6:
                text = "Uploading file attachment";
                break;
            case 7:
                text = "Exceeded Retry Limit";
                break;
            case 8:
                text = "Failed receiving strokes";
                break;
        }
        return text;
    }

    public String getText() {
        return (text != null ? text : "");
    }

    public int getType() {
        return this.type;
    }
    
    /**
     * Whether the attachment post failed or succeeded, the form returns to state 4; only the
     * attachment's own state records the outcome.
     */
    public void handleAttachmentPostFailure(Form form, FileAttachment fileAttachment) {
        MiladorLog.writeLog(TAG, "handleAttachmentPostFailure");
        fileAttachment.moveToPostError();
        moveToPostedOK();
    }
    
    public void handleAttachmentPostResponse(Form form, FileAttachment fileAttachment) {
        MiladorLog.writeLog(TAG, "handleFormAttachmentPostResponse");
        fileAttachment.moveToPosted();
        moveToPostedOK();
    }

    /**
     * The first response item updates this form. Each further item becomes a new Form, which
     * starts in the receiving state and is then set from the item; these new forms are returned
     * for the caller to keep. Pen data is deleted and the serial number saved only when this form
     * ends in state 4, and with no items this form's state stays as it was.
     */
    public Vector handleFormPostResponse(FormResponse response) {
        MiladorLog.writeLog(TAG, "handleFormPostResponse: " + response.getPenSerialNo());
        Vector forms = response.getItems();
        Vector newForms = new Vector();
        for (int i = 0; i < forms.size(); i++) {
            ResponseItem responseItem = (ResponseItem) forms.elementAt(i);
            MiladorLog.writeLog(TAG, "setFormPosted status: " + responseItem.getType());
            if (i == 0) {
                // update this form
                moveToPostedOK(this, responseItem);
            } else {
                // other forms, add to list
                Form form = new Form();
                moveToPostedOK(form, responseItem);
                newForms.addElement(form);
            }
        }

        if (hasPostedOK()) {
            // all OK, delete pen data and set pen serial no
            clearPenData(); // should only be done if upload successfull
            PenSettings.getInstance().setPenSerialNo(response.getPenSerialNo());
        }
        return newForms;
    }

    /**
     * Stops at the first ready attachment; returns false when the vector is null or empty.
     */
    public boolean hasAttachmentsToPost() {
        boolean ok = false;
        Vector fileAttachments = getFileAttachments();
        for (int i = 0; (fileAttachments != null) && (i < fileAttachments.size()); i++) {
            FileAttachment fileAttachment = (FileAttachment) fileAttachments.elementAt(i);
            if (fileAttachment.isReadyToPost()) {
                ok = true;
                break;
            }
        }
        return ok;
    }

    /**
     * Counts the attachments ready at start-up but only tests whether the count is above zero.
     */
    public boolean hasAttachmentsToPostOnStartUp() {
        int count = 0;
        Vector fileAttachments = getFileAttachments();
        for (int i = 0; (fileAttachments != null) && (i < fileAttachments.size()); i++) {
            FileAttachment fileAttachment = (FileAttachment) fileAttachments.elementAt(i);
            if (fileAttachment.isReadyToPostOnStartup()) {
                count++;
            }
        }
        return (count > 0);
    }

    public boolean hasPostedOK() {
        return (getCurrentState() == 4);
    }

    public void incrementRetryCount() {
        setRetryCount(getRetryCount() + 1);
    }

    /**
     * True for any non-empty name, the same test createRequest uses to choose BaseUpload over
     * Stf2Upload.
     */
    public boolean isDP201() {
        String name = getName();
        return (name != null) && (name.length() > 0);
    }

    /**
     * Searches case-insensitively for .pgc2 anywhere in the name, not only at the end.
     */
    public boolean isEncryptedPGC() {
        return (getName() != null && getName().toLowerCase().indexOf(".pgc2") != -1);
    }

    /**
     * Attachments follow only a form that posted successfully and received a non-empty reference,
     * and never while live PDF is enabled.
     */
    public boolean isReadyToAttachFiles() {
        return !(PenSettings.getInstance().isLivePdfEnabled())
                && (hasPostedOK() && (getReference() != null) && (getReference().length() > 0));
    }

    public boolean isReadyToOpen() {
        // neither receiving strokes nor failed receiving them
        return (getCurrentState() != 0 &&
                getCurrentState() != 8);
    }

    public boolean isReadyToPostAnything() {
        return (   isReadyToPostForm()
                || hasAttachmentsToPost());
    }

    /**
     * Only states 1 and 5 allow a form upload, so a failed upload can be posted again without
     * first resetting its state.
     */
    public boolean isReadyToPostForm() {
        int currentState = getCurrentState();
        // waiting to upload or upload failed
        return (   currentState == 1
                || currentState == 5);
    }

    /**
     * Recovers forms left mid-flow at start-up and changes their state as it checks. A form still
     * receiving (0) is first marked failed (8), so it falls through to false. States 1, 2, 3 and 6
     * go through moveToReadyToPost, where 6 becomes 4 and the rest become 1, and the method
     * returns true. State 4 returns true only if an attachment is ready for start-up; 5, 7 and 8
     * return false.
     */
    public boolean isReadyToPostOnStartup() {
        boolean ok = false;
        if (getCurrentState() == 0) {
            moveToFailedReceivingStrokes();
        }
        switch(getCurrentState()) {
            case 1:
            case 2:
            case 3:
            case 6:
                moveToReadyToPost();
                ok = true;
                break;
            case 4:
                if (hasAttachmentsToPostOnStartUp()) {
                    ok = true;
                }
                break;
        }
        return ok;
    }

    public boolean isReceivingStrokes() {
        return getCurrentState() == 0;
    }

    public void moveToExceededRetry() {
        setCurrentState(7);
    }

    public void moveToFailedReceivingStrokes() {
        setCurrentState(8);
        // The text appears in getDetailLine, since state 8 falls to its default case.
        setText("Failed");
    }

    public void moveToPostAttachmentError(FileAttachment fileAttachment, String errorText) {
    }

    public void moveToPostError() {
        setCurrentState(5);
    }

    /**
     * The error text becomes the subject, which getSubjectLine appends after Upload Failed.
     */
    public void moveToPostError(String errorText) {
        setSubject(errorText);
        setCurrentState(5);
    }

    public void moveToPostedOK() {
        setCurrentState(4);
    }

    /**
     * Applies one server item to the given form: type OBJECT_ERROR (-1) gives state 5 and any
     * other type gives state 4. Subject, reference and label are copied in either case.
     */
    public void moveToPostedOK(Form form, ResponseItem responseItem) {
        if (responseItem.getType() == OBJECT_ERROR) {
            form.moveToPostError();
        } else {
            form.moveToPostedOK();
        }
        form.setSubject(responseItem.getSubject());
        form.setReference(responseItem.getRef());
        form.setText(responseItem.getLabel());
    }

    /**
     * Marks the attachment as posting and puts this form in state 6, which moveToReadyToPost later
     * turns into 4.
     */
    public void moveToPostingAttachment(FileAttachment fileAttachment ) {
        MiladorLog.writeLog(TAG, "moveToPostingAttachment");
        fileAttachment.moveToPosting();
        setCurrentState(6);
    }

    public void moveToPostingForm() {
        setCurrentState(3);
    }

    /**
     * State 6 goes to 4; states 0, 2, 3 and 5 go to 1; state 4 is kept. States 1, 7, 8 and other
     * values are left unchanged, and the retry count is reset in every case.
     */
    public void moveToReadyToPost() {
        switch (getCurrentState()) {
            case 6:
                moveToPostedOK();
                break;
            case 0:
            case 2:
            case 3:
            case 5:
                setCurrentState(1);
                break;
            case 4:
                break;
        }
        setRetryCount(0);
    }

    /**
     * Resets the form for a new capture: state 0, name <new>, empty reference, subject, feedback
     * and file name, text Pending, pen id -1, and both timestamps set to now. The GMT calendar and
     * System.currentTimeMillis both give epoch milliseconds, so the two times differ only by the
     * gap between the calls.
     */
    public void moveToReceivingStrokes() {
        name = "<new>";
        setName(name);
        setCurrentState(0);
        setReference("");
        setSubject("");
        setFeedback("");
        setText("Pending");
        setFilename("");
        setPushed(Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTime().getTime());
        setPosted(System.currentTimeMillis());
        setPenId(-1);
    }

    public void moveToRequestingSettings() {
        setCurrentState(2);
    }

    public void removeFileAttachment(FileAttachment attachment) {
        if (fileAttachments != null) {
            fileAttachments.removeElement(attachment);
        }
    }

    /**
     * Synchronized, as is setRetryCount; the other setters are not.
     */
    public synchronized void setCurrentState(int status) {
        this.status = status;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public void setFileAttachmentForm(Form form) {
        _formFileAttachmentToPost = form;
    }

    public void setFileAttachmentToPost(FileAttachment fileAttachment) {
        _fileAttachmentToPost = fileAttachment;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * A null location leaves the stored coordinates unchanged.
     */
    public void setLocation(Location location) {
        if (location != null) {
            setLatitude(location.getLatitude());
            setLongitude(location.getLongitude());
        }
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Without a capped pen, the bytes go to a timestamped file built from the form name with
     * extension stf2, and the name that call returns is kept. With a capped pen, they go to an
     * internal file named exactly after the form. If the write throws an IOException, filename
     * keeps its old value.
     */
    public void setPenData(byte[] penData, int offset, int length) throws IOException {

        String filename = getName();
        if (!PenSettings.getInstance().usesCappedPen()) {
            filename = StorageHelper.saveTimestampedFile("ddMMyy_HHmmssSSS", filename, "stf2", penData);
        } else {
            StorageHelper.writeInternalFile(filename, penData);
        }
        this.filename = filename;
    }

    public void setPenId(long penId) {
        this.penId = penId;
    }

    public void setPenIdFromPen(long penIdFromPen) {
        this.penIdFromPen = penIdFromPen;
    }

    public void setPenSerialNo(String penSerialNo) {
        this.penSerialNo = penSerialNo;
    }

    public void setPosted(long posted) {
        this.postedDate = posted;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setPushed(long pushed) {
        this.pushedDate = pushed;
    }

    public void setReference(String ref) {
        this.ref = ref;
    }

    public synchronized void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setSignature(StrokeSet digitalPenSignature) {
        this.digitalPenSignature = digitalPenSignature;
    }

    public void setSizeHint(long sizeHint) {
        this.sizeHint = sizeHint;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Writes the keys the Bundle constructor reads. The signature and attachment counts are
     * written only when there is something to store, and the carrier fields for attachment posting
     * are not written at all.
     */
    public Bundle toBundle() {
        Bundle data = new Bundle();
        data.putString("name", name);
        data.putInt("status", status);
        data.putInt("type", type);
        data.putString("ref", ref);
        data.putString("feedback", feedback);
        data.putString("subject", subject);
        data.putString("text", text);

        data.putLong("pushedDate", pushedDate);
        data.putLong("postedDate", postedDate);

        data.putString("filename", filename);

        data.putLong("penId", penId);
        data.putDouble("latitude", latitude);
        data.putDouble("longitude", longitude);

        data.putInt("retryCount", retryCount);

        data.putLong("penIdFromPen", penIdFromPen);
        data.putString("penSerialNo", penSerialNo);
        data.putBoolean("encrypted", encrypted);
        data.putLong("sizeHint", sizeHint);
        data.putInt("progress", progress);

        if (digitalPenSignature != null) {
            StrokeData[] strokes = digitalPenSignature.getStrokes();
            data.putInt("sigstrokecount", strokes.length);
            for (int i = 0; i < strokes.length; i++) {
                data.putIntArray("x" + i, strokes[i].xs);
                data.putIntArray("y" + i, strokes[i].ys);
            }
        }

        if ((fileAttachments != null) && (fileAttachments.size() > 0)) {
            data.putInt("attachmentCount", fileAttachments.size());
            for (int i = 0; i < fileAttachments.size(); i++) {
                FileAttachment fileAttachment = (FileAttachment) fileAttachments.elementAt(i);
                data.putInt(i + "attype", fileAttachment.getType());
                data.putString(i + "atfilename", fileAttachment.getFilename());
                data.putString(i + "atfilepath", fileAttachment.getFilepath());
                data.putLong(i + "atpushedDate",  fileAttachment.getPushed());
                data.putLong(i + "atpostedDate", fileAttachment.getPosted());
                data.putInt(i + "atstate", fileAttachment.getCurrentState());
            }
        }

        return data;
    }
}
