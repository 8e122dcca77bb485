/*
 * Click handler for the voice-note button. It starts a sound-recording activity with request code
 * 2 when one can handle the intent, and otherwise shows a long toast.
 */
package com.milador.blckink.router.fileexplorer;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

class VoiceNoteClickListener implements View.OnClickListener {
    final FileExplorerDialog explorer;

    VoiceNoteClickListener(FileExplorerDialog explorer) {
        this.explorer = explorer;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        // The check avoids calling startActivityForResult when no activity matches
        // RECORD_SOUND_ACTION.
        if (explorer.canHandleIntent(explorer.activity, i))
            explorer.activity.startActivityForResult(i, 2);
        else
            Toast.makeText(explorer.activity, "No Voice Recording App found to handle your request!",
                    Toast.LENGTH_LONG).show();
    }
}
