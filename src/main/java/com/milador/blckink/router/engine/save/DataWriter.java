/*
 * Writes values into a buffered DataOutputStream in the layout DataReader reads back: ints
 * big-endian, strings and arrays as a length then their contents with -1 for null, and single
 * values as a Packaging type tag then the payload. writeBundle and writeObject recurse into nested
 * bundles. Buffered bytes reach the underlying stream only when the buffer fills or close flushes
 * it.
 */
package com.milador.blckink.router.engine.save;

import android.os.Bundle;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Write objects into a stream, using the Packaging format.
 */
public final class DataWriter
{
    private DataOutputStream output;

    public DataWriter(OutputStream os) {
        output = new DataOutputStream(new BufferedOutputStream(os));
    }

    public void close() {
        if (output != null) {
            try { output.close(); } catch (IOException e) { }
            // Nulling the field makes later close calls do nothing; close errors are swallowed.
            output = null;
        }
    }

    public final void writeInt(final int value) throws IOException {
        output.writeInt(value);
    }

    public final void writeBundle(Bundle b) throws IOException {
        // Keys come in whatever order keySet gives; each key is a length-prefixed string, then its
        // value tagged by writeObject.
        for (String key: b.keySet())
        {
            writeString(key);
            writeObject(b.get(key));
        }
        // The -1 written for a null key marks the end of the bundle for DataReader.readBundle.
        writeString(null);
    }

    public final void writeObject(Object obj) throws IOException {
        // Packaging.getType picks the tag from the object's runtime type, and each case below must
        // write exactly the payload DataReader.readObject expects for that tag.
        final int tag = Packaging.getType(obj);
        output.writeInt(tag);
        switch (tag)
        {
            case Packaging.TYPE_NULL:
                break;
            case Packaging.TYPE_INT:
                output.writeInt((Integer)obj);
                break;
            case Packaging.TYPE_STRING:
                writeString((String) obj);
                break;
            case Packaging.TYPE_FLOAT:
                output.writeFloat((Float)obj);
                break;
            case Packaging.TYPE_DOUBLE:
                output.writeDouble((Double)obj);
                break;
            case Packaging.TYPE_BYTE:
                output.writeByte((Byte)obj);
                break;
            case Packaging.TYPE_LONG:
                output.writeLong((Long)obj);
                break;
            case Packaging.TYPE_INT_ARRAY:
                writeIntArray((int[]) obj);
                break;
            case Packaging.TYPE_STRING_ARRAY:
                writeStringArray((String[]) obj);
                break;
            case Packaging.TYPE_BOOLEAN:
                output.writeBoolean((Boolean)obj);
                break;
            case Packaging.TYPE_BUNDLE:
                writeBundle((Bundle)obj);
                break;
            default:
                throw new IOException("Unsupported object type: " + obj.toString());
        }
    }

    public final void writeString(String str) throws IOException {
        if (str == null) {
            output.writeInt(-1);
        }
        else {
            // getBytes uses the default charset and the prefix is the byte count, so a string of
            // three characters can take more than three bytes.
            byte[] bytes = str.getBytes();
            output.writeInt(bytes.length);
            output.write(bytes);
        }
    }

    public final void writeIntArray(int[] val) throws IOException {
        if (val == null) {
            writeInt(-1);
            return;
        }
        writeInt(val.length);
        for (int i = 0; i < val.length; ++i)
            output.writeInt(val[i]);
    }

    public final void writeStringArray(String[] val) throws IOException {
        if (val == null) {
            // writeString(null) writes the same -1 as writeInt(-1), which readStringArray takes as
            // a null array.
            writeString(null);
            return;
        }
        writeInt(val.length);
        for (int i = 0; i < val.length; ++i) {
            // Each element uses the same length-plus-bytes layout that readString expects, -1 for null.
            writeString(val[i]);
        }
    }
}
