/*
 * Holds metadata for one document and its owner, in public fields that callers set directly;
 * toString prints a subset of them for logging.
 */
package com.milador.blckink.pdf.engine.model;

public class DocumentInfo {

    public String docGuid;
    public String docName;
    public int docLength;
    public String userGuid;
    public long utc;
    public String company;
    public String liveAddress;
    public String userInfoHash;
    public String name;
    public String email;
    public String lastModifiedUtc;

    /**
     * Leaves out docLength, userGuid, userInfoHash, email and lastModifiedUtc. The long utc is
     * printed through %s.
     */
    public String toString() {
        return String.format(
                "docGuid[%s] docName[%s] utc[%s] company[%s] liveAddress[%s] name[%s]",
                docGuid,
                docName,
                utc,
                company,
                liveAddress,
                name
        );
    }
}
