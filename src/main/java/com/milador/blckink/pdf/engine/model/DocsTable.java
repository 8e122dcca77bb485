/*
 * Defines the Docs table as nine static column constants, registered in the constructor, with guid
 * as the primary key. toContentValues maps a DocumentInfo to a full row for inserting.
 * toUpdateValues maps the same data without guid and docName, so an update leaves a row's key and
 * document name as stored. Both take column names from the constants, so the keys always match the
 * registered schema.
 */
package com.milador.blckink.pdf.engine.model;

import android.content.ContentValues;

import com.milador.blckink.pdf.engine.db.DbStructures;

public final class DocsTable extends DbStructures.Table {

    /**
     * Marked as primary key here, and the constructor also passes "guid" to the superclass as the
     * key name.
     */
    public static final DbStructures.Column guidColumn = new DbStructures.Column("guid", DbStructures.Type.TEXT).setPrimaryKey();
    public static final DbStructures.Column docNameColumn = new DbStructures.Column("docName", DbStructures.Type.TEXT);
    public static final DbStructures.Column docLengthColumn = new DbStructures.Column("docLength", DbStructures.Type.INTEGER);
    public static final DbStructures.Column utcColumn = new DbStructures.Column("utc", DbStructures.Type.TEXT);
    public static final DbStructures.Column companyColumn = new DbStructures.Column("company", DbStructures.Type.TEXT);
    public static final DbStructures.Column liveAddressColumn = new DbStructures.Column("liveAddress", DbStructures.Type.TEXT);
    public static final DbStructures.Column nameColumn = new DbStructures.Column("name", DbStructures.Type.TEXT);
    public static final DbStructures.Column emailColumn = new DbStructures.Column("email", DbStructures.Type.TEXT);
    public static final DbStructures.Column userGuidColumn = new DbStructures.Column("userGuid", DbStructures.Type.TEXT);

    public DocsTable() {
        super("Docs", "guid");
        
        // Chained calls register every column constant with the table.
        addColumn(guidColumn)
        .addColumn(docNameColumn)
                .addColumn(docLengthColumn)
                .addColumn(utcColumn)
                .addColumn(companyColumn)
                .addColumn(liveAddressColumn)
                .addColumn(nameColumn)
                .addColumn(emailColumn)
                .addColumn(userGuidColumn);
    }
    
    public static ContentValues toContentValues (DocumentInfo docInfo) {
        ContentValues values = new ContentValues();
        values.put(guidColumn.getName(), docInfo.docGuid);
        values.put(docNameColumn.getName(), docInfo.docName);
        values.put(docLengthColumn.getName(), Integer.valueOf(docInfo.docLength));
        // Stores the epoch milliseconds from DocumentInfo.utc, not the raw lastModifiedUtc string.
        values.put(utcColumn.getName(), Long.valueOf(docInfo.utc));
        values.put(companyColumn.getName(), docInfo.company);
        values.put(liveAddressColumn.getName(), docInfo.liveAddress);
        values.put(nameColumn.getName(), docInfo.name);
        values.put(emailColumn.getName(), docInfo.email);
        // The userGuid column is filled from docInfo.userInfoHash.
        values.put(userGuidColumn.getName(), docInfo.userInfoHash);
        return values;
    }
    
    /**
     * Leaves out guid and docName, so applying these values changes neither.
     */
    public static ContentValues toUpdateValues  (DocumentInfo docInfo) {
        ContentValues values = new ContentValues();
        values.put(docLengthColumn.getName(), Integer.valueOf(docInfo.docLength));
        values.put(utcColumn.getName(), Long.valueOf(docInfo.utc));
        values.put(companyColumn.getName(), docInfo.company);
        values.put(liveAddressColumn.getName(), docInfo.liveAddress);
        values.put(nameColumn.getName(), docInfo.name);
        values.put(emailColumn.getName(), docInfo.email);
        values.put(userGuidColumn.getName(), docInfo.userInfoHash);
        return values;
    }
    
}
