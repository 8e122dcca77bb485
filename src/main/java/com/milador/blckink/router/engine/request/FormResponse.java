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
            final XmlNode child2 = child.getChild(i);
            if (child2.getName().equals("item")) {
               final String s = (String)child2.getAttributes().get("type");
               final ResponseItem responseItem = new ResponseItem((s != null && s.length() > 0) ? Integer.parseInt(s) : 0);
               responseItem.setSubject((String)child2.getAttributes().get("subject"));
               responseItem.setRef((String)child2.getAttributes().get("ref"));
               responseItem.setLabel(child2.getText());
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
