/*
 * Parses the android element of a response into a pen serial number and a list of ResponseItem
 * entries. isParsed is true only when that element exists; otherwise items stays null and the
 * serial number reads as empty.
 */
package com.milador.blckink.router.engine.request;

import com.milador.blckink.router.engine.xml.XmlNode;

import java.util.Vector;

public class FormResponse {
   protected Vector items;
   private boolean parsed;
   private String penSerialNo;
   
   public FormResponse(final XmlNode xmlNode) {
      this.items = null;
      final XmlNode child = xmlNode.findChild("android");
      if (child != null) {
         this.penSerialNo = (String)child.getAttributes().get("penSerialNo");
         this.items = new Vector();
         for (int i = 0; i < child.getChildCount(); ++i) {
            final XmlNode itemNode = child.getChild(i);
            if (itemNode.getName().equals("item")) {
               final String s = (String)itemNode.getAttributes().get("type");
               // A missing or empty type attribute becomes 0; non-numeric text throws
               // NumberFormatException out of the constructor.
               final ResponseItem responseItem = new ResponseItem((s != null && s.length() > 0) ? Integer.parseInt(s) : 0);
               responseItem.setSubject((String)itemNode.getAttributes().get("subject"));
               responseItem.setRef((String)itemNode.getAttributes().get("ref"));
               responseItem.setLabel(itemNode.getText());
               // An item with no text falls back to its subject as label, which is itself empty
               // when absent.
               if (responseItem.getLabel() == null || responseItem.getLabel().length() == 0) {
                  responseItem.setLabel(responseItem.getSubject());
               }
               this.items.addElement(responseItem);
            }
         }
         this.parsed = true;
      }
   }
   
   public boolean isParsed() {
      return this.parsed;
   }
   
   public String getPenSerialNo() {
      return (this.penSerialNo != null) ? this.penSerialNo : "";
   }
   
   public Vector getItems() {
      return this.items;
   }
}
