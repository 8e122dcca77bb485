/*
 * Parses an XML document-list reply in the constructor, in one pass with a pull parser. A status
 * element supplies the status code and message, and each item element becomes one DocumentInfo
 * added to a Vector. The inner loops read an element's children until its end tag, then the outer
 * loop goes on to the next element. Parse errors leave the constructor as exceptions, so a
 * constructed object always reports isParsed true.
 */
package com.milador.blckink.pdf.engine.model;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class DocListResponse {

	/**
	 * Stays -1 when the reply has no status code element.
	 */
	private int statusCode = -1;
	private String statusMessage;

	private Vector docs;
	/**
	 * Gets its UTC time zone at the start of the constructor, before any utc element is parsed.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss.SSS");
	private boolean parsed;

	public DocListResponse(InputStream input) throws IOException, ParseException,
			XmlPullParserException {
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(input, "UTF-8");

		int eventType = parser.getEventType();
		docs = new Vector();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			DocumentInfo docInfo;
			if ((eventType == XmlPullParser.START_TAG)
					&& parser.getName().equals("status")) {
				// Reads children until the end tag named status. nextText moves to each child's
				// end tag, and children with other names are skipped.
				while (eventType != XmlPullParser.END_TAG
						|| !parser.getName().equals("status")) {
					eventType = parser.next();
					if (eventType == XmlPullParser.START_TAG) {
						if (parser.getName().equals("code")) {
							statusCode = Integer.parseInt(parser
									.nextText());
						} else if (parser.getName().equals("message")) {
							statusMessage = parser.nextText();
						}
					}
				}
			}
			// Right after a status element the current event is its end tag, so an item that
			// follows is handled in a later pass of the outer loop.
			if ((eventType == XmlPullParser.START_TAG)
					&& parser.getName().equals("item")) {
				// A new DocumentInfo per item. Fields whose element is absent keep the values
				// DocumentInfo starts with.
				docInfo = new DocumentInfo();
				while (eventType != XmlPullParser.END_TAG
						|| !parser.getName().equals("item")) {
					eventType = parser.next();
					if (eventType == XmlPullParser.START_TAG) {
						if (parser.getName().equals("DocGuid")) {
							docInfo.docGuid = parser.nextText();
						} else if (parser.getName().equals("DocName")) {
							docInfo.docName = parser.nextText();
						} else if (parser.getName().equals("DocLength")) {
							// Integer.parseInt throws NumberFormatException when the text is not a
							// whole number.
							docInfo.docLength = Integer.parseInt(parser.nextText());
						} else if (parser.getName().equals("utc")) {
							docInfo.lastModifiedUtc = parser.nextText();
							// Keeps both the raw timestamp string and its epoch milliseconds. A
							// string that does not fit the pattern makes parse throw
							// ParseException.
							docInfo.utc = dateFormat.parse(docInfo.lastModifiedUtc).getTime();
						} else if (parser.getName().equals("company")) {
							docInfo.company = parser.nextText();
						} else if (parser.getName().equals("liveAddress")) {
							docInfo.liveAddress = parser.nextText();
						} else if (parser.getName().equals("name")) {
							docInfo.name = parser.nextText();
						} else if (parser.getName().equals("email")) {
							docInfo.email = parser.nextText();
						} else if (parser.getName().equals("userGuid")) {
							docInfo.userGuid = parser.nextText();
						}
					}
				}
				// Added even when no child element matched a known name.
				docs.addElement(docInfo);
			}
			eventType = parser.next();
		}
		parsed = true;
	}

	public int getDocCount() {
		return docs != null ? docs.size() : 0;
	}

	public Vector getDocs() {
		return docs;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public boolean isParsed() {
		return parsed;
	}

}
