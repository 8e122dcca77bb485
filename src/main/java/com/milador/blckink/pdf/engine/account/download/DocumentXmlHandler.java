/*
 * Streams the base64 content of a document's file element to disk and decodes it. startElement on
 * the first "file" element opens the task's temp file, and characters appends the element's text
 * to it as UTF-8 bytes. The next endElement closes the temp file and decodes it in 1024-byte
 * chunks into the task's target file. isDocumentReady is true only once that has happened and
 * endDocument has been reached. Task cancellation aborts writing or decoding with a SAXException
 * and deletes the partial target.
 */
package com.milador.blckink.pdf.engine.account.download;

import android.util.Base64;
import android.util.Base64InputStream;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DocumentXmlHandler extends DefaultHandler {

	final DocumentDownloadTask task;
	boolean insideFile;
	boolean fileWritten;
	boolean complete;
	FileOutputStream output = null;
	FileInputStream tempInput = null;
	
	public DocumentXmlHandler(DocumentDownloadTask task) {
		this.task = task;
	}
	
	/**
	 * Charset encoding returns a buffer whose backing array can be longer than the data, so only
	 * the bytes from position to limit are copied.
	 */
	private byte[] toUtf8Bytes(char[] chars, int start, int length) {
		CharBuffer charBuffer = CharBuffer.wrap(chars, start, length);
		ByteBuffer byteBuffer = Charset.forName("UTF-8").encode(charBuffer);
		return Arrays.copyOfRange(byteBuffer.array(), byteBuffer.position(), byteBuffer.limit());
	}
	
	public boolean isDocumentReady() {
		return (insideFile && fileWritten && complete);
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		try {
			// Write to file if we are inside the file element
			if (insideFile && !fileWritten) {
				// Throwing stops the parse; the download task catches the exception and reports
				// failure.
				if (task.isCancelled()) {
					throw new SAXException("Cancelled");
				}
				output.write(toUtf8Bytes(ch, start, length));
			}			
		} catch (Exception e) {
			try {
				output.close();
			} catch (Exception ignore) {}
			throw new SAXException(e.toString());
		}
	}

	@Override
	public void endDocument() {
		complete = true;
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		// Runs on the first end tag after the file element opened; fileWritten then blocks any
		// repeat.
		if (insideFile && !fileWritten) {
			FileInputStream tempInput = null;
			Base64InputStream b64in = null;
			
			try {
				// Close temp file and open it again with base 64 stream						
				output.flush();
				output.close();
				tempInput = new FileInputStream(task.tempFile);
				b64in = new Base64InputStream(tempInput, Base64.DEFAULT);		
				byte[] rawBytes = new byte[1024];
	
				// mkdirs creates any missing parent directories plus a directory at the target
				// path itself. delete then removes that empty directory, or an older file, so
				// FileOutputStream can create the file.
				task.targetFile.mkdirs();
				task.targetFile.delete();
				output = new FileOutputStream(task.targetFile);
				// Write the decoded document to target destination
				int length = 0;
				while (!task.isCancelled() && (length = b64in.read(rawBytes)) != -1) {
					output.write(rawBytes, 0, length);
				}
				output.flush();
				output.close();
				task.tempFile.delete();
				
				fileWritten = true;
			} catch (Exception e) {
				throw new SAXException(e.toString());
			} finally {
				if (output != null) {
					try {
						output.close();
					} catch (Exception ignore) {}
				} 
				if (b64in != null) {
					try {
						b64in.close();
					} catch (Exception ignore) {}
				}
				if (tempInput != null) {
					try {
						tempInput.close();
					} catch (Exception ignore) {}
				}
				// Checked after all streams are closed, so a cancelled decode never leaves a
				// half-written target behind.
				if (task.isCancelled()) {
					task.targetFile.delete();
					throw new SAXException("Cancelled");
				}
			}
		}
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		if (localName.equals("file")) {
			// Only the first file element opens the temp file; later ones are ignored.
			if (output == null) {
				try {
					task.tempFile.mkdirs();
					task.tempFile.delete();
					output = new FileOutputStream(task.tempFile);
					insideFile = true;
				} catch (Exception e) {
					try {
						output.close();
					} catch (Exception ignore) {}
					throw new SAXException(e.toString());
				}
			}
		}
	}

}
