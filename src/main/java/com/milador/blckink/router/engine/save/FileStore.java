/*
 * Ties a StreamSerializer to one file whose first int is a version number: load reads on the
 * calling thread and hands the rest to readFrom only when the version matches, while saveAsync
 * writes through a background WriteTask.
 */
package com.milador.blckink.router.engine.save;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class FileStore extends StreamSerializer {

    protected File file;
    protected int version;

    public FileStore(File file, int version)
    {
        this.file = file;
        this.version = version;
    }

    public void load()
    {
        DataReader reader = null;
        try {
            reader = new DataReader(new FileInputStream(file));
            int version_read = reader.readInt();
            // A different version skips readFrom, leaving the subclass state as it was.
            if (version_read == this.version) {
                readFrom(reader);
            }
        }
        catch (FileNotFoundException e) {
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        if (reader != null) reader.close();
    }

    public void saveAsync()
    {
        new WriteTask(this).execute();
    }
}
