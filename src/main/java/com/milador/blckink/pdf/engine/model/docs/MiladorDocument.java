/*
 * Database row for a document. It carries DocumentInfo's fields except lastModifiedUtc, plus an
 * int _id. docGuid is the primary key and userGuid is indexed.
 */
package com.milador.blckink.pdf.engine.model.docs;

import com.milador.blckink.pdf.engine.db.SqlObject;

public class MiladorDocument extends SqlObject {

    @SqlObject.PrimaryKey
    public String docGuid;
    @SqlObject.Index
    public String userGuid;
    public String liveAddress;
    public String docName;
    public long utc;
    public String company;
    public String name;
    public String email;
    public int docLength;
    public int _id;
    public String userInfoHash;

    /**
     * Gives the ordering clause for this table, with the largest utc first.
     */
    public String orderBy() {
        return "utc DESC";
    }
}
