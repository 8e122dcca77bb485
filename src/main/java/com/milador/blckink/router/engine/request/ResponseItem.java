/*
 * Holds one entry parsed from a server response: a numeric type fixed at construction, plus
 * subject, ref and label text. Each text getter returns an empty string instead of null, so
 * callers can test length without a null check.
 */
package com.milador.blckink.router.engine.request;

public class ResponseItem
{
   private int type;
   private String subject;
   private String ref;
   private String label;
   
   public ResponseItem(final int type) {
      this.type = type;
   }
   
   public int getType() {
      return this.type;
   }
   
   public void setSubject(final String subject) {
      this.subject = subject;
   }
   
   public String getSubject() {
      return (this.subject != null) ? this.subject : "";
   }
   
   public void setRef(final String ref) {
      this.ref = ref;
   }
   
   public String getRef() {
      return (this.ref != null) ? this.ref : "";
   }
   
   public void setLabel(final String label) {
      this.label = label;
   }
   
   public String getLabel() {
      return (this.label != null) ? this.label : "";
   }
}
