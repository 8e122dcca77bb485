/*
 * Reads values back in the layout DataWriter produces: big-endian ints via DataInputStream,
 * strings and arrays prefixed by a length where a negative length stands for null, single values
 * prefixed by a Packaging type tag, and bundles as key/value pairs ended by a null key. readBundle
 * and readObject call each other, so bundles nest to any depth. The input is buffered, and close
 * releases it.
 */
package com.milador.blckink.router.engine.save;

import android.os.Bundle;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Read objects written in the Packaging format.
 */
public final class DataReader
{
    /**
     * Set to null by close, which makes a second close do nothing.
     */
    private DataInputStream input;

    public DataReader(InputStream is) {
        input = new DataInputStream(new BufferedInputStream(is));
    }

    public void close() {
        if (input != null) {
            // Close errors are swallowed, so close never throws.
            try { input.close(); } catch (IOException e) { }
            input = null;
        }
    }

    public final boolean readBoolean() throws IOException {
        return input.readBoolean();
    }

    public final int readInt() throws IOException {
        return input.readInt();
    }

    public final int[] readIntArray() throws IOException {
        final int length = input.readInt();
        // Only -1 means a null array, matching what DataWriter.writeIntArray writes for null.
        if (length == -1)
            return null;
        final int[] array = new int[length];
        for (int i = 0; i < length; ++i) {
            array[i] = input.readInt();
        }
        return array;
    }

    public final float readFloat() throws IOException {
        return input.readFloat();
    }

    public final double readDouble() throws IOException {
        return input.readDouble();
    }

    public final String readString() throws IOException {
        final int length = input.readInt();
        // Any negative length is read as null; DataWriter writes -1 for a null string, and that
        // same -1 is how the end of a bundle reads.
        if (length < 0)
            return null;
        final byte[] chars = new byte[length];
        input.readFully(chars);
        // The length counts bytes, not characters, and the bytes are decoded with the platform
        // default charset, as DataWriter encodes them.
        return new String(chars);
    }

    public final String[] readStringArray() throws IOException {
        final int length = input.readInt();
        if (length == -1)
            return null;
        final String[] strings = new String[length];
        // Each element has its own length prefix and may itself be null.
        for (int i = 0; i < length; ++i)
            strings[i] = readString();
        return strings;
    }

    public final Object readObject() throws IOException {
        // The tag decides what follows: nothing for null, four bytes for an int or float, eight
        // for a long or double, one for a byte or boolean, and a length-prefixed payload for
        // strings and arrays.
        final int tag = input.readInt();
        Object result = null;
        switch (tag)
        {
            case Packaging.TYPE_NULL:
                result = null;
                break;
            case Packaging.TYPE_INT:
                result = Integer.valueOf(input.readInt());
                break;
            case Packaging.TYPE_STRING:
                result = readString();
                break;
            case Packaging.TYPE_FLOAT:
                result = Float.valueOf(readFloat());
                break;
            case Packaging.TYPE_DOUBLE:
                result = Double.valueOf(readDouble());
                break;
            case Packaging.TYPE_BYTE:
                result = Byte.valueOf(input.readByte());
                break;
            case Packaging.TYPE_LONG:
                result = Long.valueOf(input.readLong());
                break;
            case Packaging.TYPE_INT_ARRAY:
                result = readIntArray();
                break;
            case Packaging.TYPE_STRING_ARRAY:
                result = readStringArray();
                break;
            case Packaging.TYPE_BOOLEAN:
                result = Boolean.valueOf(readBoolean());
                break;
            case Packaging.TYPE_BUNDLE:
                result = readBundle();
                break;
            default:
                // An unknown tag ends the read with an IOException, since the size of its payload
                // cannot be known.
                throw new IOException("Unsupported object type");
        }
        return result;
    }

    public final Bundle readBundle() throws IOException {
        final Bundle b = new Bundle();
        for (;;) {
            // A null key, from the -1 length that DataWriter.writeBundle writes last, ends the
            // bundle.
            String key = readString();
            if (key == null)
                break;
            Object value = readObject();
            // A stored null value is dropped, so that key is absent from the result rather than
            // mapped to null.
            if (value == null)
                continue;
            if (value instanceof Integer)
                b.putInt(key, (Integer)value);
            else if (value instanceof String)
                b.putString(key, (String)value);
            else if (value instanceof Float)
                b.putFloat(key, (Float)value);
            else if (value instanceof Double)
                b.putDouble(key, (Double)value);
            else if (value instanceof Byte)
                b.putByte(key, (Byte)value);
            else if (value instanceof Long)
                b.putLong(key, (Long)value);
            else if (value instanceof int[])
                b.putIntArray(key, (int[])value);
            else if (value instanceof String[])
                b.putStringArray(key, (String[])value);
            else if (value instanceof Boolean)
                b.putBoolean(key, (Boolean)value);
            else if (value instanceof Bundle)
                b.putBundle(key, (Bundle)value);
            else
                throw new IOException("Unsupported object type");
        }
        return b;
    }
}
