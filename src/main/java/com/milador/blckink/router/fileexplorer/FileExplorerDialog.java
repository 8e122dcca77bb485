/*
 * Popup file browser that lists one directory at a time and reports a chosen media file to a
 * FileSelectionListener. It starts in external storage if that is readable and otherwise in the
 * system root directory. currentDir is shared state: openEntry and FileItemClickListener both
 * change it and then call loadDirectory to rebuild the list. Choosing a readable .3ga, .3gpp, .jpg
 * or .jpeg file passes its full path to the listener and closes the dialog. The camera and
 * voice-note buttons instead launch capture activities on the owning FormActivity with request
 * codes 1 and 2, and the camera path may be stored in capturedPath.
 */
package com.milador.blckink.router.fileexplorer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.milador.blckink.pdf.R;
import com.milador.blckink.router.ui.FormActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class FileExplorerDialog {

    /**
     * Directory whose contents are listed; relative entry names are resolved against it.
     */
    File currentDir;
    private final Dialog dialog;
    private ListView fileList;
    private Button cameraButton;
    private Button voiceNoteButton;
    /**
     * Photo path set by CameraClickListener only in its pre-Honeycomb branch; otherwise it stays
     * null.
     */
    String capturedPath;
    FormActivity activity;
    final FileSelectionListener listener;


    public FileExplorerDialog(FormActivity context, ExplorerMode mode, FileSelectionListener listener, String[] extensions) {

        activity = context;
        this.listener = listener;

        // Choose which directory will be presented first
        File sdCardDir = Environment.getExternalStorageDirectory();
        // canRead is checked so the first listing does not start in a directory that cannot be
        // read.
        if (sdCardDir.canRead()) {
            currentDir = sdCardDir;
        } else {
            currentDir = Environment.getRootDirectory();
        }

        // Setup popup dialog
        dialog = new Dialog(context);
        // The content view must be set before the setup calls below, because they look up their
        // views with findViewById.
        dialog.setContentView(R.layout.dialog_fileexplorer);
        dialog.setTitle(currentDir.getAbsolutePath());

        // setupFileList assigns fileList before it loads the first directory; loadDirectory skips
        // the adapter update while fileList is null.
        setupFileList();
        setupCameraButton(ExplorerMode.LOAD);
        setupVoiceNoteButton();

    }

    private void setupCameraButton(ExplorerMode mode) {
        cameraButton = (Button) dialog.findViewById(R.id.fileCameraLoad);
        cameraButton.setOnClickListener(new CameraClickListener(this));
    }

    /**
     * Rebuilds the list for dir. Directories and files accepted by FileTypeFilter are added, and a
     * "../" entry of type 0 is added when dir has a parent. For example, "Docs/", "b.jpg" and
     * "a.txt" give "../", "Docs", "b.jpg"; "a.txt" is dropped.
     */
    void loadDirectory(File dir, String filter) {

        // Create a new ArrayList for the file list
        ArrayList entries = new ArrayList();
        if (dir.getParent() != null) {
            entries.add(new FileEntry("../", 0));
        }

        // listFiles returns null when dir cannot be listed. In that case only the "../" entry, if
        // any, is shown, unsorted but already first.
        File[] files = dir.listFiles();
        if (files != null) {
            ArrayList folders = new ArrayList();
            for (int i = 0; i < files.length; i++) {
                if (FileTypeFilter.accepts(files[i], filter)) {
                    int etype = 2;
                    if (files[i].isDirectory()) {
                        etype = 1;
                    }

                    FileEntry newEntry = new FileEntry(files[i].getName(), etype);
                    folders.add(newEntry);

                }
            }

            entries.addAll(folders);
            // Sorting uses FileEntry ordering: "../" first, then folders, then files, each group
            // by name.
            Collections.sort(entries);
        }

        // Update list
        if (fileList != null) {
            // A new adapter is created on every load, so the list always shows the latest entries
            // list.
            FileListAdapter fileAdapter = new
                    FileListAdapter(activity, entries);
            fileList.setAdapter(fileAdapter);
        }

    }

    private void setupFileList() {
        // Get placeholder for file entries
        fileList = (ListView) dialog.findViewById(R.id.fileList);
        fileList.setOnItemClickListener(new FileItemClickListener(this));

        loadDirectory(currentDir, "*.*");
    }

    private void setupVoiceNoteButton() {
        voiceNoteButton = (Button) dialog.findViewById(R.id.fileVoiceNoteLoad);
        voiceNoteButton.setOnClickListener(new VoiceNoteClickListener(this));
    }
    
    /**
     * Resolves the clicked row against currentDir. An unreadable entry shows a toast, a directory
     * becomes the new currentDir and is listed, and a file is validated before it is passed to the
     * listener.
     */
    void openEntry(AdapterView l, int position) {
        FileEntry thisEntry = (FileEntry) l.getItemAtPosition(position);
        String filename = thisEntry.getName();
        String fullPath = currentDir.getAbsolutePath() + File.separator + filename;
        File entry = new File(fullPath);

        if (!entry.canRead()) {
            Toast.makeText(activity, "Access denied!!!", Toast.LENGTH_SHORT).show();
            return;
        }

        if (entry.isDirectory()) {
            currentDir = entry;
            loadDirectory(currentDir, "*.*");
            return;
        }

        // Check for matching file
        if (entry.isFile()) {
            // Check filename for empty filename
            if (checkFileName(filename) == true) {

                int errid = 0;
                // The extension match is case-sensitive: "a.jpg" passes, while "a.JPG" sets
                // fileDenied.
                if (filename.endsWith(".3ga")
                        || filename.endsWith(".3gpp")
                        || filename.endsWith(".jpg")
                        || filename.endsWith(".jpeg")) {

                    if (!entry.exists()) {
                        errid = R.string.missingFile;
                    } else {
                        if (!entry.canRead()) {
                            errid = R.string.accessDenied;
                        }
                    }
                } else {
                    errid = R.string.fileDenied;
                }

                // errid stays 0 only when no check failed. The listener is notified before the
                // dialog is dismissed.
                if (errid != 0) {
                    Toast toast = Toast.makeText(activity, errid, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    listener.onFileSelected(fullPath);
                    dismiss();
                }
            }
        }
    }

    public String getCapturedPath() {
        return capturedPath;
    }

	/**
	 * Returns true when at least one activity matches the intent with MATCH_DEFAULT_ONLY.
	 */
	public boolean canHandleIntent(Context context, Intent intent) {
	    return context.getPackageManager().queryIntentActivities(intent,
	            PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
	}

    /**
     * An empty name shows an information alert with an OK button and returns false, which stops
     * openEntry.
     */
    boolean checkFileName(String filename) {
        if (filename.length() == 0) {
            AlertDialog.Builder checkBuilder = new AlertDialog.Builder(activity);
            checkBuilder.setTitle(R.string.information);
            checkBuilder.setMessage(R.string.fileNameFirstMessage);
            checkBuilder.setNeutralButton(R.string.okButtonText, null);
            checkBuilder.show();
            return false;
        }

        return true;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss(){
        dialog.dismiss();
    }
}
