/*
 * The read and write hooks FileStore calls around its leading version int.
 */
package com.milador.blckink.router.engine.save;

import java.io.IOException;

public abstract class StreamSerializer {
    public abstract void readFrom(DataReader input) throws IOException ;
    public abstract void writeTo(DataWriter output) throws IOException ;
}
