/*
 * Reads a status reply into a single ResponseItem whose type is 0 when apiResponse/status/code is
 * 0 and -1 otherwise, with the status message as subject.
 */
package com.milador.blckink.router.engine.request;

import com.milador.blckink.router.engine.xml.XmlNode;

import java.util.Vector;

public class StatusResponse extends FormResponse {
	
	private int code=Integer.MAX_VALUE;
	private String message="unknown";
	private boolean parsed;

	public StatusResponse(XmlNode xmlNode) {
		super(xmlNode);
		
		final XmlNode child =xmlNode.findChild("apiResponse").findChild("status");
		// Replaces whatever the superclass parsed from an android element, so only the status item
		// is ever returned.
		items =new Vector();
		
		if(child!=null){
			final XmlNode codeNode=child.findChild("code");
			if(codeNode!=null){
				code=Integer.parseInt(codeNode.getText());
				final XmlNode messageNode=child.findChild("message");
				if(messageNode!=null){
					message=messageNode.getText();
				}
				
				final ResponseItem responseItem = new ResponseItem((code==0)?0:-1);
				responseItem.setSubject(message);
				responseItem.setRef("LIVE PDF Ref");
				responseItem.setLabel("LIVE PDF");
				items.addElement(responseItem);
				
			}
		}

		// Set even when no status or code is found, which leaves code and message at their
		// defaults and the list empty.
		this.parsed = true;
	}
	@Override
	public boolean isParsed() {
		return this.parsed;
	}
	@Override
	public String getPenSerialNo() {
		return "LIVE PDF PenSerialNo";
	}

}
