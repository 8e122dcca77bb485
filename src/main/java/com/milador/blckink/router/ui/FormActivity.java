/*
 * Shows one form from the engine: its subject as the title, its text, an attachment list, a
 * location button and a drawn signature, and removes the sections the form does not use.
 * FormPresenter calls loadContent once the pen service supplies an engine, so the views looked up
 * in onCreate must already be assigned by then. Photos and audio recordings come back through
 * onActivityResult. There the newest matching media file is wrapped in a FileAttachment, added to
 * the form, posted to the engine's form queue and shown by the adapter.
 */
package com.milador.blckink.router.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.milador.blckink.pdf.R;
import com.milador.blckink.router.engine.penaccess.stroke.StrokeSet;
import com.milador.blckink.router.engine.save.FileAttachment;
import com.milador.blckink.router.engine.save.Form;
import com.milador.blckink.router.fileexplorer.FileExplorerDialog;
import com.milador.blckink.router.fileexplorer.FileSelectionListener;

import java.io.File;

public class FormActivity extends FormPresenter {
    /**
     * Created in onCreate. It is refilled with the form's attachments in loadContent and after
     * each attachment the form accepts.
     */
    AttachmentAdapter adapter;
    /**
     * The engine's current form, set in loadContent. onActivityResult uses it without a null
     * check, so a media result must not arrive before loadContent has set it.
     */
    Form form;
    /**
     * Package-private and not assigned in this class. onActivityResult reads its captured path and
     * dismisses it, so it must be set before a camera or audio result arrives.
     */
    FileExplorerDialog attachmentPicker;
    private LinearLayout attachmentsLayout;
    private View attachmentSpacer;
    private ImageButton attachButton;
    private ListView attachedList;
    private View locationSpacer;
    private LinearLayout locationLayout;
    private ImageButton mapButton;
    final String[] fileExtensions = new String[]{"*.*", ".jpeg", ".amr", ".png"};
    FileSelectionListener pickerListener = new FilePickCallback(this);
    Handler handler;
    /**
     * Queries the external image store sorted by _id descending, so the first row is the newest
     * image. Returns that row's _data file path, or null when the query has no rows.
     */
    private String getLatestImagePath() {
        String path = null;
        String[] projection = {"_id", "_data"};

        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        Cursor localCursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, "_id DESC");

        if (localCursor.moveToFirst()) {
            localCursor.getInt(localCursor.getColumnIndex("_id"));
            path = localCursor.getString(localCursor.getColumnIndex("_data"));
        }
        return path;
    }

    /**
     * The same newest-row lookup as getLatestImagePath, run against the external audio store: the
     * highest _id wins, and an empty result gives null.
     */
    private String getLatestAudioPath() {
        String path = null;
        String[] projection = {"_id", "_data"};

        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        Cursor localCursor = managedQuery(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, "_id DESC");

        if (localCursor.moveToFirst()) {
            localCursor.getInt(localCursor.getColumnIndex("_id"));
            path = localCursor.getString(localCursor.getColumnIndex("_data"));
        }
        return path;
    }


    /**
     * Runs when the engine becomes available. If there is no current form, every section stays as
     * the layout defines it.
     */
    @Override
    protected void loadContent() {
        this.form = this.engine.getCurrentForm();
        if (this.form != null) {
            String subjtext = this.form.getSubject();
            String formtext = this.form.getText();
            this.setTitle(subjtext);

            TextView tv = (TextView) this.findViewById(R.id.formtext);
            tv.setText(formtext);
            // Attachments are listed only when the form is ready for them. Otherwise the section
            // and its spacer are removed from their parent rather than hidden.
            if (this.form.isReadyToAttachFiles()) {
                this.adapter.setAttachments(this.form.getFileAttachments());
            } else {
                // No attachments allowed: remove attachment layout and spacer
                ViewGroup vg = (ViewGroup) this.attachmentSpacer.getParent();
                vg.removeView(this.attachmentSpacer);
                vg.removeView(this.attachmentsLayout);
            }
            // Only a position of exactly 0 on both axes counts as no location and drops the map
            // section. A form at latitude 0 and longitude 12 keeps it.
            if (this.form.getLatitude() == 0 && this.form.getLongitude() == 0) {
                // Remove location layout and spacer
                ViewGroup vg = (ViewGroup) this.locationSpacer.getParent();
                vg.removeView(this.locationSpacer);
                vg.removeView(this.locationLayout);
            }
            StrokeSet strokeSet = this.form.getSignature();
            if (strokeSet != null) {
                // Render signature
                DisplayMetrics metrics = new DisplayMetrics();
                WindowManager wm = this.getWindowManager();
                Display disp = wm.getDefaultDisplay();
                disp.getMetrics(metrics);
                // The signature is drawn at the full display width and one third of its height.
                // For example, a 1080 by 1920 display gives a 1080 by 640 bitmap.
                Bitmap paintedBitmap = strokeSet.renderBitmap(metrics.widthPixels, metrics.heightPixels / 3);
                ImageView v = (ImageView) this.findViewById(R.id.imageSignature);
                v.setImageBitmap(paintedBitmap);
            } else {
                // Remove signature layout and spacer
                View spacer = this.findViewById(R.id.signatureSpacer);
                LinearLayout layout = (LinearLayout) this.findViewById(R.id.signature);
                ViewGroup vg = (ViewGroup) layout.getParent();
                vg.removeView(spacer);
                vg.removeView(layout);
            }
        }
    }

    @Override
    protected void unloadContent() {
    }

    /**
     * Request code 1 is a camera photo and 2 is an audio recording. Any other code, or any result
     * other than RESULT_OK, is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1: {
                // Picture taken with the camera
                if (resultCode == Activity.RESULT_OK) {
                    // Below API 11 the picker's own captured path is used. From 11 on, the newest
                    // image in the media store is taken as the photo just shot.
                    String fileurl = Build.VERSION.SDK_INT < 11 ?
                            this.attachmentPicker.getCapturedPath() :
                            this.getLatestImagePath();
                    if (fileurl != null) {
                        File f = new File(fileurl);
                        String filename = f.getName();
                        FileAttachment attachment = new FileAttachment(FileAttachment.TYPE_CAMERA, filename, fileurl);
                        // Only an attachment the form accepts is posted to the form queue and
                        // redrawn. The picker is dismissed either way once a path was found.
                        if (this.form.addFileAttachment(attachment)) {
                            this.engine.getFormQueue().postAttachment(this.form, attachment);
                            this.adapter.setAttachments(this.form.getFileAttachments());
                        }
                        this.attachmentPicker.dismiss();
                    }
                }
            }
            break;
            case 2:
                // Audio recording
                if (resultCode == Activity.RESULT_OK) {
                    // The newest row in the audio store is taken as the recording just made.
                    String fileurl = this.getLatestAudioPath();
                    if (fileurl != null) {
                        File f = new File(fileurl);
                        String filename = f.getName();
                        FileAttachment attachment = new FileAttachment(FileAttachment.TYPE_AUDIO, filename, fileurl);
                        if (this.form.addFileAttachment(attachment)) {
                            this.engine.getFormQueue().postAttachment(this.form, attachment);
                            this.adapter.setAttachments(this.form.getFileAttachments());
                        }
                        this.attachmentPicker.dismiss();
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // super.onCreate shows the EULA or starts pen selection or binding, which later leads to
        // loadContent. The views that method touches are assigned below.
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_form);
        this.handler = new Handler();
        this.attachmentSpacer = this.findViewById(R.id.attachmentSpacer);
        this.attachmentsLayout = (LinearLayout) this.findViewById(R.id.attachments);
        this.attachButton = (ImageButton) this.findViewById(R.id.attachBtn);
        this.attachButton.setOnClickListener(new AttachFileClickListener(this));
        this.attachedList = (ListView) this.findViewById(R.id.attachedList);
        // The adapter is stored in the field as it is attached, so loadContent and
        // onActivityResult refresh the same list the ListView shows.
        this.attachedList.setAdapter(this.adapter = new AttachmentAdapter(this, this));
        this.attachedList.setOnItemClickListener(new AttachmentClickListener(this));
        this.locationSpacer = this.findViewById(R.id.locationSpacer);
        this.locationLayout = (LinearLayout) this.findViewById(R.id.location);
        this.mapButton = (ImageButton) this.findViewById(R.id.mapBtn);
        this.mapButton.setOnClickListener(new MapClickListener(this));
    }
}
