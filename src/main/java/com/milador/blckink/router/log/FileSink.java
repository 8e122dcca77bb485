package com.milador.blckink.router.log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Implements a sink to an output file.
 */
public class FileSink extends OutputStream {
	
	private OutputStream stream;
	private File file;

	/**
	 * Constructs a sink to the file.
	 * @param file the outputfile
	 * @param truncate if the file should be truncated
	 * @exception FileNotFoundException if the file could not be opened
	 */
	public FileSink(File file, boolean truncate) throws FileNotFoundException {
		this.file = file;
		
		boolean append = false;
		// When truncate is false the file is opened for appending, so existing content is kept;
		// when true it is overwritten from the start.
		if (truncate == false) {
			append = true;
		}
		
		this.stream = new FileOutputStream(file, append);
	}
	
	/**
	 * Writes a string to the stream.
	 */
	public void writeString(String data) throws IOException {
		// getBytes uses the platform default charset.
		stream.write(data.getBytes());
	}
	
	/**
	 * Failures on close are swallowed, so callers never see them.
	 */
	public void close() {
		try {
			stream.close();
		}
		catch (Exception e) {
			//Intentionally left blank
		}
	}
	

	public void write(int oneByte) throws IOException {
		stream.write(oneByte);
	}

}
