/*
 * Parses the status element of an XML reply into a code and a message. Parsing happens in parse
 * rather than in the constructor, so before parse, or for a reply with no status element, the
 * getters return -1 and null. Elements outside status are skipped. The setters replace the values
 * directly, without parsing.
 */
package com.milador.blckink.pdf.engine.model;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class StatusResponse {

	private int statusCode = -1;
	private String message;
	private boolean parsed;

	public void parse(InputStream input) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(input, "UTF-8");

		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if ((eventType == XmlPullParser.START_TAG)
					&& parser.getName().equals("status")) {
				// Reads children until the end tag named status, and children other than code and
				// message are skipped.
				while (eventType != XmlPullParser.END_TAG
						|| !parser.getName().equals("status")) {
					eventType = parser.next();
					if (eventType == XmlPullParser.START_TAG) {
						if (parser.getName().equals("code")) {
							// Integer.parseInt throws NumberFormatException when the code text is
							// not a whole number.
							statusCode = Integer.parseInt(parser
									.nextText());
						} else if (parser.getName().equals("message")) {
							message = parser.nextText();
						}
					}
				}
			}
			eventType = parser.next();
		}
		parsed = true;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getMessage() {
        return message;
    }

	public void setMessage(String message) {
        this.message = message;
    }
	
}
