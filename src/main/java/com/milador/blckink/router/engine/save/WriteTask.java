/*
 * Saves a FileStore on an AsyncTask background thread, replacing the file's contents with the
 * version int followed by the store's writeTo output.
 */
package com.milador.blckink.router.engine.save;

import android.os.AsyncTask;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class WriteTask extends AsyncTask<Integer, Integer, Integer> {
    final FileStore store;

    WriteTask(FileStore store) {
        super();
        this.store = store;
    }

    @Override
    protected Integer doInBackground(Integer... numbers) {
        DataWriter writer = null;
        try {
            writer = new DataWriter(new FileOutputStream(store.file));
            writer.writeInt(store.version);
            store.writeTo(writer);
        }
        catch (FileNotFoundException e) {
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        // Closing flushes the buffered bytes to the file; the result is 1 whether or not writing
        // succeeded.
        if (writer != null) writer.close();
        return 1;
    }
}
