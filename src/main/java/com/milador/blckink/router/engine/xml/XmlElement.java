/*
 * XML element node that, being a Vector, stores its children in itself, along with its name, text
 * and attributes; XmlTreeHandler fills it while parsing.
 */
package com.milador.blckink.router.engine.xml;

import java.util.Hashtable;
import java.util.Vector;

import org.xml.sax.Attributes;

public class XmlElement extends Vector implements XmlNode
{
    private String name;
    private String text;
    private Hashtable attributes;

    XmlElement (String name, Attributes attributes)
    {
        this.name = name;
        this.attributes = new Hashtable ();

        if (attributes != null)
        {
            this.attributes = new Hashtable ();
            // Attributes are keyed by local name, so for two attributes with the same local name
            // in different namespaces only the last value is kept.
            for (int i=0; i<attributes.getLength(); i++)
                this.attributes.put(attributes.getLocalName(i),attributes.getValue (i));
        }
    }

    public int getChildCount ()
    {
        return size ();
    }

    public XmlNode getChild (int index)
    {
        return (XmlNode) elementAt (index);
    }

    public XmlNode findChild (String name)
    {
        // Returns the first child whose name matches exactly, or null when none does.
        for (int i=0; i<size (); i++) {
            XmlNode child = (XmlNode) elementAt (i);
            if (child.getName ().equals (name))
                return child;
        }

        return null;
    }

    public String getText ()
    {
        return text;
    }

    public void setText (String text)
    {
        this.text = text;
    }

    public Hashtable getAttributes ()
    {
        return attributes;
    }

    public String getName ()
    {
        return name;
    }
}
