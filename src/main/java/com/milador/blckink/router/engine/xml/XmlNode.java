/*
 * Read access to a parsed XML element: its name, text, attributes and ordered children.
 */
package com.milador.blckink.router.engine.xml;

import java.util.Hashtable;

public interface XmlNode
{
    public int getChildCount ();
    public XmlNode getChild (int index);
    public XmlNode findChild (String name);
    public String getText ();
    public Hashtable getAttributes ();
    public String getName ();
}
