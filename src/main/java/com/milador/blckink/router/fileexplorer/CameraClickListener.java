/*
 * Click handler for the explorer's camera button. It builds an image capture intent, picks where
 * the photo should be written according to the platform version, and starts the capture from the
 * explorer's activity with request code 1.
 */
package com.milador.blckink.router.fileexplorer;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

class CameraClickListener implements View.OnClickListener {
    final FileExplorerDialog explorer;

    CameraClickListener(FileExplorerDialog explorer) {
        this.explorer = explorer;
    }

    @Override
    public void onClick(View v) {
        // Camera capture intent
        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Before Honeycomb the photo goes to DCIM/Camera under a name made from the current time
        // (pattern yyyy-MM-dd-HH-mm-ss plus ".jpg"). The path is stored in explorer.capturedPath
        // so it can be read back through getCapturedPath.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            File mediaDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            mediaDir = new File(mediaDir.toString()+"/Camera");
            // If the Camera folder does not exist, no capture is launched.
            if (!mediaDir.isDirectory())
                return;
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            String timestamp = dateFormat.format(new Date());
            File photo = new File(mediaDir,timestamp+".jpg");
            explorer.capturedPath = photo.toString();
            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				/*
				 * At this point we don't actually know what the path will be
				 */
            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    explorer.activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues()));
        }

        // From Honeycomb up to before KitKat no EXTRA_OUTPUT is set, so the capture app chooses
        // the destination.
        explorer.activity.startActivityForResult(imageCaptureIntent, 1);
    }
}
