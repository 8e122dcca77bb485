package com.milador.live.penaccess.client;

import java.io.InputStream;
import java.util.Vector;

/**
 * Reads byte-array packages in the order they were added. The available count is kept apart from
 * the stored bytes.
 */
public class PenInputStream extends InputStream
{
	private int _available;
	private Vector _arrays;
	private int  _bufferPtr;
	private int  _bytePtr;

	public PenInputStream()
	{
		_arrays = new Vector();
	}

	/**
	 * Only raises the available count; no bytes are stored.
	 */
	public void addPackage(int size)
	{
		_available += size;
	}

	public void addPackage(byte[] array)
	{
		_arrays.add(array);
		_available += array.length;
	}

	@Override
	public int available()
	{
		return _available;
	}

	@Override
	public void close()
	{
	}

	public byte[] getCommand()
	{
		return null;
	}

	/**
	 * Reads the next byte, moving on to the next package when the current one is used up
	 */
	@Override
	public int read()
	{
		int value = -1;

		if (_bufferPtr < _arrays.size())
		{
			byte[] array = (byte[])_arrays.elementAt(_bufferPtr);

			if (_bytePtr < array.length)
			{
				value = array[_bytePtr++] & 0xff;
			}
			else
			{
				// The current package is used up, so move to the start of the next one. Empty
				// packages are skipped the same way.
				++_bufferPtr;
				_bytePtr = 0;

				value = read();
			}
		}

		return value;
	}

	@Override
	public int read(byte[] buffer)
	{
		int length = 0;

		int size = available();

		// Reads at most available() bytes and stops at the end of the stored bytes, giving -1 when
		// none are left. read() never lowers that count.
		for (int value; length < buffer.length && length < size && (value = read()) != -1; ++length)
			buffer[length] = (byte)value;

		return length == 0 && buffer.length > 0 ? -1 : length;
	}

	@Override
	public int read(byte[] buffer, int off, int len)
	{
		int i = 0;

		for (int value; i < len && (value = read()) != -1; ++i)
		{
			buffer[i + off] = (byte) value;
		}

		return i == 0 && len > 0 ? -1 : i;
	}

	/**
	 * Rewinds to the first package and keeps the packages and the available count.
	 */
	@Override
	public void reset()
	{
		_bufferPtr = 0;
		_bytePtr = 0;
	}

	public void setDataSize(int size)
	{
		_available = size;
	}

	public byte[] toArray()
	{
		int size = available();
		byte[] readBuffer = new byte[size];

		// Read the data out of the stream
		for (int i = 0; i < readBuffer.length; ++i)
			readBuffer[i] = (byte)read();

		return readBuffer;
	}

	public byte[] toJSONArray()
	{
		// Leaves out the last byte: with 3 available, 2 are read.
		int size = available() - 1;
		byte[] readBuffer = new byte[size];

		// Read all but the last byte out of the stream
		for (int i = 0; i < readBuffer.length; ++i)
			readBuffer[i] = (byte)read();

		return readBuffer;
	}
}
