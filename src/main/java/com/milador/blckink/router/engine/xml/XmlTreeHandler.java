/*
 * SAX handler that builds a tree of XmlElement nodes under a nameless root. startElement adds each
 * element to the element on top of a stack and then pushes it, and endElement pops it. Character
 * data becomes the text of the element on top. parse runs the parser and returns the root.
 */
package com.milador.blckink.router.engine.xml;

import java.io.InputStream;
import java.util.Stack;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlTreeHandler extends DefaultHandler{

	private Stack elementStack = new Stack();
    private XmlNode root;

	public XmlTreeHandler(){
		super();
		// The root is made once per handler, so a second parse adds its elements to the same root.
		root = new XmlElement ("", null);
        elementStack.push (root);
	}
    public XmlNode parse(InputStream i)
    {
    	
        try
        { 
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Namespace awareness makes the parser fill localName, which startElement uses as the
            // element name.
            factory.setNamespaceAware(true);
            // Do not resolve external entities where the parser supports it
            try
            {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch (Exception e) {}
            SAXParser parser = factory.newSAXParser();
            parser.parse(i, this);
        } 
        catch (Exception e)
        { 
            // Parse errors are printed and swallowed, and the root is returned holding whatever
            // was built before the failure.
            System.out.println ("parseXML: " + e.toString ()); 
        }         
        try {i.close ();} catch (Exception e2) {}
        return root;       
    }
    

	/**
	 * Each call replaces the top element's text rather than appending to it.
	 */
	@Override
	public void characters(char[] ch, int start, int length) {
        ((XmlElement)elementStack.peek ()).setText (new String (ch, start, length));
	}

	@Override
	public void endElement(String uri, String localName, String name) {
        elementStack.pop ();
       
	}

	@Override
	public void error(SAXParseException e) {
		System.out.println();
	}

	@Override
	public void fatalError(SAXParseException e) {
		System.out.println();
	}

	@Override
	public void startElement(String uri, String localName, String name,
		Attributes attributes) {
		
		XmlElement element = new XmlElement (localName, attributes);
        ((XmlElement) elementStack.peek ()).addElement (element);
        elementStack.push (element);

	}
}
