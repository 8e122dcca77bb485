/*
 * Downloads one document from the LivePDF server and writes its PDF to a target file. The server
 * sends XML, which SAX parsing feeds to DocumentXmlHandler. The handler writes the base64 text of
 * the file element to a temp file, then decodes it into the target, using this task's files and
 * its cancelled state. The listener gets onComplete with the result and target file. If
 * cancelDownload ran, it gets onCancelled instead, because AsyncTask then skips onPostExecute.
 */
package com.milador.blckink.pdf.engine.account.download;

import android.os.AsyncTask;

import com.milador.blckink.pdf.engine.model.AppSettings;
import com.milador.blckink.pdf.engine.model.docs.MiladorDocument;
import com.milador.blckink.pdf.net.HttpConnectionFactory;
import com.milador.blckink.router.log.StorageHelper;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class DocumentDownloadTask extends AsyncTask<Void, Void, Boolean> {
	
	private DownloadListener listener;
	private MiladorDocument document;
	/**
	 * Package-private so that DocumentXmlHandler can write to both files.
	 */
	File tempFile;
	File targetFile;
	
	public DocumentDownloadTask(MiladorDocument doc, File dest, DownloadListener listener) {
		this.document = doc;
		this.targetFile = dest;
		this.listener = listener;
		// Every task uses the same "decode.tmp" file in the "decode" storage folder.
		tempFile = StorageHelper.openStorageFile("decode", "decode.tmp");
	}
	
	@Override
	protected Boolean doInBackground(Void... voids) {
		return downloadAndDecode(voids);
	}

	protected Boolean downloadAndDecode(Void... voids) {
		boolean bFailed = true;
		HttpURLConnection httpUrlConn = null;
		InputStream is = null;
		
		try {
			String targetUrl = AppSettings.getInstance().getLivePDFServer() + "/app/file/" + document.docGuid;
			httpUrlConn = HttpConnectionFactory.openConnection(targetUrl);
			// Cancellation is checked before reading, and the handler checks it again while
			// writing. A non-200 response leaves the result false.
			if (!isCancelled() && httpUrlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				is = httpUrlConn.getInputStream();
				if (!isCancelled()) {
					// Get a SAXParser from the SAXPArserFactory
			        SAXParserFactory spf = SAXParserFactory.newInstance();
			        spf.setNamespaceAware(true);
			        SAXParser sp = spf.newSAXParser();
	
			        // Get the XMLReader of the SAXParser we created
			        XMLReader xr = sp.getXMLReader();
			        // Do not resolve external entities
			        xr.setEntityResolver(new EntityResolver() {
			        	@Override
			        	public InputSource resolveEntity(String publicId, String systemId) {
			        		// External entities resolve to empty text, so the parser never fetches
			        		// anything they point to.
			        		return new InputSource(new StringReader(""));
			        	}
			        });
			        // Create a new ContentHandler and apply it to the XML-Reader
			        DocumentXmlHandler xmlHandler = new DocumentXmlHandler(this);
			        xr.setContentHandler(xmlHandler);
			        
			        // Begin parsing
			        InputSource inputSource = new InputSource(is);
			        xr.parse(inputSource);
			        
			        // Success needs the handler to have decoded the file and reached the end of
			        // the document. Any exception, including the handler's "Cancelled", yields
			        // false.
			        bFailed = (!xmlHandler.isDocumentReady());
				}
			}
		} catch (Exception e) {
			bFailed = true;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {}
			}
		}
		
		return !bFailed;
	}
	
	public void cancelDownload() {
		// Passing true interrupts the background thread if it is running.
		cancel(true);
	}
	
	@Override
	protected void onPostExecute(Boolean success) {
	    notifyFinished(success);
	}
	
    protected void notifyFinished(Boolean success) {
    	listener.onComplete(success.booleanValue(), targetFile);
    }

	@Override
	protected void onCancelled(Boolean result) {
		notifyCancelled(result);
	}

    protected void notifyCancelled(Boolean result) {
    	listener.onCancelled();
    }

}
