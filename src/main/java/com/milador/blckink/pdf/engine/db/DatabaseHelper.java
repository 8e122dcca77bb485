/*
 * Keeps document records in a single-version SQLite database and offers writes to them through
 * DbTransaction. startTransaction opens the writable database, begins a transaction and stores the
 * database in the db field that the other transaction methods use, so it must be called first.
 * endTransaction commits and rollbackTransaction discards. getRowCount reads through a content
 * resolver instead of this database.
 */
package com.milador.blckink.pdf.engine.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.milador.blckink.pdf.engine.model.DbTables;
import com.milador.blckink.pdf.engine.model.DocsTable;
import com.milador.blckink.pdf.engine.model.DocumentInfo;
import com.milador.blckink.pdf.engine.model.docs.MiladorDocument;

public class DatabaseHelper extends SQLiteOpenHelper implements DbTransaction {
	private static final String DbName = "DocsDb";
	private static final int DbVersion = 1;
	
	private SQLiteDatabase db;

	public DatabaseHelper(Context context) {
		super(context, DbName, null, DbVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
    	DbTables.DOCS.createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

	@Override
	public void endTransaction() {
		// Marking success before ending commits every write made since startTransaction;
		// rollbackTransaction ends without this mark, so those writes are undone.
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	@Override
	public long addItem(DocumentInfo docInfo) {
		ContentValues values = DocsTable.toContentValues(docInfo);
		return db.insert(DbTables.DOCS.getTableName(), null, values);
	}

	@Override
	public long updateItem(DocumentInfo docInfo){
		long result = 0;
		ContentValues values = DocsTable.toUpdateValues(docInfo);
		
		// Matches the row whose primary key equals docGuid.
		String whereClause = DbTables.DOCS.getPrimaryKey() +"=?";
		String[] whereArgs = { docInfo.docGuid };
		result = db.update(DbTables.DOCS.getTableName(), values, whereClause, whereArgs); 
		
		//if no row was updated, insert instead
		if(result == 0){
			// The result is then a row id, or -1, instead of a count of updated rows.
			result = addItem(docInfo);
		}
		
		return result;
	}

	@Override
	public long deleteAll() {
		long result = 0;
		startTransaction();
		// A where clause of "1" matches every row and still returns the number deleted. The method
		// runs its own transaction and closes the database, so later writes need a new
		// startTransaction.
		result = db.delete("MiladorDocument", "1", null);
		endTransaction();
		db.close();

		return result;
	}
	
	public long getRowCount(MiladorDocument document, ContentResolver resolver){
		long result = 0;
		Cursor cursor = document.queryAll(resolver);
		cursor.moveToFirst();
		
		result = cursor.getCount();
		cursor.close();
		
		return result;
	}

	@Override
	public void rollbackTransaction() {
		db.endTransaction();
	}

	public DbTransaction startTransaction() {
		db = this.getWritableDatabase();
		db.beginTransaction();
		
		return this;
	}
}
