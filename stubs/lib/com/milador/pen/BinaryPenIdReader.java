package com.milador.pen;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the pen maker's reader of binary (non-zipped) pen files, which no registry serves.
 * It reads the pen id where the stand-in pen's files carry it: the first 8 bytes of the file, a
 * big-endian long laid out as (manufacturer << 32) | sequence. Zipped .pgc2 files do not come here.
 */
public class BinaryPenIdReader {
    private final DataInputStream in;

    public BinaryPenIdReader(InputStream in) {
        this.in = new DataInputStream(in);
    }

    /** Throws when the file is shorter than 8 bytes. */
    public long readPenId() throws IOException {
        return in.readLong();
    }
}
