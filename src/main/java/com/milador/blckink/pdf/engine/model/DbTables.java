/*
 * Lists the app's SQLite tables. Each constant wraps a DbStructures.Table, DOCS wraps DocsTable,
 * and createTable runs that table's create SQL on the given database.
 */
package com.milador.blckink.pdf.engine.model;

import android.database.sqlite.SQLiteDatabase;

import com.milador.blckink.pdf.engine.db.DbStructures;

public enum DbTables {
   
    DOCS (new DocsTable());
    
    private DbStructures.Table  table;

    private DbTables (DbStructures.Table table) {
        this.table = table;
    }
    
    public String getTableName () {
        return this.table.getName();
    }
    
    public void createTable (SQLiteDatabase db) {
        db.execSQL(this.table.getCreateDbSQL());
    }
    
    public String getPrimaryKey () {
        return this.table.getPrimaryKey();
    }
    
};
